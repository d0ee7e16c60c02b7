package formula;

final class ProgTagsContainer extends ContainerBase {
    private ValueList tags = null;

    public ProgTagsContainer() {
        super((byte) 15, '\u0000', (char) RecordTypes.RT_ProgTags.code);
        this.tags = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearList(this.tags);
        if (this.tags != null) {
            this.tags.release();
            this.tags = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        boolean result = true;
        int position;
        // read child tags until the container's length is used up
        for (int remaining = this.style.length; remaining > 0; remaining -= recordInput.position - position) {
            ProgTagEntry2 progTagEntry2 = new ProgTagEntry2();
            CurrencyData.addToList(this.tags, progTagEntry2, false);
            position = recordInput.position;
            if (result && progTagEntry2.readRecord(recordInput, recordContext)) {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        int sizeOf = CurrencyData.sizeOf(this.tags);
        boolean result = true;
        for (int i = 0; i < sizeOf; i++) {
            ProgTagEntry2 progTagEntry2 = (ProgTagEntry2) CurrencyData.itemAt(this.tags, i);
            result = result && progTagEntry2.writeContents(byteArrayWriter, recordContext);
        }
        return result;
    }

    @Override
    public final void visitChildren(ShapeVisitor shapeVisitor) {
        int sizeOf = CurrencyData.sizeOf(this.tags);
        for (int i = 0; i < sizeOf; i++) {
            ((ChainAtom) CurrencyData.itemAt(this.tags, i)).accept(shapeVisitor);
        }
    }
}
