package formula;

final class RawDataAtom extends LineStyle {
  private byte[] data = null;
  private int dataLength = 0;

  public RawDataAtom() {
    super((byte)0, (char)0, (char)RecordTypes.RT_ExternalOleObjectStg.code);
    this.data = null;
    this.dataLength = 0;
  }

  @Override
  public final void onReleased() {
    data = null;
  }

  @Override
  public final boolean accepts(ByteArraySource source, IdCounter context) {
    dataLength = style.length;
    if (dataLength < 0) {
      dataLength = 0;
      data = new byte[0];
      return false;
    }
    data = new byte[dataLength];
    return CurrencyData.readFullyFrom(source, data, 0, dataLength, true);
  }

  @Override
  public final boolean allowsDrop(ByteArrayWriter output, IdCounter context) {
    return CurrencyData.writeBytesTo(output, data, 0, dataLength);
  }
}
