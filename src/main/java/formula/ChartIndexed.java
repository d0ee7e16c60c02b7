/*
 * Reads a chart element holding an "idx" attribute and one child cell value; the cell is owned
 * here and released by onReleased.
 */
package formula;

final class ChartIndexed extends ValueElement2 {
   public int index = 0;
   public CellValue2 element = null;

   private ChartIndexed(XmlElement element) {
      super(element);
      this.index = 0;
      this.element = null;
   }

   @Override
   public final void onReleased() {
      // The field is cleared so that a repeated release does nothing.
      if(this.element != null) {
         this.element.release();
         this.element = null;
      }

   }

   public static ChartIndexed load(XmlElement xml, ShapeContext context) {
      ChartIndexed result = new ChartIndexed(xml);
      ValueHolder holder = new ValueHolder();
      xml.getAttributeValue("idx", holder);
      StringValue value = (StringValue)holder.take();
      result.index = value.toInt();
      if(value != null) {
         value.release();
      }

      // Only the first child element is parsed; any further children are ignored.
      XmlElement child = xml.getChild(0);
      CellValue2 cell = CellValue2.parse(child);
      result.element = cell;
      return result;
   }
}
