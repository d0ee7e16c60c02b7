package formula;

final class BuildChildRecord extends ChainAtom {
    public BuildChildRecord() {
    }

    @Override
    public final boolean selectChild(ByteArraySource source, DrawingState state) {
        boolean found = true;
        // Chooses the body type from the header's record type. Any other type returns false and
        // assigns no child.
        switch (RecordTypes.fromCode(this.style.recordType)) {
            case RT_ParaBuild:
                this.child = new CompositeRule();
                break;
            case RT_ChartBuild:
                this.child = new CompositeRule2();
                break;
            case RT_DiagramBuild:
                this.child = new CompositeRecord10();
                break;
            default:
                found = false;
        }

        return found;
    }
}
