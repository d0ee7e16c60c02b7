/*
 * Builds a data point node differently from most siblings. parse hands every child to the
 * inherited parseChildren, and this class overrides readComplex to store the recognized children
 * in fields. Names that readComplex does not handle are passed up to the superclass. onReleased
 * releases each stored child and clears its field.
 */
package formula;

final class DataPoint extends ValueElement2 {
  private Orientation bubble3D = null;

  private BubbleScale explosion = null;

  private ExtensionList2 extLst = null;

  public Scale index = null;

  private Orientation invertIfNegative = null;

  private MarkerGroup marker = null;

  private PlainChartElement pictureOptions = null;

  public ShapeProperties7 spPr = null;

  /**
   * All eight optional children start null and stay null when absent.
   */
  private DataPoint(XmlElement element) {
    super(element);
    this.bubble3D = null;
    this.explosion = null;
    this.extLst = null;
    this.index = null;
    this.invertIfNegative = null;
    this.marker = null;
    this.pictureOptions = null;
    this.spPr = null;
  }

  @Override
  public final void onReleased() {
    if (this.bubble3D != null) {
      this.bubble3D.release();
      this.bubble3D = null;
    } 
    if (this.explosion != null) {
      this.explosion.release();
      this.explosion = null;
    } 
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    } 
    if (this.index != null) {
      this.index.release();
      this.index = null;
    } 
    if (this.invertIfNegative != null) {
      this.invertIfNegative.release();
      this.invertIfNegative = null;
    } 
    if (this.marker != null) {
      this.marker.release();
      this.marker = null;
    } 
    if (this.pictureOptions != null) {
      this.pictureOptions.release();
      this.pictureOptions = null;
    } 
    if (this.spPr != null) {
      this.spPr.release();
      this.spPr = null;
    } 
  }

  /**
   * The fields are assigned only inside the readComplex override, so parse depends on
   * parseChildren invoking it for the children.
   */
  public static DataPoint parse(XmlElement element, ShapeContext context) {
    DataPoint dataPoint = new DataPoint(element);
    dataPoint.parseChildren(context);
    return dataPoint;
  }

  @Override
  public final boolean readComplex(XmlElement element, ShapeContext context) {
    boolean bool = true;
    if (element.equalsString("c:bubble3D")) {
      this.bubble3D = Orientation.parse(element);
    } else if (element.equalsString("c:explosion")) {
      this.explosion = BubbleScale.parse(element);
    } else if (element.equalsString("c:extLst")) {
      this.extLst = ExtensionList2.parse(element, context);
    } else if (element.equalsString("c:idx")) {
      this.index = Scale.parse(element);
    } else if (element.equalsString("c:invertIfNegative")) {
      this.invertIfNegative = Orientation.parse(element);
    } else if (element.equalsString("c:marker")) {
      this.marker = MarkerGroup.parse(element, context);
    } else if (element.equalsString("c:pictureOptions")) {
      this.pictureOptions = PlainChartElement.parse(element, context);
    } else if (element.equalsString("c:spPr")) {
      this.spPr = ShapeProperties7.parse(element, context);
    } else {
      // Unhandled children are delegated, so the superclass decides what happens to them.
      bool = super.readComplex(element, context);
    } 
    return bool;
  }
}
