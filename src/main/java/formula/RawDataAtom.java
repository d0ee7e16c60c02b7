/*
 * Holds an external object body as raw bytes, whose count is the header length. Reading grows the
 * buffer in chunks of up to 65536 bytes, and writing emits the first dataLength bytes unchanged.
 */
package formula;

import java.util.Arrays;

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
  public final boolean readBody(ByteArraySource source, IdCounter context) {
    dataLength = style.length;
    // A negative length leaves an empty buffer and fails the read.
    if (dataLength < 0) {
      dataLength = 0;
      data = new byte[0];
      return false;
    }
    // The first allocation is capped at 65536 bytes, so a large length is not allocated in one
    // step.
    data = new byte[Math.min(dataLength, 65536)];
    int read = 0;
    while (read < dataLength) {
      int chunk = Math.min(dataLength - read, 65536);
      if (read + chunk > data.length) {
        // For length 150000 the buffer starts at 65536 bytes and grows to 131072 for the second
        // chunk. For the third chunk it becomes max(150000, min(150000, 262144)) = 150000.
        data = Arrays.copyOf(data, Math.max(read + chunk, Math.min(dataLength, data.length * 2)));
      }
      // A failed read returns false and leaves the buffer only partly filled.
      if (!CurrencyData.readFullyFrom(source, data, read, chunk, true)) {
        return false;
      }
      read += chunk;
    }
    return true;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
    return CurrencyData.writeBytesTo(output, data, 0, dataLength);
  }
}
