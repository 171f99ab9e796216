/*
 * Player states the audio service broadcasts, each carrying the intent action string that
 * receivers match on.
 */
package jalnenix.rugby.services.audio;

public enum AudioServicePlayerState {
    STARTED("PLAYER_ACTION_STARTED"),
    STOPPED("PLAYER_ACTION_STOPPED");

    private String state;

    AudioServicePlayerState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

}
