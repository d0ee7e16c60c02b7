/*
 * Container record that reads child records until its body length is used up. It keeps six known
 * record types in dedicated fields and stores any other type as a RawBytes entry in the inherited
 * children list. getBodySize, updateHeaderLength and writeBody walk the six fields in the same
 * fixed order, and all of them skip a field left null. writeBody then appends the raw children.
 * onReleased releases and clears each field that is present.
 */
package formula;

final class GroupContainer extends EscherRecord {
  public ArrayContainer       shapeRecord   = null;
  public BlipStoreContainer   spanRecord    = null;
  public MarkerAtom           markerRecord  = null;
  private PlaceholderRecord3  clientRecord  = null;
  private ShapeChildrenContainer optionRecord  = null;
  public ArrowList            anchorRecord  = null;

  public GroupContainer() {
    initialize((byte) 15, (char) 0, '\uf000');
    shapeRecord = null;
    spanRecord = null;
    markerRecord = null;
    clientRecord = null;
    optionRecord = null;
    anchorRecord = null;
  }

  @Override
  public final void onReleased() {
    if (shapeRecord != null) {
      shapeRecord.release();
      shapeRecord = null;
    }
    if (spanRecord != null) {
      spanRecord.release();
      spanRecord = null;
    }
    if (markerRecord != null) {
      markerRecord.release();
      markerRecord = null;
    }
    if (clientRecord != null) {
      clientRecord.release();
      clientRecord = null;
    }
    if (optionRecord != null) {
      optionRecord.release();
      optionRecord = null;
    }
    if (anchorRecord != null) {
      anchorRecord.release();
      anchorRecord = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource stream) {
    boolean allPass = super.readBody(stream);
    // Progress is measured from here, after the base body, so the loop ends once bodyLength bytes
    // of children have been consumed; with bodyLength 0 no child is read.
    final int headerStart = stream.position;
    // One header object is reused for every child. populateFrom hands its values to the new child,
    // and the header is released after the loop.
    EscherDataRecord rec = new EscherDataRecord();
    // A failed child read clears allPass and ends the loop, leaving later bytes unread.
    while (allPass && stream.position - headerStart < header.bodyLength) {
      boolean testPass = false;
      if (allPass) {
        rec.readHeader(stream);
        testPass = true;
      } else {
        testPass = false;
      }

      // Each known type creates a fresh object and assigns it to its field, so when a type appears
      // twice the field holds the last one.
      if (rec.recordType == '\uf006') {
        this.shapeRecord = new ArrayContainer();
        this.shapeRecord.populateFrom(rec);

        if (testPass && this.shapeRecord.readBody(stream)) {
          allPass = true;
        } else {
          allPass = false;
        }
      } else if (rec.recordType == '\uf001') {
        spanRecord = new BlipStoreContainer();
        spanRecord.populateFrom(rec);
        if (testPass && spanRecord.readBody(stream)) {
          allPass = true;
        } else {
          allPass = false;
        }
      } else if (rec.recordType == '\uf00b') {
        markerRecord = new MarkerAtom();
        markerRecord.populateFrom(rec);

        if (testPass && markerRecord.readBody(stream)) {
          allPass = true;
        } else {
          allPass = false;
        }
      } else if (rec.recordType == '\uf122') {
        clientRecord = new PlaceholderRecord3();
        clientRecord.populateFrom(rec);

        if (testPass && clientRecord.readBody(stream)) {
          allPass = true;
        } else {
          allPass = false;
        }
      } else if (rec.recordType == '\uf11a') {
        this.optionRecord = new ShapeChildrenContainer();
        this.optionRecord.populateFrom(rec);

        if (testPass && this.optionRecord.readBody(stream)) {
          allPass = true;
        } else {
          allPass = false;
        }
      } else if (rec.recordType == '\uf11e') {
        anchorRecord = new ArrowList();
        anchorRecord.populateFrom(rec);

        if (testPass && anchorRecord.readBody(stream)) {
          allPass = true;
        } else {
          allPass = false;
        }
      } else {
        // unknown records are kept as raw children.
        RawBytes eRecItem = new RawBytes();
        eRecItem.populateFrom(rec);
        if (testPass && (eRecItem.readBody(stream))) {
          allPass = true;
        } else {
          allPass = false;
        }
        // The children list is created on the first unknown record and keeps raw records in read
        // order.
        children = (children == null) ? new ValueList() : children;
        CurrencyData.add(children, eRecItem, false);
      }
    }
    rec.release();

    return allPass;
  }

  @Override
  public final int getBodySize() {
    int bodySize = super.getBodySize();
    if (shapeRecord != null) {
      bodySize = bodySize + shapeRecord.getRecordSize();
    }
    if (spanRecord != null) {
      bodySize = bodySize + spanRecord.getRecordSize();
    }
    if (markerRecord != null) {
      bodySize = bodySize + markerRecord.getRecordSize();
    }
    if (clientRecord != null) {
      bodySize = bodySize + clientRecord.getRecordSize();
    }
    if (optionRecord != null) {
      bodySize = bodySize + optionRecord.getRecordSize();
    }
    if (anchorRecord != null) {
      bodySize = bodySize + anchorRecord.getRecordSize();
    }
    // getChildrenSize adds the raw children, matching the writeChildren call at the end of
    // writeBody.
    return bodySize + getChildrenSize();
  }

  @Override
  public final void updateHeaderLength() {
    super.updateHeaderLength();
    // Only the six typed children are refreshed here; this method does not visit the raw children
    // in the list.
    if (shapeRecord != null) {
      shapeRecord.updateHeaderLength();
    }
    if (spanRecord != null) {
      spanRecord.updateHeaderLength();
    }
    if (markerRecord != null) {
      markerRecord.updateHeaderLength();
    }
    if (clientRecord != null) {
      clientRecord.updateHeaderLength();
    }
    if (optionRecord != null) {
      optionRecord.updateHeaderLength();
    }
    if (anchorRecord != null) {
      anchorRecord.updateHeaderLength();
    }
  }

  @Override
  public final boolean writeBody(ByteArrayWriter stream) {
    boolean allPass = true;
    // Writes follow the field order, not the order in which the children were read, so a body read
    // in a different order is written reordered.
    boolean testPass = super.writeBody(stream);
    if (shapeRecord != null) {
      if (testPass && shapeRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    if (spanRecord != null) {
      if (testPass && spanRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    if (markerRecord != null) {
      if (testPass && markerRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    if (clientRecord != null) {
      if (testPass && clientRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    if (optionRecord != null) {
      if (testPass && optionRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }
    if (anchorRecord != null) {
      if (testPass && anchorRecord.writeRecord(stream)) {
        testPass = true;
      } else {
        testPass = false;
      }
    }

    // writeChildren runs only when every earlier write succeeded, because || stops at a true
    // !testPass.
    if (!testPass || !writeChildren(stream)) {
      allPass = false;
    }
    return allPass;
  }
}
