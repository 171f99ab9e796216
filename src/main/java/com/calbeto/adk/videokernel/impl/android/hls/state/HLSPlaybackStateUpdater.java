/*
 * Polls a position source at a fixed interval and pushes each reading to a consumer, all on one
 * dedicated thread. The constructor starts this at once by submitting a TimerStartCallable. Each
 * tick in Timer.timer() reads the position, passes it on, sleeps for interval milliseconds and
 * resubmits itself to the same one-thread executor, so each tick is a new task rather than a loop.
 * destroy() on the returned Lifecycle waits for a stop task and then shuts the executor. timer()
 * resubmits only while the executor accepts work, so the shutdown is what stops the chain.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HLSPlaybackStateUpdater implements HasLifecycle {

	// //////////
	// types
	// //////////

	public static interface HasCurrentPosition { 
		/**
		 * Both interfaces are called on the timer thread once per tick, never on the thread that
		 * built the updater.
		 */
		int getCurrentPosition(); 
	}
	
	public static interface CanUpdateCurrentPosition { 
		void update(int position); 
	}
	
	// //////////
	// members
	// //////////

	private final Lifecycle lifecycle;
 
	// //////////
	// constructors
	// //////////

	public HLSPlaybackStateUpdater(final CanUpdateCurrentPosition canUpdateCurrentPosition, final long interval, final HasCurrentPosition hasCurrentPosition) {
		// create the singular thread executor
		final ExecutorService executor = Executors.newFixedThreadPool(1);
		// create the timer
		final Timer timer = new Timer(canUpdateCurrentPosition, interval, hasCurrentPosition, executor);
		// start the timer
		executor.submit(new TimerStartCallable(timer));
		// to stop the timer
		this.lifecycle = new LifecycleDefaultImpl(executor, timer);
	}

	// //////////
	// HasLifecycle
	// //////////

	@Override
	public Lifecycle getLifecycle() {
		return lifecycle;
	}

	// //////////
	// timer
	// //////////

	private static class Timer {

		private final CanUpdateCurrentPosition canUpdateCurrentPosition;
		private final long interval;
		private final HasCurrentPosition hasCurrentPosition;
		private final ExecutorService executor;
		/**
		 * start, stop and timer() all run as tasks on the executor's single thread, so this flag
		 * is read and written only there.
		 */
		private boolean running = false;

		public Timer(final CanUpdateCurrentPosition canUpdateCurrentPosition, long interval, final HasCurrentPosition hasCurrentPosition, ExecutorService executor) {
			this.canUpdateCurrentPosition = canUpdateCurrentPosition;
			this.interval = interval;
			this.hasCurrentPosition = hasCurrentPosition;
			this.executor = executor;
		}

		private void timer() {
			// The reading is delivered before the sleep, so the first update arrives right after
			// construction and each later one about interval ms after the previous.
			canUpdateCurrentPosition.update(hasCurrentPosition.getCurrentPosition());
			if (running) {
				try {
					// Sleeping holds the only thread, so a stop task queued meanwhile waits until
					// this tick ends; shutdownNow() interrupts this sleep.
					Thread.sleep(interval);
				} catch (final InterruptedException cause) {
					// nothing much to do here
					running = false;
				}
				// The check avoids a RejectedExecutionException once destroy() has shut the
				// executor, and queuing the next tick as a new task lets other queued work run in
				// between.
				if (!executor.isShutdown() && !executor.isTerminated()) {
					executor.submit(new TimerStartCallable(this));
				}
			}
		}

		/**
		 * Every resubmitted tick enters through here, so running is set true again at the start of
		 * each tick.
		 */
		public void start() {
			running = true;
			timer();
		}

		public void stop() {
			running = false;
		}
	}

	// //////////
	// operations
	// //////////

	private static class TimerStartCallable implements Callable<TimerCallablePayload> {

		private final Timer timer;

		public TimerStartCallable(Timer timer) {
			this.timer = timer;
		}

		@Override
		public TimerCallablePayload call() throws Exception {
			timer.start();
			return new TimerCallablePayload();
		}
	}

	private static class TimerStopCallable implements Callable<TimerCallablePayload> {

		private final Timer timer;

		public TimerStopCallable(Timer timer) {
			this.timer = timer;
		}

		/**
		 * Runs as a task on the timer thread, so the flag is changed there rather than on the
		 * caller's thread.
		 */
		@Override
		public TimerCallablePayload call() throws Exception {
			timer.stop();
			return new TimerCallablePayload();
		}
	}

	/**
	 * The payload is empty because the Futures of these tasks are used only to wait for
	 * completion.
	 */
	private static class TimerCallablePayload {}

	private static class LifecycleDefaultImpl implements Lifecycle {

		private final ExecutorService executor;
		private final Timer timer;

		private LifecycleDefaultImpl(ExecutorService executor, final Timer timer) {
			this.executor = executor;
			this.timer = timer;
		}

		@Override
		public void destroy() {
			// A stop is queued only while the executor still accepts tasks; get() waits for it,
			// and any failure is ignored.
			if (!executor.isShutdown() && !executor.isTerminated()) {
				try {
					executor.submit(new TimerStopCallable(timer)).get();
				} catch (final InterruptedException cause) {
				} catch (final ExecutionException cause) {
				}
			}
			// A repeated destroy() skips the stop task and comes straight here.
			executor.shutdown();
			try {
				// The 60 seconds leave room for a tick that is still sleeping; after that the
				// thread is interrupted.
				if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
					executor.shutdownNow();
				}
			} catch (final InterruptedException ie) {
				// cancel
				executor.shutdownNow();
				// reset
				Thread.currentThread().interrupt();
			}
		}
	}
}
