/*
 * A frame whose inner button opens a dialog fragment and passes the dialog's function selection on
 * to a listener. At construction it reads styled attributes: a fragment class name, which it loads
 * by reflection and builds with its no-argument constructor, and a title given either as a
 * resource reference or as literal text. A built object becomes the popup only if it is a
 * TitledDialogFragment. If the popup is also a FunctionPickListener, it gets this view as its
 * listener, so a pick flows from the popup to onSelected and then to the outside listener. The
 * fragment manager comes from the enclosing Activity found through the context and is cached after
 * the first lookup.
 */
package com.valroro.o2.toolbar;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import citrix.android.util.Log;

import com.valroro.o2.api.R;

import formula.EventBus;
import formula.EmptyMarker;
import formula.TitledDialogFragment;
import formula.FunctionPickListener;
import formula.OnFunctionSelectedListener;
import formula.DocumentLayoutHelper;

/**
 * A {@link FrameLayout} whose button shows a {@link TitledDialogFragment} popup
 * and forwards the popup's selection to a listener.
 */
public class StickySpinner extends FrameLayout implements View.OnClickListener, EmptyMarker, FunctionPickListener
{
   static
   {
      // Initialise the shared event bus
      EventBus.getInstance();
   }

   /**
    * Null when no fragment class is set or when loading or building it failed; clicks then do
    * nothing.
    */
   private TitledDialogFragment popup = null;

   private FragmentManager fragmentManager = null;

   private View button = null;

   private OnFunctionSelectedListener listener = null;

   public StickySpinner(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);

      TypedArray attributes = citrix.android.content.Context.obtainStyledAttributes(context, attrs, R.styleable.StickyPopup);
      String fragmentClass = attributes.getString(R.styleable.StickyPopup_fragmentClass);
      attributes.getResourceId(R.styleable.StickyPopup_popupLayout, 0);
      int title = attributes.getResourceId(R.styleable.StickyPopup_popupTitle, 0);
      String text = null;
      // getResourceId returns the default 0 when the attribute is not a resource reference, so a
      // positive id means a string resource and anything else is read as literal text.
      if (title > 0)
      {
         text = citrix.android.content.Context.getString(context, title);
      }
      else
      {
         text = attributes.getString(R.styleable.StickyPopup_popupTitle);
      }
      attributes.recycle();

      if (!TextUtils.isEmpty(fragmentClass))
      {
         Class<?> f = null;
         try
         {
            f = Class.forName(fragmentClass);
         }
         catch (ClassNotFoundException e)
         {
            Log.e("O2Service", "Cannot find class: " + fragmentClass);
         }
         // A class that cannot be found is logged and skipped, so construction carries on without
         // a popup.
         if (f != null)
         {
            Object fragment = null;
            try
            {
               fragment = f.newInstance();
            }
            catch (Exception e)
            {
               Log.e("O2Service", "Cannot instantiate class: " + fragmentClass);
            }
            if (fragment != null)
            {
               // An object of any other type is discarded without a log entry.
               if (fragment instanceof TitledDialogFragment)
               {
                  setPopup((TitledDialogFragment) fragment, text);
               }
            }
         }
      }
   }

   private FragmentManager getFragmentManager()
   {
      if (fragmentManager == null)
      {
         // Returns null when no Activity is found in the context chain; the lookup is then tried
         // again on the next call.
         final Activity activity = (Activity) DocumentLayoutHelper.findContextOfType(getContext(), Activity.class);
         if (activity != null)
         {
            fragmentManager = activity.getFragmentManager();
         }
      }
      return fragmentManager;
   }

   public StickySpinner(Context context)
   {
      this(context, null, -1);
   }

   public StickySpinner(Context context, AttributeSet attrs)
   {
      this(context, attrs, -1);
   }

   /**
    * The popup must be non-null, since its title is set straight away.
    */
   public final void setPopup(TitledDialogFragment popup, String title)
   {
      this.popup = popup;
      this.popup.title = title;

      // set listener
      if (this.popup instanceof FunctionPickListener)
      {
         FunctionPickListener picker = (FunctionPickListener) popup;
         picker.setListener(this);
      }
   }

   @Override
   public void onClick(View v)
   {
      // The isAdded check stops a second tap from showing the dialog again while it is already
      // open.
      if (popup != null && getFragmentManager() != null && isEnabled() && !popup.isAdded())
      {
         popup.show(getFragmentManager(), null);
         // Running pending transactions at once means the fragment is already added before the
         // next tap is handled.
         getFragmentManager().executePendingTransactions();
      }
   }

   @Override
   protected void onFinishInflate()
   {
      super.onFinishInflate();
      // the inner button opens the popup
      button = findViewById(android.R.id.button1);

      // The inflated layout must contain a child with android.R.id.button1, or this call fails on
      // null.
      button.setOnClickListener(this);
   }

   @Override
   public final void onSelected(String functionKey)
   {
      // A pick is dropped while the view is disabled or no listener is set.
      if (listener != null && isEnabled())
      {
         listener.onSelected(functionKey);
      }
   }

   @Override
   public final void setListener(OnFunctionSelectedListener listener)
   {
      this.listener = listener;
   }
}
