/*
 * Wipes a single, possibly rotated view in or out of a SingleSlideView using a gradient mask.
 * createAnimator snapshots the view, hides it, rotates the snapshot by the view's rotation and
 * places a MaskedImageView showing that rotated image over the view's spot; a MaskAnimation then
 * slides the mask offset across it. Each view's resources are kept in a TransitionState in
 * activeTransitions, keyed by the view. This lets onViewHidden remove the masked view and recycle
 * its bitmaps, and lets cancelAnimation cancel the mask animation. Bit 0x80000000 of
 * transitionFlags selects the exit form, and bits 1, 2, 4 and 8 set the direction.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public final class RotatedMaskTransition
        extends DirectionalTransition {

    /**
     * A raw map from the animated View to its TransitionState; an entry lives from createAnimator
     * until onViewHidden, and a second createAnimator call for the same view replaces the earlier
     * entry.
     */
    private HashMap activeTransitions = new HashMap<>();
    /**
     * These fields hold only the bitmaps of the latest createAnimator call; each call also copies
     * them into its TransitionState, and cleanup works from those copies.
     */
    private Bitmap maskBitmap;
    private Bitmap snapshot;

    @Override
    public final int getBaseFlags() {
        // Includes the exit bit 0x80000000 and the four direction bits 1, 2, 4 and 8 that
        // createAnimator tests, plus 0x40000000.
        return 0xc000000f;
    }

    /**
     * Returns null in every case, because the effect runs as a view Animation on the mask view
     * rather than through a ViewPropertyAnimator. A view with no parent is left untouched, and a
     * parent that is not a SingleSlideView makes the cast throw ClassCastException.
     */
    @Override
    protected final ViewPropertyAnimator createAnimator(View view) {
        SingleSlideView singleslideview;
        ViewPropertyAnimator viewpropertyanimator;
        singleslideview = (SingleSlideView) view.getParent();
        viewpropertyanimator = null;
        if (singleslideview != null) {
            boolean exit;
            float gradientStartX;
            float gradientEndX;
            float gradientStartY;
            float gradientEndY;
            FloatPoint startPoint;
            FloatPoint endPoint;
            int verticalBit;
            int horizontalBit;
            boolean reverseVertical;
            boolean reverseHorizontal;
            boolean otherHorizontal;
            boolean horizontal;
            // The high bit marks an exit effect; it swaps the direction bits and the mask's start and end points.
            if ((0x80000000 & transitionFlags) != 0) {
                exit = true;
            } else {
                exit = false;
            }
            // An exit changes which bits mean reversed: an entry reads 2 as vertical-reverse and 1
            // as horizontal-reverse, while an exit reads 8 and 4 instead.
            if (exit) {
                verticalBit = 8;
            } else {
                verticalBit = 2;
            }
            reverseVertical = (transitionFlags & verticalBit) != 0;
            if (exit) {
                horizontalBit = 4;
            } else {
                horizontalBit = 1;
            }
            reverseHorizontal = (transitionFlags & horizontalBit) != 0;
            if (exit) {
                horizontalBit = 1;
            } else {
                horizontalBit = 4;
            }
            otherHorizontal = (horizontalBit & transitionFlags) != 0;
            // Either horizontal bit makes the wipe horizontal, and the vertical bits are then
            // ignored; this is the opposite of MaskedSlideTransition, where a vertical bit wins.
            if (reverseHorizontal || otherHorizontal) {
                horizontal = true;
            } else {
                horizontal = false;
            }
            float startFraction;
            float endFraction;
            float fraction;
            // Gradient endpoints as fractions of the size; the ramp covers a tenth of it. For
            // example, at width 500 with reverseHorizontal it runs from x 0 to 50.
            if (horizontal) {
                if (reverseHorizontal) {
                    startFraction = 0.0F;
                } else {
                    startFraction = 1.0F;
                }
                gradientStartX = startFraction;
            } else {
                gradientStartX = 0.0F;
            }
            if (horizontal) {
                if (reverseHorizontal) {
                    endFraction = 0.1F;
                } else {
                    endFraction = 0.9F;
                }
                gradientEndX = endFraction;
            } else {
                gradientEndX = 0.0F;
            }
            // The vertical ramp is placed at the bottom by reverseVertical, from 1.0 to 0.9 of the
            // height, and otherwise at the top, from 0 to 0.1.
            if (horizontal) {
                fraction = 0.0F;
            } else if (reverseVertical) {
                fraction = 1.0F;
            } else {
                fraction = 0.0F;
            }
            gradientStartY = fraction;
            if (horizontal) {
                gradientEndY = 0.0F;
            } else {
                if (reverseVertical) {
                    fraction = 0.9F;
                } else {
                    fraction = 0.1F;
                }
                gradientEndY = fraction;
            }
            // The view is snapshotted at its current size and then hidden with value 4, which is
            // View.INVISIBLE; onViewHidden later makes it visible again for an entry or leaves it
            // hidden for an exit.
            snapshot = BitmapPool.obtainBitmap((Bitmap) null, view.getWidth(), view.getHeight());
            view.draw(new Canvas(snapshot));
            view.setVisibility(4);
            float rotation = view.getRotation();
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, 0.0F, 0.0F);
            // With a rotation matrix, createBitmap returns the transformed bounding box, so
            // rotatedWidth and rotatedHeight can exceed the view's size.
            Bitmap bitmap = Bitmap.createBitmap(snapshot, 0, 0, view.getWidth(), view.getHeight(), matrix, true);
            // For a 200 by 100 view rotated 90 degrees these are about 100 and 200; with no
            // rotation they equal the view's size.
            int rotatedWidth = bitmap.getWidth();
            int rotatedHeight = bitmap.getHeight();
            // The gradient and the mask are sized to the rotated bitmap, not to the view.
            float gradientX0 = gradientStartX * (float) rotatedWidth;
            float gradientX1 = gradientEndX * (float) rotatedWidth;
            float gradientY0 = gradientStartY * (float) rotatedHeight;
            float gradientY1 = gradientEndY * (float) rotatedHeight;
            float startX;
            float endX;
            float startY;
            float endY;
            // Mask offset start and end per axis. Horizontally with reverseHorizontal it moves from
            // rotatedWidth to 0, otherwise from 0 to rotatedWidth; vertically reverseVertical gives
            // rotatedHeight to 0.
            if (horizontal)
            {
                int offset;
                if (reverseHorizontal)
                {
                    offset = rotatedWidth;
                } else
                {
                    offset = 0;
                }
                startX = offset;
            } else
            {
                startX = 0.0F;
            }
            if (horizontal)
            {
                int offset;
                if (reverseHorizontal)
                {
                    offset = 0;
                } else
                {
                    offset = rotatedWidth;
                }
                endX = offset;
            } else
            {
                endX = 0.0F;
            }
            if (horizontal)
            {
                startY = 0.0F;
            } else
            {
                int offset;
                if (reverseVertical)
                {
                    offset = rotatedHeight;
                } else
                {
                    offset = 0;
                }
                startY = offset;
            }
            if (horizontal)
            {
                endY = 0.0F;
            } else
            {
                int offset;
                if (reverseVertical)
                {
                    offset = 0;
                } else
                {
                    offset = rotatedHeight;
                }
                endY = offset;
            }
            // An exit swaps the computed start and end, so a path from 0 to rotatedWidth becomes
            // one from rotatedWidth to 0.
            if (exit)
            {
                startPoint = new FloatPoint(endX, endY);
            } else
            {
                startPoint = new FloatPoint(startX, startY);
            }
            if (!exit)
                endPoint = new FloatPoint(endX, endY);
            else
                endPoint = new FloatPoint(startX, startY);
            Paint paint = ImageUtils.obtainTextPaint();
            int transparent = 0;
            // Unlike MaskedSlideTransition, this passes null to BitmapPool rather than the
            // previous mask.
            maskBitmap = BitmapPool.obtainBitmap((Bitmap) null, rotatedWidth, rotatedHeight);
            LinearGradient lineargradient = new LinearGradient(gradientX0, gradientY0, gradientX1, gradientY1, new int[] {
                transparent, -1
            }, null, Shader.TileMode.CLAMP);
            Canvas canvas = new Canvas(maskBitmap);
            paint.setShader(lineargradient);
            canvas.drawRect(0.0F, 0.0F, rotatedWidth, rotatedHeight, paint);
            MaskedImageView maskedimageview = new MaskedImageView(view.getContext());
            maskedimageview.setBackgroundColor(0);
            boolean maskMovesX;
            boolean maskMovesY;
            // An exit always passes the direction test, while an entry passes only for a vertical
            // wipe without reverseVertical or a horizontal one without reverseHorizontal. The axis
            // must also start or end at a nonzero offset, and since the other axis stays at 0, at
            // most one of the two flags is true.
            if ((exit || !reverseVertical && !horizontal || horizontal && !reverseHorizontal) && (startPoint.x != 0.0F || endPoint.x != 0.0F))
            {
                maskMovesX = true;
            } else
            {
                maskMovesX = false;
            }
            if ((exit || !reverseVertical && !horizontal || horizontal && !reverseHorizontal) && (startPoint.y != 0.0F || endPoint.y != 0.0F))
            {
                maskMovesY = true;
            } else
            {
                maskMovesY = false;
            }
            maskedimageview.setMaskParams(maskBitmap, (int)startPoint.x, (int)startPoint.y, rotatedWidth, rotatedHeight, maskMovesX, maskMovesY, null);
            maskedimageview.setLayoutParams(new FrameLayout.LayoutParams(rotatedWidth, rotatedHeight));
            // This centres the rotated bitmap on the view's original box: a 200 by 100 view at
            // left 50 and top 40, rotated 90 degrees, gives a 100 by 200 box at left 100 and top
            // -10.
            int left = (view.getWidth() - rotatedWidth) / 2 + view.getLeft();
            int top = (view.getHeight() - rotatedHeight) / 2 + view.getTop();
            singleslideview.addView(maskedimageview);
            // The mask view is placed by an explicit layout() call with the computed box, rather
            // than by setX and setY.
            maskedimageview.layout(left, top, left + rotatedWidth, top + rotatedHeight);
            maskedimageview.setImageBitmap(bitmap);
            // The arguments follow MaskAnimation's constructor order: startX, endX, startY, endY.
            MaskAnimation maskanimation = new MaskAnimation(maskedimageview, startPoint.x, endPoint.x, startPoint.y, endPoint.y);
            float clampedDuration;
            // The animation runs for at least 1000 ms: a duration of 400 plays for 1000, while
            // 1500 stays unchanged.
            if (duration < 1000F)
                clampedDuration = 1000F;
            else
                clampedDuration = duration;
            maskanimation.setDuration((long) clampedDuration);
            // startDelay becomes the Animation's start offset, which delays it after
            // startAnimation.
            maskanimation.setStartOffset((long) startDelay);
            // The end listener receives this transition and the original view, not the masked
            // copy.
            maskanimation.setAnimationListener(new MaskAnimationEndListener(this, this, view));
            // The per-view record keeps this call's mask view, parent and bitmaps, because the
            // fields above are overwritten by the next call.
            TransitionState transitionstate = new TransitionState(this, (byte) 0);
            transitionstate.maskedView = maskedimageview;
            transitionstate.container = singleslideview;
            transitionstate.maskBitmap = maskBitmap;
            transitionstate.snapshot = snapshot;
            transitionstate.animation = maskanimation;
            activeTransitions.put(view, transitionstate);
            maskedimageview.startAnimation(maskanimation);
        }
        return viewpropertyanimator;
    }

    @Override
    public final void onViewHidden(View view)
    {
        // An exit leaves the real view INVISIBLE and an entry makes it VISIBLE again, after
        // createAnimator had hidden it.
        view.setVisibility((transitionFlags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        TransitionState transitionstate = (TransitionState)activeTransitions.get(view);
        // Views with no record, such as one whose parent was null in createAnimator, skip the
        // cleanup but still reach super.
        if (transitionstate != null)
        {
            if (transitionstate.container != null)
                transitionstate.container.removeView(transitionstate.maskedView);
            // The mask view is recycled and both the mask and the snapshot go to BitmapPool; the
            // entry is then removed, so a repeat call finds nothing to clean.
            transitionstate.maskedView.recycle();
            transitionstate.maskedView = null;
            BitmapPool.recycleBitmap(transitionstate.maskBitmap);
            BitmapPool.recycleBitmap(transitionstate.snapshot);
            activeTransitions.remove(view);
        }
        super.onViewHidden(view);
    }

    @Override
    final void cancelAnimation(BaseOfficeDocumentFrameView view, boolean reposition, boolean doTransition)
    {
        super.cancelAnimation(view, reposition, doTransition);
        // Clears any view Animation on the frame itself, then cancels the MaskAnimation running on
        // its mask view; the state stays in the map until onViewHidden.
        view.clearAnimation();
        if (activeTransitions.containsKey(view))
        {
            TransitionState transitionstate2 = (TransitionState) activeTransitions.get(view);
            if (transitionstate2.animation != null)
                transitionstate2.animation.cancel();
        }
    }
}
