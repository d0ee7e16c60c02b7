/*
 * Holds a list of DiffContainer3 entries that are read back to back until the container's byte
 * budget is used up. On write, a zero 4-byte value is emitted in place of the field that was
 * skipped on read, and then each entry follows in list order.
 */
package formula;

final class DiffListContainer extends WrapperNode {
  private ValueList diffList = null;

  public DiffListContainer() {
    diffList = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    CurrencyData.clearList(diffList);
    if (diffList != null) {
      diffList.release();
      diffList = null;
    }
  }

  @Override
  public final boolean readContents(ByteArraySource input, IdCounter counter) {
    boolean result = super.readContents(input, counter);
    if (result) {
      int bytesLeft = 0;
      int pos1 = 0;
      // These 4 bytes are not stored, and writeContents always writes 0 in their place.
      input.skip(4);
      // The loop ends when this count reaches zero or below, or when a child fails to read.
      bytesLeft = state.style.length - state.header.length - 8;
      while (result && bytesLeft > 0) {
        pos1 = input.position;
        DiffContainer3 child;
        child = new DiffContainer3();
        // The child is appended before it is read, so an entry that fails partway is still in the
        // list and is released with it.
        CurrencyData.appendTo(diffList, child, false);
        result = result && child.readContents(input, counter);
        // The bytes a child consumed are measured from the change in position.
        bytesLeft -= input.position - pos1;
      }
    }
    return result;
  }

  @Override
  public final boolean writeContents(ByteArrayWriter output, IdCounter counter) {
    boolean result = super.writeContents(output, counter);
    if (result) {
      result = result && CurrencyData.writeInt(output, 0);
      int index;
      index = CurrencyData.countOf(diffList);
      for (int i = 0; i < index; ++i) {
        DiffContainer3 child;
        child = (DiffContainer3)CurrencyData.itemAt(diffList, i);
        result = result && child.writeContents(output, counter);
      }
    }
    return result;
  }
}
