/*
 * Builds the node for a whole chart element by walking its direct children once. Each named child,
 * such as the plot area, legend, title or 3D view, is parsed into its own field, and unknown
 * children go to readComplex. Nested nodes receive the same ShapeContext, so one context serves
 * the whole chart subtree. The public fields are how other code reaches the parsed parts, and each
 * stays null when its child is missing. onReleased releases and clears every held child.
 */
package formula;

final class Chart extends ValueElement2 {
  private ValueElementB autoTitleDeleted = null;

  private SurfaceFormat backWall = null;

  private GapWidth dispBlanksAs = null;

  private ExtensionList2 extLst = null;

  public Surface2 floor = null;

  public Legend legend = null;

  private ChartLeafElement pivotFmts = null;

  public PlotArea plotArea = null;

  private FlagElement plotVisOnly = null;

  private ShowBubbleSize showDLblsOverMax = null;

  private PictureSeries2 sideWall = null;

  public ChartTitle title = null;

  public View3D view3D = null;

  /**
   * The constructor is private so that parse is the only entry point; all fields begin unset.
   */
  private Chart(XmlElement element) {
    super(element);
    this.autoTitleDeleted = null;
    this.backWall = null;
    this.dispBlanksAs = null;
    this.extLst = null;
    this.floor = null;
    this.legend = null;
    this.pivotFmts = null;
    this.plotArea = null;
    this.plotVisOnly = null;
    this.showDLblsOverMax = null;
    this.sideWall = null;
    this.title = null;
    this.view3D = null;
  }

  @Override
  public final void onReleased() {
    if (this.autoTitleDeleted != null) {
      this.autoTitleDeleted.release();
      this.autoTitleDeleted = null;
    }
    if (this.backWall != null) {
      this.backWall.release();
      this.backWall = null;
    }
    if (this.dispBlanksAs != null) {
      this.dispBlanksAs.release();
      this.dispBlanksAs = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.floor != null) {
      this.floor.release();
      this.floor = null;
    }
    if (this.legend != null) {
      this.legend.release();
      this.legend = null;
    }
    if (this.pivotFmts != null) {
      this.pivotFmts.release();
      this.pivotFmts = null;
    }
    if (this.plotArea != null) {
      this.plotArea.release();
      this.plotArea = null;
    } 
    if (this.plotVisOnly != null) {
      this.plotVisOnly.release();
      this.plotVisOnly = null;
    } 
    if (this.showDLblsOverMax != null) {
      this.showDLblsOverMax.release();
      this.showDLblsOverMax = null;
    } 
    if (this.sideWall != null) {
      this.sideWall.release();
      this.sideWall = null;
    } 
    if (this.title != null) {
      this.title.release();
      this.title = null;
    } 
    if (this.view3D != null) {
      this.view3D.release();
      this.view3D = null;
    } 
  }

  /**
   * Looks at each direct child once, in document order. A repeated child name overwrites the
   * earlier field value with the later parse.
   */
  public static Chart parse(XmlElement element, ShapeContext context) {
    Chart chart = new Chart(element);
    ValueList valueList = element.children;
    // The child count is read once, so the loop bound is fixed before any child is parsed.
    int i = CurrencyData.countOf(valueList);
    int j = 0;
    while (j < i) {
      // Here the item from the list is used as an XmlElement directly, with no cast written.
      XmlElement xmlElement = CurrencyData.itemAt(valueList, j);
      if (xmlElement.equalsString("c:autoTitleDeleted")) {
        chart.autoTitleDeleted = ValueElementB.parse(xmlElement);
      } else if (xmlElement.equalsString("c:backWall")) {
        chart.backWall = SurfaceFormat.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:dispBlanksAs")) {
        chart.dispBlanksAs = GapWidth.parse(xmlElement);
      } else if (xmlElement.equalsString("c:extLst")) {
        chart.extLst = ExtensionList2.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:floor")) {
        chart.floor = Surface2.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:legend")) {
        chart.legend = Legend.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:pivotFmts")) {
        chart.pivotFmts = ChartLeafElement.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:plotArea")) {
        // The plot area is parsed with the same context, which passes that context down into the
        // nested series groups and axes.
        chart.plotArea = PlotArea.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:plotVisOnly")) {
        chart.plotVisOnly = FlagElement.parse(xmlElement);
      } else if (xmlElement.equalsString("c:showDLblsOverMax")) {
        chart.showDLblsOverMax = ShowBubbleSize.parse(xmlElement);
      } else if (xmlElement.equalsString("c:sideWall")) {
        chart.sideWall = PictureSeries2.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:title")) {
        // The chart title and an axis title are built by the same ChartTitle.create call.
        chart.title = ChartTitle.create(xmlElement, context);
      } else if (xmlElement.equalsString("c:view3D")) {
        chart.view3D = View3D.parse(xmlElement, context);
      } else {
        // Unrecognized children fall back to the inherited handler, and its boolean result is
        // ignored.
        chart.readComplex(xmlElement, context);
      } 
      j++;
    } 
    return chart;
  }
}
