/*
 * Hosts document frame views inside a FrameLayout, within a FullScrollView whose scrolling, scroll
 * bars and touch handling are all turned off. The container therefore only clips and sizes its
 * content. addContent puts views into the inner frame, and the frame is stretched to the
 * container's full size on every layout.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.FullScrollView;
import com.valroro.notes.BaseOfficeDocumentFrameView;

public class ScrollableContainer extends FullScrollView {

  FrameLayout content;

  public ScrollableContainer(Context context)
  {
     super(context);
     // A ViewGroup skips its own drawing unless will-not-draw is cleared; the inner frame gets the
     // same setting.
     this.setWillNotDraw(false);
     this.setClipChildren(true);
     this.setScrollEnabled(false);
     this.setVerticalScrollBarEnabled(false);
     this.setHorizontalScrollBarEnabled(false);
     this.content = new FrameLayout(context);
     this.content.setWillNotDraw(false);
     this.addView(this.content);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
      // Every touch is declined, so none is consumed by this container.
      return false;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
     // After the superclass layout, the content is laid out again from 0,0 out to the
     // container's width and height.
     super.onLayout(changed, left, top, right, bottom);
     this.content.layout(0, 0, right - left, bottom - top);
  }

  public final void addContent(BaseOfficeDocumentFrameView docView)
  {
     this.content.addView(docView);
  }

}
