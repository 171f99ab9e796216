/*
 * Creates the ViewFlipper bound as "playerViewFlipper": a new flipper in the player view's
 * context, sized to fill its parent and inserted as that view's first child. Each call adds
 * another flipper, so the module's singleton scope is what keeps it to one.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.inject.Inject;

import javax.inject.Named;
import javax.inject.Provider;

public class PlayerViewFlipperProvider implements Provider<ViewFlipper> {

    private final ViewGroup playerView;

    @Inject
    public PlayerViewFlipperProvider(@Named("playerView") ViewGroup playerView){
        this.playerView = playerView;
    }

    @Override
    public ViewFlipper get() {
        ViewFlipper viewFlipper = new ViewFlipper(playerView.getContext());
        // Fills the parent in both directions; the centering rules added next are RelativeLayout
        // rules.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Index 0 puts the flipper before the view's existing children, so it is drawn beneath
        // them.
        playerView.addView(viewFlipper, 0, lp);
        return viewFlipper;
    }
}
