/*
 * Names the media playback states in an enum; setType is overridden only to forward the given
 * string to the base class unchanged.
 */
package com.calbeto.videoengine.api.shared.event;

public class MediaEvent extends MediaEventBase {

    public enum MEDIA_EVENT_TYPE {
        MEDIA_BUFFERING,
        MEDIA_COMPLETE,
        MEDIA_END,
        MEDIA_LOAD_START,
        MEDIA_PAUSED,
        MEDIA_PLAY_AFTER_BUFFER,
        MEDIA_START,
        MEDIA_UNLOADED,
        MEDIA_UNPAUSED
    };

    @Override
    public void setType(String type) {
        super.setType(type);
    }
}
