package com.garsazo.zda.agent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The agent's timers: work run later, each timer known by an id (kind 0 is the timed trigger
 * scan) so it can be cancelled.
 */
public class TimerManager
{
  private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
  private final Map<Integer, ScheduledFuture<?>> scheduled = new HashMap<Integer, ScheduledFuture<?>>();
  private int lastId = 0;

  /** The id of the timer of a kind; kinds below 100 have one fixed id each. */
  public synchronized int nextId(int kind)
  {
    return kind < 100 ? kind : 100 + (++lastId);
  }

  public synchronized int schedule(Runnable work, long delayMillis)
  {
    int id = nextId(100);
    scheduled.put(id, timers.schedule(work, delayMillis, TimeUnit.MILLISECONDS));
    return id;
  }

  /** Runs the work every period, the first time after one period. */
  public synchronized int repeat(Runnable work, long periodMillis)
  {
    int id = nextId(100);
    scheduled.put(id, timers.scheduleAtFixedRate(work, periodMillis, periodMillis, TimeUnit.MILLISECONDS));
    return id;
  }

  public synchronized void cancelTimer(int id)
  {
    ScheduledFuture<?> timer = scheduled.remove(id);
    if (timer != null) {
      timer.cancel(false);
    }
  }

  public synchronized void cancelAll()
  {
    for (ScheduledFuture<?> timer : scheduled.values()) {
      timer.cancel(false);
    }
    scheduled.clear();
  }
}
