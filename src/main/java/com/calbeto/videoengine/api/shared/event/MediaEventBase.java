package com.calbeto.videoengine.api.shared.event;

/**
 * Base of the events about the media the engine plays.
 */
public class MediaEventBase extends VideoEngineEvent {
}
