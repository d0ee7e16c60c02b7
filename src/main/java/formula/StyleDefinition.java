/*
 * Wraps one w:style element and parses its children on the first getter call. It records the style
 * type and the name, basedOn, next, link and uiPriority values, and wraps pPr, rPr and tblPr
 * children in property objects. The getters for those property objects also have each object load
 * itself, and onReleased releases every cached value and wrapper.
 */
package formula;

/**
 * A single w:style entry, parsed lazily. StylesPart fills name, value, detail and element, and this
 * class reads the element's children only when a getter first needs them.
 */
final class StyleDefinition extends ParagraphBase {

    /**
     * Starts as PARAGRAPH and keeps that value when the type attribute is missing or is none of
     * the four recognised names.
     */
    private int styleType;
    /**
     * Holds the w:name value; being private, it hides ParagraphBase's name, which StylesPart fills
     * with the type attribute.
     */
    private StringValue name = null;
    /**
     * basedOn, next, link and uiPriority keep the val text of the matching child, or null when
     * there is none.
     */
    private StringValue basedOn = null;
    private StringValue next = null;
    private StringValue link = null;
    private StringValue uiPriority = null;
    /**
     * Wrappers built with a null owner, whose element is set directly to the matching pPr, rPr or
     * tblPr child; null when the style has no such child.
     */
    private ParagraphProperties3 paragraphProps = null;
    private RunProperties runProps = null;
    private TableProperties2 tableProps = null;

    /**
     * Sets only defaults; nothing is read from the element until the first getter runs, so element
     * must be set before then.
     */
    public StyleDefinition(StylesPart stylesPart) {
        super(stylesPart);
        built = false;
        styleType = StyleTypes.PARAGRAPH;
        name = null;
        basedOn = null;
        next = null;
        link = null;
        uiPriority = null;
        paragraphProps = null;
        runProps = null;
        tableProps = null;
    }

    /**
     * Releases the cached strings and the three wrappers, nulling each field.
     */
    @Override
    public final void onReleased() {

        if (name != null) {
            name.release();
            name = null;
        }
        if (basedOn != null) {
            basedOn.release();
            basedOn = null;
        }
        if (next != null) {
            next.release();
            next = null;
        }
        if (link != null) {
            link.release();
            link = null;
        }
        if (uiPriority != null) {
            uiPriority.release();
            uiPriority = null;
        }
        if (paragraphProps != null) {
            paragraphProps.release();
            paragraphProps = null;
        }
        if (runProps != null) {
            runProps.release();
            runProps = null;
        }
        if (tableProps != null) {
            tableProps.release();
            tableProps = null;
        }
    }

