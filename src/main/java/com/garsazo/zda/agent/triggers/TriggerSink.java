package com.garsazo.zda.agent.triggers;

import java.util.Vector;

/**
 * The events the rules of one scan fired, in order.
 */
public class TriggerSink
{
  private final Vector<TriggerEvent> events = new Vector<TriggerEvent>();

  public void addEvent(TriggerEvent event)
  {
    events.addElement(event);
  }

  public Vector<TriggerEvent> getEvents()
  {
    return events;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (TriggerEvent e : events) {
      sb.append(sb.length() > 0 ? " " : "").append(e);
    }
    return sb.toString();
  }
}
