/*
 * Holds one 32-bit count as the record body; SlideListTable uses it as the entry count when
 * reading and sets it from its list before writing.
 */
package formula;

final class SlideListTableSize extends LineStyle {
  public int size = 0;

  public SlideListTableSize() {
    super((byte)0, '\0', (char)RecordTypes.RT_SlideListTableSize10Atom.code);

    size = 0;
  }

  @Override
  public final void onReleased() {
    // No release actions are required.
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    boolean result = true;
    size = CurrencyData.readInt32(input);
    return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    return CurrencyData.writeInt32(output, size);
  }
}
