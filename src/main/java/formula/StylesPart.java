/*
 * Builds the style collection from the package's styles part when the object is constructed: each
 * w:style becomes a StyleDefinition registered in styleList, and w:docDefaults becomes a
 * DefaultStyles. readStyle copies each style's attributes and passes the style to registerStyle,
 * which records the default paragraph and table styles.
 */
package formula;

/**
 * The styles part (/word/styles.xml of the package): its document defaults (w:docDefaults) and one
 * StyleDefinition per w:style, remembering which paragraph and table styles are marked as defaults;
 * empty when the package has no styles part.
 */
public final class StylesPart extends StyleCollection {

    public DefaultStyles docDefaults = null;
    public StyleDefinition defaultParagraphStyle = null;
    public StyleDefinition defaultTableStyle = null;

    public StylesPart(OpcPackage document) {
        super(document);
        docDefaults = null;
        defaultParagraphStyle = null;
        defaultTableStyle = null;
        // A missing part leaves root null and count 0, so the loop does nothing and every field
        // stays null.
        stylesPart = document.loadPartByName(new StringValue("/word/styles.xml"));
        XmlElement root = stylesPart != null ? stylesPart.endMarker : null;
        int count = root != null ? CurrencyData.sizeOf(root.children) : 0;
        for (int i = 0; i < count; i++) {
            XmlElement child = CurrencyData.itemAt(root.children, i);
            if (child.equalsString("w:style")) {
                readStyle(child);
            } else if (child.equalsString("w:docDefaults")) {
                // If more than one w:docDefaults appears, the last one read is kept.
                docDefaults = new DefaultStyles(child);
            }
        }
    }

    @Override
    public final void onReleased() {
        if (docDefaults != null) {
            docDefaults.release();
            docDefaults = null;
        }
    }

    @Override
    public final ParagraphBase newStyle() {
        return new StyleDefinition(this);
    }

    /**
     * Inserts the style into styleList first, then checks the default flag held in value. A
     * default style of type paragraph or table becomes the matching default, replacing any earlier
     * one, while character and numbering change nothing.
     */
    private void registerStyle(StyleDefinition styleDefinition) {
        CurrencyData.insertStyle(styleList, styleDefinition, false);
        if (XmlUtils.isSupportedStyle(styleDefinition.value)) {
            // The cast reaches ParagraphBase's name, which readStyle filled with the type
            // attribute; StyleDefinition's own private name holds w:name and hides the inherited
            // field.
            if (CurrencyData.equalsIgnoreCaseString(((ParagraphBase) styleDefinition).name, "paragraph")) {
                defaultParagraphStyle = styleDefinition;
            } else {
                if (!CurrencyData.equalsIgnoreCaseString(((ParagraphBase) styleDefinition).name, "character")) {
                    if (CurrencyData.equalsIgnoreCaseString(((ParagraphBase) styleDefinition).name, "table")) {
                        defaultTableStyle = styleDefinition;
                    } else {
                        CurrencyData.equalsIgnoreCaseString(((ParagraphBase) styleDefinition).name, "numbering");
                    }

                }

            }
        }
    }

    /**
     * Copies type, default and styleId into name, value and detail, and keeps the element itself
     * for lazy parsing of its children.
     */
    public final void readStyle(XmlElement element) {
        StringValue namespace = element.prefix();
        StyleDefinition styleDefinition = (StyleDefinition)newStyle();
        ValueHolder holder = new ValueHolder();
        element.getQualifiedAttributeValue(namespace, "type", holder);
        ((ParagraphBase) styleDefinition).name = holder.takeText();
        element.getQualifiedAttributeValue(namespace, "default", holder);
        styleDefinition.value = holder.takeText();
        element.getQualifiedAttributeValue(namespace, "styleId", holder);
        styleDefinition.detail = holder.takeText();
        styleDefinition.element = element;
        // Registration comes after name and value are set, because registerStyle reads both to
        // pick the defaults.
        registerStyle(styleDefinition);
        holder.release();
        // The prefix string is released here, once the three attributes have been read.
        if (namespace != null) {
            namespace.release();
        }
    }

}
