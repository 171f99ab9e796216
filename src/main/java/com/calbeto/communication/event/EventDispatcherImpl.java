package com.calbeto.communication.event;

import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Basic event dispatching object.
 * <p/>
 * This object manages the routing of events to the appropriate handlers.
 */
public class EventDispatcherImpl<E extends Event> implements EventDispatcher<E> {
    /**
     * Maps event type name to handlers in add order. Removals can leave empty lists behind. After
     * destroy() the map is null, and every method except destroy() then throws
     * NullPointerException.
     */
    private Map<String, List<EventHandler<E>>> handlerMap = new HashMap<String, List<EventHandler<E>>>();

    /**
     * Add an event handler for the specific event type.
     * <p/>
     * Note: It is possible to add the same handler more then once for the same type to the same dispatcher. Keep this
     * in mind when adding the same handler for multiple types.
     *
     * @param eventName Event type.
     * @param handler   Handler of that type.
     */
    public void addEventListener(String eventName, EventHandler<E> handler)
            throws InvalidParameterException {
        // Both checks run before the map is touched, so a rejected call changes nothing.
        if (eventName == null) {
            throw new InvalidParameterException("event type is null");
        } else if (handler == null) {
            throw new InvalidParameterException("event handler is null");
        }

        List<EventHandler<E>> list;

        if (!handlerMap.containsKey(eventName)) {
            list = new ArrayList<EventHandler<E>>();
            handlerMap.put(eventName, list);
        } else {
            list = handlerMap.get(eventName);
        }

        // Duplicates are kept. A handler added twice for one name is called twice per dispatch.
        list.add(handler);
    }


    /**
     * Removes an event handler of a specific type from an object. This will only remove one instance of a given handler.
     *
     * @param eventName Event type.
     * @param handler   Handler of said type.
     */
    public void removeEventListener(String eventName, EventHandler<E> handler) {
        if (handlerMap.containsKey(eventName)) {
            List<EventHandler<E>> list = handlerMap.get(eventName);
            // Removes only the first equal occurrence. An unknown name is ignored, and an emptied
            // list stays in the map.
            list.remove(handler);
        }
    }

    /**
     * Determine if the event dispatcher has a handler of the specified type or not. This does not check who has the
     * handlers.
     *
     * @param eventName The name of the event type we wish to check for handlers on.
     * @return {@code true} if there is one or more handlers of this type. Otherwise {@code false}.
     */
    public boolean hasHandler(String eventName) {
        // The size check is needed because removals leave empty lists in the map.
        return (handlerMap.containsKey(eventName)
                && handlerMap.get(eventName).size() > 0);
    }


    /**
     * Determine if the event dispatcher has a handler of the specified type or not and if its the handler specified.
     * Again this does not check who has the handler.
     *
     * @param eventName The name of the event type we wish to check for handlers on.
     * @param handler   The handler we are checking against.
     * @return {@code true} if the specified handler is registered for this type. Otherwise {@code false}.
     */
    public boolean hasHandler(String eventName, EventHandler<E> handler) {
        boolean hasHandler = false;

        if (handlerMap.containsKey(eventName)) {
            List<EventHandler<E>> list = handlerMap.get(eventName);
            EventHandler<E> tempHandler;

            for (Iterator<EventHandler<E>> iterator = list.iterator(); iterator.hasNext(); ) {
                tempHandler = iterator.next();

                // Compares with equals() on the given handler, so a null handler throws once the
                // list is non-empty.
                if (handler.equals(tempHandler)) {
                    hasHandler = true;
                    break;
                }
            }
        }

        return hasHandler;
    }

    public void destroy() {
        // A second call is a no-op.
        if (handlerMap != null) {
            handlerMap.clear();
            handlerMap = null;
        }
    }

    /**
     * Dispatches an event to the appropriate handlers.
     *
     * @param event Event to dispatch.
     */
    public void dispatchEvent(E event) {
        final String eventName = event.getType();

        if (handlerMap.containsKey(eventName)) {
            // Make a copy of the list incase someone is adding or removing handlers during an event dispatch
        	List<EventHandler<E>> list = ListUtil.copy(handlerMap.get(eventName));
            // Handlers removed during dispatch still get this event, and handlers added during it
            // get only later ones. An exception from one handler stops the rest.
            for (EventHandler<E> handler : list) {
                handler.onEvent(event);
            }
        }
    }
}
