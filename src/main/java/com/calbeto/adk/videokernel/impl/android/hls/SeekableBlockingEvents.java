/*
 * Enum with one constant, BUFFERING, naming a seek-blocking event.
 */
package com.calbeto.adk.videokernel.impl.android.hls;

enum SeekableBlockingEvents {
    BUFFERING

}
