/*
 * A vertical toolbar that inflates a layout named by a styled attribute into itself under a
 * toolbar theme and reads an auto-hide flag. After inflation it looks for a DocumentRuler, turns
 * off child clipping on itself and the ruler, and links the ruler to a controller through
 * attachRuler. attachRuler is called both from the constructor and from setRulerController, so the
 * link is made by whichever call finds the controller set. The page callbacks show the left arrow
 * only after the first page and the right arrow only before the last, and the arrow clicks move
 * the pager one page in that direction.
 */
package com.valroro.o2.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import citrix.android.view.ViewGroup;

import com.valroro.o2.api.R;
import android.support.v4.view.ViewPager;
import com.valroro.wordprocessor.DocumentRuler;

import formula.EventBus;
import formula.PagerAdapterBase;
import formula.OnPageChangeListener;
import formula.ImageUtils;
import formula.Marker;
import formula.DocumentRulerListener;

public class Toolbar extends LinearLayout implements View.OnClickListener, OnPageChangeListener
{
   static
   {
      EventBus.getInstance();
   }
   private ImageView leftArrow = null;
   private ImageView rightArrow = null;
   private ImageView arrowView = null;
   private ViewPager pager = null;
   private ViewSwitcher   switcher     = null;
   private DocumentRuler  ruler        = null;
   private DocumentRulerListener rulerController = null;
   /**
    * Defaults to true when the attribute is absent.
    */
   public  boolean autoHide     = true;
   private Marker marker = null;

   public Toolbar(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      // Apply theme
      context = citrix.android.view.ContextThemeWrapper.createObject(context, R.style.o2__ToolbarTheme);

      final TypedArray attributes = citrix.android.content.Context.obtainStyledAttributes(context, attrs, R.styleable.Toolbar);
      
      // Uses the default document toolbar layout when no layout attribute is given.
      int layout = attributes.getResourceId(R.styleable.Toolbar_toolbarLayout, R.layout.o2__document_toolbar);
      autoHide = attributes.getBoolean(R.styleable.Toolbar_toolbarAutohide, true);
      attributes.recycle();
      
      LayoutInflater.from(context).inflate(layout, this);

      ruler = (DocumentRuler) findViewById(R.id.o2__document_ruler);

      // A software layer is used only on API levels 11 to 13.
      if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14)
      {
         ImageUtils.useSoftwareLayer(this);
      }
      attachRuler();

      setOrientation(LinearLayout.VERTICAL);

      setClipChildren(false);
      
      if (ruler != null)
      {
         // The ruler's own clipping is turned off too, so its content can draw past its bounds.
         ViewGroup.setClipChildren(ruler, false);
      }
   }
   
   public Toolbar(Context context)
   {
      this(context, null);
   }

   public Toolbar(Context context, AttributeSet attrs)
   {
      this(context, attrs, -1);
   }
   
   private void attachRuler()
   {
      // The ruler is wired only when these are present and the pager, if any, has no adapter.
      if (getContext() != null && ruler != null && rulerController != null && (pager == null || pager.getAdapter() == null))
      {
         // The listener is set before the controller is notified, so the controller's first sync
         // sees a ruler already linked to it.
         ruler.listener = rulerController;
         rulerController.onRulerChanged2(ruler);
      }
   }

   public final void setRulerController(DocumentRulerListener rulerListener)
   {
      this.rulerController = rulerListener;
      attachRuler();
   }

   public final PagerAdapterBase getAdapter()
   {
      return pager != null ? (PagerAdapterBase) pager.getAdapter() : null;
   }

   @Override
   public final void onPageScrollStateChanged(int state)
   {
   }

   @Override
   public final void onPageScrolled(int position, float offset)
   {
   }

   @Override
   public final void onPageSelected(int pos)
   {
      final int count = pager.getAdapter().getCount();
      
      // With 3 pages, position 0 shows only the right arrow and position 2 shows only the left;
      // with a single page both arrows are hidden.
      leftArrow.setVisibility(pos > 0 ? View.VISIBLE : View.INVISIBLE);

      rightArrow.setVisibility(pos < (count - 1) ? View.VISIBLE : View.INVISIBLE);

      getAdapter();
   }

   @Override
   public void onClick(View v)
   {
      int i = pager.getCurrentItem();
      final int count = pager.getAdapter().getCount();
      
      // A click on the left arrow at the first page, or on the right arrow at the last page, does
      // nothing.
      if (v.equals(leftArrow) && i > 0)
      {
         pager.setCurrentItem(i - 1);
      }
      else if (v.equals(rightArrow) && i < (count - 1))
      {
         pager.setCurrentItem(i + 1);
      }
   }
}
