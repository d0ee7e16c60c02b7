/*
 * Builds the node for one chart axis element in a single pass over its direct children. Each
 * recognized child is parsed by its own type and stored in a matching field. Any other child goes
 * to the inherited readComplex. Fields start null and stay null when the element lacks that child,
 * so code reading the public fields must check for null. The private constructor makes parse the
 * only way to get an axis, and onReleased gives back every child node the axis still holds.
 */
package formula;

final class Axis extends ValueElement2 {
  /**
   * Filled from c:auto. baseTimeUnit has the same type, ValueElementA, so the two are told apart
   * only by the child name that set them.
   */
  private ValueElementA auto = null;

  /**
   * Set from c:axId; null when the axis element has no such child.
   */
  public IntValue axId = null;

  public AxisPosition axPos = null;

  private ValueElementA baseTimeUnit = null;

  private CrossAxis crossAx = null;

  private Crosses crosses = null;

  private CrossesAt crossesAt = null;

  public Delete delete = null;

  private ExtensionList2 extLst = null;

  private Marker4 lblOffset = null;

  public ShapeProperties6 majorGridlines = null;

  private AxisCrossing majorTickMark = null;

  private PlotVisibleOnly majorTimeUnit = null;

  public ChartSpaceShape majorUnit = null;

  public SeriesShapeProperties minorGridlines = null;

  private CrossBetween2 minorTickMark = null;

  private ChartMarkerShape minorTimeUnit = null;

  private ChartOverlayShape minorUnit = null;

  public NumberFormat3 numFmt = null;

  public Scaling scaling = null;

  public ShapeProperties7 spPr = null;

  private TickLabelsHidden tickLblPos = null;

  public ChartTitle title = null;

  public TextBody4 txPr = null;

  /**
   * The explicit null assignments repeat the field initializers, so every optional child is unset
   * until parse fills it.
   */
  private Axis(XmlElement element) {
    super(element);
    this.auto = null;
    this.axId = null;
    this.axPos = null;
    this.baseTimeUnit = null;
    this.crossAx = null;
    this.crosses = null;
    this.crossesAt = null;
    this.delete = null;
    this.extLst = null;
    this.lblOffset = null;
    this.majorGridlines = null;
    this.majorTickMark = null;
    this.majorTimeUnit = null;
    this.majorUnit = null;
    this.minorGridlines = null;
    this.minorTickMark = null;
    this.minorTimeUnit = null;
    this.minorUnit = null;
    this.numFmt = null;
    this.scaling = null;
    this.spPr = null;
    this.tickLblPos = null;
    this.title = null;
    this.txPr = null;
  }

