package formula;

final class BinaryRecord extends TextNode {
  public StringValue extData;
  private char flags;
  private short level;
  private byte[] rawBytes;
  private int rawLength;

  public BinaryRecord() {
    extData = null;
    level = 0;
    rawBytes = null;
    rawLength = 0;
    flags = 0;
  }

  @Override
  public final void onReleased() {
    if (extData != null) {
      extData.release();
      extData = null;
    }
    rawBytes = null;
  }

  public final void parse(StringValue t) {
    flags = 0;
    level = 0;
    extData = CurrencyData.copyElcOrDefault(t, false, TriBool._invalid_bool);
    ByteArrayWriter w = new ByteArrayWriter(30);
    CurrencyData.writeInt32(w, 0);
    ColorUtil.writeValue(true, t, false, w);
    CurrencyData.writeChar(w, '\u0000');
    IntHolder2 ref = new IntHolder2(0);
    byte[] result = w.toTrimmedArray(ref);
    w.release();
    rawBytes = result;
    rawLength = ref.value;
  }

  @Override
  public final boolean readFrom(CharCode charCode, DataReader reader, int off) {
    boolean ok = true;
    flags = CurrencyData.readChar2(reader);
    // bits 5-14 of the flags hold the level as a signed 10-bit value
    short div = (short) ((flags >> 5) << 6);
    level = (short) (div / 64);
    rawLength = off - 2;
    if (off - 2 > 0) {
      rawBytes = new byte[rawLength];
      ok = CurrencyData.readRawBytes(reader, rawBytes, 0, rawLength, true) && ok;
      if (!hasFlag('\b') && !hasFlag('\u0010') && level == 0) {
        ByteArraySource src = new ByteArraySource(rawBytes, rawLength);
        char ver = CurrencyData.readChar(src);
        if (ver == 0) {
          src.skip(2);
          extData = ColorUtil.readValue(charCode.code >= (int) '\u0600', src);
        }
        src.release();
      }
    }
    return ok;
  }

  @Override
  public final int getLength(CharCode charCode) {
    return rawLength + 2;
  }

  @Override
  public final boolean writeTo(CharCode charCode, BinaryOutput out) {
    boolean ok = true;
    boolean headerOk =
        CurrencyData.writeCharValue(
            out, (char) (flags & 32799 | (char) ((char) (level << 6) >>> 6) << 5));
    if (rawLength > 0) {
      if (!headerOk || !CurrencyData.writeBytes(out, rawBytes, 0, rawLength)) {
        ok = false;
      }
    } else {
      ok = headerOk;
    }
    return ok;
  }

  public final boolean hasFlag(char m) {
    return (flags & m) == m;
  }
}
