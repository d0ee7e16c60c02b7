/*
 * Holds one table cell descriptor as plain fields with getters and setters, plus a char flag mask
 * that hasFlag and setFlag manage. readFrom loads all nine fields through CurrencyData in a fixed
 * order, and writeTo emits them in that same order. A read followed by a write therefore
 * reproduces the fields, except that the written flags always have the value-1 bit set.
 */
package formula;

/**
 * Table cell descriptor record of 16 bytes: first and last row, horizontal and
 * vertical merge bytes, flags, column, width, row span and padding.
 */
final class CellDescriptor extends TextNode {
  private char flags = 0;
  private char firstRow;
  private char lastRow;
  private byte horizontalMerge;
  private byte verticalMerge;
  private char column;
  private short width;
  private char rowSpan;
  private short padding;

  public final void setFirstRow(char value) {
    firstRow = value;
  }

  /**
   * createHandler returns the first-row value stored by setFirstRow.
   */
  public final char createHandler() {
    return firstRow;
  }

  public final void setLastRow(char value) {
    lastRow = value;
  }

  public final char getLastRow() {
    return lastRow;
  }

  public final void setHorizontalMerge(byte value) {
    horizontalMerge = value;
  }

  public final byte getHorizontalMerge() {
    return horizontalMerge;
  }

  public final void setVerticalMerge(byte value) {
    verticalMerge = value;
  }

  public final byte getVerticalMerge() {
    return verticalMerge;
  }

  public final void setColumn(char value) {
    column = value;
  }

  public final char getColumn() {
    return column;
  }

  public final void setWidth(short value) {
    width = value;
  }

  public final short getWidth() {
    return width;
  }

  public final void setRowSpan(char value) {
    rowSpan = value;
  }

  public final char getRowSpan() {
    return rowSpan;
  }

  public final void setPadding(short value) {
    padding = value;
  }

  public final short getPadding() {
    return padding;
  }

  /**
   * True only when every bit of the mask is set: flags 0x0005 tested with mask 0x0006 gives
   * 0x0004, so the result is false.
   */
  public final boolean hasFlag(char flag) {
    return (this.flags & flag) == flag;
  }

  // Sets the flag bits when enabled is true and clears them when it is false.
  public final void setFlag(char flag, boolean enabled) {
    if (enabled) {
      this.flags |= flag;
    } else {
      // The cast is needed because ~ widens the char to int; clearing mask 0x0002 from flags
      // 0x0007 leaves 0x0005.
      this.flags &= (char) ~flag;
    }
  }

  public CellDescriptor() {
    super();
    firstRow = 0;
    lastRow = 0;
    horizontalMerge = 0;
    verticalMerge = 0;
    flags = 0;
    column = 0;
    width = 0;
    rowSpan = 0;
    padding = 0;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final boolean readFrom(CharCode codec, DataReader reader, int size) {
    // codec and size are ignored, so the descriptor consumes the same nine fields in this order
    // whatever size the caller passes.
    this.firstRow = CurrencyData.readChar(reader);
    this.lastRow = CurrencyData.readChar(reader);
    this.horizontalMerge = CurrencyData.readByteValue(reader);
    this.verticalMerge = CurrencyData.readByteValue(reader);
    this.flags = CurrencyData.readChar2(reader);
    this.column = CurrencyData.readChar(reader);
    this.width = CurrencyData.readShort(reader);
    this.rowSpan = CurrencyData.readChar(reader);
    this.padding = CurrencyData.readShort(reader);
    return true;
  }

  /**
   * Returns the fixed record length of 16 bytes.
   */
  @Override
  public final int getLength(CharCode codec) {
    // The count is 2+2+1+1+2+2+2+2+2 bytes, one term per field in the order writeTo writes them.
    return 16;
  }

  /**
   * Writes the 16-byte descriptor; the flags are always written with bit 1 set.
   */
  @Override
  public final boolean writeTo(CharCode codec, BinaryOutput writer) {
    // Chaining with && skips every write after the first failure and returns false.
    boolean q = true;
    q = q && CurrencyData.writeChar(writer, this.firstRow);
    q = q && CurrencyData.writeChar(writer, this.lastRow);
    q = q && CurrencyData.writeByte(writer,
        this.horizontalMerge);
    q = q && CurrencyData.writeByte(writer,
        this.verticalMerge);
    // Only the written value gets the 1 bit; this.flags itself is unchanged, so a stored 0x0000 is
    // written as 0x0001.
    q = q && CurrencyData.writeCharAlias(writer, (char) (this.flags |
        1));
    q = q && CurrencyData.writeChar(writer, this.column);
    q = q && CurrencyData.writeShort(writer, this.width);
    q = q && CurrencyData.writeChar(writer, this.rowSpan);
    q = q && CurrencyData.writeShort(writer, this.padding);
    return q;
  }
}
