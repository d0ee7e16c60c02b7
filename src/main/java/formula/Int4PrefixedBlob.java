package formula;

public final class Int4PrefixedBlob extends IntRecord {

  private byte[] payload;

  public Int4PrefixedBlob() {
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    this.payload = new byte[this.count - 4];
    CurrencyData.readFully(dataReader, this.payload, 0, this.count - 4, true);
    int padding = 4 - this.count % 4;
    if (padding != 4) {
      dataReader.seek(padding + dataReader.position());
    }
    return success;
  }

  @Override public final int size3() {
    return super.size3() + (((this.count + 3) >> 2) << 2);
  }
}
