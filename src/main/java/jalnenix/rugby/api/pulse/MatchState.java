/*
 * Match states with one-letter codes: NOT_STARTED is U, LIVE is L and COMPLETED is C.
 */
package jalnenix.rugby.api.pulse;

public enum MatchState {
    NOT_STARTED(Constants.STATUS_NOT_STARTED),
    LIVE(Constants.STATUS_LIVE),
    COMPLETED(Constants.STATUS_COMPLETED);

    private final String code;

    MatchState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
