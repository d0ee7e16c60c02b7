/*
 * Playback events exist only as six shared constant instances, since the constructor is private;
 * postStop posts the shared stop instance on the EventBus.
 */
package formula;

public class PlaybackEvent extends ObjectHolder {
    public static final PlaybackEvent goToStart = new PlaybackEvent(PlaybackAction.GO_TO_START);
    public static final PlaybackEvent goToEnd = new PlaybackEvent(PlaybackAction.GO_TO_END);
    public static final PlaybackEvent moveForward = new PlaybackEvent(PlaybackAction.MOVE_FORWARD);
    public static final PlaybackEvent moveBack = new PlaybackEvent(PlaybackAction.MOVE_BACK);
    public static final PlaybackEvent play = new PlaybackEvent(PlaybackAction.PLAY);
    public static final PlaybackEvent stop = new PlaybackEvent(PlaybackAction.STOP);


    private PlaybackEvent(PlaybackAction playbackAction) {
        super(playbackAction);
    }

    @Override
    public String toString() {
        // There are no extra fields, so the base description is the whole text.
        return describe().toString();
    }

    public static void postStop()
    {
        // Posts the same instance on every call, so receivers get the identical object each time.
        EventBus.getInstance().post(stop);
    }

}
