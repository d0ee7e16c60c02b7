/*
 * Holds the rule elements of one conditional format and shifts their ranges when cells move.
 * getRules collects the rules lazily: on first use it walks the tree below the sheet's endMarker
 * element and wraps each c:f element it reaches as a SqrefElement. applyRuleShift passes the shift
 * to each rule and removes any rule whose applyShift returns false. The range text is retained on
 * construction and released, along with the sheet and the rules, in onReleased.
 */
package formula;

final class ConditionalFormatting extends DocumentLayoutHelper
{
   //property sheet: XmlDeclaration
   public XmlDeclaration _prop_sheet;
   public XmlDeclaration get_sheet() { return _prop_sheet; }
   public void set_sheet(XmlDeclaration value) { _prop_sheet = value; }

   //property range: StringValue
   //ownership: reference
   public StringValue _prop_range;
   public StringValue get_range() { return _prop_range; }
   public void set_range(StringValue value) { _prop_range = value; }

   //property element: XmlElement
   //ownership: reference
   private XmlElement _prop_element;
   private XmlElement get_element() { return _prop_element; }
   private void set_element(XmlElement value) { _prop_element = value; }

   //property rules: ValueList
   //ownership: reference
   private ValueList _prop_rules;
   private ValueList get_rules() { return _prop_rules; }
   private void set_rules(ValueList value) { _prop_rules = value; }

   public ConditionalFormatting(XmlDeclaration sheet, StringValue range)
   {
      set_sheet(sheet);
      // The range is retained so it stays alive while this object holds it; a null range stays
      // null.
      set_range(range == null ? null : (StringValue) range.retain());
      // The rule search later starts from the sheet's endMarker element.
      set_element(sheet.endMarker);
      set_rules(null);
   }

   @Override
   public final void onReleased()
   {
      if (get_sheet() != null)
      {
         get_sheet().release();
         set_sheet(null);
      }
      if (get_range() != null)
      {
         get_range().release();
         set_range(null);
      }
      CurrencyData.releaseList(get_rules());
      if (get_rules() != null)
      {
         get_rules().release();
         set_rules(null);
      }
   }

   // Walks the element tree and collects every "c:f" element
   private void collectRules(XmlElement element)
   {
      // A c:f element is collected and not searched further, so a c:f nested inside another one is
      // not collected.
      if (((CharSpan) element).equalsString("c:f"))
      {
         SqrefElement rule = new SqrefElement(element);
         CurrencyData.addItem(get_rules(), rule, false);
      }
      else
      {
         ValueList children = element.children;
         int count = CurrencyData.sizeOf(children);
         for (int i = 0; i < count; i++)
         {
            XmlElement child = CurrencyData.itemAt(children, i);
            collectRules(child);
         }
      }
   }

   private ArgList getRules()
   {
      // A null list means not yet collected; after the first walk an empty list stays and the tree
      // is not walked again.
      if (get_rules() == null)
      {
         set_rules(CurrencyData.newDefault());
         collectRules(get_element());
      }
      return get_rules();
   }

   public final void applyRuleShift(int column, int row, int columnLimit, int rowLimit, int columnShift, int rowShift, boolean includeUnqualified, StringValue sheetName)
   {
      getRules();
      // Iterates from last to first so removeAt, which also releases the rule, does not shift the
      // indexes still to be visited.
      int index = CurrencyData.sizeOf((ArgList) get_rules());
      while (true)
      {
         --index;
         if (index >= 0)
         {

            SqrefElement rule = CurrencyData.getItem((ArgList) get_rules(), index);
            boolean kept = rule.applyShift(column, row, columnLimit, rowLimit, columnShift, rowShift, includeUnqualified, sheetName);
            if (!kept)
            {
               CurrencyData.removeAt(get_rules(), index, true);
            }
            continue;
         }
         break;
      }
   }
}
