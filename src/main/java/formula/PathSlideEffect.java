package formula;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;

import java.util.HashMap;

/**
 * Moves a view along a fixed bouncing curve scaled to its own size. Per-view state lets
 * cancelAnimation reach the running animation.
 */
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
            // The top flag bit selects reverse. Reversed, the curve runs in place; otherwise it is
            // shifted up and left by one full view size.
            final boolean reverse = (this.transitionFlags & 0x80000000) != 0x0;
            final float n = (float)view.getWidth();
            final float n2 = (float)view.getHeight();
            float n3 = -n;
            float n4 = -n2;
            if (reverse) {
                n3 = 0.0f;
                n4 = 0.0f;
            }
            // Curve expressed in fractions of the view size, offset by one view size unless reversed
            final Path path = new Path();
            // For a 200x100 view the start point is (16.35 - 200, 6.37 - 100) = (-183.65, -93.63),
            // or (16.35, 6.37) when reversed.
            path.moveTo(0.08177001f * n + n3, 0.06366f * n2 + n4);
            path.cubicTo(0.10035001f * n + n3, 0.03171f * n2 + n4, 0.16615f * n + n3, 0.0f * n2 + n4, 0.18871f * n + n3, 0.0f * n2 + n4);
            // The arches touch y = 0.99977 at x = 0.4842, 0.775, 0.92517 and 0.99965, and their
            // peaks get lower each time (0.49977, 0.74699, 0.87523).
            path.cubicTo(0.33455002f * n + n3, 0.0f * n2 + n4, 0.4842f * n + n3, 0.49977002f * n2 + n4, 0.4842f * n + n3, 0.99977f * n2 + n4);
            path.cubicTo(0.4842f * n + n3, 0.74699f * n2 + n4, 0.55903f * n + n3, 0.49977002f * n2 + n4, 0.62969005f * n + n3, 0.49977002f * n2 + n4);
            path.cubicTo(0.70417f * n + n3, 0.49977002f * n2 + n4, 0.775f * n + n3, 0.75162f * n2 + n4, 0.775f * n + n3, 0.99977f * n2 + n4);
            path.cubicTo(0.775f * n + n3, 0.87523f * n2 + n4, 0.81285f * n + n3, 0.74699f * n2 + n4, 0.85035f * n + n3, 0.74699f * n2 + n4);
            path.cubicTo(0.88785005f * n + n3, 0.74699f * n2 + n4, 0.92517006f * n + n3, 0.87106f * n2 + n4, 0.92517006f * n + n3, 0.99977f * n2 + n4);
            path.cubicTo(0.92517006f * n + n3, 0.93472f * n2 + n4, 0.94375f * n + n3, 0.87523f * n2 + n4, 0.96266997f * n + n3, 0.87523f * n2 + n4);
            path.cubicTo(0.98125005f * n + n3, 0.87523f * n2 + n4, 0.99965f * n + n3, 0.93912f * n2 + n4, 0.99965f * n + n3, 0.99977f * n2 + n4);
            path.moveTo(view.getX(), view.getY());
            final PathTranslateAnimation pathAnimation = new PathTranslateAnimation(path);
            pathAnimation.setDuration((long)this.duration);
            pathAnimation.setStartOffset((long)this.startDelay);
            pathAnimation.setAnimationListener(new PathSlideAnimationListener(this, this, view));
            // The view is made visible before the animation starts so the first frame is drawn.
            view.setVisibility(0);
            final PathSlideState tag = new PathSlideState(this, (byte)0);
            tag.animation = pathAnimation;
            // This replaces any earlier entry for the same view; onViewHidden removes it.
            this.states.put(view, tag);
            view.startAnimation(pathAnimation);
        }
        // This always returns null because the motion is a view Animation, not a
        // ViewPropertyAnimator.
        return null;
    }
    
    @Override
    public final void onViewHidden(final View view) {
        // At the end the view is INVISIBLE when reversed and VISIBLE otherwise.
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
