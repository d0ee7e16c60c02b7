/*
 * Reads, sizes, writes and visits a container whose body is an ExtentAtom followed by an ordered
 * run of optional records. The run holds one EscherArrayProperty, one RecordList, one
 * ShapeContainer3, any number of further group or shape records kept as RecordItem entries, and
 * one EscherBlipList trailer. readBody walks them with a one-header lookahead. getBodySize,
 * writeBody and visitChildren use the same order, so a parsed body is written back in its original
 * order. header3 is dereferenced without a null check, so these methods need an instance that has
 * not been released.
 */
package formula;

/**
 * The Class ShapeContainer2.
 */
public class ShapeContainer2 extends EscherRecord {
  public ExtentAtom   header3       = null;
  private EscherArrayProperty extraRecord = null;
  public RecordList   groupRecord   = null;
  public ShapeContainer3 shapeRecord   = null;
  private ValueList   childList     = null; // ValueList<RecordItem>.
  public EscherBlipList trailerRecord = null;

  /**
   * Instantiates a new shape container2.
   */
  public ShapeContainer2() {
    initialize((byte) 15, (char) 0, '\uf002');
    header3 = new ExtentAtom();
    extraRecord = null;
    groupRecord = null;
    shapeRecord = null;
    // childList holds RecordItem objects; onReleased releases each of them before the list itself.
    childList = CurrencyData.newDefault();
    trailerRecord = null;
  }

  @Override
  public final void onReleased() {
    if (header3 != null) {
      header3.release();
      header3 = null;
    }
    if (extraRecord != null) {
      extraRecord.release();
      extraRecord = null;
    }
    if (groupRecord != null) {
      groupRecord.release();
      groupRecord = null;
    }
    if (shapeRecord != null) {
      shapeRecord.release();
      shapeRecord = null;
    }
    CurrencyData.releaseAll(childList);
    if (childList != null) {
      childList.release();
      childList = null;
    }
    if (trailerRecord != null) {
      trailerRecord.release();
      trailerRecord = null;
    }
  }

  /**
   * Ensure group record.
   * 
   * @return the record list
   */
  public RecordList ensureGroupRecord() {
    // Creates the RecordList on first use and returns the same one afterwards, so readBody and
    // callers share a single group record.
    if (groupRecord == null) {
      groupRecord = new RecordList();
    }
    return groupRecord;
  }

  /**
   * Ensure shape record.
   * 
   * @return the shape container3
   */
  public ShapeContainer3 ensureShapeRecord() {
    if (shapeRecord == null) {
      shapeRecord = new ShapeContainer3();
    }
    return shapeRecord;
  }

  /**
   * Ensure shape record flagged.
   * 
   * @param flag receives whether the shape record was created by this call
   * @return the shape container3
   */
  public final ShapeContainer3 ensureShapeRecordFlagged(FlagHolder flag) {
    boolean creating = false;
    if (shapeRecord == null) {
      shapeRecord = new ShapeContainer3();
      creating = true;
    }

    // flag.enabled is true only when this call created the ShapeContainer3, and false when one
    // already existed.
    flag.enabled = creating;
    return shapeRecord;
  }

