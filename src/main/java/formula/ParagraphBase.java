/*
 * Holds name, value and detail strings that a subclass fills lazily. ensureBuilt runs the
 * overridable build once and then sets built. isOn builds first and then returns true when value
 * equals "1", ignoring case. The no-argument constructor marks the object as built, so build never
 * runs for it; the StyleCollection constructor leaves it unbuilt.
 */
package formula;

class ParagraphBase extends DocumentLayoutHelper {
    public boolean built;
    public StringValue name;
    public StringValue value;
    public StringValue detail;
    public XmlElement element;
    public StyleCollection styles;

    public ParagraphBase() {
        this.styles = null;
        this.name = null;
        this.value = null;
        this.detail = null;
        this.element = null;
        this.built = false;
        init((StyleCollection) null);
        this.built = true;
    }

    public ParagraphBase(StyleCollection styleCollection) {
        this.styles = null;
        this.name = null;
        this.value = null;
        this.detail = null;
        this.element = null;
        this.built = false;
        init(styleCollection);
    }

    @Override
    public void onReleased() {
        // Only the three strings are released here; element and styles are not.
        if (this.name != null) {
            this.name.release();
            this.name = null;
        }
        if (this.value != null) {
            this.value.release();
            this.value = null;
        }
        if (this.detail != null) {
            this.detail.release();
            this.detail = null;
        }
    }

    private void init(StyleCollection styleCollection) {
        this.styles = styleCollection;
        this.name = null;
        this.value = null;
        this.detail = null;
        this.element = null;
        this.built = false;
    }

    public final void ensureBuilt() {
        if (!this.built) {
            build();
            // built is set only after build returns, so a build that throws is tried again on the
            // next call.
            this.built = true;
        }
    }

    /**
     * The default does nothing, and subclasses fill the fields here.
     */
    public void build() {
    }

    public final boolean isOn() {
        ensureBuilt();
        return CurrencyData.equalsIgnoreCaseString(this.value, "1");
    }
}
