/*
 * Holds a record that is a header (style) plus a list of child entries (dashes) read from and
 * written to byte buffers. Reading parses one header ahead, then alternates entry body and next
 * header until a byte bound is reached. Writing emits the header, the body, then the header again
 * after setting its length to the measured body size. apply and setFlags overwrite header fields
 * in place, and onReleased frees the header, every child entry and then the list.
 */
package formula;

class LineStyle extends BaseRecordAdapter {
  public BorderSpec style;
  public ValueList dashes;
  public LineStyle(byte flags,char first,char second) {
    style = null;
    dashes = null;
    style = new BorderSpec(flags,first,second);
  }
  @Override
public void onReleased() {
    if (style != null) {
      style.release();
      style = null;
    }
    // Child entries are released before the list that holds them, so no entry outlives its
    // container.
    CurrencyData.releaseList(dashes);
    if (dashes != null) {
      dashes.release();
      dashes = null;
    }
  }
  @Override
public int getCount() {
    return 8;
  }
  public void copyFrom(LineStyle data) {
    apply(data.style);
  }
  public int getMinSize() {
    return 0;
  }
  @Override
public final void apply(Primitive source) {
    BorderSpec spec = (BorderSpec)source;
    style.version = spec.version;
    style.instance = spec.instance;
    style.recordType = spec.recordType;
    style.length = spec.length;
  }
  @Override
public final void setFlags(byte flags,char first,char second) {
    style.version = flags;
    style.instance = first;
    style.recordType = second;
  }
  @Override
public final Primitive getPrimitive() {
    return style;
  }
  public int scale(int tile) {
    return tile;
  }
  @Override
public boolean writeContents(ByteArrayWriter data,IdCounter counter) {
    int left = data.position;
    DrawingState ctx = (DrawingState)counter;
    boolean pass = writeRecordHeader(data);
    int top = data.position;
    pass = pass && writeBody(data,ctx);
    int right = data.position;
    // the record length covers only the bytes written after the header
    style.length = scale(right - top);
    // The header is written a second time between writeFlag calls given the start and end
    // positions, so that copy carries the length measured above; a failing step makes each later
    // step skip.
    pass = pass && data.writeFlag(left);
    pass = pass && writeRecordHeader(data);
    pass = pass && data.writeFlag(right);
    return pass;
  }
  @Override
public final boolean readRecordHeader(ByteArraySource data) {
    style.readFrom(data);
    return true;
  }
  @Override
public final boolean writeRecordHeader(ByteArrayWriter data) {
    return style.writeTo(data);
  }
  @Override
public final boolean readRemainingChildren(ByteArraySource data,IdCounter counter,int left,int right) {
    boolean doRead = true;
    DrawingState ctx = (DrawingState)counter;
    // Children are read only when fewer than right bytes have been consumed since left. The loop
    // reads one header ahead and continues while that 8-byte header still lies before the bound:
    // with left 100 and right 40 it keeps going while position is below 148.
    if (data.position - left < right) {
      dashes = (dashes == null) ? new ValueList() : dashes;
      BorderSpec spec = new BorderSpec();
      spec.readFrom(data);
      while (doRead && (data.position - left) - 8 < right) {
        ByteStringRecord entry = new ByteStringRecord(spec.version,spec.instance,spec.recordType);
        // The entry joins dashes before it parses, so onReleased frees it even when readBody fails.
        CurrencyData.addItem(dashes,entry, false);
        entry.apply(spec);
        boolean ok = doRead;
        ok = ok && entry.readBody(data,ctx);
        if (ok) {
          spec.readFrom(data);
          doRead = true;
        }
        else {
          doRead = false;
        }
      }
      // Steps back 8 bytes, the header size the loop bound allows for, so the header read ahead is
      // not consumed.
      data.position -= 8;
      spec.release();
    }
    return doRead;
  }
  @Override
public final int getRemainingChildrenSize() {
    // Sums getCount of each entry in dashes, giving zero when dashes is null or empty.
    int total = 0;
    if (dashes != null) {
      int inRef = CurrencyData.sizeOf(dashes);
      for (int inIdx = 0; inIdx < inRef; ++inIdx) {
        ByteStringRecord entry = CurrencyData.itemAt(dashes,inIdx);
        total += entry.getCount();
      }
    }
    return total;
  }
  @Override
public final boolean writeRemainingChildren(ByteArrayWriter data,IdCounter counter) {
    boolean ok = true;
    DrawingState ctx = (DrawingState)counter;
    if (dashes != null) {
      int inRef = CurrencyData.sizeOf(dashes);
      for (int inIdx = 0; inIdx < inRef; ++inIdx) {
        ByteStringRecord entry = CurrencyData.itemAt(dashes,inIdx);
        ok = ok && entry.writeContents(data,ctx);
      }
    }
    return ok;
  }
  public final void accept(ShapeVisitor visitor) {
    visitor.attachChild(this);
    visitChildren(visitor);
    visitor.detachChild(this);
  }

  public void visitChildren(ShapeVisitor visitor) {
  }
}