  @Override
  public final boolean readBody(ByteArraySource stream) {
    boolean allPass = true;
    boolean testPass = super.readBody(stream) && header3.readRecord(stream);
    // rec always holds the header read ahead. Each branch checks its type and, after consuming
    // that record, reads the following header so the next check sees it.
    EscherDataRecord rec = new EscherDataRecord();
    if (testPass) {
      rec.readHeader(stream);
      testPass = true;
    } else {
      testPass = false;
    }

    // Each check runs once, in sequence, so an extra record that appears after a group or shape
    // record is not matched here and ends parsing.
    if (rec.recordType == '\uf118') {
      extraRecord = new EscherArrayProperty();
      extraRecord.populateFrom(rec);
      if (testPass && extraRecord.readBody(stream)) {
        rec.readHeader(stream);
        testPass = true;
      } else {
        testPass = false;
      }
    }

    if (rec.recordType == '\uf003') {
      this.groupRecord = ensureGroupRecord();
      this.groupRecord.populateFrom(rec);

      if (testPass && this.groupRecord.readBody(stream)) {
        rec.readHeader(stream);
        testPass = true;
      } else {
        testPass = false;
      }
    }

    if (rec.recordType == '\uf004') {
      shapeRecord = ensureShapeRecord();
      shapeRecord.populateFrom(rec);

      if (testPass && shapeRecord.readBody(stream)) {
        rec.readHeader(stream);
        testPass = true;
      } else {
        testPass = false;
      }
    }

    // further group or shape records are kept as child items.
    while (rec.recordType == '\uf003' || rec.recordType == '\uf004') {
      // A child that fails to read is still added to childList; the loop then breaks without
      // reading another header.
      boolean optSurvival = true;
      RecordItem eRecItem = new RecordItem();
      eRecItem.populateFrom(rec);
      if (testPass && eRecItem.readBody(stream)) {
        optSurvival = true;
      } else {
        optSurvival = false;
      }
      CurrencyData.add(childList, eRecItem, false);

      if (optSurvival) {
        rec.readHeader(stream);
        testPass = true;
      } else {
        testPass = false;
        break;
      }
    }

    if (rec.recordType == '\uf005') {
      trailerRecord = new EscherBlipList();
      trailerRecord.populateFrom(rec);
      if (testPass && trailerRecord.readBody(stream)) {
        rec.readHeader(stream);
      } else {
        allPass = false;
      }
    } else {
      allPass = testPass;
    }

    // The last header read belongs to whatever follows this body, so its 8 bytes are rewound for
    // the caller. For example, after the trailer the next header is read and then undone, which
    // leaves the position at the trailer's end.
    stream.position -= 8;
    rec.release();

    return allPass;
  }

  @Override
  public final int getBodySize() {
    // header3 is always counted because the constructor creates it; the optional members add their
    // sizes only when present.
    int bodySize = super.getBodySize() + header3.getRecordSize();

    if (extraRecord != null) {
      bodySize = bodySize + extraRecord.getRecordSize();
    }
    if (groupRecord != null) {
      bodySize = bodySize + (groupRecord.getRecordSize());
    }
    if (shapeRecord != null) {
      bodySize = bodySize + (shapeRecord.getRecordSize());
    }
    int nSize = CurrencyData.size(childList);
    for (int i = 0; i < nSize; i++) {
      bodySize = bodySize + ((RecordItem) CurrencyData.get(childList, i)).getRecordSize();
    }
    if (trailerRecord != null) {
      bodySize = bodySize + trailerRecord.getRecordSize();
    }
    return bodySize;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter stream) {
    boolean allPass = true;
    boolean testPass = super.writeBody(stream) && header3.writeRecord(stream);
    if (extraRecord != null) {
      if (testPass && extraRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    if (groupRecord != null) {
      if (testPass && groupRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    if (shapeRecord != null) {
      if (testPass && shapeRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    int count = CurrencyData.size(childList);
    for (int i = 0; i < count; i++) {
      RecordItem eRecItem = (RecordItem) CurrencyData.get(childList, i);
      // Once testPass is false, && skips the remaining child writes.
      testPass = testPass && eRecItem.writeRecord(stream);
    }
    if (trailerRecord != null) {
      if (testPass && trailerRecord.writeRecord(stream)) {
        allPass = true;
      } else {
        allPass = false;
      }
    } else {
      allPass = testPass;
    }
    return allPass;
  }

  @Override
  public final void visitChildren(ShapeVisitor visitor) {
    header3.accept(visitor);
    if (extraRecord != null) {
      extraRecord.accept(visitor);
    }
    if (groupRecord != null) {
      groupRecord.accept(visitor);

    }
    if (shapeRecord != null) {
      shapeRecord.accept(visitor);
    }
    int cCount = CurrencyData.size(childList);
    for (int i = 0; i < cCount; i++) {
      ((RecordItem) CurrencyData.get(childList, i)).accept(visitor);
    }
    if (trailerRecord != null) {
      trailerRecord.accept(visitor);
    }
  }
}
