/*
 * Moves a view along a fixed curve of eight cubic segments whose points are fractions of the
 * view's width and height. A PathTranslateAnimation runs the curve with the effect's duration and
 * start delay. Without the top flag bit every point is shifted up and left by one view size, and
 * with the bit the curve is used unshifted. The animation is stored per view in a PathSlideState
 * so cancelAnimation can cancel it, and onViewHidden sets the final visibility from the same bit
 * and drops the state. A view with no parent gets no animation.
 */
package formula;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;

import java.util.HashMap;

public final class PathSlideEffect extends DirectionalTransition {
    private HashMap states;
    
    public PathSlideEffect() {
        this.states = new HashMap();
    }
    
    @Override
    public final int getBaseFlags() {
        return 0xC0000000;
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimator(final View view) {
        final SingleSlideView singleSlideView = (SingleSlideView)view.getParent();
        if (singleSlideView != null) {
            // The top bit selects the unshifted curve here and an invisible view at the end in
            // onViewHidden.
            final boolean reverse = (this.transitionFlags & 0x80000000) != 0x0;
            final float width = (float)view.getWidth();
            final float height = (float)view.getHeight();
            // The default offsets equal one full view size. For a 300 by 200 view the start point
            // (0.08177 * 300, 0.06366 * 200) = (24.5, 12.7) becomes (-275.5, -187.3).
            float offsetX = -width;
            float offsetY = -height;
            if (reverse) {
                offsetX = 0.0f;
                offsetY = 0.0f;
            }
            // Curve expressed in fractions of the view size, offset by one view size unless reversed
            final Path path = new Path();
            path.moveTo(0.08177001f * width + offsetX, 0.06366f * height + offsetY);
            // Each pair of segments returns to height fraction 0.99977, at width fractions 0.4842,
            // 0.775, 0.92517 and 0.99965. The turning heights between them move from 0.0 to
            // 0.49977, 0.74699 and 0.87523.
            path.cubicTo(0.10035001f * width + offsetX, 0.03171f * height + offsetY, 0.16615f * width + offsetX, 0.0f * height + offsetY, 0.18871f * width + offsetX, 0.0f * height + offsetY);
            path.cubicTo(0.33455002f * width + offsetX, 0.0f * height + offsetY, 0.4842f * width + offsetX, 0.49977002f * height + offsetY, 0.4842f * width + offsetX, 0.99977f * height + offsetY);
            path.cubicTo(0.4842f * width + offsetX, 0.74699f * height + offsetY, 0.55903f * width + offsetX, 0.49977002f * height + offsetY, 0.62969005f * width + offsetX, 0.49977002f * height + offsetY);
            path.cubicTo(0.70417f * width + offsetX, 0.49977002f * height + offsetY, 0.775f * width + offsetX, 0.75162f * height + offsetY, 0.775f * width + offsetX, 0.99977f * height + offsetY);
            path.cubicTo(0.775f * width + offsetX, 0.87523f * height + offsetY, 0.81285f * width + offsetX, 0.74699f * height + offsetY, 0.85035f * width + offsetX, 0.74699f * height + offsetY);
            path.cubicTo(0.88785005f * width + offsetX, 0.74699f * height + offsetY, 0.92517006f * width + offsetX, 0.87106f * height + offsetY, 0.92517006f * width + offsetX, 0.99977f * height + offsetY);
            path.cubicTo(0.92517006f * width + offsetX, 0.93472f * height + offsetY, 0.94375f * width + offsetX, 0.87523f * height + offsetY, 0.96266997f * width + offsetX, 0.87523f * height + offsetY);
            path.cubicTo(0.98125005f * width + offsetX, 0.87523f * height + offsetY, 0.99965f * width + offsetX, 0.93912f * height + offsetY, 0.99965f * width + offsetX, 0.99977f * height + offsetY);
            path.moveTo(view.getX(), view.getY());
            final PathTranslateAnimation pathAnimation = new PathTranslateAnimation(path);
            pathAnimation.setDuration((long)this.duration);
            pathAnimation.setStartOffset((long)this.startDelay);
            pathAnimation.setAnimationListener(new PathSlideAnimationListener(this, this, view));
            // 0 is View.VISIBLE, so the view is shown from the first frame of the animation.
            view.setVisibility(0);
            final PathSlideState tag = new PathSlideState(this, (byte)0);
            tag.animation = pathAnimation;
            this.states.put(view, tag);
            view.startAnimation(pathAnimation);
        }
        return null;
    }
    
    @Override
    public final void onViewHidden(final View view) {
        // With the top bit set the view ends invisible (4), and otherwise visible (0).
        view.setVisibility((this.transitionFlags & 0x80000000) != 0x0 ? 4 : 0);
        if (this.states.containsKey(view)) {
            this.states.remove(view);
        }
        super.onViewHidden(view);
    }
    
    @Override
    final void cancelAnimation(final BaseOfficeDocumentFrameView view, final boolean reposition, final boolean doTransition) {
        super.cancelAnimation(view, reposition, doTransition);
        view.clearAnimation();
        if (this.states.containsKey(view)) {
            final PathSlideState pathSlideState = (PathSlideState)this.states.get(view);
            if (pathSlideState.animation != null) {
                pathSlideState.animation.cancel();
            }
        }
    }
}
