/*
 * Picks the child record for one program tag from the header's record type, building a string-tag
 * or binary-tag container.
 */
package formula;

final class ProgTagEntry2 extends ChainAtom {
    public ProgTagEntry2() {
    }

    @Override
    public final boolean selectChild(ByteArraySource recordInput, DrawingState docContext) {
        boolean result = true;
        switch (RecordTypes.fromCode(this.style.recordType)) {
            case RT_ProgStringTag:
                this.child = new ProgStringTagContainer();
                break;
            case RT_ProgBinaryTag:
                this.child = new ProgBinaryTagContainer();
                break;
            // Any other type leaves the child unset and reports failure.
            default:
                result = false;
                break;
        }
        return result;
    }
}
