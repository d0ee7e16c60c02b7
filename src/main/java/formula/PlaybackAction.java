/*
 * Lists the playback commands and queries a PlaybackEvent can carry.
 */
package formula;

public enum PlaybackAction {
    PLAY,
    STOP,
    REQUEST,
    STATE,
    MOVE_FORWARD,
    MOVE_BACK,
    GO_TO_START,
    GO_TO_END
}
