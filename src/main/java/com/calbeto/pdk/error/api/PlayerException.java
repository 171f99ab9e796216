package com.calbeto.pdk.error.api;

/**
 * An error of the player with its error type and extra code (e.g. a media player's what and
 * extra).
 */
public class PlayerException extends Exception {
    private final int playerErrorType;
    private final int playerExtraCode;

    public PlayerException(String message, int playerErrorType, int playerExtraCode) {
        super(message);
        this.playerErrorType = playerErrorType;
        this.playerExtraCode = playerExtraCode;
    }

    public PlayerException(String message, Throwable cause, int playerErrorType, int playerExtraCode) {
        super(message, cause);
        this.playerErrorType = playerErrorType;
        this.playerExtraCode = playerExtraCode;
    }

    public PlayerException(Throwable cause, int playerErrorType, int playerExtraCode) {
        super(cause);
        this.playerErrorType = playerErrorType;
        this.playerExtraCode = playerExtraCode;
    }

    public PlayerException(int playerErrorType, int playerExtraCode) {
        this.playerErrorType = playerErrorType;
        this.playerExtraCode = playerExtraCode;
    }

    public int getPlayerErrorType() {
        return playerErrorType;
    }

    public int getPlayerExtraCode() {
        return playerExtraCode;
    }
}
