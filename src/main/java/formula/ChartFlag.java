/*
 * Reads a chart element's "val" attribute as a boolean into flag; the attribute string is released
 * once parsed, and onReleased has nothing to free because no child objects are held.
 */
package formula;

final class ChartFlag extends ValueElement2 {
   public boolean flag = false;

   private ChartFlag(XmlElement element) {
      super(element);
      this.flag = false;
   }

   @Override
   public final void onReleased() {
   }

   public static ChartFlag load(XmlElement xml) {
      ChartFlag result = new ChartFlag(xml);
      ValueHolder holder = new ValueHolder();
      xml.getAttributeValue("val", holder);
      StringValue value = (StringValue)holder.take();
      result.flag = XmlUtils.parseBoolean(value);
      if(value != null) {
         value.release();
      }

      return result;
   }
}
