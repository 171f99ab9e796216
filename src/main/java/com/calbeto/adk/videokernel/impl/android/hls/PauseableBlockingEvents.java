/*
 * Names of pause-blocking events; only SEEK and LOAD_REQUESTED are used here.
 */
package com.calbeto.adk.videokernel.impl.android.hls;

enum PauseableBlockingEvents {
    SEEK,
    BITRATE_SWITCH,
    LOAD_REQUESTED,
    BUFFERING
}
