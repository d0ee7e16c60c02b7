/*
 * Keeps a list of style objects and builds new w:style elements, of paragraph or character type,
 * under the styles part's XML. createStyle fills the style's type and id, then adds children in a
 * fixed order: w:name, w:basedOn, an optional w:link, w:uiPriority 99, w:semiHidden and an
 * optional w:unhideWhenUsed. findStyle searches styleList by id.
 */
package formula;

public class StyleCollection extends DocumentLayoutHelper {
    public ValueList styleList = null;
    public XmlDeclaration stylesPart = null;

    /**
     * stylesPart starts null and must be assigned before addParagraphStyle or addCharacterStyle is
     * called, because createStyle dereferences it.
     */
    public StyleCollection(OpcPackage opcPackage) {
        this.styleList = CurrencyData.newDefault();
        this.stylesPart = null;
    }

    @Override
    public void onReleased() {
        CurrencyData.clearList(this.styleList);
        if (this.styleList != null) {
            this.styleList.release();
            this.styleList = null;
        }

        if (this.stylesPart != null) {
            this.stylesPart.release();
            this.stylesPart = null;
        }

    }

    /**
     * Factory that createStyle uses; the method is overridable, so a subclass can supply its own
     * ParagraphBase.
     */
    public ParagraphBase newStyle() {
        return new ParagraphBase(this);
    }

    /**
     * Matches on style.detail without regard to case; a null id returns null without scanning.
     */
    public final ParagraphBase findStyle(StringValue styleId) {
        if (styleId != null) {
            int count = CurrencyData.countOf(this.styleList);

            for (int i = 0; i < count; i++) {
                ParagraphBase style = (ParagraphBase) CurrencyData.elementAt(this.styleList, i);
                if (CurrencyData.equalsIgnoreCase(style.detail, styleId)) {
                    return style;
                }
            }
        }

        return null;
    }

    public final ParagraphBase addParagraphStyle(StringValue styleId, StringValue name, StringValue basedOn, StringValue link, boolean unhideWhenUsed) {
        return this.createStyle(new StringValue("paragraph"), styleId, name, basedOn, link, unhideWhenUsed);
    }

    public final ParagraphBase addCharacterStyle(StringValue styleId, StringValue name, StringValue basedOn, StringValue link, boolean unhideWhenUsed) {
        return this.createStyle(new StringValue("character"), styleId, name, basedOn, link, unhideWhenUsed);
    }

    private ParagraphBase createStyle(StringValue type, StringValue styleId, StringValue name, StringValue basedOn, StringValue link, boolean unhideWhenUsed) {
        ParagraphBase style = this.newStyle();
        // The type string goes into name and the id goes into detail, and detail is the field that
        // findStyle compares.
        style.name = CurrencyData.copyOrDefault(type, false, TriBool._invalid_bool);
        style.detail = CurrencyData.copyOrDefault(styleId, false, TriBool._invalid_bool);
        // The new element is appended beneath the endMarker of stylesPart, so stylesPart must be
        // non-null at this point.
        style.element = this.stylesPart.endMarker.addChildNamed("w:style", false);
        style.element.setAttribute("w:type", style.name);
        // createStyle never sets value, so w:default appears only when newStyle supplies it.
        if (style.value != null) {
            style.element.setAttribute("w:default", style.value);
        }

        style.element.setAttribute("w:styleId", style.detail);
        // name and basedOn are added with no null check, while link is added only when it is
        // non-null.
        style.element.addChildWithAttribute("w:name", "w:val", name);
        style.element.addChildWithAttribute("w:basedOn", "w:val", basedOn);
        if (link != null) {
            style.element.addChildWithAttribute("w:link", "w:val", link);
        }

        // Every created style gets priority 99 and the semiHidden flag; unhideWhenUsed is added
        // only when the caller asks for it.
        style.element.addChildWithAttribute("w:uiPriority", "w:val", new StringValue("99"));
        style.element.addChildNamed("w:semiHidden", false);
        if (unhideWhenUsed) {
            style.element.addChildNamed("w:unhideWhenUsed", false);
        }

        return style;
    }
}
