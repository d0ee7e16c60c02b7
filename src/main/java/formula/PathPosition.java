/*
 * Per-view record for PathAnimationEffect: the running animation, or the offsets along the path
 * where it stopped.
 */
package formula;

public final class PathPosition {
    float offsetX;
    float offsetY;
    PathTranslateAnimation animation;
}
