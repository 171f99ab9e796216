/*
 * Plays an audio item passed as a serialized argument. createArguments stores it under AUDIO_ARG,
 * and getURI reads it back and turns its media id into the URI the base player loads.
 */
package jalnenix.rugby.fragments.player;

import android.os.Bundle;

import java.net.URI;
import java.net.URISyntaxException;

import jalnenix.rugby.api.model.content.Audio;

public class AudioFragment extends BasePlayerFragment {

    public static Bundle createArguments(Audio audio) {
        Bundle args = new Bundle();
        args.putSerializable(AUDIO_ARG, audio);
        return args;
    }

    @Override
    protected URI getURI() {
        Audio audio = (Audio) getArguments().getSerializable(AUDIO_ARG);
        URI uri = null;
        try {
            uri = new URI(audio.getMediaId());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // On a malformed id the user sees the error toast and the activity finishes, and null
            // is returned.
            finishWithError(getActivity());
        }
        return uri;
    }

    @Override
    protected void loadFragment() {
    }
}
