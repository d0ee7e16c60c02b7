/*
 * Reads a text block: a fixed header whose fifth short gives a character count, a PaddingAtom,
 * then CharsAtom runs until their lengths cover that count. byteSize adds each run's size to a
 * fixed 22.
 */
package formula;

public final class TextContainer2 extends DocumentLayoutHelper {

  private short count;
  private PaddingAtom header;
  private ValueList children;

  public TextContainer2() {
    count = 0;
    header = new PaddingAtom();
    children = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    if (header != null) {
      header.release();
      header = null;
    }
    CurrencyData.releaseList(children);
    if (children != null) {
      children.release();
      children = null;
    }
  }

  public final boolean readFrom(DataReader reader) {
    CurrencyData.readShort(reader);
    CurrencyData.readShort(reader);
    CurrencyData.readInt32(reader);
    CurrencyData.readShort(reader);
    count = CurrencyData.readShort(reader);
    CurrencyData.readShort(reader);
    header.readFrom(reader);
    int length = (int) count;
    // Each run subtracts its length, e.g. count 5 with runs of 3 and 2 stops after two runs; a
    // zero or negative count reads no runs.
    while (length > 0) {
      CharsAtom text = new CharsAtom();
      text.readFrom(reader);
      length -= text.length;
      CurrencyData.addItem(children, text, false);
      // Without this stop a zero-length run would leave length unchanged and the loop would never
      // end.
      if (text.length == 0) {
        break;
      }
    }
    return true;
  }

  public final int byteSize() {
    int count = CurrencyData.sizeOf(children);
    int total = 16 + 6;
    for (int i = 0; i < count; i++) {
      total += ((CharsAtom) CurrencyData.itemAt(children, i)).byteSize();
    }
    return total;
  }
}
