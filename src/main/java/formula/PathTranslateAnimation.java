/*
 * An Animation that translates the view to the point on a path at the current fraction of the
 * path's length, and can report that point for any progress value as a PathPosition.
 */
package formula;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class PathTranslateAnimation extends Animation {
    private float[] position = new float[2];
    private PathMeasure pathMeasure;

    public PathTranslateAnimation(Path path) {
        pathMeasure = new PathMeasure(path, false);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Distance is length times progress: on a 400-pixel path, 0.25 lands 100 pixels along.
        pathMeasure.getPosTan(pathMeasure.getLength() * interpolatedTime, position, null);
        t.getMatrix().setTranslate(position[0], position[1]);
    }

    public final PathPosition getPositionAt(float progress) {
        PathPosition p;
        // Reuses the position array shared with applyTransformation but returns a new PathPosition
        // on each call.
        pathMeasure.getPosTan(pathMeasure.getLength() * progress, position, null);
        p = new PathPosition();
        p.offsetX = position[0];
        p.offsetY = position[1];
        return p;
    }
}
