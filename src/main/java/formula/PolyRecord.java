package formula;

// ---------------------------------------------------------------------------
// Record containing two 32-bit header fields and a count-prefixed list of
// three-byte items.
// ---------------------------------------------------------------------------
public final class PolyRecord  extends StubRecordTwo
{
    private int count = 0;
    private ValueList list = null;

    // -----------------------------------------------------------------------
    // Constructs an empty PolyRecord.
    // -----------------------------------------------------------------------
    public PolyRecord() {
        this.count = 0;
        this.list  = StreamUtil.newDefault();
    }
   
    @Override()
    public final void onReleased() {
        StreamUtil.releaseList(this.list);
        if (this.list != null) {
            this.list.release();
            this.list = null;
        }
    }
    
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        result = super.read(reader);
        final int elementCount  = StreamUtil.readInt32(reader);
        final int pointCount    = StreamUtil.readInt32(reader);
        this.count = StreamUtil.readInt32(reader);
        for (int index = 0; index < this.count; index++) {
            final ThreeByteRecord  item = new ThreeByteRecord();
            if (result) {
                item.read(reader);
            }
            StreamUtil.addItem(this.list, item, false);
        }
        return result;
    }

    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        result +=  4;
        result +=  4;
        result +=  4;
        final int size  = StreamUtil.sizeOf(this.list);
        for (int index = 0; index < size; index++) {
            StreamUtil.visitItem(this.list, index);
            result += 3;
        }
        return result;
    }
    
}
