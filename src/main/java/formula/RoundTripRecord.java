/*
 * Creates the child record that matches the header's record type, for the three round-trip types,
 * and gives the child the same header. Any other type makes selectChild return false and sets no
 * child, so the header is passed on only after a child exists.
 */
package formula;

final class RoundTripRecord extends ChainAtom {
    public RoundTripRecord() {
    }

    @Override
    public final boolean selectChild(final ByteArraySource byteArraySource, final DrawingState drawingState) {
        boolean b = true;
        switch (RecordTypes.fromCode(this.style.recordType)) {
            case RT_RoundTripTheme12Atom:
                this.child = new ThemeAtom();
                break;
            case RT_RoundTripColorMapping12Atom:
                this.child = new RoundTripColorMapping();
                break;
            case RT_RoundTripNotesMasterTextStyles12Atom:
                this.child = new NotesMasterTextStylesAtom();
                break;
            default:
                b = false;
                break;
        }
        if (b) {
            this.child.setHeader(this.style);
        }
        return b;
    }
}
