package formula;

public final class Section2 extends DocumentLayoutHelper
{
    public CellFormat3 header;
    public char flags;
    public NilBorderCode extraA;
    public NilBorderCode extraB;
    public NilBorderCode extraC;
    public NilBorderCode extraD;
    
    public Section2() {
        this.header = null;
        this.flags = '\0';
        this.extraA = null;
        this.extraB = null;
        this.extraC = null;
        this.extraD = null;
        this.header = new CellFormat3();
        this.flags = '\0';
        this.extraA = null;
        this.extraB = null;
        this.extraC = null;
        this.extraD = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.extraA != null) {
            this.extraA.release();
            this.extraA = null;
        }
        if (this.extraB != null) {
            this.extraB.release();
            this.extraB = null;
        }
        if (this.extraC != null) {
            this.extraC.release();
            this.extraC = null;
        }
        if (this.extraD != null) {
            this.extraD.release();
            this.extraD = null;
        }
    }
    
    public final char computeSize() {
        char n = '\u0004';
        if (this.extraA != null) {
            n = '\u0008';
        }
        if (this.extraB != null) {
            n += '\u0004';
        }
        if (this.extraC != null) {
            n += '\u0004';
        }
        if (this.extraD != null) {
            n += '\u0004';
        }
        return n;
    }
    
    public final int readFrom(final byte[] buffer, final char outer, final int recordLength) {
        int nHdrSize = this.header.readFrom(buffer, recordLength);
        this.flags = (char)((buffer[nHdrSize] & 0xFF) + ((buffer[nHdrSize + 1] & 0xFF) << 8));
        nHdrSize += 2;
        // The four extra entries are only present when the record has room left.
        if (nHdrSize < outer) {
            this.extraA = new NilBorderCode();
            nHdrSize = this.extraA.readFromBytes(buffer, nHdrSize);
            this.extraB = new NilBorderCode();
            nHdrSize = this.extraB.readFromBytes(buffer, nHdrSize);
            this.extraC = new NilBorderCode();
            nHdrSize = this.extraC.readFromBytes(buffer, nHdrSize);
            this.extraD = new NilBorderCode();
            nHdrSize = this.extraD.readFromBytes(buffer, nHdrSize);
        }
        return nHdrSize;
    }
    
    public final int writeTo(final byte[] buffer, final int nRecordOffset) {
        int n = nRecordOffset;
        n = this.header.writeTo(buffer, n);
        buffer[n] = (byte)(this.flags & 0xFF);
        buffer[n + 1] = (byte)(this.flags >>> 8 & 0xFF);
        n += 2;
        if (this.extraA != null) {
            n = this.extraA.writeToBytes(buffer, n);
        }
        if (this.extraB != null) {
            n = this.extraB.writeToBytes(buffer, n);
        }
        if (this.extraC != null) {
            n = this.extraC.writeToBytes(buffer, n);
        }
        if (this.extraD != null) {
            n = this.extraD.writeToBytes(buffer, n);
        }
        return n;
    }
}
