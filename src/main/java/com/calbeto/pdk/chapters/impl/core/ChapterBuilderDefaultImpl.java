package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.ChapterBuilder;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChapterBuilderDefaultImpl implements ChapterBuilder{

    private final BaseClipParser baseClipParser = new BaseClipParser();

    private HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public ChapterBuilderDefaultImpl(HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
	public List<Content> build(List<BaseClip> baseClips) {
        List<Content> list;
        try {
            list = trimAdjustContent(baseClipParser.makeMediaDataList(baseClips));
        } catch (URISyntaxException failure) {
            // One bad clip URL fails the whole build. The error goes to the listener and an empty
            // list is returned instead of a partial one.
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(failure, 0, 0)));
            list = new ArrayList<Content>();
        }

        return list;
	}

	/**
	 * Lays the content out end to end on the playback timeline, keeping the original start and end times
	 * as the clip bounds.
	 */
	List<Content> trimAdjustContent(List<Content> mediaDataList) {
		List<Content> adjustedContent = new ArrayList<Content>();
		
		long previousEndTime = 0;
		
		for(Content mediaData:mediaDataList){
			//
			// CAREFUL TO PRESERVE CLIP BEGIN AND END TIMES HERE!!!!  You will need to use the raw un-adjusted times
			// to crop the URL during playback, so save both adjusted and un-adjusted times.
			//
			long thisEndTime = mediaData.getEndTime() - mediaData.getStartTime() + previousEndTime;
			// Example: clips 10000–40000 and 0–20000 become 0–30000 and 30000–50000 on the
			// timeline, while still carrying 10000/40000 and 0/20000.
			Content content = new Content(previousEndTime,thisEndTime,mediaData.getStartTime(),mediaData.getEndTime(),mediaData.getSmilIndex(),mediaData.getMediaURI(),mediaData.isEndTimeNeedsDurationAdjust());
			adjustedContent.add(content);
			previousEndTime = thisEndTime;
		}
		
		return adjustedContent;
	}
	
}
