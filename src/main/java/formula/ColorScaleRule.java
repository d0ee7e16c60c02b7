/*
 * Represents a color scale element and splits its children into two lists: cfvo children become
 * ThresholdValue entries and color children become ColorSpec entries, each list in the children's
 * order. Parsing waits until either list is first requested and runs once, so both getters see
 * lists filled by the same pass. Children with any other name are skipped.
 */
package formula;

final class ColorScaleRule extends DocumentLayoutHelper
{
   //property parsed: boolean
   //ownership: value
   private boolean _prop_parsed;
   private boolean get_parsed() { return _prop_parsed; }
   private void set_parsed(boolean value) { _prop_parsed = value; }

   //property cfvos: ValueList
   //ownership: reference
   private ValueList _prop_cfvos;
   private ValueList get_cfvos() { return _prop_cfvos; }
   private void set_cfvos(ValueList value) { _prop_cfvos = value; }

   //property colors: ValueList
   //ownership: reference
   private ValueList _prop_colors;
   private ValueList get_colors() { return _prop_colors; }
   private void set_colors(ValueList value) { _prop_colors = value; }

   //property element: XmlElement
   private XmlElement _prop_element;
   private XmlElement get_element() { return _prop_element; }
   private void set_element(XmlElement value) { _prop_element = value; }

   public ColorScaleRule(XmlElement element)
   {
      set_element(element);
      set_parsed(false);
      // Both lists exist from construction, so the getters return a list, possibly empty, until
      // the object is released.
      set_cfvos(CurrencyData.newDefault());
      set_colors(CurrencyData.newDefault());
   }

   @Override
   public final void onReleased()
   {
      // Releases the entries first, then the lists themselves, and nulls the fields so a second
      // release finds nothing to free.
      CurrencyData.releaseList(get_cfvos());
      if (get_cfvos() != null)
      {
         get_cfvos().release();
         set_cfvos(null);
      }
      CurrencyData.releaseList(get_colors());
      if (get_colors() != null)
      {
         get_colors().release();
         set_colors(null);
      }
   }

   public final ArgList getCfvos()
   {
      parseEntries();
      return get_cfvos();
   }

   public final ArgList getColors()
   {
      parseEntries();
      return get_colors();
   }

   private void parseEntries()
   {
      if (!get_parsed())
      {
         // The flag is set before the loop, so a later request never adds the same children a
         // second time.
         set_parsed(true);
         ValueList children = get_element().children;
         int count = CurrencyData.sizeOf(children);
         for (int i = 0; i < count; i++)
         {
            XmlElement child = CurrencyData.itemAt(children, i);
            if (((CharSpan) child).equalsString("cfvo"))
            {
               ThresholdValue threshold = new ThresholdValue(child);
               CurrencyData.addItem(get_cfvos(), threshold, false);
            }
            else
            {
               if (((CharSpan) child).equalsString("color"))
               {
                  ColorSpec color = new ColorSpec(child);
                  CurrencyData.addItem(get_colors(), color, false);
               }
            }
         }
      }
   }
}
