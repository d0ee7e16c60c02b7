/*
 * Snapshots a slide view into a bitmap, hides the view, and slides a MaskedImageView copy of the
 * snapshot across the slide's container while a gradient mask moves over it, giving a wipe in the
 * direction chosen by transitionFlags. createAnimator builds and starts the animator set itself
 * and stores an AnimationState per view. EffectEndListener then calls onViewHidden, which sets the
 * final visibility, removes the overlay and returns both bitmaps to BitmapPool. cancelAnimation
 * cancels a stored set.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class MaskedSlideEffect extends DirectionalTransition {
    /**
     * Maps each slide view to its AnimationState, from createAnimator until onViewHidden.
     */
    private HashMap animations = new HashMap();

    /**
     * These fields are overwritten on each createAnimator call; the copies kept in AnimationState
     * are the ones that get recycled.
     */
    private Bitmap startBitmap;
    private Bitmap endBitmap;

    @Override
    public final int getBaseFlags() {
        return 0xC000000F;
    }

    @Override
    protected final ViewPropertyAnimator createAnimator(View slideView) {
        // The cast requires the parent to be a SingleSlideView; when there is no parent, nothing
        // is set up.
        SingleSlideView slideContainer = (SingleSlideView)slideView.getParent();
        if (slideContainer != null) {
            // Bit 31 reverses the effect, and the direction bits are then read mirrored: when
            // reversed, bit 8 instead of 2 means up, bit 4 instead of 1 means right, and bit 1
            // instead of 4 means left. With no horizontal bit, the vertical handling applies.
            boolean reversed = (transitionFlags & 0x80000000) != 0;
            boolean goingUp = ((reversed ? 8 : 2) & transitionFlags) != 0;
            boolean goingRight = ((reversed ? 4 : 1) & transitionFlags) != 0;
            boolean goingLeft = ((reversed ? 1 : 4) & transitionFlags) != 0;
            boolean isHorizontal = goingRight || goingLeft;

            // Gradient endpoints are fractions of the bitmap size, and only one axis changes. For
            // a width of 1000 moving right, the gradient runs from x 0 to 100; moving left, from x
            // 1000 to 900. Vertical moves use y from 1.0 to 0.9 of the height when going up, and
            // from 0 to 0.1 otherwise.
            float alphaBegin = isHorizontal ? (goingRight ? 0.0f : 1.0f) : 0.0f;
            float alphaEnd = isHorizontal ? (goingRight ? 0.1f : 0.9f) : 0.0f;

            float betaBegin = isHorizontal ? 0.0f : (goingUp ? 1.0f : 0.0f);
            float betaEnd = isHorizontal ? 0.0f : (goingUp ? 0.9f : 0.1f);

            // The snapshot is drawn before the view is hidden, then copied through the view's
            // rotation so the overlay matches how the view looks on screen.
            startBitmap = BitmapPool.obtainBitmap((Bitmap) null, slideView.getWidth(), slideView.getHeight());
            slideView.draw(new Canvas(startBitmap));
            slideView.setVisibility(View.INVISIBLE);
            float rotateDegrees = slideView.getRotation();
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.setRotate(rotateDegrees, 0, 0);
            Bitmap rotatedBitmap = Bitmap.createBitmap(startBitmap, 0, 0, slideView.getWidth(), slideView.getHeight(), rotationMatrix, true);
            // Sizes come from the rotated copy, which is larger than the view when the rotation is
            // not a multiple of 90 degrees.
            int viewWidth = rotatedBitmap.getWidth();
            int viewHeight = rotatedBitmap.getHeight();

            float startX = alphaBegin * (float)viewWidth;
            float endX = alphaEnd * (float)viewWidth;
            float startY = betaBegin * (float)viewHeight;
            float endY = betaEnd * (float)viewHeight;

            //Mask positions inside the bitmap
            float maxX1 = isHorizontal ? (goingRight ? 0 : viewWidth) : viewWidth;
            // Example, moving right with a 1000×600 bitmap: the mask runs from (0, 600) to (1000,
            // 600); moving up, it runs from (1000, 0) to (1000, 600). Reversed swaps the two
            // points.
            float maxX2 = isHorizontal ? (goingRight ? viewWidth : 0) : viewWidth;
            float maxY1 = !isHorizontal && goingUp ? 0 : viewHeight;
            float maxY2 = isHorizontal ? viewHeight : (goingUp ? viewHeight : 0);

            //A reversed effect swaps start and end points
            FloatPoint startPoint = reversed ? new FloatPoint(maxX2, maxY2) : new FloatPoint(maxX1, maxY1);
            FloatPoint endPoint = reversed ? new FloatPoint(maxX1, maxY1) : new FloatPoint(maxX2, maxY2);
            Paint tempPaint = ImageUtils.obtainTextPaint();
            endBitmap = BitmapPool.obtainBitmap((Bitmap) null, viewWidth, viewHeight);
            // Fills the mask bitmap with a transparent-to-white ramp over the gradient segment;
            // CLAMP keeps the end colours beyond it, so the ramp covers only a tenth of the width
            // or height.
            LinearGradient g = new LinearGradient(startX, startY, endX, endY, new int[] {Color.TRANSPARENT, Color.WHITE}, null, Shader.TileMode.CLAMP);
            Canvas c = new Canvas(endBitmap);
            tempPaint.setShader(g);
            c.drawRect(0, 0, viewWidth, viewHeight, tempPaint);

            MaskedImageView rotateParent = new MaskedImageView(slideView.getContext());

            rotateParent.setBackgroundColor(Color.TRANSPARENT);
            // The mask starts at the first mask point; the maskX and maskY animators below move it
            // from there.
            rotateParent.setMaskParams(endBitmap, (int)startPoint.x, (int)startPoint.y, viewWidth, viewHeight, true, true, null);
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            rotateParent.setLayoutParams(parms);
            float[] source = new float[2];
            float[] position = new float[2];
            source[0] = 0;
            source[1] = 0;
            rotationMatrix.mapPoints(position, source);

            int posX = (int)slideView.getX();
            int posY = (int)slideView.getY();

            rotateParent.layout(slideView.getLeft(), slideView.getTop(), slideView.getRight(), slideView.getBottom());
            rotateParent.setImageBitmap(rotatedBitmap);

            rotateParent.setMaskX((int)startPoint.x);
            rotateParent.setMaskY((int)startPoint.y);
            // ObjectAnimator drives maskX and maskY through the overlay's setMaskX and setMaskY,
            // found by property name.
            ObjectAnimator maskXAnim = ObjectAnimator.ofInt(rotateParent, "maskX", (int)startPoint.x, (int)endPoint.x);
            maskXAnim.setDuration((long) duration);
            ObjectAnimator maskYAnim = ObjectAnimator.ofInt(rotateParent, "maskY", (int)startPoint.y, (int)endPoint.y);
            maskYAnim.setDuration((long) duration);

            //View positions on screen
            maxX1 = isHorizontal ? (goingRight ? posX + viewWidth : posX) : posX;
            // The overlay moves against the mask: moving right from screen x 50 with width 1000,
            // it travels from 1050 to 50 while the mask goes from 0 to 1000.
            maxX2 = isHorizontal ? (goingRight ? posX : posX + viewWidth) : posX;
            maxY1 = !isHorizontal && goingUp ? posY + viewHeight : posY;
            maxY2 = isHorizontal ? posY : (goingUp ? posY : posY + viewHeight);

            startPoint = reversed ? new FloatPoint(maxX2, maxY2) : new FloatPoint(maxX1, maxY1);
            endPoint = reversed ? new FloatPoint(maxX1, maxY1) : new FloatPoint(maxX2, maxY2);

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(rotateParent, "X", startPoint.x, endPoint.x);
            xAnim.setDuration((long) duration);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(rotateParent, "Y", startPoint.y, endPoint.y);
            yAnim.setDuration((long) duration);

            // All four animators share one duration and start together, so the end of yAnim marks
            // the end of the effect and triggers onViewHidden.
            yAnim.addListener(new EffectEndListener(this, this, slideView));
            // The overlay joins the hidden view's parent container and is removed again in
            // onViewHidden.
            slideContainer.addView(rotateParent);

            AnimatorSet pathSet = new AnimatorSet();
            pathSet.play(maskXAnim).with(maskYAnim).with(xAnim).with(yAnim);
            pathSet.setStartDelay((long) startDelay);

            AnimationState s = new AnimationState();

            s.maskedView = rotateParent;
            s.slideView = slideContainer;
            // Both pooled bitmaps are stored so onViewHidden can recycle them.
            s.startBitmap = endBitmap;
            s.endBitmap = startBitmap;
            s.animatorSet = pathSet;

            animations.put(slideView, s);
            pathSet.start();
        }
        // Always null, because the animation has already been started here instead of being
        // returned.
        return null;
    }

    @Override
    public final void setViewVisibility(View slideView, int animState) {
        // The view stays invisible from the start; only the overlay is seen while the effect runs.
        slideView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onViewHidden(View view) {
        // The final visibility follows bit 31: invisible for a reversed effect, visible otherwise.
        int visibility = (transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE;
        view.setVisibility(visibility);
        // With no record, as when createAnimator found no parent, cleanup is skipped but the
        // visibility is still set and the base class is still called.
        AnimationState s = (AnimationState)animations.get(view);

        if (s != null) {
            if (s.slideView != null) {
                s.slideView.removeView(s.maskedView);
            }
            s.maskedView.recycle();
            s.maskedView = null;
            BitmapPool.recycle(s.startBitmap);
            BitmapPool.recycle(s.endBitmap);
            animations.remove(view);
        }

        super.onViewHidden(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean fromPlay, boolean leavingSlideShow) {
        super.cancelAnimation(view, fromPlay, leavingSlideShow);
        // The set is cancelled, but the record stays in the map for onViewHidden to clear.
        view.clearAnimation();

        if (animations.containsKey(view)) {
            AnimationState p = (AnimationState)animations.get(view);
            if (p.animatorSet != null) {
                p.animatorSet.cancel();
            }
        }
    }

}
