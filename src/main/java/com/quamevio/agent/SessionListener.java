package com.quamevio.agent;

public interface SessionListener {
    /** Base message when the session is invalid.**/
    public static final String INVALID_SESSION_MESSAGE = "The session is not valid.";
    /**
     * Called when the status of the session changes.
     *
     * @param active The current status of the session.
     * @param message Describes why the session is in its current state.
     */
    public void onStatusChanged(boolean active, String message);
    /**
     * Called without a message when the session is invalid; INVALID_SESSION_MESSAGE is the base
     * text for that state.
     */
    public void onSessionInvalid();
    public void onError(String error);
}
