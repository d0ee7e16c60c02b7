package formula;

final class SlideListTable extends LineStyle {
  private SlideListTableSize sizeAtom = null;
  private ValueList entryList = null;

  public SlideListTable() {
    super((byte)15, '\u0000', (char)RecordTypes.RT_SlideListTable10.code);

    sizeAtom = new SlideListTableSize();
    entryList = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    if (sizeAtom != null) {
      sizeAtom.release();
      sizeAtom = null;
    }
    CurrencyData.clearList(entryList);
    if (entryList != null) {
      entryList.release();
      entryList = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    boolean result = sizeAtom.readRecord(input, counter);
    for (int i = 0; i < sizeAtom.size; ++i) {
      SlideListEntry entry;
      entry = new SlideListEntry();
      CurrencyData.appendTo(entryList, entry, false);
      result = result && entry.readRecord(input, counter);
    }

    return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    sizeAtom.size = CurrencyData.sizeOf(entryList);
    boolean result = sizeAtom.writeRecord(output, counter);
    int index;
    index = CurrencyData.countOf(entryList);
    for (int i = 0; i < index; ++i) {
      SlideListEntry entry;
      entry = (SlideListEntry)CurrencyData.itemAt(entryList, i);
      result = result && entry.writeRecord(output, counter);
    }

    return result;
  }
}
