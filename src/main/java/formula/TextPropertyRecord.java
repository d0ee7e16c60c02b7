package formula;

public final class TextPropertyRecord extends DocumentLayoutHelper {
  public CharFlagsRecord charInfo = null;
  public int      length   = 0;
  public boolean  flagged  = false;
  private StringValue     dataBlock = null;

  /**
   * Instantiates a new text property record.
   */
  public TextPropertyRecord() {
    charInfo = new CharFlagsRecord();
    length = 0;
    flagged = false;
    dataBlock = null;
  }

  /**
   * Instantiates a new text property record.
   * 
   * @param charValue the character value
   * @param flagBit14Value the flag bit14 value
   * @param flaggedValue unused
   * @param deferSize the length
   */
  public TextPropertyRecord(char charValue, boolean flagBit14Value, boolean flaggedValue, int deferSize) {
    charInfo = new CharFlagsRecord();
    charInfo.value = charValue;
    charInfo.flagBit14 = flagBit14Value;
    // flagBit15 is always false here, and flaggedValue is not used. With no data block, getSize
    // stays 6 whatever deferSize is.
    charInfo.flagBit15 = false;
    length = deferSize;
    flagged = false;
    dataBlock = null;
  }

  /**
   * Sets the char property.
   * 
   * @param charValue the character value
   * @param chunk internal text (U2 array)
   * @return this textProperty record
   */
  public final TextPropertyRecord setCharProperty(char charValue, StringValue chunk) {
    // The previous flags record is released before it is replaced.
    if (charInfo != null) {
      charInfo.release();
      charInfo = null;
    }
    charInfo = new CharFlagsRecord();
    charInfo.value = charValue;
    charInfo.flagBit14 = true;
    charInfo.flagBit15 = true;
    // Two bytes per character plus a terminator: 5 characters give (5 + 1) << 1 = 12.
    length = ((CurrencyData.stringLength(chunk) + 1 /* inclusive */) << 1);
    flagged = false;
    dataBlock = CurrencyData.copyString(chunk, false, TriBool._invalid_bool);
    return this;
  }

  /**
   * Overridden to release resources of the object on release.
   */
  @Override
  public final void onReleased() {
    if (charInfo != null) {
      charInfo.release();
      charInfo = null;
    }
    if (dataBlock != null) {
      dataBlock.release();
      dataBlock = null;
    }
  }

  /**
   * Get the size: 6, plus the length when a data block is set.
   * 
   * @return the size
   */
  public final int getSize() {
    // 6 is the 2-byte flags word plus the 4-byte length.
    if (dataBlock != null) {
      return 6 + length;
    } else {
      return 6;
    }
  }

  /**
   * Read all fields of the object.
   * 
   * @param stream the stream
   * @return true, if successful
   */
  public final boolean readFields(ByteArraySource stream) {
    // Reads only the flags and length. The data block is never read, so a record read here keeps
    // getSize at 6.
    this.charInfo.readFlags(stream);
    this.length = CurrencyData.readUInt32(stream);
    return true;
  }

  /**
   * Write all fields of the object.
   * 
   * @param stream the stream
   * @return true, if all fields were written
   */
  public final boolean validateFields(ByteArrayWriter stream) {

    boolean allPass = true;
    // Writes 6 bytes; the data block, if any, is written separately by isDataValid.
    if (allPass && charInfo.writeFlags(stream)) {
      allPass = true;
    } else {
      allPass = false;
    }
    if (allPass && CurrencyData.writeUInt32(stream, this.length)) {
      allPass = true;
    } else {
      allPass = false;
    }
    return allPass;
  }

  /**
   * Write the data block of the object, if any.
   * 
   * @param stream the stream
   * @return true, if there is no data block or it was written
   */
  public final boolean isDataValid(ByteArrayWriter stream) {
    boolean allPass = true;
    if (dataBlock == null) {
      allPass = true;
    } else {
      allPass = CurrencyData.writeString(stream, dataBlock, true, false, true);
    }
    return allPass;
  }
}
