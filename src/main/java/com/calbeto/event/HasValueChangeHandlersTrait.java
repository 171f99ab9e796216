package com.calbeto.event;

import java.util.ArrayList;
import java.util.List;

/**
 * A default implementation for {@link HasValueChangeHandlers}.
 */
public class HasValueChangeHandlersTrait<T> implements HasValueChangeHandlers<T> {
  /**
   * Handlers run in add order; duplicates are kept.
   */
  private final List<ValueChangeHandler<T>> handlers = new ArrayList<ValueChangeHandler<T>>();
  @Override
  public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<T> handler) {
    // Add the handler to the list
    handlers.add(handler);
    // Create & return the handler registration link
    return new HandlerRegistration() {
      public void removeHandler() {
        // Removes one equal occurrence. If the same handler was added twice, each registration
        // removes one copy.
        handlers.remove(handler);
      }
    };
  }

  @Override
  public void fireEvent(PLEvent<?> event) {
    // Fire the event
    dispatchEvents(event, handlers);
  }

    /**
   * Dispatches the event to each of the given handlers.
   * Must be private and used only by {@link #fireEvent(com.calbeto.event.PLEvent)}
   *
   * @param <H>     The handler type of the event
   * @param event   The event we are triggering the handlers with
   * @param handlers The handlers to trigger
   */
  @SuppressWarnings("unchecked")
  private static <H> void dispatchEvents(final Event<H> event, final List<?> handlers) {
    // Parameter is probably the wrong type but this is intentional.
    final List<H> _handlers = (List<H>) handlers;
    // Iterates the live list, so handlers must not add or remove registrations here while an event
    // is being fired.
    for (final H handler : _handlers) {
      event.dispatch(handler);
    }
  }

}
