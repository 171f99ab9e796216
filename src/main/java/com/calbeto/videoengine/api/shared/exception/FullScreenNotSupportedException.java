package com.calbeto.videoengine.api.shared.exception;

public class FullScreenNotSupportedException extends Exception {
    public FullScreenNotSupportedException(String message) {
        super(message);
    }
}
