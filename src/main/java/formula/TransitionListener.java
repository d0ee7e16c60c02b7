package formula;

/**
 * Told when a slide-show transition is ready to play. PresentationView implements it.
 */
public interface TransitionListener {
    void onPlayTransitionReady(BitmapTransitionBase transition);
}
