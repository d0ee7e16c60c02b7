package formula;

final class SlideShowDocInfoAtom extends ContainerBase {
    private ByteQuadRecord2 penColor = null;
    private int restartTime = 0;
    private short startSlide = 0;
    private short endSlide = 0;
    private byte[] namedShow = null;
    private boolean autoAdvance = false;
    private boolean willSkipBuilds = false;
    private boolean useSlideRange = false;
    private boolean useNamedShow = false;
    private boolean browseMode = false;
    private boolean kioskMode = false;
    private boolean willSkipNarration = false;
    private boolean loopContinuously = false;
    private boolean hideScrollBar = false;

    public SlideShowDocInfoAtom() {
        super((byte) 1, '\u0000', (char) RecordTypes.RT_SlideShowDocInfoAtom.code);
        this.penColor = new ByteQuadRecord2();
        this.restartTime = 0;
        this.startSlide = 0;
        this.endSlide = 0;
        this.namedShow = null;
        this.autoAdvance = false;
        this.willSkipBuilds = false;
        this.useSlideRange = false;
        this.useNamedShow = false;
        this.browseMode = false;
        this.kioskMode = false;
        this.willSkipNarration = false;
        this.loopContinuously = false;
        this.hideScrollBar = false;
    }

    @Override
    public final void onReleased() {
        if (this.penColor != null) {
            this.penColor.release();
            this.penColor = null;
        }
        this.namedShow = null;
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        boolean hideScrollBar = true;
        this.penColor.read(recordInput);
        this.restartTime = CurrencyData.readInt(recordInput);
        this.startSlide = CurrencyData.readShort(recordInput);
        this.endSlide = CurrencyData.readShort(recordInput);
        this.namedShow = new byte[64];
        boolean readBytes = CurrencyData.readBytes(recordInput, this.namedShow, 0, 64, true);
        char flagBits = CurrencyData.readChar(recordInput);
        this.autoAdvance = (flagBits & 1) != 0;
        this.willSkipBuilds = (flagBits & 2) != 0;
        this.useSlideRange = (flagBits & 4) != 0;
        this.useNamedShow = (flagBits & 8) != 0;
        this.browseMode = (flagBits & 16) != 0;
        this.kioskMode = (flagBits & 32) != 0;
        this.willSkipNarration = (flagBits & 64) != 0;
        this.loopContinuously = (flagBits & 128) != 0;
        if ((flagBits & 256) == 0) {
            hideScrollBar = false;
        }
        this.hideScrollBar = hideScrollBar;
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
        if (this.penColor.write(byteArrayWriter)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.writeInt32(byteArrayWriter, this.restartTime)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.writeShort(byteArrayWriter, this.startSlide)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.writeShort(byteArrayWriter, this.endSlide)) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0 && CurrencyData.writeBytes(byteArrayWriter, this.namedShow, 0, 64)) {
            matches = 1;
        } else {
            matches = 0;
        }
        char flagBits = (char) ((this.autoAdvance ? 1 : 0) | (this.willSkipBuilds ? 2 : 0) | (this.useSlideRange ? 4 : 0)
                | (this.useNamedShow ? 8 : 0) | (this.browseMode ? 16 : 0) | (this.kioskMode ? 32 : 0)
                | (this.willSkipNarration ? 64 : 0) | (this.loopContinuously ? 128 : 0) | (this.hideScrollBar ? 256 : 0));
        return matches != 0 && CurrencyData.writeChar(byteArrayWriter, flagBits)
                && CurrencyData.writeChar(byteArrayWriter, '\0');
    }
}
