package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.presentation.SingleSlideView;

import java.util.HashMap;

public final class SnapshotTransition extends TextureCrossfadeAnimator {

  /**
   * Keyed by each snapshot TextureView, not by the source view; the values are SnapshotHolder.
   */
  HashMap snapshots = new HashMap();

  @Override
  public final int getEffectType() {
    return EffectType.SNAPSHOT;
  }

  /**
   * Keeps only the top two flag bits; 0x80000000 selects the in direction when the snapshot is
   * removed.
   */
  @Override
  public final int getBaseFlags() { return 0xC0000000; }

  @Override
  protected final ViewPropertyAnimator createAnimator(final View view) {
    // check that the view is attached to a view group
    final SingleSlideView vg = (SingleSlideView) view.getParent();

    // A detached view gets no snapshot and no animator.
    if (null == vg)
      return null;

    // build a clone of the selected view
    final Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas c = new Canvas(b);
    view.draw(c);
    // The view is hidden before the parent is drawn below, so the parent snapshot leaves this view
    // out.
    view.setVisibility(View.INVISIBLE);

    // grab the viewPort's rotation and use a matrix to apply that rotation
    final float rotation = view.getRotation();
    final Matrix matrixRotate = new Matrix();
    matrixRotate.setRotate(rotation, 0, 0);

    // rotate the bitmap by the amount indicated by the view's rotation
    final Bitmap viewPortBitmap = Bitmap.createBitmap(b, 0, 0, view.getWidth(), view.getHeight(), matrixRotate, true);

    // get the new width and height from the rotated bitmap
    final int rotatedWidth = viewPortBitmap.getWidth();
    final int rotatedHeight = viewPortBitmap.getHeight();

    // build the snapshot overlay for the parent
    final Bitmap s = Bitmap.createBitmap(vg.getWidth(), vg.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas sc = new Canvas(s);
    vg.draw(sc);

    // extract the correct viewPort region
    // (any part outside the parent's bitmap stays transparent)
    final Bitmap snapBitmap = Bitmap.createBitmap(rotatedWidth, rotatedHeight, Bitmap.Config.ARGB_8888);
    new Canvas(snapBitmap).drawBitmap(s, -view.getLeft(), -view.getTop(), null);

    // build a texture view for the snapshot view
    final TextureView tv = new TextureView(view.getContext());
    tv.setBackgroundColor(0);
    tv.setLayoutParams(new FrameLayout.LayoutParams(rotatedWidth, rotatedHeight));
    tv.setOpaque(false);

    // add the texture to the parent
    vg.addView(tv);

    // start texture view in correct location
    tv.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

    // create a new holder for this view
    final SnapshotHolder holder = new SnapshotHolder();
    holder.sourceView = view;
    holder.snapshotView = tv;
    holder.slideParent = vg;
    snapshots.put(tv, holder);

    // call the superclass to handle the rest of the crossfade
    setupTextures(tv, this, snapBitmap, viewPortBitmap, requestedFlags, startDelay, duration, steps);

    // create the animator for the texture view
    return super.createAnimator(tv);
  }

  @Override
  public final void onViewHidden(final View view) {
    // restore the original view and remove the snapshot on the UI thread
    new Handler(Looper.getMainLooper()).post(new SnapshotRestoreRunnable(this, view));

    super.onViewHidden(view);
  }
}
