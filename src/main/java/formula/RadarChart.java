/*
 * Builds a radar chart group from its XML element in one pass over the children, dispatching on
 * each tag: axis ids and series are appended to the inherited lists, data labels, extensions and
 * vary-colors fill inherited fields, the radar style is kept here, and any other tag is handed to
 * the inherited readComplex. The radar style is the only object this class releases itself.
 */
package formula;

final class RadarChart extends SeriesGroup {
   public RadarStyle style = null;

   private RadarChart(XmlElement element) {
      super(element);
      this.style = null;
   }

   @Override
   public final void onReleased() {
      if(this.style != null) {
         this.style.release();
         this.style = null;
      }

   }

   public static RadarChart load(XmlElement xml, ShapeContext context) {
      RadarChart chart = new RadarChart(xml);
      int i = 0;

      // The count is taken once before the loop, and the children are then read by index.
      for(int count = CurrencyData.sizeOf(xml.children); i < count; ++i) {
         XmlElement child = (XmlElement)CurrencyData.itemAt(xml.children, i);
         if(child.equalsString("c:axId")) {
            IntValue axisId = IntValue.parse(child);
            CurrencyData.addItem(chart.axIds, axisId, false);
         } else if(child.equalsString("c:dLbls")) {
            chart.dataLabels = DataLabels.parse(child, context);
         } else if(child.equalsString("c:extLst")) {
            chart.extLst = ExtensionList2.parse(child, context);
         } else if(child.equalsString("c:radarStyle")) {
            RadarStyle radarStyle = RadarStyle.load(child);
            chart.style = radarStyle;
         } else if(child.equalsString("c:ser")) {
            RadarSeries radarSeries = RadarSeries.parse(child, context);
            CurrencyData.addItem(chart.series, radarSeries, false);
         } else if(child.equalsString("c:varyColors")) {
            DiscardedValue varyColors = DiscardedValue.parse(child);
            chart.varyColors = varyColors;
         } else {
            chart.readComplex(child, context);
         }
      }

      return chart;
   }
}
