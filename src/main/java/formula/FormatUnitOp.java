/*
 * Stores an UnderlineType2 and passes it to the text overlay's setAnchor on each apply; the
 * constructor overwrites the _ut_none default.
 */
package formula;

final class FormatUnitOp extends ApplyStep {
    private UnderlineType2 underline;

    @Override
    public final void onReleased() {
    }

    public FormatUnitOp(UnderlineType2 underlineType) {
        underline = UnderlineType2._ut_none;
        underline = underlineType;
    }

    @Override
    public final void apply(ShapeBundle bundle) {
        bundle.getTextOverlay().setAnchor(underline);
    }
}
