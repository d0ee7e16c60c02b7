/*
 * Wipes from the first bitmap to the second. An image view with the second bitmap lies under two
 * masked views that show the first, each bounded to one half of the frame and masked by a pooled
 * gradient bitmap. Four int animators move both masks' maskX and maskY together, and the listener
 * on the last one calls onFinished. onFinished removes and recycles the masks and returns the
 * bitmaps to the pool. The snapshot view stays until stop removes it.
 */
package formula;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

/**
 * Wipes between two pictures by sliding two gradient masks over the halves
 * of the slide.
 */
public final class ImageWipeTransition extends BitmapTransitionBase {

  private FrameLayout container;
  private ImageView snapshotView;

  private MaskedImageView frontMask;
  private MaskedImageView backMask;

  private Bitmap backBitmap;
  private Bitmap frontBitmap;

  /**
   * Through TransitionBase2, only bits 0xF0 of the requested flags reach transitionFlags,
   * including the 0x10 and 0x80 bits read in start; requested 0x193 gives 0x90.
   */
  @Override
  public final int getBaseFlags() { return 0xF0; }

  @Override
  public final int getOrFlags() { return 0; }

  @Override
  public final void start() {
    // The cast throws ClassCastException if the texture view's parent is not a FrameLayout; every
    // overlay view is added to this container.
    container = (FrameLayout) textureView.getParent();

    pixelRect = slideView.getPixelFrame();

    final int left = (int) pixelRect.left;
    final int top = (int) pixelRect.top;
    final float right = pixelRect.right;
    final float bottom = pixelRect.bottom;

    // One params object is shared by all three overlay views, so each takes the full frame size.
    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) pixelRect.width(), (int) pixelRect.height());

    // setup a snapshot view
    snapshotView = new ImageView(slideView.getContext());
    snapshotView.setLayoutParams(params);
    container.addView(snapshotView);
    snapshotView.setImageBitmap(secondBitmap);
    snapshotView.setX(left);
    snapshotView.setY(top);

    // get the pixel width and height of the slide
    final int width = (int) pixelRect.width();
    final int height = (int) pixelRect.height();

    // check if reversed
    boolean reversed = (0 != (transitionFlags & 0x80));
    // check if horizontal
    boolean horizontal = (0 != (transitionFlags & 0x10));

    // setup a cross-fade gradient
    final float crossFadeScale = horizontal ? 0.4f : 0;
    final float fill = horizontal ? 0.5f : 0;
    // With bit 0x10 clear the front ramp runs along x from 0.4 to 0.5 of the width; with it set,
    // along y over the same fractions of the height. For width 1000 and the bit clear that is x
    // 400 to 500.
    final float f1x = (horizontal ? 0 : 0.4f) * width;
    final float f2x = (horizontal ? 0 : 0.5f) * width;
    final float f1y = crossFadeScale * height;
    final float f2y = fill * height;

    // mask start and end offsets for the first and second halves
    final float c1sx = horizontal ? 0 : (reversed ? 0 : -0.5f * width);
    final float c1ex = horizontal ? 0 : (reversed ? -0.5f * width : 0);
    final float c1sy = horizontal ? (reversed ? 0 : -0.5f * height) : 0;
    final float c1ey = horizontal ? (reversed ? -0.5f * height  : 0) : 0;
    final FloatPoint top1 = new FloatPoint(c1sx, c1sy);
    final FloatPoint bottom1 = new FloatPoint(c1ex, c1ey);

    final float c2sx = horizontal ? 0 : (reversed ? 0 : 0.5f * width);
    final float c2ex = horizontal ? 0 : (reversed ? 0.5f * width : 0);
    final float c2sy = horizontal ? (reversed ? 0 : 0.5f * height) : 0;
    final float c2ey = horizontal ? (reversed ? 0.5f * height : 0) : 0;
    final FloatPoint top2 = new FloatPoint(c2sx, c2sy);
    final FloatPoint bottom2 = new FloatPoint(c2ex, c2ey);

    LinearGradient gradient;
    final int[] gradientColors = new int[2];
    final Paint paint = new Paint();
    Canvas c;

    // create the front gradient
    gradientColors[0] = reversed ? 0xFFFFFFFF : 0x00000000;
    gradientColors[1] = reversed ? 0x00000000 : 0xFFFFFFFF;
    frontBitmap = BitmapPool.obtain(frontBitmap, width, height);
    gradient = new LinearGradient(f1x, f1y, f2x, f2y, gradientColors, null, Shader.TileMode.CLAMP);
    c = new Canvas(frontBitmap);
    paint.setShader(gradient);
    c.drawRect(0, 0, width, height, paint);

    // create the back gradient
    gradientColors[0] = reversed ? 0x00000000 : 0xFFFFFFFF;
    gradientColors[1] = reversed ? 0xFFFFFFFF : 0x00000000;
    backBitmap = BitmapPool.obtain(backBitmap, width, height);
    gradient = new LinearGradient(f2x, f2y, ((horizontal ? 0 : 0.6f) * width), ((horizontal ? 0.6f : 0) * height), gradientColors, null, Shader.TileMode.CLAMP);
    c = new Canvas(backBitmap);
    paint.setShader(gradient);
    c.drawRect(0, 0, width, height, paint);

    // setup the front mask
    frontMask = new MaskedImageView(slideView.getContext());
    frontMask.setBackgroundColor(0);
    // Bit 0x10 clear gives the left half (0, 0, w/2, h); set gives the top half (0, 0, w, h/2).
    final Rect fbounds = new Rect(0, 0, horizontal ? width : width / 2, horizontal ? height / 2 : height);
    frontMask.setMaskParams(frontBitmap, (int)top1.x, (int)top1.y, width, height, false, false, fbounds);
    frontMask.setLayoutParams(params);
    container.addView(frontMask);
    frontMask.setImageBitmap(firstBitmap);
    frontMask.setX(left);
    frontMask.setY(top);

    // setup the back mask
    backMask = new MaskedImageView(slideView.getContext());
    backMask.setBackgroundColor(0);
    // The back bounds cover the other half; for an odd width of 1001 with bit 0x10 clear the
    // rectangle spans 500 to 1000, since each half is rounded down.
    final Rect bbounds = new Rect(horizontal ? 0 : width / 2, horizontal ? height / 2 : 0, horizontal ? width : width / 2 + width / 2, horizontal ? height / 2 + height / 2 : height);
    backMask.setMaskParams(backBitmap, (int)top2.x, (int)top2.y, width, height, false, false, bbounds);
    backMask.setLayoutParams(params);
    container.addView(backMask);
    backMask.setImageBitmap(firstBitmap);
    backMask.setX(left);
    backMask.setY(top);

    // setup the animators
    final ObjectAnimator wipe1AnimatorX = ObjectAnimator.ofInt(frontMask, "maskX", new int[] { (int) top1.x, (int) bottom1.x });
    wipe1AnimatorX.setDuration((long) duration);
    final ObjectAnimator wipe1AnimatorY = ObjectAnimator.ofInt(frontMask, "maskY", new int[] { (int) top1.y, (int) bottom1.y });
    wipe1AnimatorY.setDuration((long) duration);
    final ObjectAnimator wipe2AnimatorX = ObjectAnimator.ofInt(backMask, "maskX", new int[] { (int) top2.x, (int) bottom2.x });
    wipe2AnimatorX.setDuration((long) duration);
    final ObjectAnimator wipe2AnimatorY = ObjectAnimator.ofInt(backMask, "maskY", new int[] { (int) top2.y, (int) bottom2.y });
    wipe2AnimatorY.setDuration((long) duration);
    // Only this animator gets the end listener, since all four play together for the same
    // duration; onAnimationEnd also runs after a cancel, so onFinished runs either way.
    wipe2AnimatorY.addListener(new MaskWipeEndListener(this, this));

    // create an animation set to wipe both masks and start it
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(wipe1AnimatorX).with(wipe1AnimatorY).with(wipe2AnimatorX).with(wipe2AnimatorY);
    animatorSet.start();

    // now start the base
    super.start();
  }

  /**
   * Runs once per start: the masks are nulled here and only start creates them again.
   */
  @Override
  public final void onFinished(SlideEffectBase effect, boolean cancelled) {
    // remove the front mask
    container.removeView(frontMask);

    // remove the back mask
    container.removeView(backMask);

    // recycle the fade masks
    frontMask.recycle();
    backMask.recycle();

    frontMask = null;
    backMask = null;

    // return the bitmaps to the pool
    BitmapPool.release(frontBitmap);
    BitmapPool.release(backBitmap);

    // let the listener know we're done
    view.onPlayTransitionReady((BitmapTransitionBase) effect);
  }

  @Override
  public final void stop() {
    // remove the snapshot
    container.removeView(snapshotView);
    snapshotView = null;

    // now stop the base
    super.stop();
  }
}
