package com.calbeto.event;

/**
 * Base of the player's own events, fired through {@link HasValueChangeHandlers#fireEvent(PLEvent)}.
 */
public abstract class PLEvent<H> extends Event<H> {
}
