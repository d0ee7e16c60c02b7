package formula;

/**
 * The slide atom holds a layout, eight placeholder slot codes, master and notes ids, and header
 * flags.
 */
final class SlideAtom2 extends LineStyle {
  public SlideLayoutType2 layout = SlideLayoutType2.SL_TitleSlide;
  
  public PlaceholderType2[] slots = null;
  
  public int masterId = 0;
  
  public int notesId = 0;
  
  public FlagsRecord6 headerData = null;
  
  public SlideAtom2() {
    super((byte)2, '\000', (char)RecordTypes.RT_SlideAtom.code);
    this.layout = SlideLayoutType2.SL_TitleSlide;
    // The slot count is fixed at eight, and both reading and writing walk exactly eight slots.
    this.slots = new PlaceholderType2[8];
    this.masterId = 0;
    this.notesId = 0;
    this.headerData = new FlagsRecord6();
  }
  
  @Override
  public final void onReleased() {
    this.slots = null;
    if (this.headerData != null) {
      this.headerData.release();
      this.headerData = null;
    } 
  }
  
  @Override
  public final boolean readBody(ByteArraySource source, IdCounter counter) {
    this.layout = SlideLayoutType2.fromValue(CurrencyData.readLayoutCode(source));
    for (int i = 0; i < 8; i++) {
      // The mask keeps codes in 0..255, so a byte of -1 becomes 255 instead of a negative code.
      PlaceholderType2 slot = PlaceholderType2.fromCode(CurrencyData.readByteValue(source) & 0xFF);
      this.slots[i] = slot;
    } 
    this.masterId = CurrencyData.readIntValue(source);
    this.notesId = CurrencyData.readIntValue(source);
    this.headerData.readFlags(source);
    // Skips the two trailing bytes that writeBody writes as a single zero char.
    source.skip(2);
    return true;
  }
  
  @Override
  public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
    // Once a write fails, ok stays false and the later writes are skipped. Fields go out in the
    // same order readBody reads them.
    boolean ok = true;
    if (CurrencyData.writeCharCheck(writer, this.layout.value)) {
      ok = true;
    } else {
      ok = false;
    } 
    // Every slot must be non-null. A fresh atom holds nulls until readBody fills them.
    for (int i = 0; i < 8; i++) {
      byte slotCode = (byte)this.slots[i].value;
      if (ok && CurrencyData.writeByteCheck(writer, slotCode)) {
        ok = true;
      } else {
        ok = false;
      } 
    } 
    if (ok && CurrencyData.writeIntCheck(writer, this.masterId)) {
      ok = true;
    } else {
      ok = false;
    } 
    if (ok && CurrencyData.writeIntCheck(writer, this.notesId)) {
      ok = true;
    } else {
      ok = false;
    } 
    return (ok && this.headerData.writeFlags(writer)) ? (CurrencyData.writeCharCheck(writer, Character.MIN_VALUE)) : false;
  }
}
