/*
 * Models one w:sectPr element, owned either by a SectionProps part or by a ParagraphProperties3.
 * parseProperties walks the sectPr children once, keeping a reference to each recognised child
 * node and caching attribute text such as page size, margins, columns, header and footer ids and
 * section type. The fill methods read attributes straight from those nodes into caller holders.
 * The setters update the cache, create the sectPr and the child on demand at the schema position
 * found by placeOf, and remove a child when nothing is left to write.
 */
package formula;

final class SectionProperties2 extends ParagraphPropertiesBase {

    /**
     * Set when the constructor's source is a SectionProps, otherwise null, with parentStyle used
     * instead; whichever is set supplies the namespace and the parent element for a new sectPr.
     */
    private SectionProps docPart = null;
    /**
     * References to the sectPr children found by parseProperties or inserted by the setters; they
     * point into the element tree and onReleased does not release them.
     */
    private XmlElement pageSizeNode;
    private XmlElement pageMarginNode;
    private XmlElement columnsNode;
    private XmlElement docGridNode;
    private XmlElement defaultHeaderNode;
    private XmlElement evenHeaderNode;
    private XmlElement firstHeaderNode;
    private XmlElement defaultFooterNode;
    private XmlElement evenFooterNode;
    private XmlElement firstFooterNode;
    private XmlElement pageBordersNode;
    private XmlElement pageNumTypeNode;
    /**
     * Cached attribute text, filled by parseProperties from pgSz and pgMar and replaced by the
     * setters, which release the old value and retain the new one; onReleased releases whatever is
     * left.
     */
    private StringValue pageWidth = null;
    private StringValue pageHeight;
    private StringValue marginTop;
    private StringValue marginRight;
    private StringValue marginBottom;
    private StringValue marginLeft;
    private StringValue headerDistance;
    private StringValue footerDistance;
    private StringValue gutter;
    /**
     * Column values from w:cols, public, and kept in step with the element by setColumns.
     */
    public StringValue columnCount = null;
    public StringValue columnSpace = null;
    public StringValue columnSeparator = null;
    public StringValue borderOffsetFrom;
    public StringValue borderDisplay;
    /**
     * Relationship ids read from r:id of the header references, one field per reference type:
     * default, even and first.
     */
    public StringValue defaultHeaderId;
    public StringValue evenHeaderId;
    public StringValue firstHeaderId;
    public StringValue defaultFooterId;
    public StringValue evenFooterId;
    public StringValue firstFooterId;
    /**
     * Owner used when the source is not a SectionProps; its paragraphProperties element becomes
     * the parent of a newly created sectPr.
     */
    public ParagraphProperties3 parentStyle = null;
    private XmlElement sectionTypeNode;
    public StringValue sectionType = null;
    /**
     * Set from w:titlePg by parseProperties; false until then.
     */
    public boolean titlePage;
    /**
     * Built from w:docGrid: the grid style comes from the type attribute, and width and height
     * come from charSpace and linePitch.
     */
    public Border docGridSettings = null;

    /**
     * Starts with every node and cached value empty; parseProperties or the setters fill them
     * later.
     */
    public SectionProperties2(DocumentLayoutHelper source) {
        pageSizeNode = null;
        pageMarginNode = null;
        columnsNode = null;
        docGridNode = null;
        defaultHeaderNode = null;
        evenHeaderNode = null;
        firstHeaderNode = null;
        defaultFooterNode = null;
        evenFooterNode = null;
        firstFooterNode = null;
        pageBordersNode = null;
        pageNumTypeNode = null;
        pageHeight = null;
        marginTop = null;
        marginBottom = null;
        marginLeft = null;
        marginRight = null;
        headerDistance = null;
        footerDistance = null;
        gutter = null;
        borderOffsetFrom = null;
        borderDisplay = null;
        defaultHeaderId = null;
        evenHeaderId = null;
        firstHeaderId = null;
        defaultFooterId = null;
        evenFooterId = null;
        firstFooterId = null;
        sectionTypeNode = null;
        titlePage = false;
        // Any other source, null included, is cast to ParagraphProperties3, so a source of another
        // type fails here with ClassCastException.
        if (source instanceof SectionProps)
        {
            docPart = (SectionProps)source;
            parentStyle = null;
        } else {
            docPart = null;
            parentStyle = (ParagraphProperties3)source;
        }
    }

