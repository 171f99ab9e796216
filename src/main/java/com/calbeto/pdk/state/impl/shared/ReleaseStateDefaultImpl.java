/*
 * Drives a player's release lifecycle through a private state machine: input() turns public
 * actions into inputs, and onStateChange runs the side effects of each state entered. Loading
 * fetches release JSON through JSONService, then shows a warming thumbnail and play overlay while
 * the release is warmed. Setting resolves the release through SMILService, fires a PLAYING status
 * and loads the playlist into ControlPlayback. Service callbacks feed completion, error and
 * cancellation inputs back into the same machine. A request arriving mid-load or mid-set parks its
 * URIs in the pending fields until the cancellation callback resumes it.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;

import javax.inject.Inject;

public class ReleaseStateDefaultImpl implements ReleaseState {
    /**
     * Gets a PlayerException only when the JSON load fails; a failed set-release is not reported
     * here.
     */
    private HasPlayerExceptionListener hasPlayerExceptionListener;

    private final ControlPlayback controlPlayback;
    private final OverlayHider overlayHider;
    private final ReleaseWarmer releaseWarmer;
    private final JSONService jsonService;
    private final SMILService smilService;
    /**
     * Listeners added through getReleaseStateStatusHandler are told when PLAYING_RELEASE is
     * entered, with the playlist that is about to be loaded.
     */
    private final HasValueChangeHandlers<ReleaseStateStatus> releaseStateStatusHandlerTrait = new HasValueChangeHandlersTrait<ReleaseStateStatus>();
    /**
     * Built once in the constructor; both onStateChange and the service callbacks feed inputs into
     * it, sometimes while a state change is still being handled.
     */
    private final StateMachine<State, Input, ReleaseStateData> stateMachine;
    /**
     * Handle for the in-flight SMIL request, assigned on entering SETTING_RELEASE; the
     * canceling-setting states call cancel on it, and the table reaches them only from
     * SETTING_RELEASE, so it is set by then.
     */
    private SMILService.CallbackRegistration setReleaseCallbackRegistration;
    /**
     * Handle for the in-flight JSON request, assigned on entering LOADING_RELEASE; the
     * canceling-loading states, reachable only from LOADING_RELEASE, cancel through it.
     */
    private JSONService.CallbackRegistration loadReleaseCallbackRegistration;
    /**
     * URIs of a request that arrived while a load or set was in flight; held until the
     * cancellation callback rebuilds the next state's data from them, and reset to null on
     * CLEARING_RELEASE.
     */
    private URI pendingReleaseURI;
    private URI pendingOriginalReleaseURI;

    /**
     * Each CANCELING_* state waits for a cancellation callback and names the state it leads to;
     * the *_FOR_CLEAR_RELEASE ones move on at once instead of waiting.
     */
    private enum State {
        STARTING, LOADING_RELEASE, CANCELING_LOADING_RELEASE_FOR_SET_RELEASE, CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE, CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE, SHOWING_OVERLAY, SHOWING_MENU_CARD_WARMED, HIDDEN_MENU_CARD_WARMED, SETTING_RELEASE, CANCELING_SETTING_RELEASE_FOR_SET_RELEASE, CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE, CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE, SETTING_WARMED_RELEASE, PLAYING_RELEASE, SHOWING_MENU_CARD_PLAYING_RELEASE, HIDDEN_MENU_CARD_PLAYING_RELEASE, CLEARING_RELEASE
    }

    /**
     * Requests arrive through input(); COMPLETE_*, CANCELED_* and ERROR_* come only from the
     * service callbacks, and REQUEST_SET_RELEASE and CLEAR_RELEASE are also fed back from
     * onStateChange.
     */
    private enum Input {
        REQUEST_SET_RELEASE, COMPLETE_SET_RELEASE, CANCELED_SET_RELEASE, ERROR_SET_RELEASE,
        REQUEST_LOAD_RELEASE, COMPLETE_LOAD_RELEASE, CANCELED_LOAD_RELEASE, ERROR_LOAD_RELEASE,
        REQUEST_SHOW_MENU_CARD, COMPLETE_SHOW_MENU_CARD,
        REQUEST_HIDE_MENU_CARD, COMPLETE_HIDE_MENU_CARD,
        REQUEST_SET_WARMED_RELEASE, CLEAR_RELEASE
    }

    /**
     * Create a ReleaseStateDefaultImpl.
     *
     * @param controlPlayback the playback to load the playlist into when the release is set.
     * @param overlayHider shows and hides the warming and thumbnail image for the overlay.
     * @param releaseWarmer warms releases, and provides the last warmed release for setting.
     * @param jsonService the json service to get the json release data.
     * @param smilService the service to resolve the release urls with.
     * @param hasPlayerExceptionListener receives errors from loading the release.
     */
    @Inject
    public ReleaseStateDefaultImpl(ControlPlayback controlPlayback,
                                   OverlayHider overlayHider,
                                   ReleaseWarmer releaseWarmer,
                                   JSONService jsonService,
                                   SMILService smilService,
                                   HasPlayerExceptionListener hasPlayerExceptionListener) {

        this.controlPlayback = controlPlayback;
        this.overlayHider = overlayHider;
        this.releaseWarmer = releaseWarmer;
        this.jsonService = jsonService;
        this.smilService = smilService;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;

        // Each define block lists which input moves one state to which next state. Example: a set
        // request during a load goes from LOADING_RELEASE to
        // CANCELING_LOADING_RELEASE_FOR_SET_RELEASE. The JSON callback's CANCELED_LOAD_RELEASE
        // then leads to SETTING_RELEASE, carrying the parked URIs.
        stateMachine = new StateMachine<State, Input, ReleaseStateData>().init(State.STARTING)

                .define(State.STARTING)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.LOADING_RELEASE)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE)
                .when(Input.COMPLETE_LOAD_RELEASE).change(State.SHOWING_OVERLAY)
                .when(Input.ERROR_LOAD_RELEASE).change(State.STARTING)
                .when(Input.CLEAR_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE)
                .end()

                .define(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE)
                .when(Input.CANCELED_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .end()

                .define(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE)
                .when(Input.CANCELED_LOAD_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end()

                .define(State.SHOWING_OVERLAY)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED)
                .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                                    end()

                .define(State.SHOWING_MENU_CARD_WARMED)
                .when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_WARMED)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                .end()

                .define(State.HIDDEN_MENU_CARD_WARMED)
                .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE)
                .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                .end()

                .define(State.SETTING_RELEASE)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE)
                .when(Input.COMPLETE_SET_RELEASE).change(State.PLAYING_RELEASE)
                .when(Input.ERROR_SET_RELEASE).change(State.STARTING)
                .when(Input.CLEAR_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE)
                .end()

                .define(State.SETTING_WARMED_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE)
                .when(Input.CANCELED_SET_RELEASE).change(State.LOADING_RELEASE)
                .end()

                .define(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE)
                .when(Input.CANCELED_SET_RELEASE).change(State.SETTING_RELEASE)
                .end()

                .define(State.PLAYING_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                .end()

                .define(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                .when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_PLAYING_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                .end()

                .define(State.HIDDEN_MENU_CARD_PLAYING_RELEASE)
                .when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_PLAYING_RELEASE)
                .when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE)
                .when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE)
                .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                .end()

                .define(State.CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE)
                                  .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                                  .end()

                .define(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE)
                                  .when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE)
                                  .end()

                .define(State.CLEARING_RELEASE)
                                  .when(Input.CLEAR_RELEASE).change(State.STARTING)
                                  .end()


                .call(
                        new Function<State, ReleaseStateData>() {
                            // Every transition reaches onStateChange with the old state, the new
                            // state and the data passed with the input.
                            @Override
                            public void when(State oldState, State newState, ReleaseStateData param) {
                                onStateChange(oldState, newState, param);
                            }
                        })
                .call(
                        new OnInput<State, ReleaseStateData>() {
                            // Left empty, so nothing runs per input beyond the transition itself.
                            @Override
                            public void when(State state, ReleaseStateData param) {
                            }
                        })
                .allow(
                        new StateExit<State, ReleaseStateData>() {
                            // Returns true for every state and next state, so this check refuses
                            // no exit.
                            @Override
                            public boolean when(State state, State nextState, ReleaseStateData param) {
                                return true;
                            }
                        })
                .end();

    }

    /**
     * Maps each public Action one to one onto the matching Input and passes the data along; an
     * Action not listed in this switch does nothing. Completion, cancellation and error inputs
     * cannot arrive this way.
     */
    @Override
    public void input(Action action, ReleaseStateData releaseStateData) {
        Debug.get().log("ReleaseState got action:" + action.toString(), ReleaseStateDefaultImpl.class.getSimpleName());
        switch(action) {
            case REQUEST_SET_RELEASE:
                stateMachine.input(Input.REQUEST_SET_RELEASE, releaseStateData);
                break;
            case REQUEST_SET_WARMED_RELEASE:
                stateMachine.input(Input.REQUEST_SET_WARMED_RELEASE, releaseStateData);
                break;
            case REQUEST_LOAD_RELEASE:
                stateMachine.input(Input.REQUEST_LOAD_RELEASE, releaseStateData);
                break;
            case REQUEST_SHOW_MENU_CARD:
                stateMachine.input(Input.REQUEST_SHOW_MENU_CARD, releaseStateData);
                break;
            case REQUEST_HIDE_MENU_CARD:
                stateMachine.input(Input.REQUEST_HIDE_MENU_CARD, releaseStateData);
                break;
            case CLEAR_RELEASE:
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;
        }
    }

    @Override
    public HasValueChangeHandlers<ReleaseStateStatus> getReleaseStateStatusHandler() {
        return releaseStateStatusHandlerTrait;
    }

    /**
     * Runs the side effects of entering newState. STARTING has no case, which is why the error
     * inputs can carry null data. Some cases feed another input straight back, so one call can
     * pass through several states before it returns.
     */
    private void onStateChange(State oldState, State newState, final ReleaseStateData releaseStateData) {
        Debug.get().log("ReleaseState got state Change from:" + oldState + " to " + newState, ReleaseStateDefaultImpl.class.getSimpleName());
        final StateMachine<State, Input, ReleaseStateData> finalSM = stateMachine;
        switch (newState) {
            case LOADING_RELEASE:
                // Current playback stops before the new release's JSON is fetched.
                controlPlayback.stopPlayback();
                // The registration is kept so that a canceling-loading state can cancel this fetch
                // later.
                loadReleaseCallbackRegistration = jsonService.get(releaseStateData.getReleaseURI(), releaseStateData.getOriginalReleaseURI(), new JSONService.Callback() {
                    @Override
                    public void onSuccess(JSONServiceValue serviceValue) {
                        ReleaseStateData rsd = new ReleaseStateData();
                        // The thumbnail URI is null when the release has no default thumbnail URL,
                        // and SHOWING_OVERLAY passes that value on to showWarming.
                        rsd.setWarmingOverlayThumbnailURI(getURIFromString(serviceValue.getRelease().getDefaultThumbnailUrl()));
                        rsd.setReleaseURI(serviceValue.getConvertedReleaseURI());
                        rsd.setOriginalReleaseURI(serviceValue.getOriginalReleaseURI());
                        // Only the thumbnail, the converted release URI and the original URI
                        // travel to SHOWING_OVERLAY; the request's own data is not reused.
                        finalSM.input(Input.COMPLETE_LOAD_RELEASE, rsd);
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        // The cause goes to the exception listener with both numeric codes 0;
                        // ERROR_LOAD_RELEASE with null data then returns the machine to STARTING.
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(cause, 0, 0)));
                        finalSM.input(Input.ERROR_LOAD_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(JSONServiceValue cancelledValue) {
                        // The cancelled release is dropped. The next state's data is rebuilt from
                        // the URIs parked by the canceling state, so CANCELED_LOAD_RELEASE leads
                        // to LOADING_RELEASE or SETTING_RELEASE for the newer request.
                        overlayHider.hideOverlay();
                        ReleaseStateData rsd = new ReleaseStateData();
                        rsd.setReleaseURI(pendingReleaseURI);
                        rsd.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        finalSM.input(Input.CANCELED_LOAD_RELEASE, rsd);
                    }
                });
                break;

            case CANCELING_LOADING_RELEASE_FOR_SET_RELEASE:
                // Park the newer request's URIs before cancelling, because onCancelled reads them
                // back.
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;

            case CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE:
                // Same parking and cancel as the set case; only the state the cancellation leads
                // to differs.
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;

            case CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE:
                // Does not wait for onCancelled: CLEAR_RELEASE is fed at once, leading to
                // CLEARING_RELEASE. That state feeds CLEAR_RELEASE again and ends in STARTING.
                loadReleaseCallbackRegistration.cancel();
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;

            case SHOWING_OVERLAY:
                // Shows the thumbnail and play overlay, then warms the original URI, so that
                // REQUEST_SET_WARMED_RELEASE can later take the URIs from releaseWarmer.
                overlayHider.showWarming(releaseStateData.getWarmingOverlayThumbnailURI());
                overlayHider.showOverlay();
                releaseWarmer.warm(releaseStateData.getOriginalReleaseURI());
                break;

            case SETTING_RELEASE:
                // Playback, the warming image and the overlay are all cleared before the SMIL
                // request for the release URI is made.
                controlPlayback.stopPlayback();
                overlayHider.hideWarming();
                overlayHider.hideOverlay();
                Debug.get().log("Calling SETTING_RELEASE for " + releaseStateData.getOriginalReleaseURI());
                // The registration is kept for the canceling-setting states.
                setReleaseCallbackRegistration = smilService.get(releaseStateData.getReleaseURI(), new SMILService.Callback() {
                    @Override
                    public void onSuccess(SMILServiceValue serviceValue) {
                        ReleaseStateData rsd = new ReleaseStateData();
                        // The playlist and the resolved release URI are carried to
                        // PLAYING_RELEASE, which loads that playlist.
                        rsd.setPlaylist(serviceValue.getPlaylist());
                        rsd.setReleaseURI(serviceValue.getReleaseURI());
                        finalSM.input(Input.COMPLETE_SET_RELEASE, rsd);
                    }

                    @Override
                    public void onFailure(Throwable cause) {
                        // Unlike a load failure, no PlayerException is fired; the machine just
                        // returns to STARTING with null data.
                        finalSM.input(Input.ERROR_SET_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(SMILServiceValue cancelledValue) {
                        // Rebuilt from the pending URIs, so CANCELED_SET_RELEASE leads to
                        // LOADING_RELEASE or SETTING_RELEASE for the newer request.
                        ReleaseStateData rsd = new ReleaseStateData();
                        rsd.setReleaseURI(pendingReleaseURI);
                        rsd.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        Debug.get().log("Calling CANCELED_SET_RELEASE for " + pendingOriginalReleaseURI);
                        finalSM.input(Input.CANCELED_SET_RELEASE, rsd);
                    }
                });
                break;

            case SETTING_WARMED_RELEASE:
                // Transient state whose only transition is REQUEST_SET_RELEASE, which it feeds
                // itself with the URIs releaseWarmer holds. The data passed with
                // REQUEST_SET_WARMED_RELEASE is not used.
                ReleaseStateData rsd = new ReleaseStateData();
                rsd.setReleaseURI(releaseWarmer.getReleaseURI());
                rsd.setOriginalReleaseURI(releaseWarmer.getOriginalReleaseURI());
                stateMachine.input(Input.REQUEST_SET_RELEASE, rsd);
                break;

            case CANCELING_SETTING_RELEASE_FOR_SET_RELEASE:
                // Park the newer request's URIs before cancelling, for onCancelled to read.
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;

            case CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE:
                // Same parking and cancel as the set case, leading to LOADING_RELEASE instead.
                pendingReleaseURI = releaseStateData.getReleaseURI();
                pendingOriginalReleaseURI = releaseStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;

            case CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE:
                // Clears at once without waiting for the cancellation, as in the loading case.
                setReleaseCallbackRegistration.cancel();
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;

            case PLAYING_RELEASE:
                // The warming image is hidden and status listeners get PLAYING with the playlist;
                // only then is the playlist loaded into playback.
                overlayHider.hideWarming();
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(releaseStateData.getPlaylist(), ReleaseStateStatus.State.PLAYING)));
                controlPlayback.load(releaseStateData.getPlaylist());
                break;

            case SHOWING_MENU_CARD_WARMED:
                // While the menu card is up the play overlay is hidden; the hidden-card states
                // show it again.
                overlayHider.hideOverlay();
                break;

            case HIDDEN_MENU_CARD_WARMED:
                overlayHider.showOverlay();
                break;

            case SHOWING_MENU_CARD_PLAYING_RELEASE:
                // Same overlay toggling as the warmed menu-card states.
                overlayHider.hideOverlay();
                break;

            case HIDDEN_MENU_CARD_PLAYING_RELEASE:
                overlayHider.showOverlay();
                break;

            case CLEARING_RELEASE:
                // Pending URIs are dropped and the overlay and warming are hidden; CLEAR_RELEASE
                // then moves the machine to STARTING.
                pendingReleaseURI = null;
                pendingOriginalReleaseURI = null;
                overlayHider.hideOverlay();
                overlayHider.hideWarming();
                stateMachine.input(Input.CLEAR_RELEASE, releaseStateData);
                break;
        }
    }

    /**
     * Turns a thumbnail URL into a URI. A null or empty string gives null, and anything else goes
     * through URI.create, which throws IllegalArgumentException for a malformed string.
     */
    private static URI getURIFromString(String uri) {
        URI returnURI = null;
        if (uri != null && !"".equals(uri)) {
            returnURI = URI.create(uri);
        }

        return returnURI;
    }
}
