/*
 * Declares the control surface of a video engine: id and parent element, runtime choice, playback,
 * volume and mute, full screen, scaling, loading, event listeners and teardown. Several setters
 * and all three load overloads declare InvalidParameterException. setFullScreen declares its own
 * exception for full screen not being supported.
 */
package com.calbeto.videoengine.api.shared;

import com.calbeto.communication.event.EventHandler;
import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.videoengine.api.shared.data.MediaFile;
import com.calbeto.videoengine.api.shared.event.VideoEngineEvent;
import com.calbeto.videoengine.api.shared.exception.FullScreenNotSupportedException;

import java.net.URI;

public interface VideoEngineShared {
	
	/**
	 * getRuntimes returns an array of these values, and setRuntime takes one of them.
	 */
	public enum RUNTIME {
		FLASH,
		HTML5,
		SILVERLIGHT
	};
	
	public enum VIDEO_SCALING_METHOD {
		FIT,
		RESIZE,
		STRETCH
	};
	
	public void setId(String id) throws InvalidParameterException;
	public RUNTIME[] getRuntimes();
	public void setRuntime(RUNTIME runtime) throws InvalidParameterException;
	public RUNTIME getRuntime();
	public String getId();
	public void setParentElementId(String id) throws InvalidParameterException;
	public boolean isPaused();
	public void pause(boolean value);
	public boolean getExpandVideo();
	public void setExpandVideo(boolean value);
	public VIDEO_SCALING_METHOD getVideoScalingMethod();
	public void setVideoScalingMethod(VIDEO_SCALING_METHOD videoScalingMethod) throws InvalidParameterException;
	public int getCurrentTime();
	public int getTotalTime();
	public boolean isLoaded();
	public double getPercentLoaded();
	public void setVolume(double volume) throws InvalidParameterException;
	public double getVolume();
	public boolean isMuted();
	public boolean isFullScreen();
	public void setFullScreen(boolean value) throws FullScreenNotSupportedException;
	public void frameForward();
	public void mute(boolean value);
	/**
	 * Capability queries for mute, volume, full screen and seek, declared apart from the
	 * operations themselves.
	 */
	public boolean isMuteSupported();
	public boolean isSetVolumeSupported();
	public void setCustomValues(Object customValues);
	public boolean isFullScreenSupported();
	public boolean isSeekSupported();
	/**
	 * isUseNativeControls and getUseNativeControls are both declared alongside the single setter
	 * setUseNativeControls.
	 */
	public boolean isUseNativeControls();
	public void setUseNativeControls(boolean value);
	public boolean getUseNativeControls();
	public boolean isShowing();
	public void show(boolean value);
	public void seek(int position);
	/**
	 * Both bounds are in kilobits per second, as the parameter names state.
	 */
	public void setBitrateRange(int minBitRateInKbps, int maxBitRateInKbps) throws InvalidParameterException;
	/**
	 * The three load overloads accept one MediaFile, a URI or an array of MediaFile, each with a
	 * start offset in seconds.
	 */
	public void load(MediaFile mediaFile, int startTimeInSeconds) throws InvalidParameterException;
	public void load(URI mediaFile, int startTimeInSeconds) throws InvalidParameterException;
	public void load(MediaFile[] mediaFiles, int startTimeInSeconds) throws InvalidParameterException;
	public void addEventListener(String type, EventHandler<VideoEngineEvent> evtHandler) throws InvalidParameterException;
	public void removeEventListener(final String type, final EventHandler<VideoEngineEvent> eventHandler);	
	public void setPoster(String poster);
	public void unload();
	public void end();
}
