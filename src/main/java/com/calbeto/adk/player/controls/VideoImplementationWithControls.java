/*
 * Presents one video implementation both as playback and as controls, and reports whether its view
 * must be attached.
 */
package com.calbeto.adk.player.controls;

import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.pdk.controls.api.HasControls;

public interface VideoImplementationWithControls {
    boolean requiresAttach();

    VideoImplementation asVideoImplementation();

    HasControls asHasControls();
}
