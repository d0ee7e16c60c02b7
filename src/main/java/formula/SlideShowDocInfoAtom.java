package formula;

final class SlideShowDocInfoAtom extends ContainerBase {
    private ByteQuadRecord2 docInfo = null;
    private int showType = 0;
    private short startSlide = 0;
    private short endSlide = 0;
    private byte[] penColor = null;
    private boolean loopContinuously = false;
    private boolean showNarration = false;
    private boolean useTimings = false;
    private boolean useHardwareAcceleration = false;
    private boolean showAnimation = false;
    private boolean useCustomShow = false;
    private boolean showScrollBar = false;
    private boolean showAll = false;
    private boolean usePen = false;

    public SlideShowDocInfoAtom() {
        super((byte) 1, '\u0000', (char) RecordTypes.RT_SlideShowDocInfoAtom.code);
        this.docInfo = new ByteQuadRecord2();
        this.showType = 0;
        this.startSlide = 0;
        this.endSlide = 0;
        this.penColor = null;
        this.loopContinuously = false;
        this.showNarration = false;
        this.useTimings = false;
        this.useHardwareAcceleration = false;
        this.showAnimation = false;
        this.useCustomShow = false;
        this.showScrollBar = false;
        this.showAll = false;
        this.usePen = false;
    }

    @Override
    public final void onReleased() {
        if (this.docInfo != null) {
            this.docInfo.release();
            this.docInfo = null;
        }
        this.penColor = null;
    }

    @Override
    public final boolean accepts(ByteArraySource recordInput, IdCounter recordContext) {
        boolean z = true;
        this.docInfo.read(recordInput);
        this.showType = CurrencyData.readInt(recordInput);
        this.startSlide = CurrencyData.readShort(recordInput);
        this.endSlide = CurrencyData.readShort(recordInput);
        this.penColor = new byte[64];
        boolean readBytes = CurrencyData.readBytes(recordInput, this.penColor, 0, 64, true);
        char readChar = CurrencyData.readChar(recordInput);
        this.loopContinuously = (readChar & 1) != 0;
        this.showNarration = (readChar & 2) != 0;
        this.useTimings = (readChar & 4) != 0;
        this.useHardwareAcceleration = (readChar & 8) != 0;
        this.showAnimation = (readChar & 16) != 0;
        this.useCustomShow = (readChar & 32) != 0;
        this.showScrollBar = (readChar & 64) != 0;
        this.showAll = (readChar & 128) != 0;
        if ((readChar & 256) == 0) {
            z = false;
        }
        this.usePen = z;
        recordInput.skip(2);
        return readBytes;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4 + 2 + 2 + 64 + 2 + 2;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        int matches;
        if (this.docInfo.matches(byteArrayWriter)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.matchesCount(byteArrayWriter, this.showType)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.matchesShort(byteArrayWriter, this.startSlide)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.matchesShort(byteArrayWriter, this.endSlide)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.matchesBytes(byteArrayWriter, this.penColor, 0, 64)) {
            matches = 1;
        } else {
            matches = 0;
        }
        char c = (char) ((this.loopContinuously ? 1 : 0) | (this.showNarration ? 2 : 0) | (this.useTimings ? 4 : 0)
                | (this.useHardwareAcceleration ? 8 : 0) | (this.showAnimation ? 16 : 0) | (this.useCustomShow ? 32 : 0)
                | (this.showScrollBar ? 64 : 0) | (this.showAll ? 128 : 0) | (this.usePen ? 256 : 0));
        return matches != 0 && CurrencyData.matchesChar(byteArrayWriter, c)
                && CurrencyData.matchesChar(byteArrayWriter, '\0');
    }
}
