package com.garsazo.common.util;

/**
 * A one-shot signal: one thread waits until another raises it or the time runs out.
 */
public class Signal
{
  private boolean raised = false;

  public synchronized void raise()
  {
    raised = true;
    notifyAll();
  }

  /** True if the signal was raised within the time. */
  public synchronized boolean waitFor(long millis)
  {
    long end = System.currentTimeMillis() + millis;
    long left = millis;
    while (!raised && left > 0) {
      try {
        wait(left);
      } catch (InterruptedException e) {
        break;
      }
      left = end - System.currentTimeMillis();
    }
    return raised;
  }
}
