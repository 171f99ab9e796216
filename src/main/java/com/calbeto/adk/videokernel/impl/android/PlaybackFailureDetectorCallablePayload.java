package com.calbeto.adk.videokernel.impl.android;

/**
 * What a playback failure detector returns when it ends.
 */
public class PlaybackFailureDetectorCallablePayload {
}
