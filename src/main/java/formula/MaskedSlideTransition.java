/*
 * Plays a wipe between two slide bitmaps. start lays an ImageView showing the second bitmap over
 * the slide's pixel frame, then adds a MaskedImageView showing the first bitmap on top of it,
 * masked by a transparent-to-white linear gradient. Two ObjectAnimators slide the mask offset
 * across the frame. When the y animator ends, MaskAnimationListener calls onFinished, which
 * removes and recycles the masked view, hands the mask bitmap to BitmapPool.recycleBitmap and
 * calls onPlayTransitionReady on view. stop removes only the overlay, and the direction comes from
 * flag bits 1, 2, 4 and 8.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

public final class MaskedSlideTransition
        extends BitmapTransitionBase {

    private FrameLayout container;
    private ImageView overlay;
    private MaskedImageView maskedView;
    private Bitmap maskBitmap;

    /**
     * 15 is the four direction bits 1, 2, 4 and 8 that start tests.
     */
    @Override
    public final int getBaseFlags() {
        return 15;
    }

    @Override
    public final int getOrFlags() {
        return 0;
    }

    @Override
    public final void start() {
        // The texture view's parent must be a FrameLayout; both added views are positioned with
        // setX and setY at the frame's left and top, truncated to int.
        container = (FrameLayout) textureView.getParent();
        pixelRect = slideView.getPixelFrame();
        int left = (int) pixelRect.left;
        int top = (int) pixelRect.top;
        float right = pixelRect.right;
        float bottom = pixelRect.bottom;
        // These params are shared by the overlay and the masked view, so both cover exactly the
        // frame, with width and height truncated to int.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) pixelRect.width(), (int) pixelRect.height());
        overlay = new ImageView(slideView.getContext());
        overlay.setLayoutParams(layoutParams);
        container.addView(overlay);
        overlay.setImageBitmap(secondBitmap);
        overlay.setX(left);
        overlay.setY(top);
        boolean bit2;
        boolean bit8;
        boolean bit1;
        boolean bit4;
        boolean horizontal;
        boolean vertical;
        float startYFraction;
        float endYFraction;
        float gradientX0;
        float gradientX1;
        int width;
        int height;
        float startXFraction;
        float endXFraction;
        float gradientY0;
        float gradientY1;
        float fromX;
        float toX;
        float fromY;
        float toY;
        float startFraction;
        float endFraction;
        if ((transitionFlags & 2) != 0)
        {
            bit2 = true;
        } else
        {
            bit2 = false;
        }
        if ((transitionFlags & 8) != 0)
        {
            bit8 = true;
        } else
        {
            bit8 = false;
        }
        if ((transitionFlags & 1) != 0)
        {
            bit1 = true;
        } else
        {
            bit1 = false;
        }
        if ((transitionFlags & 4) != 0)
        {
            bit4 = true;
        } else
        {
            bit4 = false;
        }
        if (bit1 || bit4)
        {
            horizontal = true;
        } else
        {
            horizontal = false;
        }
        // Any vertical bit makes the wipe vertical even when a horizontal bit is also set, and a
        // flag with none of the four bits also takes the vertical path, running from the top
        // downward.
        if (bit8 || bit2)
        {
            vertical = true;
        } else
        {
            vertical = false;
        }
        // A purely horizontal direction sweeps the mask along x, anything else along y.
        if (horizontal && !vertical)
        {
            // The gradient endpoints are fractions of the size, so the transparent-to-white ramp
            // spans a tenth of the frame: bit 1 puts it at the left edge, from 0 to 0.1, and
            // otherwise bit 4 puts it at the right edge, from 1.0 to 0.9; when both are set, bit 1
            // wins.
            if (bit1)
            {
                startFraction = 0.0F;
            } else
            {
                startFraction = 1.0F;
            }
            startXFraction = startFraction;
        } else
        {
            startXFraction = 0.0F;
        }
        if (horizontal && !vertical)
        {
            if (bit1)
            {
                endFraction = 0.1F;
            } else
            {
                endFraction = 0.9F;
            }
            endXFraction = endFraction;
        } else
        {
            endXFraction = 0.0F;
        }
        // The vertical ramp is placed at the bottom by bit 2, from the full height to 0.9 of it,
        // and otherwise at the top, from 0 to 0.1 of the height.
        if (horizontal && !vertical)
        {
            startYFraction = 0.0F;
        } else
        if (bit2)
        {
            startYFraction = 1.0F;
        } else
        {
            startYFraction = 0.0F;
        }
        if (horizontal && !vertical)
        {
            endYFraction = 0.0F;
        } else
        if (bit2)
        {
            endYFraction = 0.9F;
        } else
        {
            endYFraction = 0.1F;
        }
        width = (int) pixelRect.width();
        height = (int) pixelRect.height();
        // The fractions are scaled to pixels; for a horizontal bit-4 wipe at width 400 the
        // gradient runs from x 400 to 360, while the y pair stays 0.
        gradientX0 = startXFraction * (float) width;
        gradientX1 = endXFraction * (float) width;
        gradientY0 = startYFraction * (float) height;
        gradientY1 = endYFraction * (float) height;
        // Offsets: horizontally, bit 4 moves the mask from width to 0, otherwise from 0 to width;
        // vertically, bit 8 moves it from height to 0.
        if (horizontal && !vertical)
        {
            int from;
            if (bit4)
            {
                from = width;
            } else
            {
                from = 0;
            }
            fromX = from;
        } else
        {
            fromX = 0.0F;
        }
        if (horizontal && !vertical)
        {
            int to;
            if (bit4)
            {
                to = 0;
            } else
            {
                to = width;
            }
            toX = to;
        } else
        {
            toX = 0.0F;
        }
        if (horizontal && !vertical)
        {
            fromY = 0.0F;
        } else
        {
            int from;
            if (bit8)
            {
                from = height;
            } else
            {
                from = 0;
            }
            fromY = from;
        }
        if (horizontal && !vertical)
        {
            toY = 0.0F;
        } else
        {
            int to;
            if (bit8)
            {
                to = 0;
            } else
            {
                to = height;
            }
            toY = to;
        }
        // For that same width-400 bit-4 wipe, the mask offset moves from (400, 0) to (0, 0); with
        // no flag bits and height 300 it moves from (0, 0) to (0, 300).
        FloatPoint fromPoint = new FloatPoint(fromX, fromY);
        FloatPoint toPoint = new FloatPoint(toX, toY);
        Paint paint = ImageUtils.obtainTextPaint();
        // The current maskBitmap field is passed back to BitmapPool together with the frame size,
        // and the returned bitmap becomes the mask.
        maskBitmap = BitmapPool.obtainBitmap(maskBitmap, width, height);
        int transparent = 0;
        // Colour 0 is fully transparent and -1 is opaque white; CLAMP carries each end colour past
        // the ramp, so one side of it is solid transparent and the other solid white.
        LinearGradient gradient = new LinearGradient(gradientX0, gradientY0, gradientX1, gradientY1, new int[]{
                transparent, -1
        }, null, Shader.TileMode.CLAMP);
        Canvas canvas = new Canvas(maskBitmap);
        paint.setShader(gradient);
        // The gradient is painted across the whole mask bitmap.
        canvas.drawRect(0.0F, 0.0F, width, height, paint);
        maskedView = new MaskedImageView(slideView.getContext());
        maskedView.setBackgroundColor(0);
        boolean moveX;
        boolean moveY;
        // moveX and moveY are true only for a vertical wipe without bit 2 or a horizontal one
        // without bit 1, and only when that axis starts or ends at a nonzero offset. So a
        // horizontal bit-4 wipe sets only moveX, a vertical wipe without bit 2 sets only moveY,
        // and bit 1 or bit 2 set neither.
        if ((!bit2 && !horizontal || horizontal && !bit1) && (fromPoint.x != 0.0F || toPoint.x != 0.0F))
        {
            moveX = true;
        } else
        {
            moveX = false;
        }
        if ((!bit2 && !horizontal || horizontal && !bit1) && (fromPoint.y != 0.0F || toPoint.y != 0.0F))
        {
            moveY = true;
        } else
        {
            moveY = false;
        }
        maskedView.setMaskParams(maskBitmap, (int) fromPoint.x, (int) fromPoint.y, width, height, moveX, moveY, null);
        maskedView.setLayoutParams(layoutParams);
        container.addView(maskedView);
        maskedView.setImageBitmap(firstBitmap);
        maskedView.setX(left);
        maskedView.setY(top);
        // ObjectAnimator resolves "maskX" and "maskY" to setMaskX and setMaskY on MaskedImageView
        // and drives them with int values; on an axis whose from and to are both 0, the animator
        // just holds 0.
        ObjectAnimator maskXAnimator = ObjectAnimator.ofInt(maskedView, "maskX", new int[]{
                (int) fromPoint.x, (int) toPoint.x
        });
        maskXAnimator.setDuration((long) duration);
        ObjectAnimator maskYAnimator = ObjectAnimator.ofInt(maskedView, "maskY", new int[]{
                (int) fromPoint.y, (int) toPoint.y
        });
        maskYAnimator.setDuration((long) duration);
        // Only the y animator carries the end listener; both animators have the same duration and
        // start together in the set, so its end marks the end of the wipe.
        maskYAnimator.addListener(new MaskAnimationListener(this, this));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(maskXAnimator).with(maskYAnimator);
        animatorSet.start();
    }

    @Override
    public final void stop() {
        ((FrameLayout) textureView.getParent()).removeView(overlay);
        overlay = null;
        super.stop();
    }

    @Override
    public final void onFinished(SlideEffectBase effect, boolean result) {
        // This must follow start: it uses the container and masked view that start created and
        // then clears maskedView, so it runs once per start.
        container.removeView(maskedView);
        maskedView.recycle();
        maskedView = null;
        // After the mask goes back to BitmapPool, the field still refers to it, and that bitmap is
        // what the next start passes to obtainBitmap.
        BitmapPool.recycleBitmap(maskBitmap);
        // The cast requires the effect passed in to be a BitmapTransitionBase;
        // MaskAnimationListener passes this transition.
        view.onPlayTransitionReady((BitmapTransitionBase) effect);
    }
}
