/*
 * Plays the layout's point list on a slide view as a PathTranslateAnimation, scaling each point by
 * the parent's width and height. A PathPosition per view first holds the running animation. When
 * the animation ends, PathAnimationListener replaces that record with the end offset and calls
 * onViewHidden, which moves the view there, drops the record and sets the final visibility.
 * cancelAnimation cancels an animation that is still recorded.
 */
package formula;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

/**
 * Moves the slide view along a Path built from the layout path. Point coordinates are fractions of the
 * parent container's size.
 */
public final class PathAnimationEffect extends DirectionalTransition {
    @Override
    public final int getBaseFlags() {
        return (int)0xC000000F;
    }

    /**
     * Keyed by slide view. The value's animation field is set only while the path animation runs,
     * and its offsets only after PathAnimationListener stores the end position.
     */
    HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimator(View slideView) {
        // Without a layout path, or when the view has no parent, nothing starts. The result is always
        // null; the path animation runs on its own.
        if (layout != null) {
            View slideContainer = (View)slideView.getParent();
            if (slideContainer == null) return null;
            int numElements = CurrencyData.count(layout.points);
            Path path = new Path();
            double lastX = 0, lastY = 0;
            // Scale factors: a point (0.5, 0.25) in an 800×600 container becomes (400, 150).
            float dx = slideContainer.getWidth();
            float dy = slideContainer.getHeight();
            for (int i = 0; i < numElements; i++) {
                PathPoint pt = (PathPoint) CurrencyData.listItemAt(layout.points, i);
                switch (pt.type) {
                    case _ppt_move_to:
                        path.moveTo((float)pt.x * dx, (float)pt.y * dy);
                        break;
                    case _ppt_line_to:
                        path.lineTo((float)pt.x * dx, (float)pt.y * dy);
                        break;
                    case _ppt_arc_to:
                        double x1 = pt.x * dx;
                        double y1 = pt.y * dy;
                        //Bounding rectangle between the previous point and this one.
                        double width = x1 - lastX;
                        double height = y1 - lastY;
                        // Example: previous point (100, 100) and current point (40, 160) give
                        // width -60 and height 60, so the rectangle is left 40, top 100, right
                        // 100, bottom 160.
                        float left = (float)(width < 0 ? x1 : lastX);
                        float top = (float)(height < 0 ? y1 : lastY);
                        float right = (float)(left + Math.abs(width));
                        float bottom = (float)(top + Math.abs(height));
                        RectF rect = new RectF(left, top, right, bottom);
                        // arcTo takes a start angle and a sweep angle in degrees, so arcWidth and
                        // arcHeight are used as those two angles.
                        path.arcTo(rect, (float)pt.arcWidth, (float)pt.arcHeight);
                        break;
                    case _ppt_cubic_bez_to:
                        path.cubicTo((float)pt.x * dx, (float)pt.y * dy, (float)pt.x1 * dx, (float)pt.y1 * dy, (float)pt.x2 * dx, (float)pt.y2 * dy);
                        break;
                    case _ppt_quad_bez_to:
                        path.quadTo((float)pt.x * dx, (float)pt.y * dy, (float)pt.x1 * dx, (float)pt.y1 * dy);
                        break;
                }

                // The previous point follows each entry's x and y whatever its type; for curves,
                // these are the first pair passed to the path call.
                lastX = pt.x * dx;
                lastY = pt.y * dy;
            }

            // The animation's translation is the path point itself, so path coordinates act as
            // offsets from the view's laid-out position.
            PathTranslateAnimation anim = new PathTranslateAnimation(path);
            anim.setDuration((long) duration);
            anim.setStartOffset((long) startDelay);
            anim.setAnimationListener(new PathAnimationListener(this, slideView, this));
            // The view is made visible so it can be seen while it moves, whatever visibility it
            // had before.
            slideView.setVisibility(View.VISIBLE);
            PathPosition pos = new PathPosition();

            pos.animation = anim;
            animations.put(slideView, pos); //Needed so events can get to the animation.
            slideView.startAnimation(anim);
        }
        return null;
    }

    @Override
    public final void onViewHidden(View slideView) {
        PathPosition pos = (PathPosition)animations.get(slideView);
        if (pos != null) {
            // A record that still holds the animation has zero offsets, so the view returns to its
            // laid-out position; a record stored by the listener moves the view to where the path
            // ended.
            slideView.setX(slideView.getLeft() + pos.offsetX);
            slideView.setY(slideView.getTop() + pos.offsetY);
            animations.remove(slideView);
        }

        // The final visibility follows bit 31: invisible when the bit is set, visible otherwise.
        int visibility = (transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE;
        slideView.setVisibility(visibility);
        super.onViewHidden(slideView);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean reposition, boolean doTransition) {
        super.cancelAnimation(view, reposition, doTransition);
        view.clearAnimation();

        // Once the listener has replaced the record, its animation field is null and nothing is
        // cancelled.
        if (animations.containsKey(view)) {
            PathPosition p = (PathPosition)animations.get(view);
            if (p.animation != null) {
                p.animation.cancel();
            }
        }
    }
}
