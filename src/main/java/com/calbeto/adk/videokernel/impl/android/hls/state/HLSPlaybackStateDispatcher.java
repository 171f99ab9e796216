/*
 * Runs every playback state operation on one worker thread. Each public method wraps a call to
 * HLSPlaybackbackState in a small Callable and submits it to a one-thread executor, so operations
 * run one at a time in submission order. Most submissions return at once; isPlaying() and
 * destroy() block on the Future, to get a result or to wait for completion. Every method first
 * asks canSubmit(), which fires an error event instead of submitting once the executor is shut
 * down. destroy() ends the state's lifecycle on the worker and then shuts the executor, so every
 * later call only reports errors.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackError;

import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HLSPlaybackStateDispatcher implements HasLifecycle, Lifecycle {

	// //////////
	// members
	// //////////

	private final HLSPlaybackbackState playbackbackState;
	private final HasPlaybackStatusHandler hasPlaybackStatusHandler;
	/**
	 * Because every call goes through this executor, the state object is never touched by two of
	 * this dispatcher's tasks at once.
	 */
	private final ExecutorService executor;

	// //////////
	// constructors
	// //////////

	public HLSPlaybackStateDispatcher(final HLSPlaybackbackState playbackbackState, final HasPlaybackStatusHandler hasPlaybackStatusHandler) {
		// save references
		this.playbackbackState = playbackbackState;
		this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
		// create the singular thread executor
		this.executor = Executors.newFixedThreadPool(1);
	}

	// //////////
	// HasLifecycle methods
	// //////////

	@Override
	public Lifecycle getLifecycle() {
		// The dispatcher is its own Lifecycle, so destroying through getLifecycle() runs destroy()
		// below.
		return this;
	}

	// //////////
	// Lifecycle methods
	// //////////

	@Override
	public void destroy() {
		// destroy the playbackbackState
		if (canSubmit()) {
			// get() blocks the caller until the state's destroy has run on the worker, so the
			// executor is not shut down under it; any failure becomes a PlaybackError(0, 0) event
			// instead of an exception.
			try {
				executor.submit(new DestroyCallable(playbackbackState)).get();
			} catch (final InterruptedException cause) {
				hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
			} catch (final ExecutionException cause) {
				hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
			}
			// shutdown() lets tasks already queued finish but refuses new ones, and from here on
			// canSubmit() returns false.
			executor.shutdown();
			try {
				// Waits up to 60 seconds for queued tasks, then interrupts whatever is still
				// running.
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

	// /////////
	// HLSPlaybackStateDispatcher methods
	// /////////

	public void load(URI mediaURI, int loadMediaOffset) {
		if (canSubmit()) {
			// The returned Future is discarded, so an exception thrown by the load stays inside it
			// and reaches no error handler; the same holds for the other submits below that return
			// at once.
			executor.submit(new LoadCallable(playbackbackState, mediaURI, loadMediaOffset));
		}
	}

	public void updateCurrentPosition(int currentPosition) {
		if (canSubmit()) {
			// Each update carries its own position, so several queued updates are applied one by
			// one in order rather than merged.
			executor.submit(new UpdateCallable(playbackbackState, currentPosition));
		}
	}

	public void start() {
		if (canSubmit()) {
			executor.submit(new StartCallable(playbackbackState));
		}
	}

	public void updateMediaLoaded() {
		if (canSubmit()) {
			executor.submit(new UpdateMediaLoadedCallable(playbackbackState));
		}
	}

	public void updatePlaybackStarted() {
		if (canSubmit()) {
			executor.submit(new UpdatePlaybackStartedCallable(playbackbackState));
		}
	}

	public void show() {
		if (canSubmit()) {
			executor.submit(new ShowCallable(playbackbackState));
		}
	}

	public void hide() {
		if (canSubmit()) {
			executor.submit(new HideCallable(playbackbackState));
		}
	}

	/**
	 * Blocks until every task queued earlier has run, so the answer reflects them, and returns
	 * false when the executor is shut or the call fails.
	 */
	public boolean isPlaying() {
		boolean toReturn = false;
		if (canSubmit()) {
			try {
				toReturn = executor.submit(new IsPlayingCallable(playbackbackState)).get().isPlaying();
			} catch (final InterruptedException cause) {
				hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
			} catch (final ExecutionException cause) {
				hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
			}
		}
		return toReturn;
	}

	// //////////
	// helpers
	// //////////

	private boolean canSubmit() {
		// Each refusal fires a PlaybackError(0, 0) through the status handler, so a call after
		// destroy(), including a second destroy(), is reported rather than silently dropped.
		boolean toReturn = false;
		if (!executor.isShutdown() && !executor.isTerminated()) {
			toReturn = true;
		} else {
			hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0)));
		}
		return toReturn;
	}

	// //////////
	// operations
	// //////////

	private static class DestroyCallable implements Callable<DestroyCallablePayload> {

		private final HLSPlaybackbackState playbackbackState;

		private DestroyCallable(HLSPlaybackbackState playbackbackState) {
			this.playbackbackState = playbackbackState;
		}

		/**
		 * Runs on the worker thread, and an exception thrown here reaches destroy() wrapped in an
		 * ExecutionException.
		 */
		@Override
		public DestroyCallablePayload call() throws Exception {
			playbackbackState.getLifecycle().destroy();
			return new DestroyCallablePayload();
		}
	}
	
	/**
	 * The payload is empty because this Future is used only to wait for completion.
	 */
	private static class DestroyCallablePayload {}

	/**
	 * This is the only operation with a real result: the flag is read on the worker and handed
	 * back through the Future.
	 */
	private static class IsPlayingCallable implements Callable<IsPlayingCallablePayload> {

		private final HLSPlaybackbackState playbackbackState;

		public IsPlayingCallable(HLSPlaybackbackState playbackbackState) {
			this.playbackbackState = playbackbackState;
		}

		@Override
		public IsPlayingCallablePayload call() throws Exception {
			return new IsPlayingCallablePayload(playbackbackState.isPlaying());
		}
	}

	private static class IsPlayingCallablePayload {

		private final boolean playing;

		public IsPlayingCallablePayload(boolean playing) {
			this.playing = playing;
		}

		public boolean isPlaying() {
			return playing;
		}
	}

	private static class HideCallable implements Callable<HideCallablePayload> {

		private final HLSPlaybackbackState playbackbackState;

		public HideCallable(HLSPlaybackbackState playbackbackState) {
			this.playbackbackState = playbackbackState;
		}

		@Override
		public HideCallablePayload call() throws Exception {
			playbackbackState.hide();
			return new HideCallablePayload();
		}
	}

	private static class HideCallablePayload {}

	private static class ShowCallable implements Callable<ShowCallablePayload> {

		private final HLSPlaybackbackState playbackbackState;

		public ShowCallable(HLSPlaybackbackState playbackbackState) {
			this.playbackbackState = playbackbackState;
		}

		@Override
		public ShowCallablePayload call() throws Exception {
			playbackbackState.show();
			return new ShowCallablePayload();
		}
	}

	private static class ShowCallablePayload {}

	private static class UpdatePlaybackStartedCallable implements Callable<UpdatePlaybackStartedCallablePayload> {

		private final HLSPlaybackbackState playbackbackState;

		private UpdatePlaybackStartedCallable(HLSPlaybackbackState playbackbackState) {
			this.playbackbackState = playbackbackState;
		}

		@Override
		public UpdatePlaybackStartedCallablePayload call() throws Exception {
			playbackbackState.updatePlaybackStarted();
			return new UpdatePlaybackStartedCallablePayload();
		}
	}

	private static class UpdatePlaybackStartedCallablePayload {}

	private static class UpdateMediaLoadedCallable implements Callable<UpdateMediaLoadedCallablePayload> {

		private final HLSPlaybackbackState playbackbackState;

		private UpdateMediaLoadedCallable(HLSPlaybackbackState playbackbackState) {
			this.playbackbackState = playbackbackState;
		}

		@Override
		public UpdateMediaLoadedCallablePayload call() throws Exception {
			playbackbackState.updateMediaLoaded();
			return new UpdateMediaLoadedCallablePayload();
		}
	}

	private static class UpdateMediaLoadedCallablePayload {}

	private static class StartCallable implements Callable<StartCallablePayload> {

		private final HLSPlaybackbackState playbackbackState;

		private StartCallable(HLSPlaybackbackState playbackbackState) {
			this.playbackbackState = playbackbackState;
		}

		@Override
		public StartCallablePayload call() throws Exception {
			playbackbackState.start();
			return new StartCallablePayload();
		}
	}

	private static class StartCallablePayload {}

	/**
	 * Captures the position when the update is submitted, so each queued update applies its own
	 * value even when newer ones follow.
	 */
	private static class UpdateCallable implements Callable<UpdateCallablePayload> {

		private final int currentPosition;
		private final HLSPlaybackbackState playbackbackState;

		public UpdateCallable(HLSPlaybackbackState playbackbackState, int currentPosition) {
			this.currentPosition = currentPosition;
			this.playbackbackState = playbackbackState;
		}

		@Override
		public UpdateCallablePayload call() throws Exception {
			playbackbackState.updateCurrentPosition(currentPosition);
			return new UpdateCallablePayload();
		}
	}

	private static class UpdateCallablePayload {}

	private static class LoadCallable implements Callable<LoadCallablePayload> {

		private final URI mediaURI;
		private final int loadMediaOffset;

		private final HLSPlaybackbackState playbackbackState;

		/**
		 * The URI and offset are held until the worker runs and are passed to load unchanged.
		 */
		public LoadCallable(HLSPlaybackbackState playbackbackState, URI mediaURI, int loadMediaOffset) {
			this.mediaURI = mediaURI;
			this.loadMediaOffset = loadMediaOffset;
			this.playbackbackState = playbackbackState;
		}

		@Override
		public LoadCallablePayload call() throws Exception {
			playbackbackState.load(mediaURI, loadMediaOffset);
			return new LoadCallablePayload();
		}
	}

	private static class LoadCallablePayload {}
}
