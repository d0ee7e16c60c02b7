/*
 * Draws worksheet tabs as a horizontal strip of CellEntry items, each a slanted outline with a
 * centred label and a lock icon when frozen. Measuring and drawing use the same width formula, so
 * positions and outlines agree. User actions become ReorderEvent posts on the shared EventBus; all
 * except selection are gated by the enabled flag. SELECT events that arrive while subscribed,
 * between stopAnimation and advanceAnimation, select a tab. Tapping hands the popover a point
 * centred over the selected tab, and isShowing fills it with delete and rename entries that come
 * back through setIndex.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.OrderedScrollableItemView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.o2.api.R;

import formula.ActiveCheck;
import formula.EventBus;
import formula.InfoPopover;
import formula.ItemAction;
import formula.NamedIndex;
import formula.ObjectHolder;
import formula.PopupHost;
import formula.RecordVisitor;
import formula.ReorderEvent;
import formula.CellEntry;

public class ScrollingTabView extends OrderedScrollableItemView
   implements RecordVisitor, PopupHost
{
   private static EventBus bus = EventBus.getInstance();
   private InfoPopover popupMenu = null;
   /**
    * When false, delete, rename, reorder, trailing-tap and menu actions are all ignored, and
    * dragging is turned off.
    */
   private boolean enabled = true;
   private float labelTextSize;
   private final float tabMargin;
   private final float diagonalOffset;
   /**
    * The fill color for the add-new header entry.
    */
   int defaultColor;
   private String addNewLabel;
   private final Bitmap protectedIcon;
   private final Bitmap protectedLightIcon;

   /**
    * Every item must be a CellEntry, or this cast throws.
    */
   @Override protected final void drawItem(Canvas c, Paint p, CGRect bounds, ActiveCheck entry, int index)
   {
      drawTab(c, p, bounds, (CellEntry)entry, index);
   }

   @Override protected final ActiveCheck getHeader()
   {
      // A new add-new entry is built on every call, with a null first argument, the localized
      // label and the default color.
      return this.beginDrag();
   }

   public ScrollingTabView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      Resources icuResources = citrix.android.content.Context.getResources(context);
      this.popupMenu = new InfoPopover(context, this);

      this.labelTextSize = icuResources.getDimension(R.dimen.o2__worksheet_tab_label_fontsize);
      this.tabMargin = icuResources.getDimension(R.dimen.o2__worksheet_tab_margin);
      this.diagonalOffset = icuResources.getDimension(R.dimen.o2__worksheet_tab_diagonal_offset);
      this.defaultColor = icuResources.getColor(R.color.o2__worksheet_tab_default_color);
      this.addNewLabel = icuResources.getString(R.string.o2__add_new);

      this.protectedIcon = BitmapFactory.decodeResource(icuResources, R.drawable.o2__protected);
      this.protectedLightIcon = BitmapFactory.decodeResource(icuResources, R.drawable.o2__protected_light);
   }

   private CellEntry beginDrag()
   {
      Resources icuResources = citrix.android.content.Context.getResources(this.getContext());
      return new CellEntry(null, icuResources.getString(R.string.o2__add_new), defaultColor);
   }

   public final void stopAnimation()
   {
      // Subscribes to SELECT reorder events; advanceAnimation undoes this.
      this.bus.register(this, ReorderEvent.class, ItemAction.SELECT);
   }

   public final void advanceAnimation()
   {
      this.bus.unregister(this);
   }

   @Override
   protected final float measureItem(int i, Paint paint)
   {
      return measureTabWidth((CellEntry)((OrderedScrollableItemView)this).getItem(i), paint);
   }

   /**
    * width = text + 2*diagonal + 2*margin, plus the icon width and one more margin when frozen;
    * with text 40, diagonal 10 and margin 5 that gives 70, or 91 with a 16-pixel icon; a null tab
    * measures 0.
    */
   private float measureTabWidth(CellEntry tab, Paint paint)
   {
      float result = 0.0F;
      if (tab != null)
      {
         paint.setTextSize(this.labelTextSize);
         result = Float.valueOf(paint.measureText(tab.text)).floatValue() + (2.0F * this.diagonalOffset + 2.0F * this.tabMargin);
         if(tab.frozen)
         {
            result += this.protectedIcon.getWidth() + tabMargin;
         }
      }
      return result;
   }

   public final void setParentScrollEnabled(boolean enabled)
   {
      this.enabled = enabled;
      // Dragging follows the same flag.
      this.dragEnabled = this.enabled;
   }

   @Override
   protected final float getFixedItemSize()
   {
      // Each tab's fixed dimension is the view's height.
      return this.getHeight();
   }

   @Override
   protected final float measureTotalLength(Paint paint)
   {
      float result = 0.0F;
      int i;

      paint.setTextSize(this.labelTextSize);

      for (i = 0; i < ((OrderedScrollableItemView)this).items.size(); i++)
      {
        result += this.measureItem(i, paint);
      }

      if (this.headerVisible)
      {
         // The header adds its label width plus three diagonal offsets, two margins and 15 pixels.
         result += paint.measureText(this.addNewLabel) + 2.0F * this.diagonalOffset + 2.0F * this.tabMargin + this.diagonalOffset + 15.0F;
      }

      return result;
   }

   @Override
   protected final float getPreferredSize()
   {
      return 0.0F;
   }

   /**
    * Corners use 30x30 ovals (radius 15), and the outline starts 13.5 to the left of bounds. It
    * runs down the slanted left side, along the bottom and up the right side, ending at the top
    * right.
    */
   private Path createTabPath(CGRect bounds, float width, float height, boolean bottom)
   {
      Path path = new Path();

      path.moveTo(bounds.left - 13.5F, bounds.top);

      path.arcTo(CGRect.create(bounds.left - 15.0F - 13.5F, bounds.top, 30.0F, 30.0F), 270.0F, 75.0F);

      path.lineTo(bounds.left + 15.0F - 13.5F + this.diagonalOffset, bounds.top + height - 15.0F);

      path.arcTo(CGRect.create(bounds.left + 15.0F - 13.5F + this.diagonalOffset, bounds.top + height - 30.0F, 30.0F, 30.0F), 165.0F, -75.0F);

      path.lineTo(bounds.left + width, bounds.top + height);

      path.arcTo(CGRect.create(bounds.left + width - 30.0F, bounds.top + height - 30.0F, 30.0F, 30.0F), 90.0F, -90.0F);

      path.lineTo(bounds.left + width + this.diagonalOffset, bounds.top + 15.0F);

      path.arcTo(CGRect.create(bounds.left + width + this.diagonalOffset, bounds.top, 30.0F, 30.0F), 180.0F, 90.0F);

      // Closing adds the top edge; a selected tab is passed false, so it is drawn without a top
      // line.
      if (bottom)
      {
         path.close();
      }

      return path;
   }

   private void drawTab(Canvas canvas, Paint paint, CGRect bounds, CellEntry tab, int index)
   {
      boolean selected = this.selectedIndex == index;
      boolean beingMoved = this.draggedIndex == index;
      int previousFlags = paint.getFlags();

      paint.setTextSize(this.labelTextSize);

      String text = tab.text;
      // The entry's index field is used as the tab's fill color.
      int color = tab.index;
      float measuredTextWidth = paint.measureText(text);
      float measuredTabWidth = measureTabWidth(tab, paint);
      float textHeight = paint.descent() - paint.ascent();
      float height = this.getHeight();

      // Selected or dragged tabs get a vertical gradient from a resource top color down to the tab
      // color; others get a flat fill. Both are then stroked in black.
      boolean useGradient = selected || beingMoved;
      paint.setStyle(Style.FILL);
      paint.setColor(color);

      if (useGradient)
      {
         int topColor = this.getResources().getColor(beingMoved ? R.color.o2__worksheet_tab_being_moved_top_color : R.color.o2__worksheet_tab_top_color);

         paint.setShader(new LinearGradient(0.0F, bounds.top, 0.0F, bounds.bottom, topColor, color, TileMode.CLAMP));
         paint.setStyle(Style.FILL);
         canvas.drawPath(this.createTabPath(bounds, measuredTabWidth, height, !selected), paint);
         paint.setShader(null);
         paint.setStyle(Style.STROKE);
         paint.setColor(Color.BLACK);
         canvas.drawPath(this.createTabPath(bounds, measuredTabWidth, height, !selected), paint);
      }
      else
      {
         canvas.drawPath(this.createTabPath(bounds, measuredTabWidth, height, true), paint);
         paint.setStyle(Style.STROKE);
         paint.setColor(Color.BLACK);
         canvas.drawPath(this.createTabPath(bounds, measuredTabWidth, height, true), paint);
      }


      paint.setStyle(Style.FILL);
      paint.setStrokeWidth(1.0F);
      paint.setAntiAlias(true);

      // Centres the label in the tab width plus one diagonal, leaving out the icon's space: a
      // diagonal of 10, width 70 and text 40 give an offset of 20.
      float labelOffset = (this.diagonalOffset + measuredTabWidth - measuredTextWidth - (tab.frozen ? this.protectedIcon.getWidth() + tabMargin : 0.0F)) / 2.0F;
      float textX = bounds.left + labelOffset;
      // Baseline = (height - ascent)/2 + ascent, using the ascent's magnitude; a height of 40 and
      // an ascent of 12 give 26.
      float textY = (height - (-paint.ascent())) / 2.0F + (-paint.ascent());
      float shadowOffset = textHeight / 12.0F;

      paint.setFakeBoldText(selected);

      // Weighted RGB luma (0.299, 0.587, 0.114); pure red gives about 76, which counts as dark and
      // gets light text over a dark shadow.
      double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);

      if (brightness < 120.0D)
      {
          paint.setColor(0xff444444);
          canvas.drawText(text, textX, textY + shadowOffset, paint);
          // Only a selected tab that is not being dragged gets pure white; a dark tab's label is
          // otherwise off-white.
          paint.setColor((selected && !beingMoved) ? 0xffffffff : 0xffeeeeee);
          canvas.drawText(text, textX, textY, paint);
      }
      else
      {
          paint.setColor(0xffcccccc);
          canvas.drawText(text, textX, textY + shadowOffset, paint);
          paint.setColor((selected && !beingMoved) ? 0xff000000 : 0xff222222);
          canvas.drawText(text, textX, textY, paint);
      }

      if(tab.frozen)
      {
         // The icon sits at the tab's right end, inside one margin and one diagonal offset, and is
         // centred vertically.
         float left = bounds.left + measuredTabWidth - this.protectedIcon.getWidth() - tabMargin - diagonalOffset;
         float top = bounds.top + ((height - this.protectedIcon.getHeight()) / 2.0F);

         if (brightness < 120.0D)
         {
            canvas.drawBitmap(this.protectedLightIcon, left, top, paint);
         }
         else
         {
            canvas.drawBitmap(this.protectedIcon, left, top, paint);
         }

      }

      // Only the flag bits, such as anti-alias and fake bold, are restored; color, style and text
      // size stay as set here.
      paint.setFlags(previousFlags);
   }

   @Override
   protected final void onSelectionChanged(int selectedIndex)
   {
      // Selection is posted whether or not the view is enabled.
      bus.post(new ReorderEvent(ItemAction.SELECTED, (CellEntry)this.getItem(selectedIndex)));
   }

   @Override
   protected final void onItemInserted(int selectedIndex)
   {
      if (this.enabled)
      {
         // This hook posts DELETE for the tab at the given index.
         bus.post(new ReorderEvent(ItemAction.DELETE, (CellEntry)this.getItem(selectedIndex)));
      }
   }

   @Override
   protected final void onReorder(int fromIndex, int toIndex, boolean selectedAfter)
   {
      if (this.enabled)
      {
         bus.post(ReorderEvent.reorder(fromIndex, toIndex, selectedAfter));
      }
   }

   @Override
   protected final void onTrailingTap()
   {
      if (this.enabled)
      {
         bus.post(ReorderEvent.EMPTY);
      }
   }

   @Override
   protected final void onItemShown(int selectedIndex)
   {
      if (this.enabled)
      {
         // This hook posts RENAME for the tab at the given index.
         bus.post(new ReorderEvent(ItemAction.RENAME, (CellEntry)this.getItem(selectedIndex)));
      }
   }

   @Override
   protected final void onItemTapped()
   {
      if (this.enabled)
      {
         Paint paint = this.getPaint();
         float start = measureItemsBefore(this.selectedIndex, paint);
         float width = measureItem(this.selectedIndex, paint);
         // The point is centred on the selected tab: a start of 150 and a width of 70 give x =
         // 185.
         int x = (int)(start + width / 2.0F);
         PIXEL_POINT probe = PIXEL_POINT.create(x, 0.0F);

         this.popupMenu.readDisplaySize(probe.toPoint());
      }
   }

   /**
    * Only SELECT reorder events are handled: the event's tab is selected, and then SELECTED is
    * re-posted.
    */
   @Override
   public final void accept(ObjectHolder eventObj)
   {
      if (eventObj instanceof ReorderEvent && ((ReorderEvent)eventObj).value == ItemAction.SELECT)
      {
         this.setSelectedItem(((ReorderEvent)eventObj).range);
         this.onSelectionChanged(this.selectedIndex);
         return;
      }
   }

   @Override
   public final void setIndex(int which)
   {
      if (this.enabled)
      {
         // Menu ids from isShowing are routed to the delete and rename hooks for the selected tab.
         if (which == R.id.o2__menu_delete)
         {
            this.onItemInserted(this.selectedIndex);
         }
         else if (which == R.id.o2__menu_rename)
         {
            this.onItemShown(this.selectedIndex);
         }
      }
   }

   @Override
   public final boolean isShowing()
   {
      // The popover is cleared on every call; when the view is disabled it stays empty, yet true
      // is still returned.
      this.popupMenu.reset();

      if (this.enabled)
      {
         NamedIndex delete = new NamedIndex(R.id.o2__menu_delete, citrix.android.content.Context.getString(this.getContext(), R.string.o2__menu_delete));
         this.popupMenu.addItem(delete);
         NamedIndex rename = new NamedIndex(R.id.o2__menu_rename, citrix.android.content.Context.getString(this.getContext(), R.string.o2__menu_rename));
         this.popupMenu.addItem(rename);
      }
      return true;
   }
}