  @Override
  public final void onReleased() {
    if (this.auto != null) {
      this.auto.release();
      this.auto = null;
    } 
    if (this.axId != null) {
      this.axId.release();
      this.axId = null;
    } 
    if (this.axPos != null) {
      this.axPos.release();
      this.axPos = null;
    } 
    if (this.baseTimeUnit != null) {
      this.baseTimeUnit.release();
      this.baseTimeUnit = null;
    } 
    if (this.crossAx != null) {
      this.crossAx.release();
      this.crossAx = null;
    } 
    if (this.crosses != null) {
      this.crosses.release();
      this.crosses = null;
    } 
    if (this.crossesAt != null) {
      this.crossesAt.release();
      this.crossesAt = null;
    } 
    if (this.delete != null) {
      this.delete.release();
      this.delete = null;
    } 
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    } 
    if (this.lblOffset != null) {
      this.lblOffset.release();
      this.lblOffset = null;
    } 
    if (this.majorGridlines != null) {
      this.majorGridlines.release();
      this.majorGridlines = null;
    } 
    if (this.majorTickMark != null) {
      this.majorTickMark.release();
      this.majorTickMark = null;
    } 
    if (this.majorTimeUnit != null) {
      this.majorTimeUnit.release();
      this.majorTimeUnit = null;
    } 
    if (this.majorUnit != null) {
      this.majorUnit.release();
      this.majorUnit = null;
    } 
    if (this.minorGridlines != null) {
      this.minorGridlines.release();
      this.minorGridlines = null;
    } 
    if (this.minorTickMark != null) {
      this.minorTickMark.release();
      this.minorTickMark = null;
    } 
    if (this.minorTimeUnit != null) {
      this.minorTimeUnit.release();
      this.minorTimeUnit = null;
    } 
    if (this.minorUnit != null) {
      this.minorUnit.release();
      this.minorUnit = null;
    } 
    if (this.numFmt != null) {
      this.numFmt.release();
      this.numFmt = null;
    } 
    if (this.scaling != null) {
      this.scaling.release();
      this.scaling = null;
    } 
    if (this.spPr != null) {
      this.spPr.release();
      this.spPr = null;
    } 
    if (this.tickLblPos != null) {
      this.tickLblPos.release();
      this.tickLblPos = null;
    } 
    if (this.title != null) {
      this.title.release();
      this.title = null;
    } 
    if (this.txPr != null) {
      this.txPr.release();
      this.txPr = null;
    } 
  }

  /**
   * The children are scanned by index. If a child name occurs twice, it is parsed twice and the
   * field keeps the later result.
   */
  public static Axis parse(XmlElement element, ShapeContext context) {
    Axis axis = new Axis(element);
    ValueList valueList = element.children;
    // The count is taken once before the loop; for example, with three children j runs 0, 1 and 2.
    int i = CurrencyData.countOf(valueList);
    int j = 0;
    while (j < i) {
      // Every child is cast to XmlElement, so an entry of any other kind makes the cast throw
      // ClassCastException.
      XmlElement xmlElement = (XmlElement)CurrencyData.itemAt(valueList, j);
      // Each test compares the child against a prefixed name such as c:auto, and the first match
      // wins.
      if (xmlElement.equalsString("c:auto")) {
        axis.auto = ValueElementA.parse(xmlElement);
      } else if (xmlElement.equalsString("c:axId")) {
        axis.axId = IntValue.parse(xmlElement);
      } else if (xmlElement.equalsString("c:axPos")) {
        axis.axPos = AxisPosition.parse(xmlElement);
      } else if (xmlElement.equalsString("c:baseTimeUnit")) {
        axis.baseTimeUnit = ValueElementA.parse(xmlElement);
      } else if (xmlElement.equalsString("c:crossAx")) {
        axis.crossAx = CrossAxis.parse(xmlElement);
      } else if (xmlElement.equalsString("c:crosses")) {
        axis.crosses = Crosses.parse(xmlElement);
      } else if (xmlElement.equalsString("c:crossesAt")) {
        // Unlike crosses, crossesAt is parsed with the context because CrossesAt reads its own
        // children through parseChildren.
        axis.crossesAt = CrossesAt.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:delete")) {
        axis.delete = Delete.parse(xmlElement);
      } else if (xmlElement.equalsString("c:extLst")) {
        axis.extLst = ExtensionList2.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:lblOffset")) {
        axis.lblOffset = Marker4.parse(xmlElement);
      } else if (xmlElement.equalsString("c:majorGridlines")) {
        axis.majorGridlines = ShapeProperties6.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:majorTickMark")) {
        // The two tick-mark children use parseVal rather than parse, and each has its own type.
        axis.majorTickMark = AxisCrossing.parseVal(xmlElement);
      } else if (xmlElement.equalsString("c:majorTimeUnit")) {
        axis.majorTimeUnit = PlotVisibleOnly.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:majorUnit")) {
        axis.majorUnit = ChartSpaceShape.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:minorGridlines")) {
        axis.minorGridlines = SeriesShapeProperties.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:minorTickMark")) {
        axis.minorTickMark = CrossBetween2.parseVal(xmlElement);
      } else if (xmlElement.equalsString("c:minorTimeUnit")) {
        axis.minorTimeUnit = ChartMarkerShape.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:minorUnit")) {
        axis.minorUnit = ChartOverlayShape.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:numFmt")) {
        axis.numFmt = NumberFormat3.parse(xmlElement);
      } else if (xmlElement.equalsString("c:scaling")) {
        axis.scaling = Scaling.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:spPr")) {
        axis.spPr = ShapeProperties7.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:tickLblPos")) {
        // These last three children are built through create instead of parse.
        axis.tickLblPos = TickLabelsHidden.create(xmlElement);
      } else if (xmlElement.equalsString("c:title")) {
        axis.title = ChartTitle.create(xmlElement, context);
      } else if (xmlElement.equalsString("c:txPr")) {
        axis.txPr = TextBody4.create(xmlElement, context);
      } else {
        // Children matched by none of the names above end up here, and the boolean readComplex
        // returns is ignored.
        axis.readComplex(xmlElement, context);
      } 
      j++;
    } 
    return axis;
  }
}
