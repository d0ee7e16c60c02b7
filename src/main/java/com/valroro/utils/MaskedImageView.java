/*
 * Draws an ImageView's bitmap through a positioned mask. setImageBitmap keeps the source bitmap,
 * and setMaskParams or setMaskBitmap supply the mask and where it goes. On each frame, onDraw
 * copies the displayed bitmap and passes the copy to applyMask, which builds the mask layer in a
 * pooled bitmap and composites it over the source. The setters that take the lock, onDraw and
 * recycle all share it, so mask state is not swapped in the middle of a frame.
 */
package com.valroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valroro.o2.api.O2Log;

import formula.BitmapPool;
import formula.ImageUtils;
import formula.XferModes;

public class MaskedImageView extends ImageView {
   private final Object lock;
   private Bitmap sourceBitmap;
   private Bitmap maskBitmap;
   private int maskX;
   private int maskY;
   private int offsetX;
   private int offsetY;
   private boolean anchorRight;
   private boolean anchorBottom;
   /**
    * Optional; when non-null, only the part of the mask inside this rectangle is drawn.
    */
   private Rect clipRect;
   /**
    * Pooled layer the mask is drawn into; it is reused across frames through BitmapPool.obtain and
    * given back in recycle.
    */
   private Bitmap resultBitmap;
   /**
    * Set by recycle, and nothing in this class clears it, so onDraw draws nothing afterwards.
    */
   private boolean recycled;

   public MaskedImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.lock = new Object();
   }

   public MaskedImageView(Context context) {
      super(context);
      this.lock = new Object();
   }

   @Override
   public void setImageBitmap(final Bitmap bitmap) {
      synchronized(this.lock) {
         // Kept separately because applyMask draws this bitmap, not the drawable, onto the frame
         // copy.
         this.sourceBitmap = bitmap;
         super.setImageBitmap(bitmap);
      }
   }

   /**
    * Unlike setMaskBitmap, this does not invalidate, so the new values appear on the next draw the
    * view gets.
    */
   public final void setMaskParams(final Bitmap bitmap, final int maskX, final int maskY, final int offsetX, final int offsetY, final boolean anchorRight, final boolean anchorBottom, final Rect clipRect) {
      synchronized(this.lock) {
         this.maskBitmap = bitmap;
         this.maskX = maskX;
         this.maskY = maskY;
         this.offsetX = offsetX;
         this.offsetY = offsetY;
         this.anchorRight = anchorRight;
         this.anchorBottom = anchorBottom;
         this.clipRect = clipRect;
      }
   }

   public final void setMaskBitmap(final Bitmap bitmap) {
      synchronized(this.lock) {
         this.maskBitmap = bitmap;
      }
      this.invalidate();
   }

   @Override
   protected void onDraw(final Canvas canvas) {
      synchronized(this.lock) {
         if(!this.recycled) {
            try {
               final Drawable drawable = this.getDrawable();
               // Skips drawing with no drawable or before the view has a size; the drawable must
               // be a BitmapDrawable for the cast below.
               if((drawable != null) && (this.getWidth() != 0) && (this.getHeight() != 0)) {
                  Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();

                  // A mutable ARGB_8888 copy is needed because applyMask draws into it with a
                  // Canvas.
                  bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                  bitmap = this.applyMask(bitmap);

                  canvas.drawBitmap(bitmap, 0, 0, (Paint)null);
               }
            } catch(final OutOfMemoryError e) {
               O2Log.e("MaskedImageView", "Out of memory onDraw", e);
               O2Log.caughtException(e);
            }
         }
      }
   }

   public final void setMaskX(final int value) {
      this.maskX = value;
      this.invalidate();
   }

   public final void setMaskY(final int value) {
      this.maskY = value;
      this.invalidate();
   }

   public final void setMaskOffset(final int x, final int y) {
      this.maskX = x;
      this.maskY = y;
      this.invalidate();
   }

   public final void recycle() {
      synchronized(this.lock) {
         BitmapPool.release(this.resultBitmap);
         this.recycled = true;
      }
   }

   private Bitmap applyMask(Bitmap bitmap) {
      try {
         final Canvas canvas = new Canvas(bitmap);
         final Paint paint = ImageUtils.obtainTextPaint();

         paint.setAntiAlias(true);

         // Sized to the frame copy so both layers line up at 0,0.
         this.resultBitmap = BitmapPool.obtain(this.resultBitmap, bitmap.getWidth(), bitmap.getHeight());

         final Canvas resultCanvas = new Canvas(this.resultBitmap);
         // Clears to transparent, so only pixels covered by the mask carry alpha into the dstIn
         // pass.
         resultCanvas.drawColor(0);

         final int drawX;
         final int drawY;

         // Example: maskX 50 and offsetX 20 give drawX 30 with anchorRight, or 50 without it; y
         // works the same with offsetY.
         if(!this.anchorRight) {
            drawX = this.maskX;
         } else {
            drawX = this.maskX - this.offsetX;
         }

         if(!this.anchorBottom) {
            drawY = this.maskY;
         } else {
            drawY = this.maskY - this.offsetY;
         }

         if(this.clipRect != null) {
            final int left = drawX;
            final int top = drawY;
            final int right = left + this.maskBitmap.getWidth();
            final int bottom = top + this.maskBitmap.getHeight();
            final Rect dstRect = new Rect(left, top, right, bottom);

            // intersect shrinks dstRect to the overlap and returns false when there is none, which
            // leaves the layer fully transparent. Example: a 40x20 mask at (10,5) gives dstRect
            // (10,5,50,25); clipRect (0,0,30,100) cuts it to (10,5,30,25), and srcRect becomes
            // (0,0,20,20) in mask coordinates.
            if(dstRect.intersect(this.clipRect)) {
               final Rect srcRect = new Rect(dstRect.left - left, dstRect.top - top, dstRect.left - left + dstRect.width(), dstRect.top - top + dstRect.height());

               resultCanvas.drawBitmap(this.maskBitmap, srcRect, dstRect, paint);
            }
         } else {
            resultCanvas.drawBitmap(this.maskBitmap, drawX, drawY, paint);
         }

         // The source goes onto the copy first, and only then is the mask layer drawn through
         // XferModes.dstIn with the same paint.
         canvas.drawBitmap(this.sourceBitmap, 0, 0, paint);

         paint.setXfermode(XferModes.dstIn);
         canvas.drawBitmap(this.resultBitmap, 0, 0, paint);
      } catch(final OutOfMemoryError e) {
         O2Log.e("MaskedImageView", "Out of memory creating custom bitmap", e);
         O2Log.caughtException(e);
      } catch(final Exception e) {
         O2Log.e("MaskedImageView", "Drawing custom bitmap failed", e);
      }

      return bitmap;
   }
}
