/*
 * Holds an external object body made of a 4-byte integer header followed by raw bytes; reading and
 * writing both keep that order.
 */
package formula;

final class SizedDataAtom extends LineStyle {
  private int header = 0;
  private byte[] data = null;
  private int dataLength = 0;

  public SizedDataAtom() {
    super((byte)0, (char)1, (char)RecordTypes.RT_ExternalOleObjectStg.code);
    this.header = 0;
    this.data = null;
    this.dataLength = 0;
  }

  @Override
  public final void onReleased() {
    data = null;
  }

  @Override
  public final boolean readBody(ByteArraySource source, IdCounter context) {
    header = CurrencyData.readIntFrom(source);
    // The record length includes the 4-byte header read above.
    dataLength = style.length - 4;
    // A record length under 4 (length 2 gives −2) leaves an empty buffer and fails the read.
    if (dataLength < 0) {
      dataLength = 0;
      data = new byte[0];
      return false;
    }
    data = new byte[dataLength];
    return CurrencyData.readFullyFrom(source, data, 0, dataLength, true);
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
    boolean result = false;

    // The bytes are written only if the header write succeeded.
    if (CurrencyData.writeIntTo(output, header)) {
      result = CurrencyData.writeBytesTo(output, data, 0, dataLength);
    }

    return result;
  }
}
