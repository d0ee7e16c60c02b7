/*
 * A draggable marker for the ruler that draws a filled, outlined five-sided shape and follows
 * horizontal touch drags. Each move, and the release after a move, is reported to its listener
 * through onApply. While a touch is down, it adds an overlay child laid out from its bottom
 * centre, which is removed when the touch ends. laidOut records whether the current touch has
 * moved.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;

import citrix.android.view.ViewGroup;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;

import formula.DebugOverlayView;
import formula.ImageUtils;
import formula.LayoutGroup;
import formula.Listener;

public class RulerHandle extends LayoutGroup {
   private Paint fillPaint;
   private Path outline;
   public Listener listener;
   /**
    * When true, the flat edge is at the bottom and the point rises inside the view; when false,
    * the shape is mirrored from the top.
    */
   private boolean pointsDown;

   public RulerHandle(final Context context, final CGRect initialFrame, final boolean down) {
      super(context);

      ViewGroup.layout(this, (int)initialFrame.left, (int)initialFrame.top, (int)initialFrame.right, (int)initialFrame.bottom);

      // Transparent so only the drawn path shows.
      this.setBackgroundColor(Color.TRANSPARENT);
      ViewGroup.setClipChildren(this, false);

      this.pointsDown = down;
      this.fillPaint = new Paint();
      this.fillPaint.setStyle(Paint.Style.FILL);
   }

   @Override
   protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Dropping the path makes onDraw rebuild it at the new size.
      this.outline = null;
   }

   @Override
   protected void onDraw(final Canvas canvas) {
      super.onDraw(canvas);

      // Path and gradient are built once per size. Example with pointsDown, width 12 and height
      // 40: (0,40), (12,40), (12,32), (6,12), (0,32).
      if(this.outline == null) {
         final float dropY = 0.2F;
         final float angle = 0.7F;
         final float cornerY = 0.0F + this.getHeight();
         final float dropHeight = this.getHeight() * dropY;
         final float angleHeight = this.getHeight() * angle;
         final float cornerWidth = this.getWidth();

         this.outline = new Path();

         if(this.pointsDown) {
            ImageUtils.moveTo(this.outline, 0.0F, cornerY);
            ImageUtils.lineTo(this.outline, cornerWidth, cornerY);
            ImageUtils.lineTo(this.outline, cornerWidth, cornerY - dropHeight);
            ImageUtils.lineTo(this.outline, (cornerWidth + 0.0F) / 2.0F, cornerY - angleHeight);
            ImageUtils.lineTo(this.outline, 0.0F, cornerY - dropHeight);

            this.outline.close();

            this.fillPaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F,
                  this.getHeight(), Color.argb(0xff, 0xff, 0xff, 0xe6),
                  Color.argb(0xff, 0x99, 0x99, 0x80), Shader.TileMode.CLAMP));
         } else {
            ImageUtils.moveTo(this.outline, 0.0F, 0.0F);
            ImageUtils.lineTo(this.outline, cornerWidth, 0.0F);
            ImageUtils.lineTo(this.outline, cornerWidth, 0.0F + dropHeight);
            ImageUtils.lineTo(this.outline, (cornerWidth + 0.0F) / 2.0F, 0.0F + angleHeight);
            ImageUtils.lineTo(this.outline, 0.0F, 0.0F + dropHeight);

            this.outline.close();

            this.fillPaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F,
                  this.getHeight(), Color.argb(0xff, 0xff, 0xff, 0xe6),
                  Color.argb(0xff, 0x66, 0x66, 0x5a), Shader.TileMode.CLAMP));
         }
      }

      canvas.drawPath(this.outline, this.fillPaint);

      // Stroke width 0 draws a hairline outline over the fill.
      final Paint strokePaint = ImageUtils.obtainStrokePaint(Color.BLACK, 0.0F);

      canvas.drawPath(this.outline, strokePaint);
   }

   @Override
   public boolean onTouchEvent(final MotionEvent event) {
      switch(event.getAction()) {

      case MotionEvent.ACTION_DOWN: {
         // Reset so a touch that never moves does not call onApply on release.
         this.laidOut = false;

         final CGRect newFrame = CGRect.create(this.getWidth() / 2, this.getHeight() - 1, 3.0F,
               ImageUtils.getScreenRect(ImageUtils.getActivity(this.getContext())).height());
         final DebugOverlayView overlay = new DebugOverlayView(this.getContext());

         overlay.layout((int)newFrame.left, (int)newFrame.top, (int)newFrame.right, (int)newFrame.bottom);
         // The id lets the up or cancel branch find this overlay again.
         overlay.setId(0x4E21);
         ViewGroup.addView(this, overlay);
         overlay.invalidate();
         break;
      }

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
         // After a move, onApply runs once more on release.
         if(this.laidOut) {
            this.listener.onApply(this);
         }

         final DebugOverlayView overlay2 = (DebugOverlayView)ViewGroup.findViewById(this, 0x4E21);

         ViewGroup.removeView((android.view.ViewGroup)overlay2.getParent(), overlay2);
         break;
      }

      case MotionEvent.ACTION_MOVE: {
         this.laidOut = true;

         // Follows the raw touch x, centred on the handle's width. The width is kept, so the
         // right edge moves with the left; top and bottom stay as they are.
         final float desiredX = PIXEL_POINT.fromScreen(event.getRawX(), event.getRawY()).x - this.getWidth() / 2;

         ViewGroup.layout(this, (int)desiredX, this.getTop(), (int)desiredX + this.getWidth(), this.getBottom());
         this.listener.onApply(this);
         break;
      }
      }

      // Returning true keeps the rest of the gesture coming to this handle.
      return true;
   }
}
