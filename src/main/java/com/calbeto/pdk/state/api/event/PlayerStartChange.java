package com.calbeto.pdk.state.api.event;

/**
 * The main video is loaded and ready to start.
 */
public class PlayerStartChange {
}
