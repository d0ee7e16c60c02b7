package formula;

final class SlideShowSlideInfoAtom extends ContainerBase {
    public int slideTime = 0;
    private int soundId = 0;
    public byte effectDirection = 0;
    public byte transitionType = 0;
    public boolean manualAdvance = false;
    public boolean hidden = false;
    private boolean sound = false;
    private boolean loopSound = false;
    private boolean stopSound = false;
    private boolean autoAdvance = false;
    private boolean cursorVisible = false;
    public byte speed = 0;

    public SlideShowSlideInfoAtom() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_SlideShowSlideInfoAtom.code);
        this.slideTime = 0;
        this.soundId = 0;
        this.effectDirection = 0;
        this.transitionType = 0;
        this.manualAdvance = false;
        this.hidden = false;
        this.sound = false;
        this.loopSound = false;
        this.stopSound = false;
        this.autoAdvance = false;
        this.cursorVisible = false;
        this.speed = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        this.slideTime = CurrencyData.readInt(recordInput);
        this.soundId = CurrencyData.readUInt(recordInput);
        this.effectDirection = CurrencyData.readByte(recordInput);
        this.transitionType = CurrencyData.readByte(recordInput);
        char flagBits = CurrencyData.readChar(recordInput);
        this.manualAdvance = (flagBits & 1) != 0;
        this.hidden = (flagBits & 4) != 0;
        this.sound = (flagBits & 16) != 0;
        this.loopSound = (flagBits & 64) != 0;
        this.stopSound = (flagBits & 256) != 0;
        this.autoAdvance = (flagBits & 1024) != 0;
        this.cursorVisible = (flagBits & 4096) != 0;
        this.speed = CurrencyData.readByte(recordInput);
        recordInput.skip(3);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4 + 1 + 1 + 2 + 1 + 1 + 1 + 1;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean matches = false;
        if (CurrencyData.writeInt32(byteArrayWriter, this.slideTime)) {
            matches = true;
        }
        if (matches && CurrencyData.writeInt32(byteArrayWriter, this.soundId)) {
            matches = true;
        } else {
            matches = false;
        }
        if (matches && CurrencyData.writeByte(byteArrayWriter, this.effectDirection)) {
            matches = true;
        } else {
            matches = false;
        }
        if (matches && CurrencyData.writeByte(byteArrayWriter, this.transitionType)) {
            matches = true;
        } else {
            matches = false;
        }
        char flagBits = (char) ((this.manualAdvance ? 1 : 0) | (this.hidden ? 4 : 0) | (this.sound ? 16 : 0)
                | (this.loopSound ? 64 : 0) | (this.stopSound ? 256 : 0) | (this.autoAdvance ? 1024 : 0)
                | (this.cursorVisible ? 4096 : 0));
        if (matches && CurrencyData.writeChar(byteArrayWriter, flagBits)) {
            matches = true;
        } else {
            matches = false;
        }
        if (matches && CurrencyData.writeByte(byteArrayWriter, this.speed)) {
            matches = true;
        } else {
            matches = false;
        }
        if (matches && CurrencyData.writeByte(byteArrayWriter, (byte) 0)) {
            matches = true;
        } else {
            matches = false;
        }
        if (matches && CurrencyData.writeByte(byteArrayWriter, (byte) 0)) {
            matches = true;
        } else {
            matches = false;
        }
        if (matches && CurrencyData.writeByte(byteArrayWriter, (byte) 0)) {
            return true;
        }
        return false;
    }

    @Override
    public final void visitChildren(ShapeVisitor shapeVisitor) {
        super.visitChildren(shapeVisitor);
    }
}
