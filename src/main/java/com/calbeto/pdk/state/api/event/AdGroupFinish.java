package com.calbeto.pdk.state.api.event;

/**
 * The ads of a chapter have finished.
 */
public class AdGroupFinish {
}
