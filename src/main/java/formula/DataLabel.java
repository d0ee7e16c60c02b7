/*
 * Builds one data label from its children. The index, text, position, delete flag, layout and
 * separator each go to their own field, and position, text, layout and separator are parsed with
 * the context. onReleased releases whatever was set.
 */
package formula;

final class DataLabel extends ValueElement2 {
  public Scale index = null;

  public ManualLayout layout = null;

  public Delete delete = null;

  public DataLabelPosition position = null;

  public SeriesText text = null;

  private DataTable separator = null;

  /**
   * All six children start unset; a label element without c:tx, for example, leaves text null.
   */
  private DataLabel(XmlElement element) {
    super(element);
    this.index = null;
    this.text = null;
    this.position = null;
    this.delete = null;
    this.layout = null;
    this.separator = null;
  }

  @Override
  public final void onReleased() {
    if (this.index != null) {
      this.index.release();
      this.index = null;
    }
    if (this.text != null) {
      this.text.release();
      this.text = null;
    } 
    if (this.position != null) {
      this.position.release();
      this.position = null;
    } 
    if (this.delete != null) {
      this.delete.release();
      this.delete = null;
    } 
    if (this.layout != null) {
      this.layout.release();
      this.layout = null;
    } 
    if (this.separator != null) {
      this.separator.release();
      this.separator = null;
    } 
  }

  /**
   * A repeated child name overwrites the earlier field value with the later one.
   */
  public static DataLabel parse(XmlElement element, ShapeContext context) {
    DataLabel dataLabel = new DataLabel(element);
    ValueList valueList = element.children;
    int i = CurrencyData.countOf(valueList);
    int j = 0;
    while (j < i) {
      XmlElement xmlElement = CurrencyData.itemAt(valueList, j);
      // Only the six names tested here are read. Any other child is skipped, with no readComplex
      // fallback as the sibling parsers have.
      if (xmlElement.equalsString("c:idx")) {
        dataLabel.index = Scale.parse(xmlElement);
      } else if (xmlElement.equalsString("c:tx")) {
        dataLabel.text = SeriesText.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:dLblPos")) {
        dataLabel.position = DataLabelPosition.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:delete")) {
        dataLabel.delete = Delete.parse(xmlElement);
      } else if (xmlElement.equalsString("c:layout")) {
        dataLabel.layout = ManualLayout.parse(xmlElement, context);
      } else if (xmlElement.equalsString("c:separator")) {
        dataLabel.separator = DataTable.parse(xmlElement, context);
      } 
      j++;
    } 
    return dataLabel;
  }
}