    /**
     * Releases the owned strings and docGridSettings and nulls them, so a second call does
     * nothing; the node references are left untouched.
     */
    @Override
    public final void onReleased() {

        if (pageWidth != null) {
            pageWidth.release();
            pageWidth = null;
        }
        if (pageHeight != null) {
            pageHeight.release();
            pageHeight = null;
        }
        if (marginTop != null) {
            marginTop.release();
            marginTop = null;
        }
        if (marginRight != null) {
            marginRight.release();
            marginRight = null;
        }
        if (marginBottom != null) {
            marginBottom.release();
            marginBottom = null;
        }
        if (marginLeft != null) {
            marginLeft.release();
            marginLeft = null;
        }
        if (headerDistance != null) {
            headerDistance.release();
            headerDistance = null;
        }
        if (footerDistance != null) {
            footerDistance.release();
            footerDistance = null;
        }
        if (gutter != null) {
            gutter.release();
            gutter = null;
        }
        if (columnCount != null) {
            columnCount.release();
            columnCount = null;
        }
        if (columnSpace != null) {
            columnSpace.release();
            columnSpace = null;
        }
        if (columnSeparator != null) {
            columnSeparator.release();
            columnSeparator = null;
        }
        if (borderOffsetFrom != null) {
            borderOffsetFrom.release();
            borderOffsetFrom = null;
        }
        if (borderDisplay != null) {
            borderDisplay.release();
            borderDisplay = null;
        }
        if (defaultHeaderId != null) {
            defaultHeaderId.release();
            defaultHeaderId = null;
        }
        if (evenHeaderId != null) {
            evenHeaderId.release();
            evenHeaderId = null;
        }
        if (firstHeaderId != null) {
            firstHeaderId.release();
            firstHeaderId = null;
        }
        if (defaultFooterId != null) {
            defaultFooterId.release();
            defaultFooterId = null;
        }
        if (evenFooterId != null) {
            evenFooterId.release();
            evenFooterId = null;
        }
        if (firstFooterId != null) {
            firstFooterId.release();
            firstFooterId = null;
        }
        if (sectionType != null) {
            sectionType.release();
            sectionType = null;
        }
        if (docGridSettings != null) {
            docGridSettings.release();
            docGridSettings = null;
        }
    }

    /**
     * The namespace passed to every qualified lookup: the part's namespace, or the owning
     * paragraph properties' value.
     */
    @Override
    public final StringValue getValue() {
        return (docPart != null ? docPart.getNamespace() : parentStyle.getValue());
    }

    /**
     * True once any tracked child node is set, which is what keeps parseProperties from parsing
     * twice; bidiElement and titlePage do not count.
     */
    @Override
    public final boolean hasProperties() {

        return (((((((((((pageSizeNode != null) || (pageMarginNode != null)) || (columnsNode != null)) || (docGridNode != null)) || (defaultHeaderNode != null)) || (evenHeaderNode != null)) || (firstHeaderNode != null)) || (defaultFooterNode != null)) || (evenFooterNode != null)) || (firstFooterNode != null)) || (sectionTypeNode != null)) || (pageNumTypeNode != null) || (pageBordersNode != null);
    }

    /** The sectPr children in the order the schema gives them, as far as they are written here. */
    private static final String[] SECTION_ORDER = {"headerReference", "footerReference", "footnotePr", "endnotePr", "type",
            "pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols"};

    /** Where a new child goes in sectPr: after the last child that the schema puts before it. */
    private int placeOf(String localName) {
        // Example: with children headerReference, pgSz, cols and localName "pgMar", the names
        // listed before pgMar run from headerReference to pgSz. headerReference at index 0 sets
        // place to 1 and pgSz at index 1 sets it to 2; cols comes later in the order and never
        // matches, so pgMar is inserted at index 2.
        int place = 0;
        // Needs paragraphProperties, so every caller runs ensureParagraphProperties first; with no
        // children the result is 0, the start of sectPr.
        for (int i = 0; i < CurrencyData.size(paragraphProperties.children); i++) {
            CharSpan child = (CharSpan)CurrencyData.itemAt(paragraphProperties.children, i);
            // The inner scan stops at localName's own entry; callers here pass pgSz, pgMar, cols
            // or type, all listed in SECTION_ORDER.
            for (int j = 0; !SECTION_ORDER[j].equals(localName); j++) {
                if (child.matchesQName(getValue(), SECTION_ORDER[j])) {
                    place = i + 1;
                }
            }
        }
        return place;
    }

