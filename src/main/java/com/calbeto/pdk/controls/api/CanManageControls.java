/*
 * Lets callers refresh a set of controls and show or hide them with one boolean.
 */
package com.calbeto.pdk.controls.api;

public interface CanManageControls {
    void refresh();
    void show(boolean show);
}
