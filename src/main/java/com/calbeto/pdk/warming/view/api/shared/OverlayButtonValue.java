package com.calbeto.pdk.warming.view.api.shared;

/**
 * The play overlay was tapped.
 */
public class OverlayButtonValue {
}
