package com.calbeto.videoengine.api.shared.event;

/**
 * Base of the events about the engine's runtime.
 */
public class RuntimeEventBase extends VideoEngineEvent {
}
