/*
 * Shared player screen for the audio and video subclasses. It inflates the player layout, builds a
 * Player inside player_container, listens for its release start and end events, and binds the
 * on-screen controls to it. In onLoaded it asks the subclass for a URI through getURI and starts
 * playback unless the player is already playing. When playback starts, a posted task checks every
 * 100 ms whether the player can pause, and once it can, it hides the placeholder. Audio focus is
 * requested in onStart and abandoned in onStop, where the player is also torn down and the
 * activity finished.
 */
package jalnenix.rugby.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbeto.adk.Player;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;

import java.net.URI;
import java.util.ArrayList;

import jalnenix.rugby.R;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.services.audio.AudioFocusManager;
import jalnenix.rugby.views.player.MediaPlayerControls;

public abstract class BasePlayerFragment extends LoadingFragment {

    public static final String AUDIO_ARG = "AUDIO_ARG";
    protected static final String VIDEO_ARG = "VIDEO_ARG";
    protected static final String VIDEO_ID_ARG = "VIDEO_ID_ARG";

    private Player player;
    private MediaPlayerControls controls;

    private boolean controlsHidden = false;

    protected abstract URI getURI();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        player = new Player((ViewGroup) findViewById(R.id.player_container), new ArrayList<>());
        player.asEventDispatcher().addEventListener(ReleaseStartEvent.getType(), new PlayerEventListener<ReleaseStartEvent>() {
            @Override
            public void onPlayerEvent(ReleaseStartEvent releaseStartEvent) {
                onPlayingStarted();
            }
        });
        player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(), new PlayerEventListener<ReleaseEndEvent>() {
            @Override
            public void onPlayerEvent(ReleaseEndEvent event) {
                // A finished release closes the hosting activity instead of leaving an idle player
                // on screen.
                getActivity().finish();
            }
        });

        controls = (MediaPlayerControls) findViewById(R.id.player_controls);
        controls.setMediaPlayerControl(player.asMediaPlayerControl());
        findViewById(R.id.screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap slides the controls down by their own height to hide them, or back to zero
                // offset to show them. The flag flips after the animation starts, so it records
                // the new state for the next tap.
                controls.animate().translationY(controlsHidden ? 0 : controls.getHeight());
                controlsHidden = !controlsHidden;
            }
        });

    }

    @Override
    public void onLoaded() {
        super.onLoaded();

        // This avoids restarting the release when onLoaded runs again while the player is already
        // playing.
        if (!player.asMediaPlayerControl().isPlaying()) {
            player.playReleaseUrl(getURI());
        }
    }

    protected void onPlayingStarted() {
        getPostHandler().postDelayed(new OnPlayingStartedAction(), 50L);
    }

    protected void finishWithError(Context context) {
        Toast.makeText(context, getString(R.string.player_error), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        AudioFocusManager.Instance.requestFocus(controls);
    }

    @Override
    public void onStop() {
        super.onStop();
        AudioFocusManager.Instance.abandonFocus(controls);
        destroyPlayer();

        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    private void destroyPlayer() {
        if (player != null) {
            // The player is paused only when its control reports it can pause, and this happens
            // before its lifecycle is destroyed. Nulling player and controls makes a second call a
            // no-op.
            if (player.asMediaPlayerControl().canPause()) {
                player.asMediaPlayerControl().pause();
            }
            player.getLifecycle().destroy();
            player = null;
            controls = null;
        }
    }

    /** Hides the placeholder once the player can be paused, otherwise polls again. */
    private class OnPlayingStartedAction implements Runnable {

        @Override
        public void run() {
            if (player.asMediaPlayerControl().canPause()) {
                findViewById(R.id.player_placeholder).setAlpha(0);
            } else {
                // The task re-posts itself every 100 ms until canPause becomes true.
                getPostHandler().postDelayed(this, 100L);
            }
        }

    }

}
