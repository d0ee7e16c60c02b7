/*
 * Wraps a named cell style element: build reads its name and xfId from the element, and both
 * getters call the base class's ensureBuilt before returning the stored value.
 */
package formula;

final class NamedCellStyle extends ParagraphBase
{
   //property name: StringValue
   //ownership: reference
   private StringValue _prop_name;
   private StringValue get_name() { return _prop_name; }
   private void set_name(StringValue value) { _prop_name = value; }

   //property xfId: int
   //ownership: value
   private int _prop_xfId;
   private int get_xfId() { return _prop_xfId; }
   private void set_xfId(int value) { _prop_xfId = value; }

   public NamedCellStyle(StyleSheet styleSheet)
   {
      super(styleSheet);
      set_name(null);
      // Until build runs, the name is null and xfId is 0.
      set_xfId(0);
   }

   @Override
   public final void onReleased()
   {
      if (get_name() != null)
      {
         get_name().release();
         set_name(null);
      }
   }

   @Override
   public final void build()
   {
      XmlUtils.getAttrInt(this.element, "builtinId", 0);
      this.element.getBooleanAttribute("customBuiltin", false);
      this.element.getBooleanAttribute("hidden", false);
      XmlUtils.getAttrInt(this.element, "iLevel", 0);
      // The name string from getAttributeString is kept and released in onReleased; a missing xfId
      // attribute gives 0.
      set_name(this.element.getAttributeString("name"));
      int xfId = XmlUtils.getAttrInt(this.element, "xfId", 0);
      set_xfId(xfId);
   }

   public final StringValue getName()
   {
      ensureBuilt();
      return get_name();
   }

   public final int getXfId()
   {
      ensureBuilt();
      return get_xfId();
   }
}
