/*
 * Cuts a flat M3U8 line list into LineClipGroups, one for each clip closed by a clip-end line.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.renderer.parsers.m3u8.enums.LineType;
import com.calbeto.pdk.renderer.parsers.m3u8.injection.LineClipGroupProvider;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class LineClipGroupFactory {

    @Inject
    private LineClipGroupProvider clipGroupProvider;

    M3U8ParseUtils utils = new M3U8ParseUtils();

    public List<LineClipGroup> buildLineClipGroupList(List<String> lineList) {

        List<LineClipGroup> lineClipGroupList = new ArrayList<LineClipGroup>();
        List<String> nextClipLines = new ArrayList<String>();
        // Every group obtained during this call is created after this new chapter clip has been
        // handed to the provider.
        clipGroupProvider.setSharedChapterClip(new BaseClip());
        LineClipGroup curClipGroup = null;

        // Ordinary lines are buffered until the group's first clip-time line. At that point a
        // group is created, the buffer is applied to it and cleared, and every later clip-time
        // line goes straight to that group. A clip-end line closes the group. For lines A, B, time
        // T1, time T2, end, one group receives A and B, then T1, then T2.
        for (String curLine : lineList) {
            if (LineType.getByIdentifier(utils.findLineIdentifier(curLine)) == LineType.START_ADD_CLIP_TIME) {
                if (curClipGroup == null) {
                    curClipGroup = clipGroupProvider.get();
                    curClipGroup.applyClipLines(nextClipLines);
                    nextClipLines = new ArrayList<String>();

                }
                curClipGroup.applyClipLines(Arrays.asList(curLine));
            }
            else if (LineType.getByIdentifier(utils.findLineIdentifier(curLine)) == LineType.CLIP_END ||
                           LineType.getByIdentifier(utils.findLineIdentifier(curLine)) == LineType.CLIP_END2)  {
                lineClipGroupList.add(curClipGroup);
                curClipGroup = null;
            }
            else {
                nextClipLines.add(curLine);
            }

        }

        return lineClipGroupList;

    }

}
