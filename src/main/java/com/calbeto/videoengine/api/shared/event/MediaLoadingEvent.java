package com.calbeto.videoengine.api.shared.event;

/**
 * How much of the media has loaded; 100 when it is ready to play.
 */
public class MediaLoadingEvent extends MediaEventBase {
    private final double percentLoaded;

    public MediaLoadingEvent(String type, double percentLoaded) {
        setType(type);
        this.percentLoaded = percentLoaded;
    }

    public double getPercentLoaded() {
        return percentLoaded;
    }
}
