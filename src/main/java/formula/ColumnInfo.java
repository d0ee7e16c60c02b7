/*
 * Reads and writes the attributes of one column-range element. min and max are cached and exposed
 * zero-based while the XML stores them one-based; style, width and hidden are written straight to
 * the element. The element starts null and must be assigned with set_element before any accessor
 * runs.
 */
package formula;

final class ColumnInfo extends DocumentLayoutHelper
{
   //property element: XmlElement
   //ownership: reference
   public XmlElement _prop_element;
   public XmlElement get_element() { return _prop_element; }
   public void set_element(XmlElement value) { _prop_element = value; }

   //property min: int
   //ownership: value
   private int _prop_min;
   private int get_min() { return _prop_min; }
   private void set_min(int value) { _prop_min = value; }

   //property max: int
   //ownership: value
   private int _prop_max;
   private int get_max() { return _prop_max; }
   private void set_max(int value) { _prop_max = value; }

   public ColumnInfo(Worksheet worksheet)
   {
      set_element(null);
      // -1 marks min and max as not yet read from the element.
      set_min(-1);
      set_max(-1);
   }

   @Override
   public final void onReleased()
   {
   }

   public final int getMin()
   {
      // The attribute is read once and made zero-based: min="3" gives 2. An attribute of 0 gives
      // -1 again, so it is read anew on every call.
      if (get_min() == -1)
      {
         StringValue minText = get_element().getAttributeString("min");
         set_min(minText.toInt() - 1);
         if (minText != null)
         {
            minText.release();
         }
      }
      return get_min();
   }

   public final void setMin(int min)
   {
      // setMin(2) writes min="3" and caches 2, keeping the cache and the attribute in step.
      XmlUtils.setAttrInt(get_element(), "min", min + 1);
      set_min(min);
   }

   public final int getMax()
   {
      if (get_max() == -1)
      {
         StringValue maxText = get_element().getAttributeString("max");
         set_max(maxText.toInt() - 1);
         if (maxText != null)
         {
            maxText.release();
         }
      }
      return get_max();
   }

   public final void setMax(int max)
   {
      XmlUtils.setAttrInt(get_element(), "max", max + 1);
      set_max(max);
   }

   public final void setStyle(int style)
   {
      if (style > 0)
      {
         XmlUtils.setAttrInt(get_element(), "style", style);
      }
      else
      {
         get_element().removeAttributeNamed("style");
      }
   }

   public final void setWidth(double width, TriBool bestFit)
   {
      // bestFit true writes the attribute, false clears it, and an invalid value leaves it as it
      // was; customWidth and width are written on every call.
      if (bestFit == TriBool._true)
      {
         XmlUtils.setAttrBool(get_element(), "bestFit", true);
      }
      else
      {
         if (bestFit == TriBool._false)
         {
            get_element().setNamedAttribute("bestFit", (StringValue) null);
         }
      }
      XmlUtils.setAttrBool(get_element(), "customWidth", true);
      XmlUtils.setAttrDouble(get_element(), "width", width);
   }

   public final void setHidden(TriBool hidden)
   {
      // An invalid value clears hidden; true or false is written as a boolean attribute.
      if (TriBool._invalid_bool == hidden)
      {
         get_element().setNamedAttribute("hidden", (StringValue) null);
      }
      else
      {
         boolean isHidden = (hidden == TriBool._true);
         XmlUtils.setAttrBool(get_element(), "hidden", isHidden);
      }
   }
}
