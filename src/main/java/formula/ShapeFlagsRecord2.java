package formula;

final class ShapeFlagsRecord2 extends LineStyle 
{
    public IntPairRecord3 sourceRef = null;
    public IntPairRecord3 targetRef = null;
    public WindowState sourceType = WindowState.BS_Restored;
    public WindowState targetType = WindowState.BS_Restored;
    public byte connectorKind = (byte) 0;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;

    public ShapeFlagsRecord2() {
        super((byte) 0, '\u0000', (char) RecordTypes.RT_NormalViewSetInfo9Atom.code);
        this.sourceRef = new IntPairRecord3();
        this.targetRef = new IntPairRecord3();
        this.sourceType = WindowState.BS_Restored;
        this.targetType = WindowState.BS_Restored;
        this.connectorKind = (byte) 0;
        this.flipHorizontal = false;
        this.flipVertical = false;
    }

    @Override
    public final void onReleased() {
        if (this.sourceRef != null) {
            this.sourceRef.release();
            this.sourceRef = null;
        }
        if (this.targetRef != null) {
            this.targetRef.release();
            this.targetRef = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource reader, IdCounter counter) {
        this.sourceRef.load(reader);
        this.targetRef.load(reader);
        this.sourceType = WindowState.fromValue(CurrencyData.readByte(reader) & 255);
        this.targetType = WindowState.fromValue(CurrencyData.readByte(reader) & 255);
        this.connectorKind = CurrencyData.readByte(reader);
        byte flags = CurrencyData.readByte(reader);
        this.flipHorizontal = (flags & 1) != 0;
        this.flipVertical = (flags & 2) != 0;
        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        boolean result = this.sourceRef.verify(writer) && this.targetRef.verify(writer);
        result = result && CurrencyData.writeByte(writer, (byte) this.sourceType.value);
        result = result && CurrencyData.writeByte(writer, (byte) this.targetType.value);
        result = result && CurrencyData.writeByte(writer, this.connectorKind);
        byte flags = (byte) ((this.flipHorizontal ? 1 : 0) | (this.flipVertical ? 2 : 0));
        return result && CurrencyData.writeByte(writer, flags);
    }
}
