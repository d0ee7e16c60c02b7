package formula;

final class SlideShowSlideInfoAtom extends ContainerBase {
    public int slideId = 0;
    private int flags = 0;
    public byte layoutType = 0;
    public byte transitionType = 0;
    public boolean hidden = false;
    public boolean manual = false;
    private boolean followMaster = false;
    private boolean showBackground = false;
    private boolean showMasterShapes = false;
    private boolean timed = false;
    private boolean advanceOnClick = false;
    public byte timing = 0;

    public SlideShowSlideInfoAtom() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_SlideShowSlideInfoAtom.code);
        this.slideId = 0;
        this.flags = 0;
        this.layoutType = 0;
        this.transitionType = 0;
        this.hidden = false;
        this.manual = false;
        this.followMaster = false;
        this.showBackground = false;
        this.showMasterShapes = false;
        this.timed = false;
        this.advanceOnClick = false;
        this.timing = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean accepts(ByteArraySource recordInput, IdCounter recordContext) {
        this.slideId = CurrencyData.readInt(recordInput);
        this.flags = CurrencyData.readUInt(recordInput);
        this.layoutType = CurrencyData.readByte(recordInput);
        this.transitionType = CurrencyData.readByte(recordInput);
        char readChar = CurrencyData.readChar(recordInput);
        this.hidden = (readChar & 1) != 0;
        this.manual = (readChar & 4) != 0;
        this.followMaster = (readChar & 16) != 0;
        this.showBackground = (readChar & 64) != 0;
        this.showMasterShapes = (readChar & 256) != 0;
        this.timed = (readChar & 1024) != 0;
        this.advanceOnClick = (readChar & 4096) != 0;
        this.timing = CurrencyData.readByte(recordInput);
        recordInput.skip(3);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4 + 1 + 1 + 2 + 1 + 1 + 1 + 1;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean z = false;
        if (CurrencyData.matchesCount(byteArrayWriter, this.slideId)) {
            z = true;
        }
        if (z && CurrencyData.matchesInt(byteArrayWriter, this.flags)) {
            z = true;
        } else {
            z = false;
        }
        if (z && CurrencyData.matchesByte(byteArrayWriter, this.layoutType)) {
            z = true;
        } else {
            z = false;
        }
        if (z && CurrencyData.matchesByte(byteArrayWriter, this.transitionType)) {
            z = true;
        } else {
            z = false;
        }
        char c = (char) ((this.hidden ? 1 : 0) | (this.manual ? 4 : 0) | (this.followMaster ? 16 : 0)
                | (this.showBackground ? 64 : 0) | (this.showMasterShapes ? 256 : 0) | (this.timed ? 1024 : 0)
                | (this.advanceOnClick ? 4096 : 0));
        if (z && CurrencyData.matchesChar(byteArrayWriter, c)) {
            z = true;
        } else {
            z = false;
        }
        if (z && CurrencyData.matchesByte(byteArrayWriter, this.timing)) {
            z = true;
        } else {
            z = false;
        }
        if (z && CurrencyData.matchesByte(byteArrayWriter, (byte) 0)) {
            z = true;
        } else {
            z = false;
        }
        if (z && CurrencyData.matchesByte(byteArrayWriter, (byte) 0)) {
            z = true;
        } else {
            z = false;
        }
        if (z && CurrencyData.matchesByte(byteArrayWriter, (byte) 0)) {
            return true;
        }
        return false;
    }

    @Override
    public final void visitChildren(ShapeVisitor shapeVisitor) {
        super.visitChildren(shapeVisitor);
    }
}
