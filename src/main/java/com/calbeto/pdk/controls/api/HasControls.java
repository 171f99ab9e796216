/*
 * Exposes an object's controls through the CanManageControls contract.
 */
package com.calbeto.pdk.controls.api;

public interface HasControls {
    CanManageControls asCanManageControls();
}
