/*
 * A hyperlink with a type, a URL and a target. Each string setter releases the old value and
 * stores the result of CurrencyData.copyString. The target lookups return null or -1 here and are
 * not final, so subclasses can override them. copy makes a plain Hyperlink2 and fills it through
 * copyTo.
 */
package formula;

public class Hyperlink2 extends DocumentLayoutHelper {
    protected HyperlinkType hyperlinkType = HyperlinkType._hyperlink_none;
    private StringValue url = null;
    private StringValue target;
    
    public Hyperlink2() {
        this.hyperlinkType = HyperlinkType._hyperlink_none;
        this.target = null;
        this.url = null;
    }
    
    @Override
    public void onReleased() {
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
        if (this.url != null) {
            this.url.release();
            this.url = null;
        }
    }
    
    public final HyperlinkType getHyperlinkType() {
        return this.hyperlinkType;
    }
    
    public final void setHyperlinkType(final HyperlinkType value) {
        this.hyperlinkType = value;
    }
    
    public final StringValue getTarget() {
        return this.target;
    }
    
    public final void setTarget(final StringValue value) {
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
        this.target = CurrencyData.copyString(value, false, TriBool._invalid_bool);
    }
    
    public final StringValue getUrl() {
        return this.url;
    }
    
    public final void setUrl(final StringValue value) {
        if (this.url != null) {
            this.url.release();
            this.url = null;
        }
        this.url = CurrencyData.copyString(value, false, TriBool._invalid_bool);
    }
    
    public StringValue getDefaultTarget() {
        return null;
    }
    
    public int getTargetIndex(final PresentationDocument document) {
        // -1 is the base value for having no target index.
        return -1;
    }
    
    public CellRangeRef getTargetObject() {
        return null;
    }
    
    public Hyperlink2 copy() {
        final Hyperlink2 h = new Hyperlink2();
        this.copyTo(h);
        return h;
    }
    
    public final void copyTo(final Hyperlink2 h) {
        h.hyperlinkType = this.hyperlinkType;
        // Only a URL-type link carries its url over. For any other type, h keeps whatever url and
        // target it already had, and target is never copied here.
        switch (this.hyperlinkType) {
            case _hyperlink_url: {
                h.url = CurrencyData.copyString(this.url, false, TriBool._invalid_bool);
                break;
            }
            default:
                break;
        }
    }
}
