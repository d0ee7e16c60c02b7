/*
 * Parses the data-label settings of a chart element. Each c:dLbl child becomes a DataLabel
 * appended to labels, while every other named child fills a single field. Unmatched children go to
 * readComplex. The labels list is created in the constructor, so it is never null between
 * construction and release. onReleased releases the list's entries, then the list, then each other
 * child.
 */
package formula;

final class DataLabels extends ValueElement2 {
  private Delete delete = null;

  /**
   * Per-label overrides in document order; for example, three c:dLbl children give three DataLabel
   * entries in the same order.
   */
  public ValueList labels = null;

  public DataLabelPosition labelPosition = null;

  private ExtensionList2 extLst = null;

  private Outline2 leaderLines = null;

  public NumberFormat3 numFmt = null;

  private DataTable separator = null;

  private ShowLeaderLines showBubbleSize = null;

  public AutoTitleDeleted3 showCatName = null;

  private ShowPercent showLeaderLines = null;

  private ShowCatName showLegendKey = null;

  public VaryColors2 showPercent = null;

  private ShowSerName showSerName = null;

  public SmoothFlag showVal = null;

  private ShapeProperties7 spPr = null;

  public TextBody4 txPr = null;

  /**
   * labels is created empty here so that parse can append to it without a null check. Every other
   * field stays null until its child is seen.
   */
  private DataLabels(XmlElement element) {
    super(element);
    this.delete = null;
    this.labels = CurrencyData.newDefault();
    this.labelPosition = null;
    this.extLst = null;
    this.leaderLines = null;
    this.numFmt = null;
    this.separator = null;
    this.showBubbleSize = null;
    this.showCatName = null;
    this.showLeaderLines = null;
    this.showLegendKey = null;
    this.showPercent = null;
    this.showSerName = null;
    this.showVal = null;
    this.spPr = null;
    this.txPr = null;
  }

  @Override
  public final void onReleased() {
    if (this.delete != null) {
      this.delete.release();
      this.delete = null;
    } 
    // The entries are released through releaseAll first, and then the list object itself is
    // released and cleared.
    CurrencyData.releaseAll(this.labels);
    if (this.labels != null) {
      this.labels.release();
      this.labels = null;
    } 
    if (this.labelPosition != null) {
      this.labelPosition.release();
      this.labelPosition = null;
    } 
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    } 
    if (this.leaderLines != null) {
      this.leaderLines.release();
      this.leaderLines = null;
    } 
    if (this.numFmt != null) {
      this.numFmt.release();
      this.numFmt = null;
    } 
    if (this.separator != null) {
      this.separator.release();
      this.separator = null;
    } 
    if (this.showBubbleSize != null) {
      this.showBubbleSize.release();
      this.showBubbleSize = null;
    } 
    if (this.showCatName != null) {
      this.showCatName.release();
      this.showCatName = null;
    } 
    if (this.showLeaderLines != null) {
      this.showLeaderLines.release();
      this.showLeaderLines = null;
    } 
    if (this.showLegendKey != null) {
      this.showLegendKey.release();
      this.showLegendKey = null;
    } 
    if (this.showPercent != null) {
      this.showPercent.release();
      this.showPercent = null;
    } 
    if (this.showSerName != null) {
      this.showSerName.release();
      this.showSerName = null;
    } 
    if (this.showVal != null) {
      this.showVal.release();
      this.showVal = null;
    } 
    if (this.spPr != null) {
      this.spPr.release();
      this.spPr = null;
    } 
    if (this.txPr != null) {
      this.txPr.release();
      this.txPr = null;
    } 
  }

  /**
   * Children are scanned by index up to a count taken once. Single-valued fields keep the last
   * occurrence of a repeated child name.
   */
  public static DataLabels parse(XmlElement element, ShapeContext context) {
    DataLabels dataLabels = new DataLabels(element);
    ValueList valueList = element.children;
    int i = CurrencyData.countOf(valueList);
    int j = 0;
    while (j < i) {
      XmlElement xmlElement = CurrencyData.itemAt(valueList, j);
      if (xmlElement.equalsString("c:delete")) {
        dataLabels.delete = Delete.parse(xmlElement);
      } else if (xmlElement.equalsString("c:dLbl")) {
        // Each dLbl is parsed with the same context and appended. Repeated dLbl children
        // accumulate in the list instead of overwriting one another.
        DataLabel dataLabel = DataLabel.parse(xmlElement, context);
        CurrencyData.addToList(dataLabels.labels, dataLabel, false);
      } else if (xmlElement.equalsString("c:dLblPos")) {
        dataLabels.labelPosition = DataLabelPosition.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:extLst")) {
        dataLabels.extLst = ExtensionList2.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:leaderLines")) {
        dataLabels.leaderLines = Outline2.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:numFmt")) {
        dataLabels.numFmt = NumberFormat3.parse(xmlElement);
      } else if (xmlElement.equalsString("c:separator")) {
        dataLabels.separator = DataTable.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:showBubbleSize")) {
        // These flag children are each parsed without the context, using the type named in the
        // call.
        dataLabels.showBubbleSize = ShowLeaderLines.parse(xmlElement);
      } else if (xmlElement.equalsString("c:showCatName")) {
        dataLabels.showCatName = AutoTitleDeleted3.parse(xmlElement);
      } else if (xmlElement.equalsString("c:showLeaderLines")) {
        dataLabels.showLeaderLines = ShowPercent.parse(xmlElement);
      } else if (xmlElement.equalsString("c:showLegendKey")) {
        dataLabels.showLegendKey = ShowCatName.parse(xmlElement);
      } else if (xmlElement.equalsString("c:showPercent")) {
        dataLabels.showPercent = VaryColors2.parse(xmlElement);
      } else if (xmlElement.equalsString("c:showSerName")) {
        dataLabels.showSerName = ShowSerName.parse(xmlElement);
      } else if (xmlElement.equalsString("c:showVal")) {
        dataLabels.showVal = SmoothFlag.create(xmlElement);
      } else if (xmlElement.equalsString("c:spPr")) {
        dataLabels.spPr = ShapeProperties7.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:txPr")) {
        dataLabels.txPr = TextBody4.create(xmlElement, context);
      } else {
        // Any child not named above reaches the inherited readComplex, and its result is ignored
        // here.
        dataLabels.readComplex(xmlElement, context);
      } 
      j++;
    } 
    return dataLabels;
  }
}
