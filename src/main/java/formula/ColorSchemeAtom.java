package formula;

final class ColorSchemeAtom extends ContainerBase {
    public ValueList colors = null;

    public ColorSchemeAtom() {
        super((byte) 0, '\u0001', (char) RecordTypes.RT_ColorSchemeAtom.code);
        this.colors = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearList(this.colors);
        if (this.colors != null) {
            this.colors.release();
            this.colors = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        for (int i = 0; i < 8; i++) {
            FlagsAtom2 flagsAtom2 = new FlagsAtom2();
            CurrencyData.addToList(this.colors, flagsAtom2, false);
            flagsAtom2.read(recordInput);
        }
        return true;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean z = true;
        for (int i = 0; i < 8; i++) {
            FlagsAtom2 flagsAtom2 = CurrencyData.itemAt(this.colors, i);
            z = z && flagsAtom2.write(byteArrayWriter);
        }
        return z;
    }

    public final void addColor(byte b, byte b2, byte b3) {
        FlagsAtom2 flagsAtom2 = new FlagsAtom2();
        CurrencyData.addToList(this.colors, flagsAtom2, false);
        flagsAtom2.flagA = b;
        flagsAtom2.flagB = b2;
        flagsAtom2.flagC = b3;
    }
}
