/*
 * Fixed-layout record of three chars followed by a double, read and written in that order;
 * setValue stores the double and createHandler returns it.
 */
package formula;

/**
 * Record of three character fields followed by a double value, 14 bytes long.
 */
final class NumericCriterionRecord extends CharStateRecord {
  public final void setValue(double value) {
    this.value = value;
  }

  /**
   * Returns the stored double; nothing is created.
   */
  public final double createHandler() {
    return this.value;
  }

  public NumericCriterionRecord() {
    super();
    this.value = 0.0;
  }

  @Override
  public final void onReleased() {}

  @Override
  public final boolean readFrom(CharCode strState, DataReader reader, int byteCount) {
    this.setPrimaryChar(CurrencyData.readChar(reader));
    this.setSecondaryChar(CurrencyData.readChar(reader));
    this.setTertiaryChar(CurrencyData.readChar(reader));
    this.value = CurrencyData.readDouble(reader);
    return true;
  }

  @Override
  public final int getLength(CharCode strState) {
    return 14;
  }

  @Override
  public final boolean writeTo(CharCode strState, BinaryOutput writer) {
    boolean ok = true;
    // Each write runs only if every earlier one succeeded.
    ok =
        (ok && CurrencyData.writeChar(writer, this.getPrimaryChar()))
            && CurrencyData.writeChar(writer, this.getSecondaryChar())
            && CurrencyData.writeChar(writer, this.getTertiaryChar())
            && CurrencyData.writeDouble(writer, this.value);
    return ok;
  }

  private double value = 0.0;
}
