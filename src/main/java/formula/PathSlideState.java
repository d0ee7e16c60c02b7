package formula;

/**
 * Holds one view's path animation so that cancelAnimation can cancel it.
 */
final class PathSlideState
{
    public PathTranslateAnimation animation;

    private PathSlideState(final PathSlideEffect effect) {
    }

    PathSlideState(final PathSlideEffect effect, final byte b) {
        this(effect);
    }
}
