package formula;

final class BuildAtom extends LineStyle {
    private TimelineBuild buildType;
    private int buildVersion;
    private int buildLevel;
    private byte flagsByte;
    private byte padByte;

    @Override
    public final void onReleased() {
    }

    public BuildAtom() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_BuildAtom.code);
        this.buildType = TimelineBuild.TL_BuildParagraph;
        this.buildVersion = 0;
        this.buildLevel = 0;
        this.flagsByte = 0;
        this.padByte = 0;
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        this.buildType = TimelineBuild.fromValue(CurrencyData.readIntField(source));
        this.buildVersion = CurrencyData.readIntField(source);
        this.buildLevel = CurrencyData.readIntField(source);
        this.flagsByte = CurrencyData.readByteField(source);
        this.padByte = CurrencyData.readByteField(source);
        source.skip(2);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4 + 4 + 1 + 1 + 2;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter sink, IdCounter context) {
        boolean ok = CurrencyData.writeIntField(sink, this.buildType.value);
        ok = ok && CurrencyData.writeIntField(sink, this.buildVersion);
        ok = ok && CurrencyData.writeIntField(sink, this.buildLevel);
        ok = ok && CurrencyData.writeByteField(sink, this.flagsByte);
        ok = ok && CurrencyData.writeByteField(sink, this.padByte);
        return ok && CurrencyData.writeFlags(sink, '\u0000');
    }
}
