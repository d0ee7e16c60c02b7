/*
 * Holds two reference-counted string values for a rendering surface and returns them as its
 * primary and secondary names. Each setter retains the value it stores and releases the one it
 * replaces. onReleased releases whatever is still held, so the holder owns exactly one reference
 * per stored string.
 */
package formula;

public final class ExternalStringHolder extends RenderingSurface {
    private StringValue firstString = null;
    private StringValue secondString = null;

    public ExternalStringHolder(final PresentationDocument presentationDocument) {
        super(presentationDocument);
        this.firstString = null;
        this.secondString = null;
    }

    @Override
    public final void onReleased() {
        if (this.firstString != null) {
            this.firstString.release();
            this.firstString = null;
        }
        if (this.secondString != null) {
            this.secondString.release();
            this.secondString = null;
        }
    }

    @Override
    public final StringValue getPrimaryName() {
        return this.firstString;
    }

    @Override
    public final StringValue getSecondaryName() {
        return this.secondString;
    }

    /**
     * When the helper reports the stored and new values as equal, nothing changes and no new
     * reference is taken. Passing null releases the current string and leaves the slot empty.
     */
    public final void setFirstString(final StringValue value) {
        if (!CurrencyData.equalsIgnoreCase3(this.firstString, value)) {
            if (this.firstString != null) {
                this.firstString.release();
                this.firstString = null;
            }
            this.firstString = ((value != null) ? ((StringValue) value.retain()) : null);
        }
    }

    public final void setSecondString(final StringValue value) {
        if (!CurrencyData.equalsIgnoreCase3(this.secondString, value)) {
            if (this.secondString != null) {
                this.secondString.release();
                this.secondString = null;
            }
            this.secondString = ((value != null) ? ((StringValue) value.retain()) : null);
        }
    }

    @Override
    public final void copyTo(final ShapeContainer5 shapeContainer5) {
        // The argument must be an ExternalStringHolder, or the cast throws ClassCastException.
        super.copyTo((ExternalStringHolder) shapeContainer5);
    }
}
