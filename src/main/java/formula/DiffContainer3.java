/*
 * Reads and writes one diff entry: a 32-bit flag word followed by up to five optional child
 * records (shape list, table list, slide show, header/footer, notes), each recognized by the
 * document type of a header read ahead. readContents fills the boolean fields and creates only the
 * children whose header matches, in that fixed order. writeContents emits the flags and then every
 * non-null child in the same order, so the written bytes read back into the same fields. The
 * children belong to this object and are freed in onReleased.
 */
package formula;

final class DiffContainer3 extends WrapperNode {
  private boolean bit1 = false;
  private boolean bit2 = false;
  private boolean bit16 = false;
  private boolean bit32 = false;
  private boolean bit64 = false;
  private boolean bit128 = false;
  private boolean bit256 = false;
  private boolean bit1024 = false;
  private boolean bit2048 = false;
  private boolean bit4096 = false;
  private DiffList shapeListDiff = null;
  private BorderTable tableListDiff = null;
  private PaddedRecord slideShowDiff = null;
  private BooleanFlagAtom headerFooterDiff = null;
  private FlaggedRecord notesDiff = null;

  public DiffContainer3() {
    bit1 = false;
    bit2 = false;
    bit16 = false;
    bit32 = false;
    bit64 = false;
    bit128 = false;
    bit256 = false;
    bit1024 = false;
    bit2048 = false;
    bit4096 = false;
    shapeListDiff = null;
    tableListDiff = null;
    slideShowDiff = null;
    headerFooterDiff = null;
    notesDiff = null;
  }

  @Override
  public final void onReleased() {
    // Each child is released and then nulled, so a second call to onReleased finds nothing left to
    // free.
    if (shapeListDiff != null) {
      shapeListDiff.release();
      shapeListDiff = null;
    }
    if (tableListDiff != null) {
      tableListDiff.release();
      tableListDiff = null;
    }
    if (slideShowDiff != null) {
      slideShowDiff.release();
      slideShowDiff = null;
    }
    if (headerFooterDiff != null) {
      headerFooterDiff.release();
      headerFooterDiff = null;
    }
    if (notesDiff != null) {
      notesDiff.release();
      notesDiff = null;
    }
  }

  @Override
  public final boolean readContents(ByteArraySource input, IdCounter counter) {
    boolean result = super.readContents(input, counter);
    if (result) {
      // Only bits 0, 1, 4 to 8 and 10 to 12 are kept; bits 2, 3, 9 and those above 12 are dropped
      // and come back as zero on write. For example, a flag word of 0x1003 sets bit1, bit2 and
      // bit4096.
      int flags = CurrencyData.readInt(input);
      bit1 = (flags & 1) != 0;
      bit2 = (flags & 2) != 0;
      bit16 = (flags & 16) != 0;
      bit32 = (flags & 32) != 0;
      bit64 = (flags & 64) != 0;
      bit128 = (flags & 128) != 0;
      bit256 = (flags & 256) != 0;
      bit1024 = (flags & 1024) != 0;
      bit2048 = (flags & 2048) != 0;
      bit4096 = (flags & 4096) != 0;
      DiffRecord record;
      // The record is a look-ahead header: it is read once here, and again after each child is
      // consumed, so the next check sees the following header. The checks are plain ifs in a fixed
      // order, so a child that appears after a later kind is not recognized.
      record = new DiffRecord();
      result = result && record.readRecord(input, counter);
      if (
        record.docType == DiffType.Diff_ShapeListDiff
      ) {
        shapeListDiff = new DiffList();
        // The child is given the header already read, so its readBody starts directly at the body
        // bytes.
        shapeListDiff.init(record.header);
        result = result && shapeListDiff.readBody(input, counter);
        if (result) {
          result = record.readRecord(input, counter);
        }
      }

      if (
        record.docType == DiffType.Diff_TableListDiff
      ) {
        tableListDiff = new BorderTable();
        tableListDiff.init(record.header);
        result = result && tableListDiff.readBody(input, counter);
        if (result) {
          result = record.readRecord(input, counter);
        }
      }

      if (
        record.docType == DiffType.Diff_SlideShowDiff
      ) {
        slideShowDiff = new PaddedRecord();
        slideShowDiff.init(record.header);
        result = result && slideShowDiff.readBody(input, counter);
        if (result) {
          result = record.readRecord(input, counter);
        }
      }

      if (
        record.docType == DiffType.Diff_HeaderFooterDiff
      ) {
        headerFooterDiff = new BooleanFlagAtom();
        headerFooterDiff.init(record.header);
        result = result && headerFooterDiff.readBody(input, counter);
        if (result) {
          result = record.readRecord(input, counter);
        }
      }

      if (
        record.docType == DiffType.Diff_NotesDiff
      ) {
        notesDiff = new FlaggedRecord();
        notesDiff.init(record.header);
        result = result && notesDiff.readBody(input, counter);
        if (result) {
          result = record.readRecord(input, counter);
        }
      }

      // The last header read belongs to whatever follows this entry, so the position is moved back
      // by its byte count, and the caller then reads that record from its start.
      input.position -= record.getCount();
      record.release();
    }

    return result;
  }

  @Override
  public final boolean writeContents(ByteArrayWriter output, IdCounter counter) {
    boolean result = super.writeContents(output, counter);
    if (result) {
      // Each flag goes back to the bit it was read from. For example, if only bit1 and bit4096 are
      // set, the word is 1 | 4096 = 4097.
      int bits32, bits32a;
      bits32a = bit1 ? 1 : 0;
      bits32a |= bit2 ? (1 << 1) : 0;
      bits32a |= bit16 ? (1 << 4) : 0;
      bits32a |= bit32 ? (1 << 5) : 0;
      bits32a |= bit64 ? (1 << 6) : 0;
      bits32a |= bit128 ? (1 << 7) : 0;
      bits32a |= bit256 ? (1 << 8) : 0;
      bits32a |= bit1024 ? (1 << 10) : 0;
      bits32a |= bit2048 ? (1 << 11) : 0;
      bits32 = bits32a;
      bits32a = bit4096 ? (1 << 12) : 0;
      bits32 |= bits32a;
      result = result && CurrencyData.writeInt(output, bits32);
      // The children are written in the same order in which readContents looks for them.
      if (shapeListDiff != null) {
        result = result && shapeListDiff.writeRecord(output, counter);
      }
      if (tableListDiff != null) {
        result = result && tableListDiff.writeRecord(output, counter);
      }
      if (slideShowDiff != null) {
        result = result && slideShowDiff.writeRecord(output, counter);
      }
      if (headerFooterDiff != null) {
        result = result && headerFooterDiff.writeRecord(output, counter);
      }
      if (notesDiff != null) {
        result = result && notesDiff.writeRecord(output, counter);
      }
    }

    return result;
  }
}
