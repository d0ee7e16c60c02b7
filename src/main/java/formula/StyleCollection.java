package formula;

public class StyleCollection extends DocumentLayoutHelper {
    public ValueList styleList = null;
    public XmlDeclaration stylesPart = null;

    /**
     * The package argument is not kept, and stylesPart stays null until set; createStyle
     * dereferences it, so it must be set first.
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

    public StyleBase newStyle() {
        return new StyleBase(this);
    }

    /**
     * Matches on style.third without regard to case; a null id returns null without scanning.
     */
    public final StyleBase findStyle(StringValue styleId) {
        if (styleId != null) {
            int count = CurrencyData.countOf((ArgList) this.styleList);

            for (int i = 0; i < count; i++) {
                StyleBase style = (StyleBase) CurrencyData.elementAt(this.styleList, i);
                if (CurrencyData.equalsIgnoreCase(style.third, styleId)) {
                    return style;
                }
            }
        }

        return null;
    }

    public final StyleBase addParagraphStyle(StringValue styleId, StringValue name, StringValue basedOn, StringValue link, boolean unhideWhenUsed) {
        return this.createStyle(new StringValue("paragraph"), styleId, name, basedOn, link, true);
    }

    public final StyleBase addCharacterStyle(StringValue styleId, StringValue name, StringValue basedOn, StringValue link, boolean unhideWhenUsed) {
        return this.createStyle(new StringValue("character"), styleId, name, basedOn, link, true);
    }

    private StyleBase createStyle(StringValue type, StringValue styleId, StringValue name, StringValue basedOn, StringValue link, boolean unhideWhenUsed) {
        // Built through newStyle, which subclasses may override.
        StyleBase style = this.newStyle();
        style.first = CurrencyData.copyOrDefault(type, false, TriBool._invalid_bool);
        style.third = CurrencyData.copyOrDefault(styleId, false, TriBool._invalid_bool);
        // The new element is appended to stylesPart, but the style is not added to styleList, so
        // findStyle will not see it unless the caller adds it.
        style.extra = this.stylesPart.endMarker.addElement("w:style", false);
        style.extra.setAttribute("w:type", style.first);
        // createStyle never sets second, so w:default appears only when newStyle supplies it.
        if (style.second != null) {
            style.extra.setAttribute("w:default", style.second);
        }

        style.extra.setAttribute("w:styleId", style.third);
        style.extra.addAttribute("w:name", "w:val", name);
        style.extra.addAttribute("w:basedOn", "w:val", basedOn);
        if (link != null) {
            style.extra.addAttribute("w:link", "w:val", link);
        }

        // Every style created here gets priority 99 and is marked semi-hidden.
        style.extra.addAttribute("w:uiPriority", "w:val", new StringValue("99"));
        style.extra.addElement("w:semiHidden", false);
        if (unhideWhenUsed) {
            style.extra.addElement("w:unhideWhenUsed", false);
        }

        return style;
    }
}
