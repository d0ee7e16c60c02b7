/*
 * Reads and writes a container holding option flags and up to three child diff lists, each chosen
 * by the type of a diff record header read after the flags. readContents lets the base class read,
 * decodes the flag word, then reads a header and, when its type matches, builds that child and
 * reads its body; writeContents mirrors this by writing the flags and then whichever children
 * exist. Results are chained, so after the first failure later steps are skipped and false is
 * returned. onReleased releases each child that is present.
 */
package formula;

final class DiffContainer extends WrapperNode {

  private boolean optionBit1;
  private boolean optionBit2;
  private boolean optionBit12;
  private boolean optionBit13;
  private boolean optionBit14;
  private boolean optionBit15;
  private DiffList shapeListDiff;
  private BorderTable tableListDiff;
  private FlaggedRecord notesDiff;

  public DiffContainer() {
    optionBit1 = false;
    optionBit2 = false;
    optionBit12 = false;
    optionBit13 = false;
    optionBit14 = false;
    optionBit15 = false;
    shapeListDiff = null;
    tableListDiff = null;
    notesDiff = null;
  }

  @Override
  public final void onReleased() {
    // Each child is released and its field nulled, so a second release finds nothing left to free.
    if (shapeListDiff != null) {
      shapeListDiff.release();
      shapeListDiff = null;
    }
    if (tableListDiff != null) {
      tableListDiff.release();
      tableListDiff = null;
    }
    if (notesDiff != null) {
      notesDiff.release();
      notesDiff = null;
    }
  }

  @Override
  public final boolean readContents(ByteArraySource array, IdCounter docTypes) {
    // The flags and children are read only if the base class read succeeded.
    boolean result = super.readContents(array, docTypes);
    if (result) {
      // Only bits 0, 1 and 12 to 15 are kept, and any other set bit is lost when writeContents writes
      // the flags back; e.g. 12291 sets optionBit1, optionBit2, optionBit12 and optionBit13.
      int bits = CurrencyData.readFlags(array);
      optionBit1 = (bits & 1) != 0;
      optionBit2 = (bits & 2) != 0;
      optionBit12 = (bits & 4096) != 0;
      optionBit13 = (bits & 8192) != 0;
      optionBit14 = (bits & 16384) != 0;
      optionBit15 = (bits & 32768) != 0;
      DiffRecord diffRecord = new DiffRecord();
      result = result ? diffRecord.readContents(array, docTypes) : false;
      if (diffRecord.docType == DiffType.Diff_ShapeListDiff) {
        shapeListDiff = new DiffList();
        shapeListDiff.setContent(diffRecord);
        // After the child body, the next header is read into the same record, so the following
        // checks can still match a later child; children are thus found only in the order shape
        // list, table list, notes.
        result = (result ? shapeListDiff.readBody(array, docTypes) : false) ? diffRecord.readContents(array, docTypes) : false;
      }
      if (diffRecord.docType == DiffType.Diff_TableListDiff) {
        tableListDiff = new BorderTable();
        tableListDiff.setContent(diffRecord);
        result = (result ? tableListDiff.readBody(array, docTypes) : false) ? diffRecord.readContents(array, docTypes) : false;
      }
      if (diffRecord.docType == DiffType.Diff_NotesDiff) {
        notesDiff = new FlaggedRecord();
        notesDiff.setContent(diffRecord);
        result = (result ? notesDiff.readBody(array, docTypes) : false) ? diffRecord.readContents(array, docTypes) : false;
      }
      array.position -= diffRecord.getCount();
      diffRecord.release();
    }
    return result;
  }

  @Override
  public final boolean writeContents(ByteArrayWriter array, IdCounter docTypes) {
    boolean result = super.writeContents(array, docTypes);
    if (result) {
      // Must set the same masks readContents tests, or reading and rewriting would change the
      // flags.
      int bits = 0;
      if (optionBit1) {
        bits |= 1;
      }
      if (optionBit2) {
        bits |= 2;
      }
      if (optionBit12) {
        bits |= 4096;
      }
      if (optionBit13) {
        bits |= 8192;
      }
      if (optionBit14) {
        bits |= 16384;
      }
      if (optionBit15) {
        bits |= 32768;
      }
      result = result ? CurrencyData.writeFlags(array, bits) : false;
      // Children are written in the same order readContents reads them.
      if (shapeListDiff != null) {
        result = result ? shapeListDiff.writeContents(array, docTypes) : false;
      }
      if (tableListDiff != null) {
        result = result ? tableListDiff.writeContents(array, docTypes) : false;
      }
      if (notesDiff != null) {
        result = (result ? notesDiff.writeContents(array, docTypes) : false) ? true : false;
      }
    }
    return result;
  }
}
