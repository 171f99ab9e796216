/*
 * Pairs the runtime event type names with the VideoEngineShared.RUNTIME value actually in use,
 * kept in one field that stays null until setActualRuntime is called.
 */
package com.calbeto.videoengine.api.shared.event;

import com.calbeto.videoengine.api.shared.VideoEngineShared;

public class RuntimeSupportedEvent extends RuntimeEventBase {

    public enum RUNTIME_EVENT_TYPE {
        PLAYBACK_RUNTIME_LOADED,
        PLAYBACK_RUNTIME_SUPPORTED,
        PLAYBACK_RUNTIME_NOT_SUPPORTED
    };

    private VideoEngineShared.RUNTIME actualRuntime;

    public VideoEngineShared.RUNTIME getActualRuntime() {
        return actualRuntime;
    }

    public void setActualRuntime(VideoEngineShared.RUNTIME value) {
        this.actualRuntime = value;
    }
}
