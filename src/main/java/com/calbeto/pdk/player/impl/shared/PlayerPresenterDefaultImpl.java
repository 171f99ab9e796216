package com.calbeto.pdk.player.impl.shared;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;

import java.net.URI;

import javax.inject.Inject;

/**
 * Turns the player's calls into release state actions; a tap on the warming overlay sets the
 * warmed release.
 */
public class PlayerPresenterDefaultImpl implements PlayerPresenter {
    private final ReleaseState releaseState;
    private final PlaybackManager playbackManager;

    @Inject
    public PlayerPresenterDefaultImpl(final ReleaseState releaseState, PlaybackManager playbackManager,
                                      HasOverlayButtonValueChangeHandler hasOverlayButtonValueChangeHandler) {
        this.releaseState = releaseState;
        this.playbackManager = playbackManager;
        hasOverlayButtonValueChangeHandler.getOverlayButtonValueChangeHandler().addValueChangeHandler(new ValueChangeHandler<OverlayButtonValue>() {
            @Override
            public void onValueChange(ValueChangeEvent<OverlayButtonValue> event) {
                releaseState.input(ReleaseState.Action.REQUEST_SET_WARMED_RELEASE, new ReleaseStateData());
            }
        });
    }

    @Override
    public void setUseNativeControls(boolean useNativeControls) {
        playbackManager.setUseNativeControls(useNativeControls);
    }

    @Override
    public boolean getUseNativeControls() {
        return playbackManager.getUseNativeControls();
    }

    @Override
    public void setReleaseUrl(URI url) {
        releaseState.input(ReleaseState.Action.REQUEST_SET_RELEASE, releaseStateData(url));
    }

    @Override
    public void loadReleaseUrl(URI url) {
        // The JSON service reads the release's JSON form: its URL with ".json" after the path.
        ReleaseStateData releaseStateData = releaseStateData(url);
        releaseStateData.setReleaseURI(URI.create(url.toString().replaceFirst("^[^?#]*", "$0.json")));
        releaseState.input(ReleaseState.Action.REQUEST_LOAD_RELEASE, releaseStateData);
    }

    private static ReleaseStateData releaseStateData(URI url) {
        ReleaseStateData releaseStateData = new ReleaseStateData();
        releaseStateData.setReleaseURI(url);
        releaseStateData.setOriginalReleaseURI(url);
        return releaseStateData;
    }
}
