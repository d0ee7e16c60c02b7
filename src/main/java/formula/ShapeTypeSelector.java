package formula;

final class ShapeTypeSelector extends ChainAtom {
    public ShapeTypeSelector() {
    }

    @Override
    public final boolean selectChild(ByteArraySource lpStream, DrawingState lpRefInfo) {
        boolean ok = true;
        if (this.style.instance == '\u0000') {
            this.child = new CompositeInfoRecord();
        } else if (this.style.instance == '\u0001') {
            this.child = new ComboRecord();
        } else {
            ok = false;
        }
        return ok;
    }
}