    /**
     * Reads the sectPr children into the node fields and caches, leaving unrecognised children
     * untouched.
     */
    @Override
    public final void parseProperties() {
        // Skipped when there is no sectPr, and when any tracked node is already set, so a second
        // call, or one after a setter has created a child, parses nothing.
        if (paragraphProperties != null && !hasProperties()) {
            StringValue namespace = getValue();
            ValueList children = paragraphProperties.children;
            // One holder is reused for every attribute read; each takeText result is stored in a
            // field that onReleased later releases.
            ValueHolder holder = new ValueHolder();
            int count = CurrencyData.size(children);
            int index = 0;
            while (index < count)
            {
                XmlElement child = (XmlElement)CurrencyData.itemAt(children, index);
                if (child.matchesQName(namespace, "pgSz")) {
                    // pgSz: w and h are cached as text, with no number conversion.
                    child.getQualifiedAttributeValue(namespace, "w", holder);
                    pageWidth = holder.takeText();
                    child.getQualifiedAttributeValue(namespace, "h", holder);
                    pageHeight = holder.takeText();
                    pageSizeNode = child;
                } else {
                    // pgMar: top, bottom, left, right, header, footer and gutter are each cached
                    // in their own field.
                    if (child.matchesQName(namespace, "pgMar")) {
                        child.getQualifiedAttributeValue(namespace, "top", holder);
                        marginTop = holder.takeText();
                        child.getQualifiedAttributeValue(namespace, "bottom", holder);
                        marginBottom = holder.takeText();
                        child.getQualifiedAttributeValue(namespace, "left", holder);
                        marginLeft = holder.takeText();
                        child.getQualifiedAttributeValue(namespace, "right", holder);
                        marginRight = holder.takeText();
                        child.getQualifiedAttributeValue(namespace, "header", holder);
                        headerDistance = holder.takeText();
                        child.getQualifiedAttributeValue(namespace, "footer", holder);
                        footerDistance = holder.takeText();
                        child.getQualifiedAttributeValue(namespace, "gutter", holder);
                        gutter = holder.takeText();
                        pageMarginNode = child;
                    } else {
                        // cols: num, space and sep are cached; setColumns later rewrites only num
                        // and space.
                        if (child.matchesQName(namespace, "cols")) {
                            child.getQualifiedAttributeValue(namespace, "num", holder);
                            columnCount = holder.takeText();
                            child.getQualifiedAttributeValue(namespace, "space", holder);
                            columnSpace = holder.takeText();
                            child.getQualifiedAttributeValue(namespace, "sep", holder);
                            columnSeparator = holder.takeText();
                            columnsNode = child;
                        } else {
                            if (child.matchesQName(namespace, "docGrid")) {
                                // A fresh Border is built for each docGrid, and its style comes
                                // from the type attribute.
                                docGridSettings = new Border();
                                StringValue typeAttr = child.getQualifiedAttributeString(namespace, "type");
                                // Case is ignored: an empty type or "default" gives DEFAULT,
                                // lines, linesAndChars and snapToChars map to their own styles,
                                // and any other value leaves the style unset.
                                if (!CurrencyData.isLengthZero(typeAttr) && !CurrencyData.equalsIgnoreCaseString(typeAttr, "default"))
                                {
                                    if (CurrencyData.equalsIgnoreCaseString(typeAttr, "lines")) {
                                        docGridSettings.setStyle(DocGridType.LINES);
                                    } else {
                                        if (CurrencyData.equalsIgnoreCaseString(typeAttr, "linesAndChars")) {
                                            docGridSettings.setStyle(DocGridType.LINES_AND_CHARS);
                                        } else {
                                            if (CurrencyData.equalsIgnoreCaseString(typeAttr, "snapToChars")) {
                                                docGridSettings.setStyle(DocGridType.SNAP_TO_CHARS);
                                            }
                                        }
                                    }
                                } else {
                                    docGridSettings.setStyle(DocGridType.DEFAULT);
                                }
                                // The type string is owned here and released once compared.
                                if (typeAttr != null) {
                                    typeAttr.release();
                                }
                                // A result of -1 leaves the width unset; otherwise the value is
                                // divided by 4096, so a charSpace of 8192 gives a width of 2.0.
                                int charSpace = child.getQualifiedAttributeType(namespace, "charSpace");
                                if (charSpace != -1)
                                {
                                    docGridSettings.setWidth((double)charSpace / 4096);
                                }
                                // Same rule for height, divided by 20: a linePitch of 360 gives a
                                // height of 18.0.
                                int linePitch = child.getQualifiedAttributeType(namespace, "linePitch");
                                if (linePitch != -1) {
                                    docGridSettings.setHeight((double)linePitch / 20);
                                }
                                // docGridNode counts for hasProperties even though no setter here
                                // writes docGrid.
                                docGridNode = child;
                            } else {
                                // The reference's type, matched without case, picks which slot
                                // gets the node and its r:id. The type string is released after
                                // the match, while the r:id text is kept in the field.
                                if (child.matchesQName(namespace, "headerReference")) {
                                    child.getQualifiedAttributeValue(namespace, "type", holder);
                                    StringValue typeAttr = holder.takeText();
                                    child.getAttributeValue("r:id", holder);
                                    StringValue rIdValue = holder.takeText();
                                    if (CurrencyData.equalsIgnoreCaseString(typeAttr, "default")) {
                                        defaultHeaderId = rIdValue;
                                        defaultHeaderNode = child;
                                    } else {
                                        if (CurrencyData.equalsIgnoreCaseString(typeAttr, "even")) {
                                            evenHeaderId = rIdValue;
                                            evenHeaderNode = child;
                                        } else {
                                            if (CurrencyData.equalsIgnoreCaseString(typeAttr, "first")) {
                                                firstHeaderId = rIdValue;
                                                firstHeaderNode = child;
                                            }
                                        }
                                    }
                                    if (typeAttr != null) {
                                        typeAttr.release();
                                    }
                                } else {
                                    // Footer references follow the same type-to-slot rule as
                                    // headers.
                                    if (child.matchesQName(namespace, "footerReference")) {
                                        child.getQualifiedAttributeValue(namespace, "type", holder);
                                        StringValue typeAttr = holder.takeText();
                                        child.getAttributeValue("r:id", holder);
                                        StringValue rIdValue = holder.takeText();
                                        if (CurrencyData.equalsIgnoreCaseString(typeAttr, "default")) {
                                            defaultFooterId = rIdValue;
                                            defaultFooterNode = child;
                                        } else {
                                            if (CurrencyData.equalsIgnoreCaseString(typeAttr, "even")) {
                                                evenFooterId = rIdValue;
                                                evenFooterNode = child;
                                            } else {
                                                if (CurrencyData.equalsIgnoreCaseString(typeAttr, "first")) {
                                                    firstFooterId = rIdValue;
                                                    firstFooterNode = child;
                                                }
                                            }
                                        }
                                        if (typeAttr != null) {
                                            typeAttr.release();
                                        }

                                    } else {
                                        // Stores the val attribute text in sectionType and keeps
                                        // the node for setSectionType to reuse.
                                        if (child.matchesQName(namespace, "type")) {
                                            child.getQualifiedAttributeValue(namespace, "val", holder);
                                            sectionType = holder.takeText();
                                            sectionTypeNode = child;
                                        } else {
                                            // Kept in the inherited bidiElement field; it does not
                                            // count in hasProperties.
                                            if (child.matchesQName(namespace, "bidi")) {
                                                bidiElement = child;
                                            } else {
                                                // formProt and textDirection are recognised and
                                                // skipped.
                                                if (!child.matchesQName(namespace, "formProt")) {
                                                    if (!child.matchesQName(namespace, "textDirection")) {
                                                        if (child.matchesQName(namespace, "pgNumType")) {
                                                            pageNumTypeNode = child;
                                                        } else {
                                                            if (child.matchesQName(namespace, "titlePg")) {
                                                                // Any result other than TriBool._false sets
                                                                // titlePage to true.
                                                                titlePage = XmlUtils.readTriBool(child, "val") != TriBool._false;
                                                            } else {
                                                                // pgBorders keeps only offsetFrom and display here;
                                                                // its side borders are read later by
                                                                // fillPageBorders.
                                                                if (child.matchesQName(namespace, "pgBorders")) {
                                                                    child.getQualifiedAttributeValue(namespace, "offsetFrom", holder);
                                                                    borderOffsetFrom = holder.takeText();
                                                                    child.getQualifiedAttributeValue(namespace, "display", holder);
                                                                    borderDisplay = holder.takeText();
                                                                    pageBordersNode = child;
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

            // Released once, after every child has been read.
            holder.release();
        }
    }

    /**
     * Reads w:w and w:h straight from the pgSz node into the caller's holders, not from the cached
     * strings; it returns false and writes no holder when there is no pgSz.
     */
    public final boolean fillPageSize(ValueHolder width, ValueHolder height) {
        boolean result = false;
        if (pageSizeNode != null) {
            pageSizeNode.getAttributeValue("w:w", width);
            pageSizeNode.getAttributeValue("w:h", height);
            result = true;
        }
        return result;

    }

    /**
     * Same pattern for pgMar with all seven attributes; false means there is no pgMar child and no
     * holder is written.
     */
    public final boolean fillPageMargins(ValueHolder top, ValueHolder right, ValueHolder bottom, ValueHolder left, ValueHolder header, ValueHolder footer, ValueHolder gutter) {
        boolean result = false;
        if (pageMarginNode != null) {
            pageMarginNode.getAttributeValue("w:top", top);
            pageMarginNode.getAttributeValue("w:bottom", bottom);
            pageMarginNode.getAttributeValue("w:left", left);
            pageMarginNode.getAttributeValue("w:right", right);
            pageMarginNode.getAttributeValue("w:header", header);
            pageMarginNode.getAttributeValue("w:footer", footer);
            pageMarginNode.getAttributeValue("w:gutter", gutter);
            result = true;
        }
        return result;
    }

    /**
     * Loads one side element into a new BorderProps2 and stores it in the holder's value; a
     * missing side leaves the holder unchanged.
     */
    private static void fillBorderSide(XmlElement element, StringValue namespace, ValueHolder holder) {
        if (element != null) {
            BorderProps2 props = new BorderProps2(namespace, element);
            props.load();
            holder.value = props;
        }

    }

    /**
     * Looks up the first top, left, bottom and right children of pgBorders; the result is true
     * whenever pgBorders exists, even if none of the four sides does.
     */
    public final boolean fillPageBorders(ValueHolder top, ValueHolder bottom, ValueHolder left, ValueHolder right) {
        boolean result = false;
        if (pageBordersNode != null) {
            StringValue namespace = getValue();
            XmlElement topNode = pageBordersNode.findQualifiedChild(namespace, "top", 0);
            XmlElement leftNode = pageBordersNode.findQualifiedChild(namespace, "left", 0);
            XmlElement bottomNode = pageBordersNode.findQualifiedChild(namespace, "bottom", 0);
            XmlElement rightNode = pageBordersNode.findQualifiedChild(namespace, "right", 0);
            fillBorderSide(topNode, namespace, top);
            fillBorderSide(leftNode, namespace, left);
            fillBorderSide(bottomNode, namespace, bottom);
            fillBorderSide(rightNode, namespace, right);
            result = true;
        }
        return result;
    }

    /**
     * Reads chapSep, chapStyle, fmt and start from pgNumType; false when that child is absent.
     */
    public final boolean fillPageNumType(ValueHolder chapSep, ValueHolder chapStyle, ValueHolder fmt, ValueHolder start) {
        boolean result = false;
        if (pageNumTypeNode != null) {
            pageNumTypeNode.getAttributeValue("w:chapSep", chapSep);
            pageNumTypeNode.getAttributeValue("w:chapStyle", chapStyle);
            pageNumTypeNode.getAttributeValue("w:fmt", fmt);
            pageNumTypeNode.getAttributeValue("w:start", start);
            result = true;
        }
        return result;

    }

    /**
     * Replaces the cached size with retained copies of the arguments, then mirrors them onto pgSz;
     * either value alone keeps pgSz, and only both values null removes it.
     */
    public final void setPageSize(StringValue width, StringValue height) {
        if (pageWidth != null) {
            pageWidth.release();
            pageWidth = null;
        }
        if (pageHeight != null) {
            pageHeight.release();
            pageHeight = null;
        }
        pageWidth = (StringValue)(width == null ? null : width.retain());
        pageHeight = (StringValue)(height == null ? null : height.retain());
        // The namespace is fetched before the branch because both insertion and removal use it.
        StringValue namespace = getValue();
        if (width != null || height != null) {
            ensureParagraphProperties();
            // A new pgSz goes where placeOf puts it: after any headerReference, footerReference,
            // footnotePr, endnotePr or type children already present.
            if (pageSizeNode == null) {
                pageSizeNode = paragraphProperties.insertChildQualified(namespace, "pgSz", false, placeOf("pgSz"));
            }
            // Both attributes are written with the values passed, so a call where one of them is
            // null still passes that null to setPrefixedAttribute.
            pageSizeNode.setPrefixedAttribute(namespace, "w", width);
            pageSizeNode.setPrefixedAttribute(namespace, "h", height);
        } else {
            // With both values null, the pgSz child is removed by name and the node reference is
            // cleared.
            if (pageSizeNode != null) {
                paragraphProperties.removeChildQualified(namespace, "pgSz");
                pageSizeNode = null;
            }
        }
    }

    /**
     * Caches the top margin and writes it onto pgMar, creating sectPr and pgMar when needed.
     */
    public final void setTopMargin(StringValue value) {
        if (marginTop != null) {
            marginTop.release();
            marginTop = null;
        }
        marginTop = (StringValue)(value == null ? null : value.retain());
        StringValue namespace = getValue();
        if (value != null) {
            ensureParagraphProperties();
            if (pageMarginNode == null) {
                pageMarginNode = paragraphProperties.insertChildQualified(namespace, "pgMar", false, placeOf("pgMar"));
            }
            pageMarginNode.setPrefixedAttribute(namespace, "top", value);
        } else {
            if (pageMarginNode != null) {
                pageMarginNode.removeAttributeQualified(namespace, "top");
                // pgMar is dropped once its last attribute is removed: a pgMar holding only top
                // disappears after setTopMargin(null), while one that also has left keeps left.
                if (CurrencyData.size(pageMarginNode.attributes) == 0) {
                    paragraphProperties.removeChild(pageMarginNode);
                    pageMarginNode = null;
                }

            }
        }
    }

    /**
     * Bottom-margin counterpart of setTopMargin, with the same removal rule for an empty pgMar.
     */
    public final void setBottomMargin(StringValue value) {
        if (marginBottom != null) {
            marginBottom.release();
            marginBottom = null;
        }
        marginBottom = (StringValue)(value == null ? null : value.retain());
        StringValue namespace = getValue();
        if (value != null) {
            ensureParagraphProperties();
            if (pageMarginNode == null) {
                pageMarginNode = paragraphProperties.insertChildQualified(namespace, "pgMar", false, placeOf("pgMar"));
            }
            pageMarginNode.setPrefixedAttribute(namespace, "bottom", value);
        } else {
            if (pageMarginNode != null) {
                pageMarginNode.removeAttributeQualified(namespace, "bottom");
                if (CurrencyData.size(pageMarginNode.attributes) == 0) {
                    paragraphProperties.removeChild(pageMarginNode);
                    pageMarginNode = null;
                }

            }
        }
    }

    /**
     * Left-margin counterpart of setTopMargin, with the same removal rule.
     */
    public final void setLeftMargin(StringValue value) {
        if (marginLeft != null) {
            marginLeft.release();
            marginLeft = null;
        }
        marginLeft = (StringValue)(value == null ? null : value.retain());
        StringValue namespace = getValue();
        if (value != null) {
            ensureParagraphProperties();
            if (pageMarginNode == null) {
                pageMarginNode = paragraphProperties.insertChildQualified(namespace, "pgMar", false, placeOf("pgMar"));
            }
            pageMarginNode.setPrefixedAttribute(namespace, "left", value);
        } else {
            if (pageMarginNode != null) {
                pageMarginNode.removeAttributeQualified(namespace, "left");
                if (CurrencyData.size(pageMarginNode.attributes) == 0) {
                    paragraphProperties.removeChild(pageMarginNode);
                    pageMarginNode = null;
                }

            }
        }
    }

    /**
     * Right-margin counterpart of setTopMargin, with the same removal rule.
     */
    public final void setRightMargin(StringValue value) {
        if (marginRight != null) {
            marginRight.release();
            marginRight = null;
        }
        marginRight = (StringValue)(value == null ? null : value.retain());
        StringValue namespace = getValue();
        if (value != null) {
            ensureParagraphProperties();
            if (pageMarginNode == null) {
                pageMarginNode = paragraphProperties.insertChildQualified(namespace, "pgMar", false, placeOf("pgMar"));
            }
            pageMarginNode.setPrefixedAttribute(namespace, "right", value);
        } else {
            if (pageMarginNode != null) {
                pageMarginNode.removeAttributeQualified(namespace, "right");
                if (CurrencyData.size(pageMarginNode.attributes) == 0) {
                    paragraphProperties.removeChild(pageMarginNode);
                    pageMarginNode = null;
                }

            }
        }
    }

    /**
     * Caches count and space and mirrors them onto w:cols, adding, updating or removing each
     * attribute separately; cols is removed only when both are null.
     */
    public final void setColumns(StringValue count, StringValue space) {
        // The release-and-retain runs only when a different object is passed, so passing the
        // cached value again never releases it.
        if (columnCount != count) {
            if (columnCount != null) {
                columnCount.release();
                columnCount = null;
            }
            columnCount = (StringValue)(count == null ? null : count.retain());
        }
        if (columnSpace != space) {
            if (columnSpace != null) {
                columnSpace.release();
                columnSpace = null;
            }
            columnSpace = (StringValue)(space == null ? null : space.retain());
        }
        if (count != null || space != null) {
            ensureParagraphProperties();
            if (columnsNode == null) {
                // Unlike the other setters, cols is created and its attributes are found by the
                // literal w:-prefixed names rather than through getValue().
                columnsNode = paragraphProperties.insertChildNamed("w:cols", false, placeOf("cols"));
            }
            // An existing num attribute is overwritten in place, or removed when count is null; a
            // missing one is added only for a non-null count. space follows the same rule below.
            LiteralValue numAttr = columnsNode.findAttribute("w:num");
            if (numAttr != null) {
                if (count != null) {
                    numAttr.assignText(count, true, true);
                } else {
                    columnsNode.removeAttribute(numAttr);
                }
            } else {
                if (count != null) {
                    columnsNode.putAttribute("w:num", count);
                }
            }
            LiteralValue spaceAttr = columnsNode.findAttribute("w:space");
            if (spaceAttr != null) {
                if (space != null) {
                    spaceAttr.assignText(space, false, true);
                } else {
                    columnsNode.removeAttribute(spaceAttr);
                }

            } else {
                if (space != null) {
                    columnsNode.putAttribute("w:space", space);
                }
            }
        } else {
            // Both values null: the whole cols child goes, taking any other attributes it held,
            // such as sep.
            if (columnsNode != null) {
                paragraphProperties.removeChild(columnsNode);
                columnsNode = null;
            }
        }
    }

    /**
     * Caches the section type and writes it as w:type's val; null removes the whole type child,
     * and sectPr is created only when there is a value to write.
     */
    public final void setSectionType(StringValue value) {
        if (sectionType != null) {
            sectionType.release();
            sectionType = null;
        }
        sectionType = (StringValue)(value == null ? null : value.retain());
        if (value != null) {
            StringValue namespace = getValue();
            ensureParagraphProperties();
            if (sectionTypeNode == null) {
                sectionTypeNode = paragraphProperties.insertChildQualified(namespace, "type", false, placeOf("type"));
            }
            // An existing type child is reused, so only its val changes.
            sectionTypeNode.setPrefixedAttribute(namespace, "val", value);
        } else {
            if (sectionTypeNode != null) {
                paragraphProperties.removeChild(sectionTypeNode);
                sectionTypeNode = null;
            }

        }
    }

    /**
     * Creates sectPr on first need, under the part's properties element or under parentStyle's
     * paragraphProperties element; later calls leave the existing one in place.
     */
    @Override
    public final void ensureParagraphProperties() {
        if (paragraphProperties == null) {
            StringValue namespace = getValue();
            if (docPart != null) {
                paragraphProperties = docPart.properties.addChildQualified(namespace, "sectPr", false);
            } else {
                paragraphProperties = parentStyle.paragraphProperties.addChildQualified(namespace, "sectPr", false);
            }

        }
    }

}
