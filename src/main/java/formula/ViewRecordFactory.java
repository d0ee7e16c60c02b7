package formula;

final class ViewRecordFactory extends ChainAtom {
    public ViewRecordFactory() {
    }

    @Override
    public final boolean selectChild(ByteArraySource recordInput, DrawingState docContext) {
        if (this.style.instance == '\u0000') {
            this.child = new SlideViewInfoContainer();
        } else {
            this.child = new ContainerRecord();
        }
        return true;
    }
}
