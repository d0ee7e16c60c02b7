/*
 * Reads and writes a picture record with a fixed 36-byte block, optionally followed by a nested
 * payload record. The block holds two type bytes, a 16-byte FixedBytesRecord, flags, three 32-bit
 * values and four single bytes. The payload's type picks one of several EscherBlipRecord
 * subclasses. readBody decides from the body length whether a payload follows, getBodySize adds
 * the payload's record size to the 36 bytes, and writeBody refreshes widthRef from that size
 * before writing.
 */
package formula;

public final class PictureBlip extends EscherRecord {
  public BlipType leftBlipType = BlipType.msoblipUNKNOWN;
  public BlipType rightBlipType = BlipType.msoblipUNKNOWN;

  public FixedBytesRecord colorRecord = null;
  public char flags = 0;
  public int widthRef = 0; // set to the payload's record size when writing.
  public int heightRef = 0;
  public int sizeRef = 0;
  private StringValue buffer = null;
  public EscherBlipRecord blipPayload = null;

  /**
   * Instantiates a new picture blip.
   */
  public PictureBlip() {
    // The default constructor uses msoblipERROR both as the value passed to initialize and as the
    // two type bytes, while the other constructor uses the given type for all three.
    initialize((byte) 2, (char) BlipType.msoblipERROR.value, '\uf007');
    leftBlipType = BlipType.msoblipERROR;
    rightBlipType = BlipType.msoblipERROR;
    colorRecord = new FixedBytesRecord();
    flags = 0;
    widthRef = 0;
    heightRef = 0;
    sizeRef = 0;
    buffer = null;
    blipPayload = null;
  }

  /**
   * Instantiates a new picture blip.
   * 
   * @param recType the rec type
   */
  public PictureBlip(BlipType recType) {
    initialize((byte) 2, (char) recType.value, '\uf007');
    leftBlipType = recType;
    rightBlipType = recType;
    colorRecord = new FixedBytesRecord();
    flags = 0;
    widthRef = 0;
    heightRef = 0;
    sizeRef = 0;
    buffer = null;
    blipPayload = null;
  }

  @Override
  public final void onReleased() {
    if (colorRecord != null) {
      colorRecord.release();
      colorRecord = null;
    }
    if (buffer != null) {
      buffer.release();
      buffer = null;
    }
    if (blipPayload != null) {
      blipPayload.release();
      blipPayload = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource stream) {
    boolean allPass = true;
    boolean testPass = super.readBody(stream);
    // Masking with 0xFF turns the signed byte into 0 to 255 before BlipType.fromValue maps it.
    leftBlipType = BlipType.fromValue(CurrencyData.readByte(stream) & 0xFF);
    rightBlipType = BlipType.fromValue(CurrencyData.readByte(stream) & 0xFF);

    if (testPass && colorRecord.readRecord(stream)) {
      testPass = true;
    } else {
      testPass = false;
    }

    // These reads run even when testPass is already false.
    flags = CurrencyData.readUInt16(stream);
    widthRef = CurrencyData.readUInt32(stream);
    heightRef = CurrencyData.readUInt32(stream);
    sizeRef = CurrencyData.readUInt32(stream);
    // Four single bytes follow: the first, third and fourth are discarded, and the second gives
    // the buffer length.
    CurrencyData.readByte(stream);
    // buffer's declared size.
    int nSizeBuffer = CurrencyData.readByte(stream) & 0xFF;
    CurrencyData.readByte(stream);
    CurrencyData.readByte(stream);
    // The buffer bytes are skipped rather than copied, so buffer is only allocated; a length of 0
    // leaves it null.
    if (nSizeBuffer > 0) {
      buffer = CurrencyData.newStringValue();
      stream.skip(nSizeBuffer);
    }
    // a nested payload record follows when the body is longer than the fixed fields and the buffer.
    if (header.bodyLength > nSizeBuffer + 36) {
      // The fixed fields total 36 bytes. For example, with a 4-byte buffer, a body of 40 has no
      // payload, while a body of 48 leads to reading one 8-byte header.
      EscherDataRecord rec = new EscherDataRecord();
      if (testPass) {
        rec.readHeader(stream);
        testPass = true;
      } else {
        testPass = false;
      }

      if (rec.recordType == '\uf01a') {
        blipPayload = new EscherCompressedBlipA();
      } else if (rec.recordType == '\uf01b') {
        blipPayload = new EscherCompressedBlipB();
      } else if (rec.recordType == '\uf01c') {
        blipPayload = new EscherBlipDataC();
      } else if (rec.recordType == '\uf01d') {
        blipPayload = new EscherBlipDataB();
      } else if (rec.recordType == '\uf01e') {
        blipPayload = new EscherUidBlip();
      } else if (rec.recordType == '\uf01f') {
        // no payload object for this type; its header is rewound below.
      } else if (rec.recordType == '\uf029') {
        blipPayload = new EscherBlipDataD();
      } else if (rec.recordType == '\uf02a') {
        blipPayload = new EscherBlipDataB();
      }
      if (blipPayload != null) {
        blipPayload.populateFrom(rec);
        if (testPass && blipPayload.readBody(stream)) {
          allPass = true;
        } else {
          allPass = false;
        }
      } else {
        // The payload header is 8 bytes, so rewinding returns the stream to where it was before
        // readHeader and leaves the unmatched record unread.
        stream.position -= 8;
        allPass = testPass;
      }
      rec.release();
    } else {
      allPass = testPass;
    }

    return allPass;
  }

  @Override
  public final int getBodySize() {
    int bodySize = super.getBodySize();
    // two type bytes, the 16-byte record, flags, three ints and four bytes, then the payload.
    bodySize = bodySize + 1 + 1 + 16 + 2 + 4 + 4 + 4 + 1 + 1 + 1 + 1;
    // No buffer bytes are counted, matching writeBody, which writes 0 for the buffer-length byte
    // and no buffer.
    if (blipPayload != null) {
      bodySize = bodySize + blipPayload.getRecordSize();
    }
    return bodySize;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter stream) {
    boolean allPass = true;
    if (blipPayload != null) {
      // When a payload is present, widthRef is overwritten with its record size, so a value read
      // from the stream is not kept.
      widthRef = blipPayload.getRecordSize();
    }

    // Each write is attempted only while testPass holds, so one failure stops the rest of the
    // output.
    boolean testPass = super.writeBody(stream) && CurrencyData.writeByte(stream, (byte) leftBlipType.value);
    if (testPass && CurrencyData.writeByte(stream, (byte) rightBlipType.value)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && colorRecord.writeRecord(stream)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeUInt16(stream, flags)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeUInt32(stream, widthRef)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeUInt32(stream, heightRef)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeUInt32(stream, sizeRef)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeByte(stream, (byte) 0)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeByte(stream, (byte) 0)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeByte(stream, (byte) 0)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (testPass && CurrencyData.writeByte(stream, (byte) 0)) {
      testPass = true;
    } else {
      testPass = false;
    }

    if (blipPayload != null) {
      if (testPass && blipPayload.writeRecord(stream)) {
        allPass = true;
      } else {
        allPass = false;
      }
    } else {
      allPass = testPass;
    }

    return allPass;
  }
}
