package com.calbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerDefaultImpl;

import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentSequencerTest {
  private static final URI MEDIA = URI.create("http://media.example/m.wav");

  private static ContentSequencerDefaultImpl sequencer(Content... contents) {
    ContentSequencerDefaultImpl sequencer = new ContentSequencerDefaultImpl();
    Track track = new Track();
    track.addContent(Arrays.asList(contents));
    Sequence sequence = new Sequence();
    sequence.addTrack(track);
    sequencer.setSequence(sequence);
    return sequencer;
  }

  @Test
  public void movesAcrossContentsAndEndsAtTheLast() {
    Content first = new Content(0, 1000, 0, 1000, 0, MEDIA, false);
    Content second = new Content(1000, 2000, 5000, 6000, 2, MEDIA, false);
    ContentSequencerDefaultImpl sequencer = sequencer(first, second);
    List<ContentChange> changes = new ArrayList<>();
    sequencer.getContentChangeHandler().addValueChangeHandler(event -> changes.add(event.getValue()));

    sequencer.seek(0);
    sequencer.update(600);
    sequencer.update(600);

    assertEquals(2, changes.size());
    assertTrue(changes.get(0).getContents().contains(first));
    assertTrue(changes.get(0).isSeeking());
    assertTrue(changes.get(1).getContents().contains(second));
    assertTrue(changes.get(1).isAdjacentChapter());
    assertEquals(1200, changes.get(1).getChangedAtPosition());
    assertTrue(sequencer.findNewContentAtPosition(1500).isEmpty());
    assertFalse(sequencer.findNewContentAtPosition(500).isEmpty());
    try {
      sequencer.update(800);
      fail("the end of the last content ends the sequence");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void anUnknownEndWaitsForTheMediaDuration() {
    ContentSequencerDefaultImpl sequencer = sequencer(new Content(0, 0, 0, 0, 0, MEDIA, true));
    sequencer.seek(0);
    sequencer.update(5000);
    assertEquals(Long.MAX_VALUE, sequencer.getDuration());

    sequencer.adjustDuration(6000);

    assertEquals(6000, sequencer.getDuration());
    try {
      sequencer.update(1000);
      fail("the media's duration ends the sequence");
    } catch (IllegalArgumentException expected) {
    }
  }
}
