/*
 * Shows a horizontal ruler for one paragraph, with three draggable indent handles and one marker
 * per tab stop, and writes drags back into the paragraph. Paragraph values and pixels are
 * converted with dpi. Distances are measured from the page's left edge, or from its right edge
 * when reversed, and the page edges come from pageRect, pointScale and the scrolled origin.
 * setZoom, setScrollOffset, setPageRect and setParagraph each re-place the handles and tab
 * markers. The handles call onApply while dragged, and the markers get this ruler as their
 * listener for the three onPage methods. Each change is reported to the RulerListener.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import citrix.android.view.ViewGroup;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.RulerBase;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import formula.DocumentLayoutHelper;
import formula.EmptyTimer;
import formula.ImageUtils;
import formula.Listener;
import formula.PageListener;
import formula.Paragraph2;
import formula.RulerListener;
import formula.RulerRepeatTimer;
import formula.TabStopType;
import formula.TabStop;
import formula.TabStops;

public class DocumentRuler extends RulerBase implements Listener, PageListener {
   public RulerListener listener;
   Paragraph2 paragraph;
   /**
    * Unscrolled pixel origin of the ruler; getPixelOrigin subtracts the horizontal scroll from its
    * x.
    */
   PointF anchorPoint;

   /**
    * The pointScale captured by setBaseRect, so getTargetRect can rescale baseRect to the current
    * zoom.
    */
   private float baseScale;
   private RectF baseRect;
   private float dpi;
   /**
    * Pixels per point, dpi / 72; it turns pageRect into pixels.
    */
   private float pointScale;
   /**
    * Non-null from startAutoScroll until cancelAutoScroll; onTouchEvent branches on it.
    */
   private EmptyTimer scrollTimer;
   private PointF scrollOffset;
   private RectF pageRect;
   private final int moverWidth;
   private final int tabStopWidth;

   private RulerHandle firstHandle;
   private RulerHandle secondHandle;
   private RulerHandle topHandle;

   /**
    * TabStopMarker views, each tied by reference to one TabStop of the paragraph in syncTabs.
    */
   private ArrayList tabMarkers;

   @Override
   public final PointF getTargetPosition() {
      return this.getPixelOrigin();
   }

   public DocumentRuler(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      this.dpi = 0.0F;
      this.pointScale = 0.0F;

      this.moverWidth = this.getResources().getDimensionPixelSize(R.dimen.o2__ruler_mover_width);
      this.tabStopWidth = this.getResources().getDimensionPixelSize(R.dimen.o2__ruler_tab_stop_width);

      // Scale fields inherited from RulerBase: values 0 to 8.25, with eight ticks per unit and
      // half ticks shown.
      this.minValue = 0.0;
      this.maxValue = 8.25;
      this.labelScale = 1;
      this.ticksPerUnit = 8;
      this.showHalfTicks = true;
      this.showShadowText = true;
      this.scrollOffset = ImageUtils.zeroPointF();
      this.anchorPoint = ImageUtils.zeroPointF();

      this.baseRect = ImageUtils.zeroRectF();

      // Placeholder 1x1 frames; layoutHandles sets the real ones. The first two handles are built
      // with down true, the top one with false.
      this.firstHandle = new RulerHandle(this.getContext(), CGRect.create(0.0F, 0.0F, 1.0F, 1.0F), true);
      this.secondHandle = new RulerHandle(this.getContext(), CGRect.create(0.0F, 0.0F, 1.0F, 1.0F), true);
      this.topHandle = new RulerHandle(this.getContext(), CGRect.create(0.0F, 0.0F, 1.0F, 1.0F), false);

      ViewGroup.addView(this, this.firstHandle);
      ViewGroup.addView(this, this.secondHandle);
      ViewGroup.addView(this, this.topHandle);

      // Hidden until showHandles is called.
      this.firstHandle.setVisibility(View.INVISIBLE);
      this.secondHandle.setVisibility(View.INVISIBLE);
      this.topHandle.setVisibility(View.INVISIBLE);

      this.firstHandle.listener = this;
      this.secondHandle.listener = this;
      this.topHandle.listener = this;

      this.setBackgroundColor(Color.DKGRAY);

      this.tabMarkers = new ArrayList();
      this.paragraph = null;

      // Lets child views draw outside the ruler's bounds.
      ViewGroup.setClipChildren(this, false);
   }

   public DocumentRuler(final Context context) {
      this(context, null);
   }

   private PIXEL_POINT getPixelOrigin() {
      return new PIXEL_POINT(this.anchorPoint.x - this.scrollOffset.x, this.anchorPoint.y);
   }

   @Override
   public final RectF getTargetRect() {
      // Example: with baseScale 2 and pointScale 3, the ratio is 1.5, so base (10,0,100,20)
      // becomes (15,0,150,30).
      final float relativeScale = this.pointScale / this.baseScale;

      return new RectF(this.baseRect.left * relativeScale, this.baseRect.top * relativeScale, this.baseRect.right * relativeScale, this.baseRect.bottom * relativeScale);
   }

   protected final void setBaseRect(final RectF rect) {
      this.baseScale = this.pointScale;
      this.baseRect = rect;
   }

   private void setDpi(final float value) {
      this.dpi = value;
      // Example: dpi 144 gives pointScale 2.
      this.pointScale = this.dpi / 72.0F;
   }

   /**
    * Multiplies by dpi, not pointScale; onApply and the tab callbacks divide pixel distances by
    * dpi, the inverse. Example: 0.5 at dpi 144 gives 72 px.
    */
   private float toPixels(final double points) {
      return (float)(this.dpi * points);
   }

   private void layoutHandles() {
      final PIXEL_POINT origin = this.getPixelOrigin();

      // Needs both pageRect and paragraph; otherwise the handles keep their last positions.
      if(this.pageRect != null) {
         // Page edges in pixels. Example: origin.x 0, pageRect left 36 and width 540, pointScale 2
         // give minBound 72 and maxBound 1152.
         final float minBound = (float)(origin.x + (double)this.pageRect.left * this.pointScale);
         final float maxBound = (float)(origin.x + (double)(this.pageRect.left + this.pageRect.width()) * this.pointScale);

         if(this.paragraph != null) {
            final float firstLineIndent = this.toPixels(this.paragraph.computeWidthValue());
            // The right indent: ParagraphSpacing keeps the left indent in indent, the right in leftMargin.
            final float indent = this.toPixels(DocumentLayoutHelper.spaceBefore(this.paragraph));
            final float firstLeftIndent = this.toPixels(this.paragraph.getWidthInfo());

            // Reversed mirrors each distance from maxBound instead of minBound, and the second
            // handle is placed inward from minBound.
            if(this.reversed) {
               int left = (int)(maxBound - firstLeftIndent - firstLineIndent - this.moverWidth / 2);
               int top = 0;
               int right = left + this.moverWidth;
               int bottom = top + this.getHeight() / 2;

               ViewGroup.layout(this.topHandle, left, top, right, bottom);
               left = (int)(maxBound - firstLineIndent - this.moverWidth / 2);
               top += this.getHeight() / 2;
               right = left + this.moverWidth;
               bottom = top + this.getHeight() / 2;

               ViewGroup.layout(this.firstHandle, left, top, right, bottom);
               left = (int)(minBound + indent - this.moverWidth / 2);
               right = left + this.moverWidth;
               bottom = top + this.getHeight() / 2;
               ViewGroup.layout(this.secondHandle, left, top, right, bottom);
            } else {
               // Each handle is moverWidth wide and centred on its point; the top handle fills the
               // top half of the ruler, first and second the bottom half. Example: minBound 72,
               // computeWidthValue 0.5, getWidthInfo 0.25, dpi 144, moverWidth 12: first handle
               // left 72 + 72 - 6 = 138, top handle left 36 + 72 + 72 - 6 = 174.
               int left = (int)(firstLeftIndent + minBound + firstLineIndent - this.moverWidth / 2);
               int top = 0;
               int right = left + this.moverWidth;
               int bottom = top + this.getHeight() / 2;

               ViewGroup.layout(this.topHandle, left, top, right, bottom);
               left = (int)(minBound + firstLineIndent - this.moverWidth / 2);
               top += this.getHeight() / 2;
               right = left + this.moverWidth;
               bottom = top + this.getHeight() / 2;

               ViewGroup.layout(this.firstHandle, left, top, right, bottom);
               // The second handle sits inward from the right page edge by the pixel value held in
               // indent.
               left = (int)(maxBound - indent - this.moverWidth / 2);
               right = left + this.moverWidth;
               bottom = top + this.getHeight() / 2;
               ViewGroup.layout(this.secondHandle, left, top, right, bottom);
            }

            this.topHandle.invalidate();
            this.firstHandle.invalidate();
            this.secondHandle.invalidate();
         }
      }
   }

   private void layoutTabs() {
      if(ImageUtils.isNotNull(this.pageRect)) {
         // Brings tabMarkers in line with the paragraph's tabs before placing them.
         this.syncTabs();

         for(int i = 0; i < this.tabMarkers.size(); ++i) {
            final TabStopMarker marker = (TabStopMarker) this.tabMarkers.get(i);
            // Each marker spans the full ruler height and tabStopWidth; its left edge is its
            // position in pixels less marker.offsetFor(tabStopWidth).
            final float adjustment = -marker.offsetFor(this.tabStopWidth);
            final float pixelPosition = this.toPixels(marker.position) + adjustment;
            final PIXEL_POINT origin = this.getPixelOrigin();

            // Reversed layout measures the distance leftward from the right page edge.
            if(this.reversed) {
               final float maxBound = (float)(origin.x + (double)(this.pageRect.left + this.pageRect.width()) * this.pointScale);

               ViewGroup.layout(marker, (int)(maxBound - pixelPosition), 0, (int)(maxBound - pixelPosition + this.tabStopWidth), this.getHeight());
            } else {
               final float minBound = (float)(origin.x + (double)this.pageRect.left * this.pointScale);

               ViewGroup.layout(marker, (int)(minBound + pixelPosition), 0, (int)(pixelPosition + minBound + this.tabStopWidth), this.getHeight());
            }

            marker.invalidate();
         }

      }
   }

   public final void setZoom(final float value) {
      this.setDpi(value);
      // Every pixel position scales with dpi, so all children are re-placed.
      this.layoutHandles();
      this.layoutTabs();
      this.invalidate();
   }

   public final void setScrollOffset(final float newX, final float newY) {
      // Only a horizontal change re-places the children, since getPixelOrigin reads only
      // scrollOffset.x.
      if(this.scrollOffset.x != newX) {
         this.scrollOffset.x = newX;
         this.layoutHandles();
         this.layoutTabs();
         this.invalidate();
      } else {
         this.scrollOffset.x = newX;
         this.scrollOffset.y = newY;
      }
   }

   private void syncTabs() {
      // With no paragraph nothing changes; with a paragraph but no tabs, tabCount is 0 and every
      // marker is removed.
      if(this.paragraph != null) {
         final TabStops docTabs = this.paragraph.getTabs();
         final ArrayList staleMarkers = new ArrayList();
         final int tabCount;

         if(docTabs != null) {
            tabCount = docTabs.getTabStopCount();
         } else {
            tabCount = 0;
         }

         // A marker is stale when its TabStop object is no longer among the paragraph's tabs.
         // Stale markers are gathered first so tabMarkers is not changed while being scanned.
         for(int i = 0; i < this.tabMarkers.size(); ++i) {
            final TabStopMarker marker = (TabStopMarker)this.tabMarkers.get(i);
            boolean found = false;

            for(int j = 0; j < tabCount; ++j) {
               final TabStop leader = docTabs.getTabStop(j);

               if(marker.leader == leader) {
                  found = true;
                  break;
               }
            }

            if(!found) {
               staleMarkers.add(marker);
            }
         }

         for(int i = 0; i < staleMarkers.size(); ++i) {
            final TabStopMarker tmarket = (TabStopMarker)staleMarkers.get(i);

            ViewGroup.removeView((android.view.ViewGroup)tmarket.getParent(), tmarket);
            this.tabMarkers.remove(tmarket);
         }

         staleMarkers.clear();

         // Adds a marker for each TabStop that has none, copying its alignment and position and
         // recording its index; existing markers keep the values they were created with.
         for(int i = 0; i < tabCount; ++i) {
            final TabStop leader = docTabs.getTabStop(i);
            boolean foundLeader = false;

            for(int j = 0; j < this.tabMarkers.size(); ++j) {
               final TabStopMarker marker = (TabStopMarker)this.tabMarkers.get(j);

               if(marker.leader == leader) {
                  foundLeader = true;
                  break;
               }
            }

            if(!foundLeader) {
               final float pixelSpot = (float)leader.position;
               final TabStopMarker marker = new TabStopMarker(this.getContext());

               marker.alignment = leader.alignment;
               marker.position = pixelSpot;
               marker.leader = leader;
               marker.listener = this;
               marker.index = i;
               this.tabMarkers.add(marker);
               ViewGroup.addView(this, marker);
            }
         }

      }
   }

   @Override
   public final RectF getBandRect(final Rect bounds) {
      final RectF result = this.computeBandRect(bounds);
      final PointF anchor = this.getPixelOrigin();

      // With a page known, the band's horizontal extent is replaced by the page edges in pixels.
      if(this.pageRect != null) {
         result.left = (float)(anchor.x + (double)this.pageRect.left * this.pointScale);
         result.right = (float)(anchor.x + (double)this.pageRect.right * this.pointScale);
      }

      return result;
   }

   @Override
   protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   /**
    * Empty, so the framework's layout pass does not move the handles or markers placed by
    * layoutHandles and layoutTabs.
    */
   @Override
   protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
   }

   public final void setPageRect(final RectF rect) {
      this.pageRect = rect;
      this.layoutHandles();
      this.layoutTabs();
      this.invalidate();
   }

   final void setParagraph(final Paragraph2 value, final boolean isReversed) {
      this.paragraph = value;
      // Reversed must be set before layout because both layout methods branch on it.
      this.setReversed(isReversed);
      this.layoutHandles();
      this.layoutTabs();
      this.invalidate();
   }

   final void showHandles() {
      this.firstHandle.setVisibility(View.VISIBLE);
      this.secondHandle.setVisibility(View.VISIBLE);
      this.topHandle.setVisibility(View.VISIBLE);
   }

   /**
    * Called by RulerHandle while it is dragged and after the drag ends. Turns the handle's centre
    * into a distance from a page edge in dpi units and clamps it against the other handles. Values
    * within 0.1 of zero snap to 0. The result goes into the paragraph, the handles are re-placed
    * and the listener is told. pageRect and paragraph must both be set.
    */
   @Override
   public final void onApply(final RulerHandle h) {
      float desiredPosition = 0.0F;
      final PIXEL_POINT origin = this.getPixelOrigin();
      final float minBound = (float)(origin.x + (double)this.pageRect.left * this.pointScale);
      final float maxBound = (float)(origin.x + (double)(this.pageRect.left + this.pageRect.width()) * this.pointScale);
      // Centre of the dragged handle; moverWidth / 2 is integer division.
      final float positionX = h.getLeft() + this.moverWidth / 2;

      if(h == this.firstHandle) {
         if(this.reversed) {
            // Reversed: the first handle is kept at or right of the second handle's right edge,
            // and the distance is measured leftward from maxBound.
            final float maxRight = ImageUtils.max(origin.x, ImageUtils.max(positionX, this.secondHandle.getLeft() + this.moverWidth));

            desiredPosition = (float)((double)(maxBound - maxRight) / this.dpi);
         } else {
            // Kept no further right than the second handle's left and no further left than
            // origin.x. Example: positionX 150, second handle left 400, origin.x 0, minBound 72,
            // dpi 144 gives (150 - 72) / 144, about 0.54.
            final float min = ImageUtils.max(origin.x, ImageUtils.min(positionX, this.secondHandle.getLeft()));

            desiredPosition = (float)((double)(min - minBound) / this.dpi);
         }

         // Snap values very close to zero to exactly zero
         if((desiredPosition < 0.1F) && (desiredPosition > -0.1F)) {
            desiredPosition = 0.0F;
         }

         this.paragraph.ensureIndent().setIndent(desiredPosition);
         this.layoutHandles();
         this.listener.onRulerHidden(this);
      } else if(h == this.secondHandle) {
         if(this.reversed) {
            final float maxRight = ImageUtils.min(positionX, ImageUtils.min(this.topHandle.getLeft(), this.firstHandle.getLeft()));

            desiredPosition = (float)((double)(minBound - ImageUtils.max(origin.x, maxRight)) / this.dpi);
         } else {
            // Kept one moverWidth right of the rightmost of the top and first handles. The
            // distance from maxBound is negative for a point inside the page and is stored
            // negated.
            final float minLeft = ImageUtils.max(positionX, ImageUtils.max(this.topHandle.getLeft(), this.firstHandle.getLeft()) + this.moverWidth);

            desiredPosition = (float)((double)(ImageUtils.max(origin.x, minLeft) - maxBound) / this.dpi);
         }

         if((desiredPosition < 0.1F) && (desiredPosition > -0.1F)) {
            desiredPosition = 0.0F;
         }

         // Example: maxBound 1000, handle at 856, dpi 144: desiredPosition -1.0, so
         // setLeftMargin(1.0).
         this.paragraph.ensureIndent().setLeftMargin(-desiredPosition);

         this.layoutHandles();
         this.listener.onRulerChanged(this);
      } else if(h == this.topHandle) {
         final float computedLineWidth = (float)this.paragraph.computeWidthValue();
         final float widthInfo;

         if(this.reversed) {
            final float maxRight = ImageUtils.max(origin.x, ImageUtils.max(positionX, this.secondHandle.getLeft() + this.moverWidth));

            widthInfo = (float)((double)(maxBound - maxRight) / this.dpi);
         } else {
            final float _maxLeft = ImageUtils.max(origin.x, ImageUtils.min(positionX, this.secondHandle.getLeft()));

            widthInfo = (float)((double)(_maxLeft - minBound) / this.dpi);
         }

         // The top handle's value is stored relative to computeWidthValue. Example: widthInfo 0.75
         // and computeWidthValue 0.5 give setWidth(0.25).
         desiredPosition = widthInfo - computedLineWidth;
         if((desiredPosition < 0.1F) && (desiredPosition > -0.1F)) {
            desiredPosition = 0.0F;
         }

         this.paragraph.setWidth(desiredPosition);
         this.layoutHandles();
         this.listener.onRulerShown(this);
      }
   }

   /**
    * Writes a tab marker's spot back to its tab stop at the same alignment. The spot is the
    * marker's left plus getOffset, measured from the page edge in dpi units. Markers are not
    * re-placed here.
    */
   @Override
   public final void onPageAttached(final TabStopMarker cont) {
      float desiredPosition = 0.0F;
      final PIXEL_POINT origin = this.getPixelOrigin();

      if(this.reversed) {
         final float maxBound = (float)(origin.x + (double)(this.pageRect.left + this.pageRect.width()) * this.pointScale);

         desiredPosition = (float)((double)(maxBound - (cont.getLeft() + cont.getOffset())) / this.dpi);
      } else {
         final float minBound = (float)(origin.x + (double)this.pageRect.left * this.pointScale);

         desiredPosition = (float)((double)(cont.getLeft() + cont.getOffset() - minBound) / this.dpi);
      }

      this.paragraph.ensureTabs().modifyTabStop(cont.index, desiredPosition, cont.alignment, cont.leader.leader);
      this.listener.onReset();
   }

   /**
    * Cycles the tab's alignment from left to center to right and back to left; any other alignment
    * becomes left. The position is worked out as in onPageAttached, and then the markers are
    * re-placed.
    */
   @Override
   public final void onPageDetached(final TabStopMarker cont) {
      final TabStopType nextAlignment;

      switch(cont.alignment) {

      case _tst_left: {
         nextAlignment = TabStopType._tst_center;
         break;
      }

      case _tst_center: {
         nextAlignment = TabStopType._tst_right;
         break;
      }

      default: {
         nextAlignment = TabStopType._tst_left;
         break;
      }

      }

      float desiredPosition = 0.0F;
      final PIXEL_POINT origin = this.getPixelOrigin();

      if(this.reversed) {
         final float maxBound = (float)(origin.x + (double)(this.pageRect.left + this.pageRect.width()) * this.pointScale);

         desiredPosition = (float)((double)(maxBound - (cont.getLeft() + cont.getOffset())) / this.dpi);
      } else {
         final float minBound = (float)(origin.x + (double)this.pageRect.left * this.pointScale);

         desiredPosition = (float)((double)(cont.getLeft() + cont.getOffset() - minBound) / this.dpi);
      }

      this.paragraph.ensureTabs().modifyTabStop(cont.index, desiredPosition, nextAlignment, cont.leader.leader);
      this.listener.onReset();
      this.layoutTabs();
   }

   /**
    * Removes the tab stop at the marker's index and shifts later markers' indexes down so they
    * match their tab stops. Example: removing index 1 of 0, 1, 2 turns 2 into 1.
    */
   @Override
   public final void onPageChanged(final TabStopMarker cont) {
      this.paragraph.ensureTabs().removeTabStop(cont.index);

      for(int i = 0; i < this.tabMarkers.size(); ++i) {
         final TabStopMarker m = (TabStopMarker)this.tabMarkers.get(i);

         if(m.index > cont.index) {
            --m.index;
         }
      }

      this.tabMarkers.remove(cont);
      this.listener.onReset();
   }

   public final void cancelAutoScroll() {
      // Nulled after cancel, so a non-null scrollTimer means one was started here and not yet
      // cancelled.
      if(this.scrollTimer != null) {
         this.scrollTimer.cancel();
         this.scrollTimer = null;
      }
   }

   private void startAutoScroll() {
      // Cancelling first keeps at most one timer per ruler.
      this.cancelAutoScroll();
      this.scrollTimer = new RulerRepeatTimer(this, 250L, 250L);
      this.scrollTimer.start();
   }

   private void handleDrag(final MotionEvent event) {
      // Turns the touch x into a distance from the page edge in dpi units for listener.onScale;
      // with no pageRect, only the tabs are re-placed.
      final CGPoint point = CGPoint.create(event.getX(), event.getY());
      final PIXEL_POINT origin = this.getPixelOrigin();

      if(this.reversed) {
         if(this.pageRect != null) {
            final float y = (float)(origin.x + (double)(this.pageRect.left + this.pageRect.width()) * this.pointScale);

            this.listener.onScale((float)((double)(y - point.x) / this.dpi));
         }
      } else {
         if(this.pageRect != null) {
            final float originY = (float)(origin.x + (double)this.pageRect.left * this.pointScale);

            this.listener.onScale((float)((double)(point.x - originY) / this.dpi));
         }
      }

      this.layoutTabs();
   }

   @Override
   public boolean onTouchEvent(final MotionEvent event) {
      boolean result = true;

      // A down is handled only while a timer from an earlier up is held: the timer is cancelled,
      // the touch goes to handleDrag, and false is returned. Every up starts a new timer, and
      // other actions return true.
      switch(event.getAction()) {

      case MotionEvent.ACTION_DOWN: {
         if(this.scrollTimer != null) {
            this.cancelAutoScroll();
            this.handleDrag(event);
            result = false;
         }

         break;
      }

      case MotionEvent.ACTION_UP: {
         this.startAutoScroll();
         break;
      }
      }

      return result;
   }
}
