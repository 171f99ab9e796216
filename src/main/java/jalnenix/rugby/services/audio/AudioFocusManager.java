/*
 * Shares system audio focus among several in-app listeners through one enum instance. The
 * music-stream focus is requested from the system once and kept while any listener is registered.
 * The latest requester becomes the active listener and is the only one told of focus changes, and
 * the listener it replaces is told it lost focus. When a listener abandons focus, the last one
 * still registered takes over, and system focus is released only when none remain. init must run
 * before focus is requested or abandoned.
 */
package jalnenix.rugby.services.audio;

import android.content.Context;
import android.media.AudioManager;

import java.util.LinkedList;

import org.zuzuk.utils.Lc;

public enum  AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    Instance;

    private AudioManager audioManager;
    private boolean hasFocus;
    private LinkedList<AudioFocusListener> listeners = new LinkedList<>();
    private AudioFocusListener activeListener;

    public void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void requestFocusInternal() {
        Lc.d(">>> requestFocusInternal");
        int reqFocusRet = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        hasFocus = reqFocusRet == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonFocusInternal() {
        Lc.d(">>> abandonFocusInternal");
        audioManager.abandonAudioFocus(this);
        hasFocus = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Lc.d(">>> onAudioFocusChange: " + focusChange);
        boolean gained = focusChange == AudioManager.AUDIOFOCUS_GAIN;
        // Only a switch between held and not held reaches the active listener, and any change
        // other than AUDIOFOCUS_GAIN counts as a loss.
        if (gained != hasFocus) {
            hasFocus = gained;
            notifyActiveListenerFocusChanged();
        }
    }

    private void notifyActiveListenerFocusChanged() {
        if (hasFocus) {
            activeListener.onAudioFocusGained();
        } else {
            activeListener.onAudioFocusLost();
        }
    }

    public boolean requestFocus(AudioFocusListener listener) {
        Lc.d(">>> requestFocus");
        if (!listeners.contains(listener)) {
            Lc.d(">>> addListener");
            listeners.add(listener);
        }
        if (activeListener != null) {
            activeListener.onAudioFocusLost();
        }
        activeListener = listener;
        if (!hasFocus) {
            requestFocusInternal();
        }
        return hasFocus;

    }

    public void abandonFocus(AudioFocusListener listener) {
        Lc.d(">>> abandonFocus");
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        // Example: A requests, then B requests and A is told it lost focus. When B abandons, A is
        // the last one left, so it becomes active and is told it gained focus, with no new system
        // request.
        if (listeners.size() == 0) {
            activeListener = null;
            abandonFocusInternal();
        } else {
            activeListener = listeners.getLast();
            activeListener.onAudioFocusGained();
        }
    }

    public interface AudioFocusListener {
        void onAudioFocusGained();
        void onAudioFocusLost();
    }

}
