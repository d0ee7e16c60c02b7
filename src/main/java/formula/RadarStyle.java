/*
 * Reads a radar style element's "val" attribute into a numeric style code, compared without regard
 * to case: filled gives 1, marker gives 2, and any other value gives 0.
 */
package formula;

final class RadarStyle extends ValueElement2 {
   public int styleType = 0;

   private RadarStyle(XmlElement element) {
      super(element);
      this.styleType = 0;
   }

   @Override
   public final void onReleased() {
   }

   public static RadarStyle load(XmlElement xml) {
      RadarStyle result = new RadarStyle(xml);
      ValueHolder holder = new ValueHolder();
      xml.getAttributeValue("val", holder);
      StringValue value = (StringValue)holder.take();
      if(CurrencyData.equalsIgnoreCaseString(value, "filled")) {
         result.styleType = 1;
      } else if(CurrencyData.equalsIgnoreCaseString(value, "marker")) {
         result.styleType = 2;
      } else {
         result.styleType = 0;
      }

      // The attribute string is released only after both comparisons, since they still read it.
      if(value != null) {
         value.release();
      }

      return result;
   }
}
