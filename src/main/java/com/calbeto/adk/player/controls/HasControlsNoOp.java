/*
 * A do-nothing HasControls: asCanManageControls returns one held CanManageControls instance, and
 * its refresh and show calls return without any effect.
 */
package com.calbeto.adk.player.controls;

import com.calbeto.pdk.controls.api.CanManageControls;
import com.calbeto.pdk.controls.api.HasControls;

/**
 * No-op value for HasControls.
 *
 */
public class HasControlsNoOp implements HasControls {
    private final CanManageControls canManageControls = new CanManageControlsDefaultImpl();
    @Override
    public CanManageControls asCanManageControls() {
        return canManageControls;
    }

    /**
     * Every method body is empty, so the show flag passed in is ignored.
     */
    private static class CanManageControlsDefaultImpl implements CanManageControls {
        @Override
        public void refresh() {

        }

        @Override
        public void show(boolean show) {

        }
    }
}
