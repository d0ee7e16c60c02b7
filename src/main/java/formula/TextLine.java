/*
 * One laid-out line on a PageLayout, holding its items in order, its rectangle, and start and end
 * cursors. finish runs measure, which sets the rectangle's top and bottom from item bounds plus
 * border insets. It then runs syncEdges, which copies the first item's head and the last item's
 * tail into the cursors. getPreviousLine and getNextLine walk the page's frames list and cross to
 * neighbouring pages at either end. lineRect, startPoint and endPoint are not created here.
 */
package formula;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;
import java.util.Iterator;

public class TextLine {
   public ArrayList items;
   public LayoutAdapter decoration;
   /**
    * setBounds and measure both write into this rect, so it must be assigned before either of them
    * runs.
    */
   public TEXT_RECT lineRect;
   public PageLayout document;
   public TextCursor startPoint;
   public TextCursor endPoint;

   public final void setBounds(TEXT_RECT rect) {
      this.lineRect.set(rect);
   }

   public TextLine(PageLayout document) {
      this.document = document;
      this.items = new ArrayList();
   }

   /**
    * Returns null for a null or empty list instead of throwing; getFirstItem behaves the same way
    * for index 0.
    */
   public final LayoutElement getLastItem() {
      Object item = null;
      if(this.items != null && this.items.size() > 0) {
         item = (LayoutElement)this.items.get(this.items.size() - 1);
      }

      return (LayoutElement)item;
   }

   public final LayoutElement getFirstItem() {
      Object item = null;
      if(this.items != null && this.items.size() > 0) {
         item = (LayoutElement)this.items.get(0);
      }

      return (LayoutElement)item;
   }

   public final void addCell(TextRunState cell) {
      this.items.add(cell);
   }

   public final void addBreak(TableFrame frame) {
      this.items.add(frame);
   }

   /**
    * A line with zero or one item is simple. With two or more items it is simple only when every
    * item is complete and no TextRunState has a handle mode above 0. For example, two complete
    * runs with mode 0 give true, and any incomplete item gives false.
    */
   public final boolean isSimple() {
      boolean simple = false;
      if(this.items.size() <= 1) {
         simple = true;
      } else {
         Iterator iterator = this.items.iterator();

         while(true) {
            if(iterator.hasNext()) {
               LayoutElement element = (LayoutElement)iterator.next();
               if(!element.complete) {
                  simple = false;
                  break;
               }

               if(element instanceof TextRunState && ((TextRunState)element).getHandleMode() > 0) {
                  simple = false;
                  break;
               }
               continue;
            }

            simple = true;
            break;
         }
      }

      return simple;
   }

   public final LayoutElement peekItem() {
      return (LayoutElement)ImageUtils.removeLast(this.items);
   }

   /**
    * Only lineRect's top and bottom change. Top becomes the smallest item top less its top inset,
    * and bottom becomes the largest item bottom plus the border's total height.
    */
   public final void measure(PageLayout layout) {
      boolean measured = false;
      int index = 0;
      int count = this.items.size();
      float top = Float.MAX_VALUE;
      float right = 0.0F;
      float bottom = 0.0F;
      float left = Float.MAX_VALUE;

      while(index < count) {
         LayoutElement element = (LayoutElement)this.items.get(index);
         TextCursor head = element.getHead();
         Paragraph run = head.findSpanHere();
         BorderGeometry geometry = new BorderGeometry(run, layout.settings);
         float topInset;
         // When the helper reports a break before this line, no top inset is subtracted; otherwise
         // the geometry's total width is subtracted.
         if(DocumentLayoutHelper.shouldBreakBeforeLine(geometry, head, layout, this)) {
            topInset = 0.0F;
         } else {
            topInset = geometry.getTotalWidth();
         }

         float totalHeight = geometry.getTotalHeight();
         float verticalInset = geometry.getVerticalInset();
         float horizontalInset = geometry.getHorizontalInset();
         TEXT_RECT rect = element.computeBounds();
         // Example: tops 10 and 12 with inset 2, and bottoms 20 and 25 with total height 3, give
         // top 8 and bottom 28.
         float newTop = MathUtil.minFloat(top, CGRect.getTop(rect) - topInset);

         left = MathUtil.minFloat(left, CGRect.getLeft(rect) - horizontalInset);
         float newRight = MathUtil.maxFloat(right, verticalInset + CGRect.getRight(rect));
         float newBottom = MathUtil.maxFloat(bottom, totalHeight + CGRect.getBottom(rect));
         ++index;
         bottom = newBottom;
         top = newTop;
         right = newRight;
         measured = true;
      }

      // A line without items collapses to zero height at its current top.
      if(measured) {
         this.lineRect.top = top;
         this.lineRect.bottom = bottom;
      } else {
         this.lineRect.bottom = this.lineRect.top;
      }

   }

