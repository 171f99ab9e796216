/*
 * An event bus that takes all of its dispatching behaviour from EventDispatcherImpl and adds
 * nothing.
 */
package com.calbeto.communication.event;

public class EventBusImpl extends EventDispatcherImpl implements EventBus {


}