    /**
     * Parses once per object: built is set only after the child loop, so a parse that throws
     * leaves built false and the next getter starts over.
     */
    private void ensureLoaded() {
        if (!built) {
            // Matching uses the fixed qualifier "w", unlike StylesPart.readStyle, which takes the
            // element's own prefix.
            StringValue namespace = new StringValue("w");
            StringValue typeAttr = this.element.getQualifiedAttributeString(namespace, "type");
            // Comparison ignores case, so type="Table" also yields TABLE.
            if (CurrencyData.equalsIgnoreCaseString(typeAttr, "paragraph")) {
                styleType = StyleTypes.PARAGRAPH;
            } else {
                if (CurrencyData.equalsIgnoreCaseString(typeAttr, "character")) {
                    styleType = StyleTypes.CHARACTER;
                } else {
                    if (CurrencyData.equalsIgnoreCaseString(typeAttr, "table")) {
                        styleType = StyleTypes.TABLE;
                    } else {
                        if (CurrencyData.equalsIgnoreCaseString(typeAttr, "numbering")) {
                            styleType = StyleTypes.NUMBERING;
                        }

                    }

                }

            }
            // The type string is released once it has been compared.
            if (typeAttr != null) {
                typeAttr.release();
            }
            ValueList children = this.element.children;
            ValueHolder holder = new ValueHolder();
            int count = CurrencyData.size(children);
            int index = 0;
            while (index < count)
            {
                XmlElement child = (XmlElement)CurrencyData.itemAt(children, index);
                // Each val is read through the one holder reused for all children.
                if (child.matchesQName(namespace, "name")) {
                    child.getQualifiedAttributeValue(namespace, "val", holder);
                    name = holder.takeText();
                } else {
                    if (child.matchesQName(namespace, "basedOn")) {
                        child.getQualifiedAttributeValue(namespace, "val", holder);
                        basedOn = holder.takeText();
                    } else {
                        if (child.matchesQName(namespace, "next")) {
                            child.getQualifiedAttributeValue(namespace, "val", holder);
                            next = holder.takeText();
                        } else {
                            if (child.matchesQName(namespace, "link")) {
                                child.getQualifiedAttributeValue(namespace, "val", holder);
                                link = holder.takeText();
                            } else {
                                if (child.matchesQName(namespace, "uiPriority")) {
                                    child.getQualifiedAttributeValue(namespace, "val", holder);
                                    uiPriority = holder.takeText();
                                } else {
                                    // The wrapper only points at the child; its contents are
                                    // loaded later by getParagraphProps through
                                    // ensureLoaded(false).
                                    if (child.matchesQName(namespace, "pPr")) {
                                        paragraphProps = new ParagraphProperties3(null);
                                        paragraphProps.paragraphProperties = child;
                                    } else {
                                        if (child.matchesQName(namespace, "rPr")) {
                                            runProps = new RunProperties(null);
                                            runProps.paragraphProperties = child;
                                        } else {
                                            // The remaining names, including tblStylePr, trPr and
                                            // tcPr, are recognised but store nothing.
                                            if (!child.matchesQName(namespace, "qFormat")) {
                                                if (!child.matchesQName(namespace, "rsid")) {
                                                    if (!child.matchesQName(namespace, "unhideWhenUsed")) {
                                                        if (!child.matchesQName(namespace, "aliases")) {
                                                            if (!child.matchesQName(namespace, "locked")) {
                                                                if (!child.matchesQName(namespace, "autoRedefine")) {
                                                                    if (!child.matchesQName(namespace, "hidden")) {
                                                                        if (!child.matchesQName(namespace, "semiHidden")) {
                                                                            if (child.matchesQName(namespace, "tblPr")) {
                                                                                tableProps = new TableProperties2(null);
                                                                                tableProps.paragraphProperties = child;
                                                                            } else {
                                                                                if (!child.matchesQName(namespace, "tblStylePr")) {
                                                                                    if (!child.matchesQName(namespace, "trPr")) {
                                                                                        child.matchesQName(namespace, "tcPr");
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                index = index + 1;
            }

            built = true;
            holder.release();
        }
    }

    /**
     * Forces the lazy parse, so a style with no type, or an unknown one, reports PARAGRAPH.
     */
    public final int getStyleType() {
        ensureLoaded();
        return styleType;
    }

    /**
     * Returns null when the style has no w:name child; getBasedOn and getNext behave the same way
     * for their own children.
     */
    public final StringValue getName() {
        ensureLoaded();
        return name;
    }

    public final StringValue getBasedOn() {
        ensureLoaded();
        return basedOn;
    }

    public final StringValue getNext() {
        ensureLoaded();
        return next;
    }

    /**
     * Null when the style has no pPr child; otherwise the wrapper is loaded before it is returned.
     * getRunProps and getTableProps follow the same pattern.
     */
    public final ParagraphProperties3 getParagraphProps() {
        ensureParagraphProps();
        return paragraphProps;
    }

    public final RunProperties getRunProps() {
        ensureRunProps();
        return runProps;
    }

    public final TableProperties2 getTableProps() {
        ensureTableProps();
        return tableProps;
    }

    /**
     * ensureLoaded must come first, because paragraphProps is created only while the children are
     * parsed.
     */
    private void ensureParagraphProps() {
        ensureLoaded();
        if (paragraphProps != null) {
            paragraphProps.ensureLoaded(false);
        }
    }

    private void ensureRunProps() {
        ensureLoaded();
        if (runProps != null) {
            runProps.ensureLoaded(false);
        }
    }

    private void ensureTableProps() {
        ensureLoaded();
        if (tableProps != null) {
            tableProps.ensureLoaded(false);
        }
    }

}
