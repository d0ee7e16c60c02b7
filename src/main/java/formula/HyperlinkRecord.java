/*
 * Hyperlink that can point at a slide through a Uuid and carry display text. getTargetIndex asks
 * the document to search its slides for one whose body matches the stored Uuid, giving -1 when
 * none matches. The record owns both held objects: the text setter releases the old text before
 * storing a copy, copy gives the new record its own copies, and onReleased releases and clears
 * both.
 */
package formula;

public final class HyperlinkRecord extends Hyperlink2 {
    private Uuid hyperlinkData = null;
    private StringValue hyperlinkText = null;

    public HyperlinkRecord() {
        this.hyperlinkData = null;
        this.hyperlinkText = null;
    }

    @Override
    public final void onReleased() {
        if (this.hyperlinkData != null) {
            this.hyperlinkData.release();
            this.hyperlinkData = null;
        }

        if (this.hyperlinkText != null) {
            this.hyperlinkText.release();
            this.hyperlinkText = null;
        }
    }

    @Override
    public final int getTargetIndex(PresentationDocument pp) {
        return pp.indexOfSlideBy(this.hyperlinkData);
    }

    public final void setHyperlinkData(Uuid sa) {
        // The existing Uuid is reused when present and only its value is overwritten from sa; sa
        // itself is never stored.
        if (this.hyperlinkData == null) {
            this.hyperlinkData = new Uuid();
        }

        sa.copyTo(this.hyperlinkData);
    }

    @SuppressWarnings("unused")
    public final StringValue getHyperlinkText() {
        return this.hyperlinkText;
    }

    public final void setHyperlinkText(StringValue text) {
        // The previous text is released before the new copy is stored, so the record holds one
        // text at a time.
        if (this.hyperlinkText != null) {
            this.hyperlinkText.release();
            this.hyperlinkText = null;
        }

        this.hyperlinkText = CurrencyData.copyElcOrDefault(text, true, TriBool._invalid_bool);
    }

    @Override
    public final Hyperlink2 copy() {
        HyperlinkRecord return_this = new HyperlinkRecord();
        // Base fields come across through copyTo first; the text is copied only when this record
        // has one.
        this.copyTo(return_this);
        if (this.hyperlinkText != null) {
            return_this.hyperlinkText = CurrencyData.copyElcOrDefault(this.hyperlinkText, false, TriBool._invalid_bool);
        }

        // The slide Uuid is copied only for _hyperlink_specific_slide links; that case falls
        // through to default, so every link type returns the same new record.
        switch (this.hyperlinkType) {
            case _hyperlink_specific_slide:
                if (this.hyperlinkData != null) {
                    return_this.hyperlinkData = new Uuid();
                    this.hyperlinkData.copyTo(return_this.hyperlinkData);
                }
            default:
                return return_this;
        }
    }
}