   /**
    * Does nothing for an empty line; startPoint and endPoint must already be non-null. A trailing
    * TableFrame is asked to syncNested before its tail is read.
    */
   public final void syncEdges() {
      if(!ImageUtils.isEmpty(this.items)) {
         LayoutElement first = (LayoutElement)this.items.get(0);
         TextCursor head = first.getHead();
         this.startPoint.assignFrom(head);
         LayoutElement last = (LayoutElement)ImageUtils.peekLast(this.items);
         if(last instanceof TableFrame) {
            TableFrame frame = (TableFrame)last;
            frame.syncNested();
         }

         TextCursor tail = last.getTail();
         this.endPoint.assignFrom(tail);
         // Only the page's last frame updates the page cursor's primary position, setting it to
         // this line's end.
         if(this == this.document.getLastFrame()) {
            this.document.cursor.primary = this.endPoint.copy();
         }
      }

   }

   /**
    * Collects the rects of visible items that intersect clip. setExclusions is called only when at
    * least one rect intersects, so a line with no hits leaves the layout's exclusions as they
    * were.
    */
   public final void collectIntersections(TextLayout2 layout, CGRect clip) {
      ArrayList hits = null;
      int count = this.items.size();

      for(int i = 0; i < count; ++i) {
         LayoutElement element = (LayoutElement)this.items.get(i);
         if(element.isVisible()) {
            TEXT_RECT rect = element.getRect();
            if(rect.setIntersect(clip, rect)) {
               if(hits == null) {
                  hits = new ArrayList();
               }

               hits.add(rect);
            }
         }
      }

      if(hits != null) {
         layout.setExclusions(hits);
      }

   }

   // Returns the line before this one, falling back to the last frame of the previous page.
   public final TextLine getPreviousLine() {
      // Example: a line at position 0 in section 2 gets the last frame of page 1. A line not in
      // frames (index -1) takes the same path, and in section 0 the result is null.
      int position = this.document.frames.indexOf(this);
      Object result;
      if(position > 0 && position < this.document.frames.size()) {
         ArrayList frames = this.document.frames;
         int previous = position - 1;
         result = (TextLine)frames.get(previous);
      } else {
         if(position > 0) {
            result = null;
         } else if(this.document.sectionIndex > 0) {
            PageLayout previousPage = (PageLayout)this.document.document.pages.get(this.document.sectionIndex - 1);
            result = previousPage;
         } else {
            result = null;
         }

         if(result != null) {
            result = ((PageLayout)result).getLastFrame();
         }
      }

      return (TextLine)result;
   }

   // Returns the line after this one, falling back to the first frame of the next page.
   public final TextLine getNextLine() {
      // A line not in frames (index -1) also goes to the next page. The result is null when there
      // is no next page or that page has no frames.
      int position = this.document.frames.indexOf(this);
      if(position >= 0 && position + 1 < this.document.frames.size()) {
         return (TextLine)this.document.frames.get(position + 1);
      }
      PageLayout nextPage = this.document.getNextPage();
      return nextPage != null && !nextPage.frames.isEmpty() ? (TextLine)nextPage.frames.get(0) : null;
   }

   public boolean isEmpty() {
      return this.items.isEmpty();
   }

   // A line whose items changed leaves its page to be laid out again.
   public final void invalidate() {
      this.document.valid = false;
   }

   // Closes a laid-out line: its height from its items, then its start and end positions.
   public final void finish(PageLayout layout) {
      this.measure(layout);
      this.syncEdges();
   }
}
