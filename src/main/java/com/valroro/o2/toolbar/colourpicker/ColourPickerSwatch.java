/*
 * A vertical container that acts as the click listener for colour cells. Each clicked view carries
 * an Integer colour tag and a ColourTarget tag, and a valid pair is posted on the shared event bus
 * as a CHANGE ColourChangeEvent. The corner radius is read from a dimension resource at
 * construction.
 */
package com.valroro.o2.toolbar.colourpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valroro.o2.api.R;

import formula.EventBus;
import formula.ColourChangeEvent;
import formula.EventKind;
import formula.ColourTarget;

public class ColourPickerSwatch extends LinearLayout implements View.OnClickListener
{
   private static final EventBus eventBus = EventBus.getInstance();
   /**
    * The default of 20 is replaced by the dimension resource in the constructor.
    */
   private float radius = 20;
   
   public ColourPickerSwatch(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs);
      
      setOrientation(VERTICAL);
      
      radius = citrix.android.content.Context.getResources(context).getDimension(R.dimen.o2__colourpicker_swatch_radius);

      float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
      float[] radii2 = {0, 0, 0, 0, radius, radius, radius, radius};
      float[] radii3 = {radius, radius, radius, radius, radius, radius, radius, radius};
   }

   public ColourPickerSwatch(Context context)
   {
      this(context, null, -1);
   }

   public ColourPickerSwatch(Context context, AttributeSet attrs)
   {
      this(context, attrs, -1);
   }

   @Override
   public void onClick(View v)
   {
      Object colour = v.getTag(R.id.o2__colour_tag);
      Object type = v.getTag(R.id.o2__colour_type);
      // Views without both tags of the expected types are ignored and post no event.
      if (colour != null && colour instanceof Integer && type != null && type instanceof ColourTarget)
      {
         eventBus.post(new ColourChangeEvent(EventKind.CHANGE, (ColourTarget) type, ((Integer) colour).intValue(), null));
      }
   }
}
