/*
 * Base node for a chart series group. It holds two lists, axis ids and series, which the
 * constructor creates empty, plus optional data labels, an extension list, varyColors, drop lines
 * and a parent plot area. The class has no parse method, so other code fills its public fields.
 * onReleased releases each list's entries before the list itself, and then the other held
 * children.
 */
package formula;

class SeriesGroup extends ValueElement2 {
  public ValueList axIds = null;

  public DataLabels dataLabels = null;

  public ExtensionList2 extLst = null;

  public DiscardedValue varyColors = null;

  public DropLines dropLines = null;

  public ValueList series = null;

  /**
   * Link to the enclosing plot area; onReleased leaves it unchanged.
   */
  public PlotArea parent = null;

  public SeriesGroup(XmlElement element) {
    super(element);
    this.axIds = CurrencyData.newDefault();
    this.dataLabels = null;
    this.extLst = null;
    this.varyColors = null;
    this.dropLines = null;
    this.series = CurrencyData.newDefault();
    this.parent = null;
  }

  @Override
  public void onReleased() {
    CurrencyData.releaseAll(this.axIds);
    if (this.axIds != null) {
      this.axIds.release();
      this.axIds = null;
    }
    if (this.dataLabels != null) {
      this.dataLabels.release();
      this.dataLabels = null;
    }
    if (this.extLst != null) {
      this.extLst.release();
      this.extLst = null;
    }
    if (this.varyColors != null) {
      this.varyColors.release();
      this.varyColors = null;
    }
    if (this.dropLines != null) {
      this.dropLines.release();
      this.dropLines = null;
    }
    CurrencyData.releaseAll(this.series);
    if (this.series != null) {
      this.series.release();
      this.series = null;
    }
  }
}
