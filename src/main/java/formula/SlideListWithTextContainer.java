package formula;

final class SlideListWithTextContainer extends LineStyle {
    public ValueList slideEntries = null;

    public SlideListWithTextContainer() {
        super((byte) 0x0f, '\u0002', (char) RecordTypes.RT_SlideListWithText.code);
        this.slideEntries = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseItems(this.slideEntries);
        if (this.slideEntries != null) {
            this.slideEntries.release();
            this.slideEntries = null;
        }
    }

    @Override
    public final boolean readBody(final ByteArraySource byteArraySource, final IdCounter idCounter) {
        int i = this.style.length;
        boolean b = true;
        while (b && i > 0) {
            final SlidePersistAtom2 slidePersistAtom2 = new SlidePersistAtom2();
            CurrencyData.append(this.slideEntries, slidePersistAtom2, false);
            final int position = byteArraySource.position;
            if (b) {
                b = slidePersistAtom2.readContents(byteArraySource, idCounter);
            }
            i -= byteArraySource.position - position;
        }
        return b;
    }

    @Override
    public final boolean writeBody(final ByteArrayWriter byteArrayWriter, final IdCounter idCounter) {
        boolean b = true;
        for (int count = CurrencyData.count(this.slideEntries), i = 0; i < count; ++i) {
            final SlidePersistAtom2 slidePersistAtom2 = (SlidePersistAtom2) CurrencyData.itemAt(this.slideEntries, i);
            b = (b && slidePersistAtom2.writeContents(byteArrayWriter, idCounter));
        }
        return b;
    }
}
