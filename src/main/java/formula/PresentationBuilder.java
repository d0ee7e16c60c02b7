/*
 * Builds and edits the PresentationML parts of a presentation package as trees of XmlElement
 * nodes. It also resolves inherited formatting, such as anchors, margins, text styles and colour
 * maps, by walking from a part up to its parents, layouts and masters. initPresentation creates
 * the package skeleton in a fixed order: content types, relationships, presentation.xml, the slide
 * master with its first theme, properties and table styles. After that, addSlideLayout, the theme
 * and notes-master helpers and the shape helpers append further parts and elements. These parts
 * share state through the PresentationPackage: its content-type overrides, its presentation
 * relationships, its sheets list of theme parts and its presentation IdTable.
 */
package formula;

/**
 * Holds only static members. Every method works on XmlElement trees or on package and part objects
 * passed in, and the one piece of state kept in the class itself is the cached clrMapTag string.
 */
public final class PresentationBuilder extends DocumentLayoutHelper
{
    /**
     * Stays null until the first getClrMapTag call creates it; that one instance is then returned
     * to every later caller.
     */
    private static StringValue clrMapTag = null;

    /**
     * Returns the vertical text anchor for a title shape. An anchor found in the shape properties
     * wins. Otherwise, when xmlElement is non-null, a title whose type reads ctrTitle gets middle,
     * and every other case keeps the top default.
     */
    public static TextAnchor2 getTitleAnchor(SlidePart slidePart, ShapeProperties2 properties, XmlElement xmlElement)
    {
        // The holder is seeded with top, so the method answers top when neither the properties nor
        // the type decide.
        TextAnchorHolder anchorHolder = new TextAnchorHolder(TextAnchor2._etat_top);
        // resolveAnchor writes into the holder and reports whether the properties carried an
        // anchor; only a false result lets the placeholder type be consulted.
        boolean found = resolveAnchor(properties, anchorHolder);
        if (!found && xmlElement != null)
        {
            // Looks up the type through the p / TxBody / type path of the properties; a missing
            // value leaves the top default in place.
            LiteralValue typeValue = properties.findValue(new StringValue("p"), "TxBody", "type");
            if (typeValue != null)
            {
                // Only a non-null StringValue from the literal is compared; a null result leaves
                // the default untouched.
                StringValue type = typeValue.unquoted(true);
                if (type != null)
                {
                    // only the centered title type is anchored in the middle
                    if (CurrencyData.equalsIgnoreCaseString(type, "ctrTitle"))
                    {
                        anchorHolder.value = TextAnchor2._etat_middle;
                    }
                    if (type != null)
                    {
                        // The converted type string is released as soon as the comparison is done,
                        // following the reference-counting pattern used throughout this class.
                        type.release();
                    }
                }
            }
        }
        return anchorHolder.value;
    }

    /**
     * Delegates to XmlUtils.resolveAnchorFromProps, which fills the holder; the boolean result
     * tells getTitleAnchor whether it still needs the type fallback.
     */
    private static boolean resolveAnchor(ShapeProperties2 properties, TextAnchorHolder holder)
    {
        return XmlUtils.resolveAnchorFromProps(properties, holder);
    }

    /**
     * Returns the title text margin read through the text body chain by XmlUtils.readMarginA. The
     * accumulator starts at 0.1, and its total is what comes back, so a chain that supplies no
     * margin yields 0.1.
     */
    public static double getTitleMargin(SlidePart slidePart, TextBodyChain textBodyChain, XmlElement typeValue)
    {
        // Seeded with 0.1 so that a value is returned even when no level of the chain defines this
        // margin.
        Accumulator margin = new Accumulator(0.1);
        boolean found = resolveTitleMargin(textBodyChain, margin);
        if (!found)
        {
            // The holder receives the text of the type attribute; it is released after the
            // fallback branch whether or not the attribute was present.
            ValueHolder typeTextHolder = new ValueHolder();
            if (typeValue != null && typeValue.getAttributeValue("type", typeTextHolder))
            {
                StringValue type = typeTextHolder.takeText();
                if (type != null)
                {
                    CurrencyData.equalsIgnoreCaseString(type, "ctrTitle");
                    if (type != null)
                    {
                        type.release();
                    }
                }
            }
            // Released on every path through the fallback, including the one where
            // getAttributeValue found nothing.
            typeTextHolder.release();
        }
        return margin.total;
    }

    /**
     * Wraps XmlUtils.readMarginA for getTitleMargin; true means the chain supplied the value and
     * the seed was replaced.
     */
    private static boolean resolveTitleMargin(TextBodyChain textBodyChain, Accumulator margin)
    {
        return XmlUtils.readMarginA(textBodyChain, margin);
    }

    /**
     * Same scheme as getTitleMargin, but reads through XmlUtils.readMarginB; the accumulator again
     * starts at 0.1 and its total is returned.
     */
    public static double getBodyMargin(SlidePart slide, TextBodyChain textBodyChain, XmlElement el)
    {
        // The 0.1 seed is what the caller gets when readMarginB finds nothing.
        Accumulator margin = new Accumulator(0.1);
        boolean opt = resolveBodyMargin(textBodyChain, margin);
        if (!opt)
        {
            ValueHolder holder = new ValueHolder();
            if (el != null && el.getAttributeValue("type", holder))
            {
                StringValue s = holder.takeText();
                if (s != null)
                {
                    CurrencyData.equalsIgnoreCaseString(s, "ctrTitle");
                    if (s != null)
                    {
                        s.release();
                    }
                }
            }
            holder.release();
        }
        return margin.total;
    }

    /**
     * Wraps XmlUtils.readMarginB for getBodyMargin.
     */
    private static boolean resolveBodyMargin(TextBodyChain textBodyChain, Accumulator margin)
    {
        return XmlUtils.readMarginB(textBodyChain, margin);
    }

    /**
     * Reads the top margin through XmlUtils.readMarginC. Its seed of 0.05 is half the seed of the
     * title and body margins, and it is returned when the chain is silent.
     */
    public static double getTopMargin(SlidePart slide, TextBodyChain textBodyChain, XmlElement el)
    {
        // 0.05 rather than 0.1: the top and bottom margins default to half of the other two.
        Accumulator margin = new Accumulator(0.05);
        boolean opt = resolveTopMargin(textBodyChain, margin);
        if (!opt)
        {
            ValueHolder holder = new ValueHolder();
            if (el != null && el.getAttributeValue("type", holder))
            {
                StringValue s = holder.takeText();
                if (s != null)
                {
                    CurrencyData.equalsIgnoreCaseString(s, "ctrTitle");
                    if (s != null)
                    {
                        s.release();
                    }
                }
            }
            holder.release();
        }

        return margin.total;
    }

    /**
     * Wraps XmlUtils.readMarginC for getTopMargin.
     */
    private static boolean resolveTopMargin(TextBodyChain textBodyChain, Accumulator margin)
    {
        return XmlUtils.readMarginC(textBodyChain, margin);
    }

    /**
     * Bottom-margin counterpart of getTopMargin, reading through XmlUtils.readMarginD with the
     * same 0.05 seed.
     */
    public static double getBottomMargin(SlidePart slidePart, TextBodyChain textBodyChain, XmlElement el)
    {
        Accumulator margin = new Accumulator(0.05);
        boolean opt = resolveBottomMargin(textBodyChain, margin);
        if (!opt)
        {
            ValueHolder holder = new ValueHolder();
            if (el != null && el.getAttributeValue("type", holder))
            {
                StringValue s = holder.takeText();
                if (s != null)
                {
                    CurrencyData.equalsIgnoreCaseString(s, "ctrTitle");
                    if (s != null)
                    {
                        s.release();
                    }
                }
            }
            holder.release();
        }
        return margin.total;
    }

    /**
     * Wraps XmlUtils.readMarginD for getBottomMargin.
     */
    private static boolean resolveBottomMargin(TextBodyChain textBodyChain, Accumulator margin)
    {
        return XmlUtils.readMarginD(textBodyChain, margin);
    }

    /**
     * Runs the whole style-chain walk and keeps only the scale. The scale is seeded at 1.0, so a
     * shape whose chain has no size style anywhere is unscaled. getShapeOffset repeats the same
     * walk for the offset, so a caller that needs both values walks the chain twice.
     */
    public static double getShapeScale(SlidePart slidePart, XmlElement first, XmlElement second)
    {
        // Both accumulators have to be supplied, because resolveStyleChain fills scale and offset
        // together even though only one is returned.
        Accumulator scale = new Accumulator(1.0);
        Accumulator offset = new Accumulator(0.0);
        resolveStyleChain(slidePart, first, second, scale, offset);
        return scale.total;
    }

    /**
     * Companion of getShapeScale: the same walk, returning the offset seeded at 0.0, so a shape
     * with no size style gets no offset.
     */
    public static double getShapeOffset(SlidePart slidePart, XmlElement first, XmlElement second)
    {
        Accumulator scale = new Accumulator(1.0);
        Accumulator offset = new Accumulator(0.0);
        resolveStyleChain(slidePart, first, second, scale, offset);
        return offset.total;
    }

    /**
     * First asks XmlUtils.resolveStyleSize about the current element, and only climbs to the
     * parent part when that finds nothing. Together with resolveTxBodyStyle this forms a recursion
     * that moves up one parent part per round. It stops at the first level that answers, or when
     * there is no parent or no matching shape.
     */
    private static boolean resolveStyleChain(
        SlidePart slidePart,
        XmlElement first,
        XmlElement second,
        Accumulator scale,
        Accumulator offset)
    {
        // A true result here ends the walk, so a value on the element itself always wins over
        // anything inherited.
        boolean result = XmlUtils.resolveStyleSize(first, scale, offset);
        if (!result)
        {
            result = resolveTxBodyStyle(slidePart, second, scale, offset);
        }
        return result;
    }

    /**
     * In the parent of slidePart, finds the shape that matches second, takes that shape's p:txBody
     * and restarts resolveStyleChain there, with the parent as the new slide part. A null second,
     * a missing parent, an unmatched shape or a shape without p:txBody all end with false, leaving
     * the accumulators as they were.
     */
    private static boolean resolveTxBodyStyle(
        SlidePart slidePart,
        XmlElement second,
        Accumulator scale,
        Accumulator offset)
    {
        boolean result = false;
        if (second != null)
        {
            // getParent hands back a part reference that this method releases once the recursive
            // call has returned.
            SlidePart parent = slidePart.getParent();
            if (parent != null)
            {
                XmlElement shape = parent.findShape(second);
                if (shape != null)
                {
                    XmlElement txBody = shape.findChildNamed("p:txBody", 0);
                    if (txBody != null)
                    {
                        // second is passed on unchanged so that the next level matches the same
                        // placeholder again in its own parent.
                        result = resolveStyleChain(parent, txBody, second, scale, offset);
                    }
                }
                if (parent != null)
                {
                    parent.release();
                }
            }
        }
        return result;
    }

    /**
     * Parses the notes slide into a new ShapeParser and hands it back through the holder,
     * replacing whatever value the holder carried before.
     */
    public static void bindNotesSlide(
        SlidePart slidePart,
        XmlElement xmlElement,
        XmlElement second,
        ValueHolder shapeParserHolder)
    {
        ShapeParser parser = new ShapeParser();
        parser.parse(slidePart, xmlElement, second);
        shapeParserHolder.value = parser;
    }

    /**
     * Picks the list-style element that supplies inherited text formatting. A ThemeHolder part
     * uses its own notesStyle. Other parts look inside p:txStyles: title and ctrTitle placeholders
     * get titleStyle, and ftr placeholders get the presentation's defaultTextStyle. Other
     * placeholders get bodyStyle, unless they are not text boxes and are untyped, dt or sldNum,
     * which get otherStyle. Non-placeholder shapes get otherStyle. The result is null when the
     * part has no p:txStyles.
     */
    public static XmlElement getDefaultTextStyle(SlidePart slidePart, TextBoxInfo info)
    {
        XmlElement element = null;
        boolean useDefault = true;
        // The root element's own prefix qualifies every lookup below, so the style children are
        // found under whatever prefix the part declares; the prefix is released at the end.
        StringValue prefix = slidePart.partRef.endMarker.prefix();
        if (slidePart instanceof ThemeHolder)
        {
            // Notes masters keep a single notesStyle, so the placeholder tests below do not apply
            // to them.
            element = slidePart.partRef.endMarker.findQualifiedChild(prefix, "notesStyle", 0);
        }
        else
        {
            XmlElement txStyles = slidePart.partRef.endMarker.findQualifiedChild(prefix, "txStyles", 0);
            if (txStyles != null)
            {
                XmlElement placeHolder = info.getPlaceholder();
                // textBox may still be changed below, because a shape that owns a p:txBody counts
                // as a text box for the style choice.
                boolean textBox = info.isTextBox();
                StringValue type = null;
                if (placeHolder != null)
                {
                    type = placeHolder.getAttributeString("type");
                }
                // a footer placeholder falls back to the presentation's default text style
                if (placeHolder == null || !CurrencyData.equalsIgnoreCaseString(type, "ftr"))
                {
                    // A shape not flagged as a text box but holding a p:txBody is treated as one
                    // from here on. For a non-placeholder shape this leads to the otherStyle
                    // branch that falls back to defaultTextStyle.
                    if (!textBox && info.node != null && info.node.findChildNamed("p:txBody", 0) != null)
                    {
                        textBox = true;
                        useDefault = false;
                    }
                    else
                    {
                        // Every shape except a ftr placeholder clears useDefault, so footers are
                        // the only placeholders that go straight to defaultTextStyle.
                        useDefault = false;
                    }
                }

                // Placeholders, and non-placeholder shapes that are not text boxes, choose among
                // the three master styles. Non-placeholder text boxes skip to the else branch.
                if (!useDefault && (placeHolder != null || !textBox))
                {
                    if (!CurrencyData.equalsIgnoreCaseString(type, "title")
                            && !CurrencyData.equalsIgnoreCaseString(type, "ctrTitle"))
                    {
                        // Example: a sldNum placeholder with textBox false lands on otherStyle.
                        // The same placeholder flagged as a text box lands on bodyStyle, because
                        // the !textBox test fails.
                        if (!textBox && (type == null || CurrencyData.equalsIgnoreCaseString(type, "ftr")
                                || CurrencyData.equalsIgnoreCaseString(type, "sldNum")
                                || CurrencyData.equalsIgnoreCaseString(type, "dt")))
                        {
                            element = txStyles.findQualifiedChild(prefix, "otherStyle", 0);
                        }
                        else
                        {
                            element = txStyles.findQualifiedChild(prefix, "bodyStyle", 0);
                        }
                    }
                    else
                    {
                        element = txStyles.findQualifiedChild(prefix, "titleStyle", 0);
                    }
                }
                else
                {
                    // Only non-placeholder shapes reach otherStyle here. A footer placeholder
                    // skips it and goes straight to defaultTextStyle, which any shape also reaches
                    // when otherStyle is absent.
                    if (placeHolder == null)
                    {
                        element = txStyles.findQualifiedChild(prefix, "otherStyle", 0);
                    }
                    if (element == null)
                    {
                        // defaultTextStyle lives on presentation.xml, so it is reached through the
                        // part's document and not through the master.
                        element = slidePart.document.presentationXml.endMarker.findQualifiedChild(prefix, "defaultTextStyle", 0);
                    }
                }
                if (type != null)
                {
                    type.release();
                }
            }
        }
        if (prefix != null)
        {
            prefix.release();
        }
        return element;
    }

    /**
     * Builds a complete notes master document in memory. It contains an XML declaration and a
     * p:notesMaster root declaring the a, r and p namespaces. Below the root come a background
     * that refers to scheme colour bg1, a shape tree with six placeholders, a colour map and a
     * nine-level p:notesStyle. The document is only returned; this method adds it to no package.
     */
    public static XmlDeclaration createNotesMasterXml()
    {
        XmlDeclaration doc = new XmlDeclaration();
        // The declaration element is named xml, and its version and encoding attributes reuse the
        // document's own fields, with standalone fixed to yes.
        doc.attributes.setText(CurrencyData.copyOf(new StringValue("xml"), false, TriBool._invalid_bool));
        doc.attributes.addAttribute("version", doc.version);
        doc.attributes.addAttribute("encoding", doc.encoding);
        doc.attributes.addAttribute("standalone", new StringValue("yes"));
        doc.endMarker.setText(new StringValue("p:notesMaster"));
        doc.endMarker.addAttribute("xmlns:a", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/main"));
        doc.endMarker.addAttribute("xmlns:r", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        doc.endMarker.addAttribute("xmlns:p", new StringValue("http://schemas.openxmlformats.org/presentationml/2006/main"));
        XmlElement cSld = doc.endMarker.addChild(new StringValue("p:cSld"), false);
        XmlElement bg = cSld.addChild(new StringValue("p:bg"), false);
        bg = bg.addChildWithAttribute(new StringValue("p:bgRef"), new StringValue("idx"), new StringValue("1001"));
        bg = bg.addChildWithAttribute(new StringValue("a:schemeClr"), new StringValue("val"), new StringValue("bg1"));
        XmlElement spTree = cSld.addChild(new StringValue("p:spTree"), false);
        XmlElement nvGrpSpPr = spTree.addChild(new StringValue("p:nvGrpSpPr"), false);
        XmlElement cNvPr = nvGrpSpPr.addChild(new StringValue("p:cNvPr"), false);
        cNvPr.setAttribute("id", CurrencyData.constantValue(2));
        cNvPr.setAttribute("name", CurrencyData.constantValue(0));
        XmlElement cNvGrpSpPr = nvGrpSpPr.addChild(new StringValue("p:cNvGrpSpPr"), false);
        XmlElement nvPr = nvGrpSpPr.addChild(new StringValue("p:nvPr"), false);
        XmlElement grpSpPr = spTree.addChild(new StringValue("p:grpSpPr"), false);
        XmlElement xfrm = grpSpPr.addChild(new StringValue("a:xfrm"), false);
        XmlElement off = xfrm.addChild(new StringValue("a:off"), false);
        off.setAttribute("x", CurrencyData.constantValue(1));
        off.setAttribute("y", CurrencyData.constantValue(1));
        XmlElement ext = xfrm.addChild(new StringValue("a:ext"), false);
        ext.setAttribute("cx", CurrencyData.constantValue(1));
        ext.setAttribute("cy", CurrencyData.constantValue(1));
        XmlElement chOff = xfrm.addChild(new StringValue("a:chOff"), false);
        chOff.setAttribute("x", CurrencyData.constantValue(1));
        chOff.setAttribute("y", CurrencyData.constantValue(1));
        XmlElement chExt = xfrm.addChild(new StringValue("a:chExt"), false);
        chExt.setAttribute("cx", CurrencyData.constantValue(1));
        chExt.setAttribute("cy", CurrencyData.constantValue(1));
        // The placeholders are appended in this order, so the spTree order and the shape ids they
        // carry (header 2 up to slide number 7) follow these calls.
        writeHeaderPlaceholder(spTree);
        writeDateNotesPlaceholder(spTree);
        writeSlideImagePlaceholder(spTree);
        writeNotesBodyPlaceholder(spTree);
        writeFooterNotesPlaceholder(spTree);
        writeSlideNumberNotes(spTree);
        // The colour map sits between p:cSld and p:notesStyle, the element order that the notes
        // master schema expects.
        writeColorMap(doc.endMarker);
        XmlElement notesStyle = doc.endMarker.addChild(new StringValue("p:notesStyle"), false);
        // Each level indents by a further 457200 EMU (half an inch at 914400 EMU per inch), so
        // level n gets marL (n - 1) * 457200, and level 9 gets 3657600. All levels are left
        // aligned at 1200 (12 pt), and buNone false leaves out spacing and bullets.
        writeLayoutLevelStyle(
            notesStyle,
            1,
            new StringValue("0"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            2,
            new StringValue("457200"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            3,
            new StringValue("914400"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            4,
            new StringValue("1371600"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            5,
            new StringValue("1828800"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            6,
            new StringValue("2286000"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            7,
            new StringValue("2743200"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            8,
            new StringValue("3200400"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        writeLayoutLevelStyle(
            notesStyle,
            9,
            new StringValue("3657600"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1200"));
        return doc;
    }

    /**
     * Returns the presentation's notes master, loading it when none is cached yet. On the first
     * call it looks up the slide part's notesMaster relationship and turns the relative target
     * into an absolute part name. It then loads the part through the owning package and caches the
     * new holder in linkedParts.notesMasters. Later calls retain and return the first cached
     * entry. The result is null when there is no relationship or the part cannot be loaded.
     */
    public static ThemeHolder getNotesMaster(SlidePart slidePart, IdTable linkedParts)
    {
        ThemeHolder notesMaster = null;
        // An empty cache selects the loading path; a failed load leaves the cache empty, so the
        // next call tries again.
        if (CurrencyData.sizeOfList(linkedParts.notesMasters) == 0)
        {
            SlidePartFinder rels = slidePart.getRels();
            StringValue typeLink = new StringValue(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster");
            // The target is read before the relationships object is released in the next step.
            StringValue str = rels.getTargetByType(typeLink);
            if (rels != null)
            {
                rels.release();
            }
            if (str != null)
            {
                // Example: a target of ../notesMasters/notesMaster1.xml becomes
                // /ppt/notesMasters/notesMaster1.xml once the replacement below has run, which is
                // the form loadPartByName receives.
                TextBuffer buf = CurrencyData.newBuilderFromElc(str, false);
                StringValue altStr = new StringValue("../");
                StringValue repStr = new StringValue("/ppt/");
                // replace relative ../ references with /ppt/
                CurrencyData.replaceAll(buf, altStr, repStr, true);
                XmlDeclaration root = linkedParts.owner.loadPartByName(buf);
                if (root != null)
                {
                    // The holder keeps both the rewritten name and the loaded document, so a later
                    // lookup through the cache does no further loading.
                    notesMaster = new ThemeHolder(linkedParts);
                    notesMaster.partName = buf;
                    notesMaster.partRef = root;
                    CurrencyData.addItem(linkedParts.notesMasters, notesMaster, true);
                }
            }
        }
        else
        {
            // Cached path: the first entry is retained before it is handed back, so the caller
            // receives its own reference.
            notesMaster = (ThemeHolder) CurrencyData.itemAt(linkedParts.notesMasters, 0);
            notesMaster = (ThemeHolder) ((notesMaster == null) ? null : notesMaster.retain());
        }
        return notesMaster;
    }

    /**
     * Decides whether two p:ph elements denote the same placeholder. The types must match ignoring
     * case, with two relaxations: a missing type matches body, and title matches ctrTitle in
     * either direction. For matched types other than dt, ftr and sldNum, the idx attributes then
     * decide, but only when compareIdx is set and both carry one. Example: body with idx 1 against
     * an untyped placeholder with idx 2 gives false with compareIdx true, and true without it.
     */
    public static boolean isSamePlaceholder(XmlElement targetElement, XmlElement otherElement, boolean compareIdx)
    {
        // One holder serves all four attribute reads; each read is followed by takeText into its
        // own local, and those locals are released at the end.
        ValueHolder sHolder = new ValueHolder();
        targetElement.getAttributeValue("type", sHolder);
        StringValue targetType = sHolder.takeText();
        otherElement.getAttributeValue("type", sHolder);
        StringValue otherType = sHolder.takeText();
        // A direct match ends the type test; the relaxations below run only when the two types
        // differ.
        boolean result = CurrencyData.equalsIgnoreCase3(targetType, otherType);
        if (!result)
        {
            // Special case - empty placeholder can be body
            result = targetType == null && CurrencyData.equalsIgnoreCaseString(otherType, "body");
            if (!result)
            {
                result = otherType == null && CurrencyData.equalsIgnoreCaseString(targetType, "body");
            }
            // Special case - ctrTitle and title match each other
            if (!result)
            {
                result = CurrencyData.equalsIgnoreCaseString(targetType, "title")
                        && CurrencyData.equalsIgnoreCaseString(otherType, "ctrTitle");
            }
            if (!result)
            {
                result = CurrencyData.equalsIgnoreCaseString(targetType, "ctrTitle")
                        && CurrencyData.equalsIgnoreCaseString(otherType, "title");
            }
        }
        // If type is dt, ftr or sldNum, ignore idx which can be different.
        if (result
                && !(CurrencyData.equalsIgnoreCaseString(targetType, "dt")
                        || CurrencyData.equalsIgnoreCaseString(targetType, "ftr") || CurrencyData.equalsIgnoreCaseString(targetType,
                        "sldNum")))
        {
            // Compare idx as well
            targetElement.getAttributeValue("idx", sHolder);
            StringValue idx1 = sHolder.takeText();
            otherElement.getAttributeValue("idx", sHolder);
            StringValue idx2 = sHolder.takeText();
            // Without compareIdx, or when either idx is missing, the type match alone stands as
            // the result.
            if (compareIdx && idx1 != null && idx2 != null)
            {
                result = CurrencyData.equalsIgnoreCase3(idx1, idx2);
            }
            if (idx1 != null)
            {
                idx1.release();
            }
            if (idx2 != null)
            {
                idx2.release();
            }
        }
        if (targetType != null)
        {
            targetType.release();
        }
        if (otherType != null)
        {
            otherType.release();
        }
        sHolder.release();
        return result;
    }

    /**
     * Adds theme part number cnt + 1 unless pres.sheets already holds more than cnt entries, so
     * repeating a call with the same cnt adds nothing. It registers a content-type override and
     * builds an a:theme document named Office Theme. It then appends a ShapeBinding, pairing that
     * document with its content-type entry, to pres.sheets. Only the first theme (cnt 0) is also
     * related from the presentation itself; linkThemeToMaster adds the relationship from a master.
     */
    public static void addThemePart(int cnt, PresentationPackage pres)
    {
        // Example: with one sheet present, addThemePart(0, pres) does nothing, while
        // addThemePart(1, pres) creates theme2.xml.
        if (CurrencyData.sizeOfList(pres.sheets) <= cnt)
        {
            ContentTypeEntry typeEntry = new ContentTypeEntry();
            CurrencyData.addItem(pres.contentTypes.themeEntries, typeEntry, true);
            // Content type of the new theme part
            StringValue l = StringValue.formatOf(new StringValue("/ppt/theme/theme%d.xml"), new Object[]
            { (cnt + 1) });
            boolean b = false;
            typeEntry.partName = CurrencyData.copyOf(l, b, TriBool._invalid_bool);
            l = new StringValue("application/vnd.openxmlformats-officedocument.theme+xml");
            typeEntry.contentType = CurrencyData.copyOf(l, b, TriBool._invalid_bool);
            // The override is written only after both the part name and the content type are set
            // on the entry.
            pres.contentTypes.writeOverride(typeEntry);
            final XmlDeclaration themeDoc = new XmlDeclaration();
            XmlUtils.initAttributes(themeDoc.attributes);

            // Main tag
            themeDoc.endMarker.setText(new StringValue("a:theme"));
            themeDoc.endMarker.setAttribute("xmlns:a", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/main"));
            themeDoc.endMarker.setAttribute("name", new StringValue("Office Theme"));
            // The presentation-level relationship is added only for the first theme, with a target
            // relative to the ppt folder (theme/theme1.xml).
            if (cnt == 0)
            {
                // Theme rel
                StringValue rId = StringValue.formatOf(new StringValue("theme/theme%d.xml"), new Object[]
                { (cnt + 1) });
                StringValue typeTheme = new StringValue(
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
                rId = pres.relationships.addRelationship(typeTheme, rId, 5);
                if (rId != null)
                {
                    rId.release();
                }
                // The first theme calls applyThemeColors with null identifiers, and later themes
                // pass three fixed identifiers; what these change is decided inside XmlUtils.
                XmlUtils.applyThemeColors(null, null, null, themeDoc);
            }
            else
            {
                XmlUtils.applyThemeColors(
                    new StringValue("{05A4C25C-085E-4340-85A3-A5531E510DB2}"),
                    new StringValue("{4A3C46E8-61CC-4603-A589-7422A47A8E4A}"),
                    new StringValue("{62F939B6-93AF-4DB8-9C6B-D6C7DFDC589F}"),
                    themeDoc);
            }
            // Add the part to the list
            ShapeBinding part = new ShapeBinding(themeDoc, typeEntry);
            // The local references to the entry and the document are released once the binding has
            // been built from them, and before the binding is listed.
            typeEntry.release();
            themeDoc.release();
            CurrencyData.addItem(pres.sheets, part, false);
        }
    }

    /**
     * Creates the next theme and relates it from the given master-level part. The size of
     * pkg.sheets before the call fixes the theme number. With no themes yet, the part gets
     * ../theme/theme1.xml and themeRef is sheet 0; with two themes, it gets theme3.xml and sheet
     * 2.
     */
    public static void linkThemeToMaster(IntermediatePart part, PresentationPackage pkg)
    {
        int cnt = CurrencyData.sizeOfList(pkg.sheets);
        addThemePart(cnt, pkg);
        StringValue l = StringValue.formatOf(new StringValue("../theme/theme%d.xml"), new Object[]
        { (cnt + 1) });
        StringValue typeTheme = new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
        // The target ../theme/... is relative to the part's own folder, unlike the
        // presentation-level theme/... target written in addThemePart.
        l = part.rels.addRelationship(typeTheme, l, 2);
        if (l != null)
        {
            l.release();
        }
        // getSheetPart(cnt) picks the entry that addThemePart has just appended, since that entry
        // sits at index cnt.
        part.themeRef = pkg.getSheetPart(cnt);
    }

    /**
     * Links a new theme part to the part, as above, and hands it back as a holder of the theme
     * document; null when no theme document was made.
     */
    public static ThemeHolder linkThemeToMaster(IntermediatePart part, IdTable table)
    {
        // Delegates to the package overload with the table's owning package, so the theme goes
        // into that package's sheets list.
        linkThemeToMaster(part, table.owner);
        if (part.themeRef == null)
        {
            return null;
        }
        // The new holder retains the theme document, so the holder keeps its own reference next to
        // the one held by the master part.
        ThemeHolder theme = new ThemeHolder(table);
        theme.partRef = (XmlDeclaration) part.themeRef.retain();
        return theme;
    }

    // Layout XML

    private static void writeTitleSlideLayout(XmlElement cSld)
    {
        // Fills the cSld of a title-slide layout. It writes the group properties, then a centred
        // title (ctrTitle) and a subtitle body placeholder at explicit positions. Date, footer and
        // slide-number placeholders follow without positions, so they inherit placement from the
        // master. A p14 creationId extension closes the list.
        cSld.addAttribute("name", ArrayUtils.convert(new StringValue("Layout_TitleSlide")));
        XmlElement spTree = cSld.addChild(new StringValue("p:spTree"), false);
        writeNvGrpSpPr(spTree);
        writeGrpSpPr(spTree);
        StringValue type = new StringValue("ctrTitle");
        StringValue x = new StringValue("685800");
        StringValue y = new StringValue("2130425");
        StringValue cx = new StringValue("7772400");
        StringValue cy = new StringValue("1470025");
        // x, y, cx and cy are EMU offsets and extents; for example 685800 is 0.75 inch from the
        // left edge at 914400 EMU per inch.
        writeLayoutTitle(spTree, type, x, y, cx, cy);
        StringValue idx = new StringValue("3");
        StringValue name = new StringValue("Subtitle 2");
        type = new StringValue("subTitle");
        StringValue sz = null;
        StringValue idx2 = CurrencyData.constantValue(2);
        x = new StringValue("1371600");
        y = new StringValue("3886200");
        cx = new StringValue("6400800");
        cy = new StringValue("1752600");
        boolean subTitle = true;
        boolean largeText = true;
        // subTitle true selects the centred, tinted level styles and the single subtitle prompt;
        // largeText has no effect on that path.
        writeBodyPlaceholder(spTree, idx, name, type, sz, idx2, x, y, cx, cy, subTitle, largeText);
        idx = new StringValue("4");
        name = new StringValue("Date Placeholder 3");
        StringValue id = new StringValue("{E3A87306-A728-7F4B-8374-8283E3CC20E6}");
        boolean flag = false;
        // flag false selects the layout form of each footer-area placeholder: idx 10, 11 and 12
        // with no a:xfrm, so the master's positions apply.
        writeDatePlaceholder(spTree, idx, name, id, flag);
        idx = new StringValue("5");
        name = new StringValue("Footer Placeholder 4");
        flag = false;
        writeFooterPlaceholder(spTree, idx, name, flag);
        idx = new StringValue("6");
        name = new StringValue("Slide Number Placeholder 5");
        id = new StringValue("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}");
        flag = false;
        writeSlideNumberPlaceholder(spTree, idx, name, id, flag);
        XmlElement extLst = cSld.addChild(new StringValue("p:extLst"), false);
        XmlElement ext = extLst.addChild(new StringValue("p:ext"), false);
        ext.setAttribute("uri", new StringValue("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlElement creationId = ext.addChild(new StringValue("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new StringValue("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new StringValue("457036347"));
    }

    /**
     * Title-and-content layout. The title and the content placeholder both pass null coordinates,
     * so writePlaceholderShape writes no a:xfrm for them. The content placeholder carries no type,
     * which isSamePlaceholder lets match a body placeholder.
     */
    private static void writeTitleAndContentLayout(XmlElement cSld)
    {
        cSld.addAttribute("name", ArrayUtils.convert(new StringValue("Layout_TitleAndContent")));
        XmlElement spTree = cSld.addChild(new StringValue("p:spTree"), false);
        writeNvGrpSpPr(spTree);
        writeGrpSpPr(spTree);
        StringValue type = new StringValue("title");
        StringValue x = null;
        StringValue y = null;
        StringValue cx = null;
        StringValue cy = null;
        writeLayoutTitle(spTree, type, x, y, cx, cy);
        StringValue idx = new StringValue("3");
        StringValue name = new StringValue("Content Placeholder 2");
        type = null;
        StringValue idx2 = CurrencyData.constantValue(2);
        x = null;
        y = null;
        cx = null;
        cy = null;
        boolean subTitle = false;
        // largeText true selects the larger size ladder, 3200 (32 pt) at level 1 down to 1800 from
        // level 5 on.
        boolean largeText = true;
        writeBodyPlaceholder(spTree, idx, name, type, null, idx2, x, y, cx, cy, subTitle, largeText);
        idx = new StringValue("4");
        name = new StringValue("Date Placeholder 3");
        StringValue id = new StringValue("{E3A87306-A728-7F4B-8374-8283E3CC20E6}");
        boolean flag = false;
        writeDatePlaceholder(spTree, idx, name, id, flag);
        idx = new StringValue("5");
        name = new StringValue("Footer Placeholder 4");
        flag = false;
        writeFooterPlaceholder(spTree, idx, name, flag);
        idx = new StringValue("6");
        name = new StringValue("Slide Number Placeholder 5");
        id = new StringValue("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}");
        flag = false;
        writeSlideNumberPlaceholder(spTree, idx, name, id, flag);
        XmlElement extLst = cSld.addChild(new StringValue("p:extLst"), false);
        XmlElement ext = extLst.addChild(new StringValue("p:ext"), false);
        ext.setAttribute("uri", new StringValue("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlElement creationId = ext.addChild(new StringValue("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new StringValue("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new StringValue("3363950715"));
    }

    /**
     * Two-content layout with two half-size untyped placeholders side by side, each 4038600 EMU
     * wide, at x 457200 and 4648200. The left box ends at 457200 + 4038600 = 4495800, so the gap
     * between them is 4648200 - 4495800 = 152400 EMU.
     */
    private static void writeTwoContentLayout(XmlElement cSld)
    {
        cSld.addAttribute("name", ArrayUtils.convert(new StringValue("Layout_TwoContent")));
        XmlElement spTree = cSld.addChild(new StringValue("p:spTree"), false);
        writeNvGrpSpPr(spTree);
        writeGrpSpPr(spTree);
        StringValue type = new StringValue("title");
        StringValue x = null;
        StringValue y = null;
        StringValue cx = null;
        StringValue cy = null;
        writeLayoutTitle(spTree, type, x, y, cx, cy);
        StringValue idx = new StringValue("3");
        StringValue name = new StringValue("Content Placeholder 2");
        type = null;
        StringValue sz = new StringValue("half");
        StringValue idx2 = CurrencyData.constantValue(2);
        x = new StringValue("457200");
        y = new StringValue("1600200");
        cx = new StringValue("4038600");
        cy = new StringValue("4525963");
        boolean subTitle = false;
        // largeText false selects the smaller ladder starting at 2800 (28 pt) for level 1.
        boolean largeText = false;
        writeBodyPlaceholder(spTree, idx, name, type, sz, idx2, x, y, cx, cy, subTitle, largeText);
        idx = new StringValue("4");
        name = new StringValue("Content Placeholder 3");
        sz = new StringValue("half");
        idx2 = new StringValue("2");
        x = new StringValue("4648200");
        y = new StringValue("1600200");
        cx = new StringValue("4038600");
        cy = new StringValue("4525963");
        subTitle = false;
        largeText = false;
        writeBodyPlaceholder(spTree, idx, name, type, sz, idx2, x, y, cx, cy, subTitle, largeText);
        idx = new StringValue("5");
        name = new StringValue("Date Placeholder 4");
        StringValue id = new StringValue("{E3A87306-A728-7F4B-8374-8283E3CC20E6}");
        boolean flag = false;
        writeDatePlaceholder(spTree, idx, name, id, flag);
        idx = new StringValue("6");
        name = new StringValue("Footer Placeholder 5");
        flag = false;
        writeFooterPlaceholder(spTree, idx, name, flag);
        idx = new StringValue("7");
        name = new StringValue("Slide Number Placeholder 6");
        id = new StringValue("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}");
        flag = false;
        writeSlideNumberPlaceholder(spTree, idx, name, id, flag);
        XmlElement extLst = cSld.addChild(new StringValue("p:extLst"), false);
        XmlElement ext = extLst.addChild(new StringValue("p:ext"), false);
        ext.setAttribute("uri", new StringValue("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlElement creationId = ext.addChild(new StringValue("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new StringValue("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new StringValue("1509879859"));
    }

    /**
     * Blank layout: no title or body, only the date, footer and slide-number placeholders with
     * shape ids 2, 3 and 4, each in its layout form without position.
     */
    private static void writeBlankLayout(XmlElement cSld)
    {
        cSld.addAttribute("name", ArrayUtils.convert(new StringValue("Layout_Blank")));
        XmlElement spTree = cSld.addChild(new StringValue("p:spTree"), false);
        writeNvGrpSpPr(spTree);
        writeGrpSpPr(spTree);
        StringValue idx = new StringValue("2");
        StringValue name = new StringValue("Date Placeholder 1");
        StringValue id = new StringValue("{E3A87306-A728-7F4B-8374-8283E3CC20E6}");
        boolean flag = false;
        writeDatePlaceholder(spTree, idx, name, id, flag);
        idx = new StringValue("3");
        name = new StringValue("Footer Placeholder 2");
        flag = false;
        writeFooterPlaceholder(spTree, idx, name, flag);
        idx = new StringValue("4");
        name = new StringValue("Slide Number Placeholder 3");
        id = new StringValue("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}");
        flag = false;
        writeSlideNumberPlaceholder(spTree, idx, name, id, flag);
        XmlElement extLst = cSld.addChild(new StringValue("p:extLst"), false);
        XmlElement ext = extLst.addChild(new StringValue("p:ext"), false);
        ext.setAttribute("uri", new StringValue("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlElement creationId = ext.addChild(new StringValue("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new StringValue("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new StringValue("3035974749"));
    }

    /**
     * Builds an empty presentation package, and the order of steps matters. The content types come
     * first, because the master and theme steps write overrides into them. The presentation
     * relationships must exist before any addRelationship call, and presentation.xml must exist
     * before the master looks up its p:sldMasterIdLst. The slide master step already creates
     * theme1 through linkThemeToMaster, so the later addThemePart(0, ...) finds one sheet and adds
     * nothing.
     */
    public static void initPresentation(PresentationPackage presentationPackage)
    {
        // Master index
        presentationPackage.zip = new EntryFinder();
        // Content types
        presentationPackage.contentTypes = createContentTypes(presentationPackage);
        // The package-level relationships point the reader at ppt/presentation.xml.
        presentationPackage.rootRels = createRootRelationships();
        // Presentation Relationships
        createRelsPart(presentationPackage);
        // Presentation XML
        createPresentationPart(presentationPackage);
        // Slide master
        createSlideMasterPart(presentationPackage);
        // Presentation Props XML (presentationPr)
        createPresPropsPart(presentationPackage);
        // View Props XML (viewPr)
        createViewPropsPart(presentationPackage);
        // First theme
        addThemePart(0, presentationPackage);
        // Table Styles XML (tableStyles)
        createTableStylesPart(presentationPackage);
    }

    /**
     * Builds the content-types document: a Types root, default mappings for rels, xml, jpeg and
     * png, and overrides for the presentation, presProps, viewProps and tableStyles parts.
     * Overrides for masters, layouts and themes, and further image extensions, are added later by
     * the methods that create those parts.
     */
    private static PresentationParts createContentTypes(PresentationPackage presentationPackage)
    {
        PresentationParts parts = new PresentationParts(presentationPackage);
        parts.presentation = new ContentTypeEntry();
        parts.presentation.partName = CurrencyData.copyOf(new StringValue("/ppt/presentation.xml"), false, TriBool._invalid_bool);
        parts.presentation.contentType = CurrencyData.copyOf(new StringValue(
            "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml"), false, TriBool._invalid_bool);
        parts.presProps = new ContentTypeEntry();
        parts.presProps.partName = CurrencyData.copyOf(new StringValue("/ppt/presProps.xml"), false, TriBool._invalid_bool);
        parts.presProps.contentType = CurrencyData.copyOf(new StringValue(
            "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml"), false, TriBool._invalid_bool);
        parts.viewProps = new ContentTypeEntry();
        parts.viewProps.partName = CurrencyData.copyOf(new StringValue("/ppt/viewProps.xml"), false, TriBool._invalid_bool);
        parts.viewProps.contentType = CurrencyData
                .copyOf(new StringValue("application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml"), false,
                    TriBool._invalid_bool);
        parts.tableStyles = new ContentTypeEntry();
        parts.tableStyles.partName = CurrencyData.copyOf(new StringValue("/ppt/tableStyles.xml"), false, TriBool._invalid_bool);
        parts.tableStyles.contentType = CurrencyData.copyOf(new StringValue(
            "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml"), false, TriBool._invalid_bool);
        parts.typesDocument = new XmlDeclaration();
        XmlUtils.initAttributes(parts.typesDocument.attributes);
        parts.typesDocument.endMarker.setText(new StringValue("Types"));
        parts.typesDocument.endMarker.addAttribute("xmlns",
            new StringValue("http://schemas.openxmlformats.org/package/2006/content-types"));
        // Default entries map a file extension to a content type for every part with that
        // extension, so images and relationship parts need no override of their own.
        parts.addDefaultExtension(new StringValue("rels"),
            new StringValue("application/vnd.openxmlformats-package.relationships+xml"));
        parts.addDefaultExtension(new StringValue("xml"), new StringValue("application/xml"));
        parts.addDefaultExtension(new StringValue("jpeg"), new StringValue("image/jpeg"));
        parts.addDefaultExtension(new StringValue("png"), new StringValue("image/png"));
        parts.writeOverride(parts.presentation);
        parts.writeOverride(parts.presProps);
        parts.writeOverride(parts.viewProps);
        parts.writeOverride(parts.tableStyles);
        return parts;
    }

    /**
     * Creates the single package relationship rId1, of type officeDocument, whose target
     * ppt/presentation.xml is relative to the package root. getXmlDocument is called before
     * xmlDocument is used.
     */
    private static RelationshipsPart createRootRelationships()
    {
        RelationshipsPart rels = new RelationshipsPart();
        rels.getXmlDocument();
        XmlElement relationship = rels.xmlDocument.endMarker.addChild("Relationship", false);
        relationship.addAttribute("Id", new StringValue("rId1"));
        relationship
                .addAttribute(
                    "Type",
                    new StringValue(
                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"));
        relationship.addAttribute("Target", new StringValue("ppt/presentation.xml"));
        return rels;
    }

    /**
     * Creates the IdTable for presentation.xml and fills it with empty master and slide id lists.
     * It adds a 4:3 slide size of 9144000 by 6858000 EMU (10 by 7.5 inches), a portrait notes size
     * with the same two numbers swapped, and a nine-level defaultTextStyle at 18 pt.
     */
    public static void createPresentationPart(PresentationPackage pres)
    {
        pres.presentation = new IdTable();
        pres.presentation.owner = pres;
        pres.presentation.presentationXml = new XmlDeclaration();
        XmlUtils.initAttributes(pres.presentation.presentationXml.attributes);
        pres.presentation.presentationXml.endMarker.setText(new StringValue("p:presentation"));
        pres.presentation.presentationXml.endMarker.setAttribute("xmlns:a", new StringValue(
            "http://schemas.openxmlformats.org/drawingml/2006/main"));
        pres.presentation.presentationXml.endMarker.setAttribute("xmlns:r", new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        pres.presentation.presentationXml.endMarker.setAttribute("xmlns:p", new StringValue(
            "http://schemas.openxmlformats.org/presentationml/2006/main"));
        pres.presentation.presentationXml.endMarker.setAttribute("saveSubsetFonts", CurrencyData.constantValue(2));
        // This empty p:sldMasterIdLst is found by name in createSlideMasterPart, which adds the
        // master's entry to it.
        pres.presentation.presentationXml.endMarker.addChild("p:sldMasterIdLst", false);
        pres.presentation.presentationXml.endMarker.addChild("p:sldIdLst", false);
        // 9144000 / 914400 = 10 inches wide and 6858000 / 914400 = 7.5 inches high, the 4:3 ratio
        // named by the type attribute.
        XmlElement presSz = pres.presentation.presentationXml.endMarker.addChild("p:sldSz", false);
        presSz.setAttribute("cx", new StringValue("9144000"));
        presSz.setAttribute("cy", new StringValue("6858000"));
        presSz.setAttribute("type", new StringValue("screen4x3"));
        XmlElement noteSz = pres.presentation.presentationXml.endMarker.addChild("p:notesSz", false);
        noteSz.setAttribute("cx", new StringValue("6858000"));
        noteSz.setAttribute("cy", new StringValue("9144000"));
        XmlElement style = pres.presentation.presentationXml.endMarker.addChild("p:defaultTextStyle", false);
        XmlElement defPPr = style.addChild("a:defPPr", false);
        XmlElement defRPr = defPPr.addChild("a:defRPr", false);
        defRPr.setAttribute("lang", new StringValue("en-US"));
        // Level 1 takes CurrencyData.constantValue(1) as its left margin, and levels 2 to 9 step
        // by 457200 EMU up to 3657600.
        writeDefaultTextLevel(
            style,
            1,
            CurrencyData.constantValue(1));
        writeDefaultTextLevel(
            style,
            2,
            new StringValue("457200"));
        writeDefaultTextLevel(
            style,
            3,
            new StringValue("914400"));
        writeDefaultTextLevel(
            style,
            4,
            new StringValue("1371600"));
        writeDefaultTextLevel(
            style,
            5,
            new StringValue("1828800"));
        writeDefaultTextLevel(
            style,
            6,
            new StringValue("2286000"));
        writeDefaultTextLevel(
            style,
            7,
            new StringValue("2743200"));
        writeDefaultTextLevel(
            style,
            8,
            new StringValue("3200400"));
        writeDefaultTextLevel(
            style,
            9,
            new StringValue("3657600"));
    }

    /**
     * Creates an empty p:presentationPr document with the p, r and a namespaces and relates
     * presProps.xml from the presentation. The returned relationship id is only released, not
     * stored.
     */
    private static void createPresPropsPart(PresentationPackage pres)
    {
        pres.presPropsPart = new XmlDeclaration();
        XmlUtils.initAttributes(pres.presPropsPart.attributes);
        pres.presPropsPart.endMarker.setText(new StringValue("p:presentationPr"));
        pres.presPropsPart.endMarker.setAttribute("xmlns:p", new StringValue(
            "http://schemas.openxmlformats.org/presentationml/2006/main"));
        pres.presPropsPart.endMarker.setAttribute("xmlns:r", new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        pres.presPropsPart.endMarker.setAttribute("xmlns:a", new StringValue(
            "http://schemas.openxmlformats.org/drawingml/2006/main"));
        StringValue typePresProps = new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps");
        StringValue target = new StringValue("presProps.xml");
        StringValue rId = pres.relationships.addRelationship(typePresProps, target, 3);
        if (rId != null)
        {
            rId.release();
        }
    }

    /**
     * Creates viewProps.xml with the normal, slide and notes-text view settings, two guides and a
     * grid spacing, then relates it from the presentation like the other property parts.
     */
    private static void createViewPropsPart(PresentationPackage pres)
    {
        pres.viewPropsPart = new XmlDeclaration();
        XmlUtils.initAttributes(pres.viewPropsPart.attributes);
        pres.viewPropsPart.endMarker.setText(new StringValue("p:viewPr"));
        pres.viewPropsPart.endMarker.setAttribute("xmlns:p", new StringValue(
            "http://schemas.openxmlformats.org/presentationml/2006/main"));
        pres.viewPropsPart.endMarker.setAttribute("xmlns:r", new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        pres.viewPropsPart.endMarker.setAttribute("xmlns:a", new StringValue(
            "http://schemas.openxmlformats.org/drawingml/2006/main"));
        XmlElement normalView = pres.viewPropsPart.endMarker.addChild("p:normalViewPr", false);
        XmlElement restoredLeft = normalView.addChild("p:restoredLeft", false);
        restoredLeft.setAttribute("sz", new StringValue("15620"));
        XmlElement restoredTop = normalView.addChild("p:restoredTop", false);
        restoredTop.setAttribute("sz", new StringValue("94660"));
        XmlElement slideView = pres.viewPropsPart.endMarker.addChild("p:slideViewPr", false);
        XmlElement cSldView = slideView.addChild("p:cSldViewPr", false);
        XmlElement cViewPr = cSldView.addChild("p:cViewPr", false);
        cViewPr.setAttribute("varScale", CurrencyData.constantValue(2));
        XmlElement scale = cViewPr.addChild("p:scale", false);
        // DrawingML scales are the fraction n/d, so 66/100 shows the slide view at 66 percent and
        // the notes view below at 100/100.
        XmlElement sx1 = scale.addChild("a:sx", false);
        sx1.setAttribute("n", new StringValue("66"));
        sx1.setAttribute("d", new StringValue("100"));
        XmlElement sy1 = scale.addChild("a:sy", false);
        sy1.setAttribute("n", new StringValue("66"));
        sy1.setAttribute("d", new StringValue("100"));
        XmlElement pOrigin = cViewPr.addChild("p:origin", false);
        pOrigin.setAttribute("x", new StringValue("-1242"));
        pOrigin.setAttribute("y", new StringValue("-96"));
        XmlElement gLst = cSldView.addChild("p:guideLst", false);
        XmlElement guide = gLst.addChild("p:guide", false);
        guide.setAttribute("orient", new StringValue("horz"));
        guide.setAttribute("pos", new StringValue("2160"));
        guide = gLst.addChild("p:guide", false);
        guide.setAttribute("pos", new StringValue("2880"));
        XmlElement notesTextView = pres.viewPropsPart.endMarker.addChild("p:notesTextViewPr", false);
        cViewPr = notesTextView.addChild("p:cViewPr", false);
        scale = cViewPr.addChild("p:scale", false);
        XmlElement sx2 = scale.addChild("a:sx", false);
        sx2.setAttribute("n", new StringValue("100"));
        sx2.setAttribute("d", new StringValue("100"));
        XmlElement sy2 = scale.addChild("a:sy", false);
        sy2.setAttribute("n", new StringValue("100"));
        sy2.setAttribute("d", new StringValue("100"));
        pOrigin = cViewPr.addChild("p:origin", false);
        pOrigin.setAttribute("x", CurrencyData.constantValue(1));
        pOrigin.setAttribute("y", CurrencyData.constantValue(1));
        XmlElement gridSpacing = pres.viewPropsPart.endMarker.addChild("p:gridSpacing", false);
        gridSpacing.setAttribute("cx", new StringValue("73736200"));
        gridSpacing.setAttribute("cy", new StringValue("73736200"));
        StringValue typeViewProps = new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps");
        StringValue target = new StringValue("viewProps.xml");
        StringValue rId = pres.relationships.addRelationship(typeViewProps, target, 4);
        if (rId != null)
        {
            rId.release();
        }
    }

    /**
     * Creates an a:tblStyleLst with no style entries and relates tableStyles.xml from the
     * presentation.
     */
    private static void createTableStylesPart(PresentationPackage pres)
    {
        pres.tableStylesPart = new XmlDeclaration();
        XmlUtils.initAttributes(pres.tableStylesPart.attributes);
        pres.tableStylesPart.endMarker.setText(new StringValue("a:tblStyleLst"));
        pres.tableStylesPart.endMarker.setAttribute("xmlns:a", new StringValue(
            "http://schemas.openxmlformats.org/drawingml/2006/main"));
        // The def attribute names the default table style by a fixed identifier.
        pres.tableStylesPart.endMarker.setAttribute("def", new StringValue("{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}"));
        StringValue typeTableStyles = new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles");
        StringValue target = new StringValue("tableStyles.xml");
        StringValue rId = pres.relationships.addRelationship(typeTableStyles, target, 6);
        if (rId != null)
        {
            rId.release();
        }
    }

    /**
     * Registers slideMaster1. It writes a content-type override, also recorded in
     * PresentationParts.slideMasters, and a presentation relationship. It adds a p:sldMasterId
     * with id 2147483648 to presentation.xml and a MasterListPart bound to that entry and listed
     * in slideMasters. Then come an empty relationships part, the master document and a linked
     * theme. The theme step comes last because it adds to master.rels, which has to exist by then.
     */
    private static MasterListPart createSlideMasterPart(PresentationPackage pres)
    {
        // Create the master
        StringValue data = new StringValue("/ppt/slideMasters/slideMaster1.xml");
        ContentTypeEntry typeEntry = new ContentTypeEntry();
        typeEntry.partName = CurrencyData.copyOf(data, false, TriBool._invalid_bool);
        typeEntry.contentType = CurrencyData
                .copyOf(
                    new StringValue(
                        "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml"),
                    false, TriBool._invalid_bool);
        pres.contentTypes.writeOverride(typeEntry);
        // Need to update the PresentationParts as well
        CurrencyData.addItem(((PresentationParts) pres.contentTypes).slideMasters, typeEntry, false);
        // Add the master to presentation rels
        StringValue typeMaster = new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster");
        StringValue target = new StringValue("slideMasters/slideMaster1.xml");
        // The relationship id is written into r:id below and released only at the end, after that
        // use.
        StringValue rIdMaster = pres.relationships.addRelationship(typeMaster, target, 1);
        // Add the master to presentation.xml
        XmlElement sldMstIdLst = pres.presentation.presentationXml.endMarker.findChildNamed("p:sldMasterIdLst", 0);
        XmlElement mstId = sldMstIdLst.addChild("p:sldMasterId", false);
        // Layouts added by addSlideLayout start numbering at 2147483649, one above this master id.
        mstId.setAttribute("id", new StringValue("2147483648"));
        mstId.setAttribute("r:id", rIdMaster);
        MasterListPart master = new MasterListPart(pres.presentation);
        // bindXml ties the part to its p:sldMasterId element; partName then gets the absolute name
        // registered above, retained because data is still referenced here.
        master.bindXml(mstId);
        master.partName = (StringValue) data.retain();
        CurrencyData.addItem(pres.presentation.slideMasters, master, false);
        // Create the master relationship part
        master.rels = new SlidePartFinder();
        master.rels.getXmlDocument();
        // Create the master
        master.partRef = new XmlDeclaration();
        // The master document has to exist before linkThemeToMaster runs, since that call only
        // deals with rels and themeRef.
        writeSlideMasterXml(master.partRef);
        // Create a theme and link it to the master
        linkThemeToMaster(master, pres);
        if (rIdMaster != null)
        {
            rIdMaster.release();
        }
        return master;
    }

    /**
     * Fills a p:sldMaster document. It writes the background and a shape tree with title, body,
     * date, footer and slide-number placeholders at explicit positions. It then adds the colour
     * map, an empty p:sldLayoutIdLst for addSlideLayout to extend, and p:txStyles with the title,
     * body and other styles.
     */
    private static void writeSlideMasterXml(XmlDeclaration document)
    {
        XmlUtils.initAttributes(document.attributes);
        document.endMarker.setText(new StringValue("p:sldMaster"));
        document.endMarker.setAttribute("xmlns:p", new StringValue(
            "http://schemas.openxmlformats.org/presentationml/2006/main"));
        document.endMarker.setAttribute("xmlns:r", new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        document.endMarker.setAttribute("xmlns:a", new StringValue(
            "http://schemas.openxmlformats.org/drawingml/2006/main"));
        // common slide
        XmlElement cSld = document.endMarker.addChild("p:cSld", false);
        // bg
        XmlElement bg = cSld.addChild("p:bg", false);
        bg = bg.addChildWithAttribute("p:bgRef", "idx", new StringValue("1001"));
        bg = bg.addChildWithAttribute("a:schemeClr", "val", new StringValue("bg1"));
        // sptree
        XmlElement spTree = cSld.addChild("p:spTree", false);
        writeNvGrpSpPr(spTree);
        writeGrpSpPr(spTree);
        // title
        StringValue x = new StringValue("457200");
        StringValue y = new StringValue("274638");
        StringValue cx = new StringValue("8229600");
        StringValue cy = new StringValue("1143000");
        boolean flag = true;
        // The title box is 8229600 EMU wide, which is the 9144000 slide width minus 457200 margins
        // on both sides (9144000 - 914400).
        writeMasterTitle(spTree, x, y, cx, cy, flag);
        // body
        StringValue name = new StringValue("Text Placeholder 2");
        StringValue idx = CurrencyData.constantValue(2);
        flag = true;
        writeMasterBody(spTree, name, idx, flag);
        // date
        StringValue id = new StringValue("4");
        name = new StringValue("Date Placeholder 3");
        StringValue source = new StringValue("{05AFC4E2-1404-4724-9F2D-AFC210598E09}");
        // true selects the master form of each footer-area placeholder: idx 2, 3 and 4 for date,
        // footer and slide number, all in the bottom strip at y 6356350.
        writeDatePlaceholder(spTree, id, name, source, true);
        // footer
        id = new StringValue("5");
        name = new StringValue("Footer Placeholder 4");
        writeFooterPlaceholder(spTree, id, name, true);
        // number
        id = new StringValue("6");
        name = new StringValue("Slide Number Placeholder 5");
        source = new StringValue("{2EEF4014-8FCD-43CF-B90E-F962D7342557}");
        writeSlideNumberPlaceholder(spTree, id, name, source, true);
        // color map
        writeColorMap(document.endMarker);
        // layout id list
        document.endMarker.addChild("p:sldLayoutIdLst", false);
        // txStyles
        XmlElement txStyles = document.endMarker.addChild("p:txStyles", false);
        XmlElement titleStyle = txStyles.addChild("p:titleStyle", false);
        // Title level: centred at 4400 (44 pt). buNone true adds a spacing-before block, and
        // because no bullet character is given it gets a:buNone.
        writeLayoutLevelStyle(
            titleStyle,
            1,
            null,
            null,
            new StringValue("ctr"),
            true,
            CurrencyData.constantValue(1),
            null,
            new StringValue("4400"));
        XmlElement bodyStyle = txStyles.addChild("p:bodyStyle", false);
        // Body levels pair a left margin with a negative indent, and the bullet sits at marL +
        // indent. That gives 342900 - 342900 = 0 for level 1, 742950 - 285750 = 457200 for level 2
        // and 1143000 - 228600 = 914400 for level 3, half an inch more per level. Sizes fall from
        // 3200 to 2000, and the bullet character varies by level.
        writeLayoutLevelStyle(
            bodyStyle,
            1,
            new StringValue("342900"),
            new StringValue("-342900"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("\u2022"),
            new StringValue("3200"));
        writeLayoutLevelStyle(
            bodyStyle,
            2,
            new StringValue("742950"),
            new StringValue("-285750"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("-"),
            new StringValue("2800"));
        writeLayoutLevelStyle(
            bodyStyle,
            3,
            new StringValue("1143000"),
            new StringValue("-228600"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("\u2022"),
            new StringValue("2400"));
        writeLayoutLevelStyle(
            bodyStyle,
            4,
            new StringValue("1600200"),
            new StringValue("-228600"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("-"),
            new StringValue("2000"));
        writeLayoutLevelStyle(
            bodyStyle,
            5,
            new StringValue("2057400"),
            new StringValue("-228600"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("\u00BB"),
            new StringValue("2000"));
        writeLayoutLevelStyle(
            bodyStyle,
            6,
            new StringValue("2514600"),
            new StringValue("-228600"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("\u2022"),
            new StringValue("2000"));
        writeLayoutLevelStyle(
            bodyStyle,
            7,
            new StringValue("2971800"),
            new StringValue("-228600"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("\u2022"),
            new StringValue("2000"));
        writeLayoutLevelStyle(
            bodyStyle,
            8,
            new StringValue("3429000"),
            new StringValue("-228600"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("\u2022"),
            new StringValue("2000"));
        writeLayoutLevelStyle(
            bodyStyle,
            9,
            new StringValue("3886200"),
            new StringValue("-228600"),
            new StringValue("l"),
            true,
            new StringValue("20000"),
            new StringValue("\u2022"),
            new StringValue("2000"));
        // otherStyle repeats the notes-style layout at 1800 (18 pt) with no bullets, preceded by
        // an a:defPPr that carries the en-US language.
        XmlElement otherStyle = txStyles.addChild("p:otherStyle", false);
        XmlElement defPPr = otherStyle.addChild("a:defPPr", false);
        defPPr.addChildWithAttribute("a:defRPr", "lang", new StringValue("en-US"));
        writeLayoutLevelStyle(
            otherStyle,
            1,
            CurrencyData.constantValue(1),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            2,
            new StringValue("457200"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            3,
            new StringValue("914400"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            4,
            new StringValue("1371600"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            5,
            new StringValue("1828800"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            6,
            new StringValue("2286000"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            7,
            new StringValue("2743200"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            8,
            new StringValue("3200400"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
        writeLayoutLevelStyle(
            otherStyle,
            9,
            new StringValue("3657600"),
            null,
            new StringValue("l"),
            false,
            null,
            null,
            new StringValue("1800"));
    }

    /**
     * Writes the shape tree's own non-visual group properties (cNvPr, cNvGrpSpPr, nvPr); the
     * master and layout shape trees built here start with these elements, followed by
     * writeGrpSpPr.
     */
    private static void writeNvGrpSpPr(XmlElement spTree)
    {
        XmlElement nvGrpSpPr = spTree.addChild("p:nvGrpSpPr", false);
        XmlElement cNvPr = nvGrpSpPr.addChild("p:cNvPr", false);
        cNvPr.setAttribute("id", CurrencyData.constantValue(2));
        cNvPr.setAttribute("name",
            CurrencyData.constantValue(0));
        XmlElement cNvGrpSpPr = nvGrpSpPr.addChild("p:cNvGrpSpPr", false);
        XmlElement nvPr = nvGrpSpPr.addChild("p:nvPr", false);
    }

    /**
     * Writes the group transform: offset, extent, child offset and child extent, all set to
     * CurrencyData.constantValue(1).
     */
    private static void writeGrpSpPr(XmlElement spTree)
    {
        XmlElement grpSpPr = spTree.addChild("p:grpSpPr", false);
        XmlElement xfrm = grpSpPr.addChild("a:xfrm", false);
        XmlElement off = xfrm.addChild("a:off", false);
        off.setAttribute("x", CurrencyData.constantValue(1));
        off.setAttribute("y", CurrencyData.constantValue(1));
        XmlElement ext = xfrm.addChild("a:ext", false);
        ext.setAttribute("cx", CurrencyData.constantValue(1));
        ext.setAttribute("cy", CurrencyData.constantValue(1));
        XmlElement chOff = xfrm.addChild("a:chOff", false);
        chOff.setAttribute("x", CurrencyData.constantValue(1));
        chOff.setAttribute("y", CurrencyData.constantValue(1));
        XmlElement chExt = xfrm.addChild("a:chExt", false);
        chExt.setAttribute("cx", CurrencyData.constantValue(1));
        chExt.setAttribute("cy", CurrencyData.constantValue(1));
    }

    /**
     * Master title placeholder with shape id 2. Layout styles are on, bodyPrPopulateAttrs centres
     * the anchor, and autofit is enabled. align is null, so no a:lvl1pPr is written. One prompt
     * paragraph follows.
     */
    private static void writeMasterTitle(XmlElement spTree, StringValue x, StringValue y, StringValue cx,
        StringValue cy, boolean flag)
    {
        StringValue n = new StringValue("Title Placeholder 1");
        StringValue t = new StringValue("title");
        XmlElement sp = writePlaceholderShape(spTree, true, new StringValue("2"), n, t, null, null, x, y, cx, cy, true, true, null, true);
        XmlElement p = sp.addChild("a:p", false);
        XmlElement r = p.addChild("a:r", false);
        XmlElement rPr = r.addChild("a:rPr", false);
        rPr.setAttribute("lang", new StringValue("en-US"));
        rPr.setAttribute("smtClean", CurrencyData.constantValue(1));
        XmlElement t1 = r.addChild("a:t", false);
        t1.setText(new StringValue("Click to edit Master title style"));
        p.addChildWithAttribute("a:endParaRPr", "lang", new StringValue("en-GB"));
    }

    /**
     * Layout title with shape id 2. Layout styles are off, so no geometry, bodyPr attributes or
     * level style are written and the master's settings are inherited; null coordinates also drop
     * the a:xfrm.
     */
    private static void writeLayoutTitle(XmlElement spTree, StringValue type, StringValue x, StringValue y, StringValue cx, StringValue cy)
    {
        StringValue n = new StringValue("Title 1");
        XmlElement sp = writePlaceholderShape(spTree, false, new StringValue("2"), n, type, null, null, x, y, cx, cy, false, false, null, true);
        XmlElement p = sp.addChild(new StringValue("a:p"), false);
        XmlElement r = p.addChild(new StringValue("a:r"), false);
        XmlElement rPr = r.addChild(new StringValue("a:rPr"), false);
        rPr.setAttribute("lang", new StringValue("en-US"));
        rPr.setAttribute("smtClean", CurrencyData.constantValue(1));
        XmlElement t = r.addChild(new StringValue("a:t"), false);
        t.setText(new StringValue("Click to edit Master title style"));
        p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));
    }

    /**
     * Master body placeholder at 457200,1600200, sized 8229600 by 4525963 EMU, followed by five
     * prompt paragraphs; only the last one gets an a:endParaRPr.
     */
    private static void writeMasterBody(XmlElement spTree, StringValue name, StringValue idx, boolean flag)
    {
        StringValue type = new StringValue("body");
        StringValue x = new StringValue("457200");
        StringValue y = new StringValue("1600200");
        StringValue cx = new StringValue("8229600");
        StringValue cy = new StringValue("4525963");
        XmlElement txBody = writePlaceholderShape(spTree, true, new StringValue("3"), name, type, null, idx, x, y, cx, cy, false, true, null, true);
        writeLstStyleParagraphs(txBody, CurrencyData.constantValue(1), new StringValue("Click to edit Master text styles"), false, null);
        writeLstStyleParagraphs(txBody, CurrencyData.constantValue(2), new StringValue("Second level"), false, null);
        writeLstStyleParagraphs(txBody, new StringValue("2"), new StringValue("Third level"), false, null);
        writeLstStyleParagraphs(txBody, new StringValue("3"), new StringValue("Fourth level"), false, null);
        writeLstStyleParagraphs(txBody, new StringValue("4"), new StringValue("Fifth level"), true, null);
    }

    /**
     * Writes a layout body placeholder. A subtitle gets nine centred, tinted level styles and one
     * prompt paragraph without a:pPr. Any other body gets one of two size ladders and the usual
     * five prompt paragraphs. Null coordinates leave out the a:xfrm.
     */
    private static void writeBodyPlaceholder(XmlElement spTree, StringValue id, StringValue name, StringValue type, StringValue sz,
        StringValue idx, StringValue x, StringValue y, StringValue cx, StringValue cy, boolean subTitle, boolean largeText)
    {
        XmlElement txBody = writePlaceholderShape(spTree, false, id, name, type, sz, idx, x, y, cx, cy, false, true, null, true);
        // Because layoutStyles is false, writePlaceholderShape left this a:lstStyle empty, so the
        // levels written next are its only children.
        XmlElement lstStyle = txBody.findChildByValue(new StringValue("a:lstStyle"), 0);
        if (subTitle)
        {
            writeLevelStyleP(lstStyle, 1, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 2, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 3, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 4, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 5, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 6, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 7, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 8, CurrencyData.constantValue(1), null, true);
            writeLevelStyleP(lstStyle, 9, CurrencyData.constantValue(1), null, true);
            writeLstStyleParagraphs(
                txBody,
                null,
                new StringValue("Click to edit Master subtitle style"),
                true,
                null);
        }
        else
        {
            if (largeText)
            {
                writeLstStyleLevels(
                    txBody,
                    new StringValue("3200"),
                    new StringValue("2800"),
                    new StringValue("2400"),
                    new StringValue("2000"),
                    new StringValue("1800"),
                    new StringValue("1800"),
                    new StringValue("1800"),
                    new StringValue("1800"),
                    new StringValue("1800"));
            }
            else
            {
                writeLstStyleLevels(
                    txBody,
                    new StringValue("2800"),
                    new StringValue("2400"),
                    new StringValue("2000"),
                    new StringValue("1800"),
                    new StringValue("1800"),
                    new StringValue("1800"),
                    new StringValue("1800"),
                    new StringValue("1800"),
                    new StringValue("1800"));
            }
            writeLstStyleParagraphs(
                txBody,
                CurrencyData.constantValue(1),
                new StringValue("Click to edit Master text styles"),
                false,
                null);
            writeLstStyleParagraphs(txBody, CurrencyData.constantValue(2), new StringValue("Second level"), false, null);
            writeLstStyleParagraphs(txBody, new StringValue("2"), new StringValue("Third level"), false, null);
            writeLstStyleParagraphs(txBody, new StringValue("3"), new StringValue("Fourth level"), false, null);
            writeLstStyleParagraphs(txBody, new StringValue("4"), new StringValue("Fifth level"), true, null);
        }
    }

    /**
     * Writes a:lvl1pPr through a:lvl9pPr with only a font size each: marleft null adds no margin
     * or alignment, and tinted false adds no colour.
     */
    private static void writeLstStyleLevels(XmlElement txBody, StringValue lv1, StringValue lv2, StringValue lv3,
        StringValue lv4, StringValue lv5, StringValue lv6, StringValue lv7, StringValue lv8, StringValue lv9)
    {
        XmlElement lstStyle = txBody.findChildByValue(new StringValue("a:lstStyle"), 0);
        writeLevelStyleP(lstStyle, 1, null, lv1, false);
        writeLevelStyleP(lstStyle, 2, null, lv2, false);
        writeLevelStyleP(lstStyle, 3, null, lv3, false);
        writeLevelStyleP(lstStyle, 4, null, lv4, false);
        writeLevelStyleP(lstStyle, 5, null, lv5, false);
        writeLevelStyleP(lstStyle, 6, null, lv6, false);
        writeLevelStyleP(lstStyle, 7, null, lv7, false);
        writeLevelStyleP(lstStyle, 8, null, lv8, false);
        writeLevelStyleP(lstStyle, 9, null, lv9, false);
    }

    /**
     * Writes a date placeholder holding a datetimeFigureOut field. dateIsLayoutStyles true gives
     * the master form: idx 2, a fixed bottom-left position and left-aligned 12 pt tinted text.
     * false gives the layout form: idx 10, no a:xfrm and no styles, so it inherits from the
     * master. The field id is the source passed in.
     */
    private static void writeDatePlaceholder(XmlElement spTree, StringValue id, StringValue name,
        StringValue source, boolean dateIsLayoutStyles)
    {
        StringValue idx = dateIsLayoutStyles ? new StringValue("2") : new StringValue("10");
        StringValue x = dateIsLayoutStyles ? new StringValue("457200") : null;
        StringValue y = dateIsLayoutStyles ? new StringValue("6356350") : null;
        StringValue cx = dateIsLayoutStyles ? new StringValue("2133600") : null;
        StringValue cy = dateIsLayoutStyles ? new StringValue("365125") : null;
        XmlElement sp = writePlaceholderShape(spTree, dateIsLayoutStyles, id, name, new StringValue("dt"), new StringValue("half"), idx, x, y, cx, cy, true, false, new StringValue("l"), true);
        // field
        XmlElement p = sp.addChild("a:p", false);
        XmlElement fld = p.addChild("a:fld", false);
        fld.setAttribute("id", source);
        fld.setAttribute("type", new StringValue("datetimeFigureOut"));
        // rPr
        XmlElement rPr = fld.addChild("a:rPr", false);
        rPr.setAttribute("lang", new StringValue("en-GB"));
        rPr.setAttribute("smtClean", CurrencyData.constantValue(1));
        XmlElement pPr = fld.addChild("a:pPr", false);
        XmlElement t = fld.addChild("a:t", false);
        t.setText(new StringValue("01/01/12"));
        XmlElement endRPr = p.addChildWithAttribute("a:endParaRPr", "lang", new StringValue("en-GB"));
    }

    /**
     * Footer placeholder with no text, quarter size and centred alignment. The master form has idx
     * 3 at x 3124200 and width 2895600, so its centre falls at 3124200 + 1447800 = 4572000, half
     * the slide width. The layout form has idx 11 and no position.
     */
    private static void writeFooterPlaceholder(XmlElement spTree, StringValue id,
        StringValue name, boolean footerIsLayoutStyles)
    {
        StringValue idx = footerIsLayoutStyles ? new StringValue("3") : new StringValue("11");
        StringValue x = footerIsLayoutStyles ? new StringValue("3124200") : null;
        StringValue y = footerIsLayoutStyles ? new StringValue("6356350") : null;
        StringValue cx = footerIsLayoutStyles ? new StringValue("2895600") : null;
        StringValue cy = footerIsLayoutStyles ? new StringValue("365125") : null;
        XmlElement sp = writePlaceholderShape(spTree, footerIsLayoutStyles, id, name, new StringValue("ftr"), new StringValue("quarter"), idx, x, y, cx, cy, true, false, new StringValue("ctr"), true);
        XmlElement p = sp.addChild("a:p", false);
        XmlElement endRPr = p.addChildWithAttribute("a:endParaRPr", "lang", new StringValue("en-GB"));
    }

    /**
     * Slide-number placeholder with a slidenum field showing <#>, right aligned. The master form
     * has idx 4 at x 6553200, and its right edge 6553200 + 2133600 = 8686800 leaves 457200 to the
     * slide edge, mirroring the date box's left margin.
     */
    private static void writeSlideNumberPlaceholder(XmlElement spTree, StringValue id, StringValue name, StringValue source, boolean slideNumberIsLayoutStyles)
    {
        StringValue idx = slideNumberIsLayoutStyles ? new StringValue("4") : new StringValue("12");
        StringValue x = slideNumberIsLayoutStyles ? new StringValue("6553200") : null;
        StringValue y = slideNumberIsLayoutStyles ? new StringValue("6356350") : null;
        StringValue cx = slideNumberIsLayoutStyles ? new StringValue("2133600") : null;
        StringValue cy = slideNumberIsLayoutStyles ? new StringValue("365125") : null;
        XmlElement sp = writePlaceholderShape(spTree, slideNumberIsLayoutStyles, id, name, new StringValue("sldNum"), new StringValue("quarter"), idx, x, y, cx, cy, true, false, new StringValue("r"), true);
        // field
        XmlElement p = sp.addChild("a:p", false);
        XmlElement fld = p.addChild("a:fld", false);
        fld.setAttribute("id", source);
        fld.setAttribute("type", new StringValue("slidenum"));
        XmlElement rPr = fld.addChild("a:rPr", false);
        rPr.setAttribute("lang", new StringValue("en-GB"));
        rPr.setAttribute("smtClean", CurrencyData.constantValue(1));
        XmlElement pPr = fld.addChild("a:pPr", false);
        XmlElement t = fld.addChild("a:t", false);
        t.setText(new StringValue("<#>"));
        XmlElement endRPr = p.addChildWithAttribute("a:endParaRPr", "lang", new StringValue("en-GB"));
    }

    /**
     * Notes-master header at the top-left corner, 2971800 by 457200 EMU and left aligned. buClrTx
     * false leaves its 12 pt level style untinted.
     */
    private static void writeHeaderPlaceholder(XmlElement spTree)
    {
        StringValue id = new StringValue("2");
        StringValue name = new StringValue("Header Placeholder 1");
        StringValue type = new StringValue("hdr");
        StringValue sz = new StringValue("quarter");
        StringValue x = new StringValue("0");
        StringValue y = new StringValue("0");
        StringValue cx = new StringValue("2971800");
        StringValue cy = new StringValue("457200");
        StringValue align = new StringValue("l");
        StringValue lang = new StringValue("en-GB");
        XmlElement txBody = writePlaceholderShape(spTree, true, id, name, type, sz, null, x, y, cx, cy, false, false, align, false);
        XmlElement p = txBody.addChild(new StringValue("a:p"), false);
        XmlElement endRPr = p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), lang);
    }

    /**
     * Notes-master date at the top right. Its x of 3884613 plus the width of 2971800 reaches
     * 6856413, just inside the 6858000 notes width. Its field gets an a:t with no text.
     */
    private static void writeDateNotesPlaceholder(XmlElement spTree)
    {
        StringValue idx = new StringValue("1");
        StringValue x = new StringValue("3884613");
        StringValue y = new StringValue("0");
        StringValue cx = new StringValue("2971800");
        StringValue cy = new StringValue("457200");
        XmlElement sp = writePlaceholderShape(spTree, true, new StringValue("3"), new StringValue("Date Placeholder 2"), new StringValue("dt"), null, idx, x, y, cx, cy, false, false, new StringValue("r"), false);
        // field
        XmlElement p = sp.addChild(new StringValue("a:p"), false);
        XmlElement fld = p.addChild(new StringValue("a:fld"), false);
        fld.setAttribute("id", new StringValue("{43F3D5DB-3C65-4AD5-8BDE-51B8E0630213}"));
        fld.setAttribute("type", new StringValue("datetimeFigureOut"));
        XmlElement rPr = fld.addChild(new StringValue("a:rPr"), false);
        rPr.setAttribute("lang", new StringValue("en-GB"));
        rPr.setAttribute("smtClean", CurrencyData.constantValue(1));
        XmlElement t = fld.addChild(new StringValue("a:t"), false);
        XmlElement endRPr = p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));
    }

    /**
     * Builds the slide-image shape by hand instead of through writePlaceholderShape, because it
     * adds rotation and aspect locks, no fill and a black 12700 EMU (1 pt) outline.
     */
    private static void writeSlideImagePlaceholder(XmlElement spTree)
    {
        StringValue id = new StringValue("4");
        StringValue name = new StringValue("Slide Image Placeholder 3");
        StringValue type = new StringValue("sldImg");
        StringValue idx = new StringValue("2");
        StringValue x = new StringValue("1143000");
        StringValue y = new StringValue("685800");
        StringValue cx = new StringValue("4572000");
        // 4572000 by 3429000 is exactly half of 9144000 by 6858000, so the thumbnail keeps the
        // slide's 4:3 shape.
        StringValue cy = new StringValue("3429000");
        // sp
        XmlElement sp = spTree.addChild(new StringValue("p:sp"), false);
        // nvSpPr
        XmlElement nvSpPr = sp.addChild(new StringValue("p:nvSpPr"), false);
        // cNvPr
        XmlElement cNvPr = nvSpPr.addChild(new StringValue("p:cNvPr"), false);
        cNvPr.setAttribute("id", id);
        cNvPr.setAttribute("name", name);
        // cNvSpPr
        XmlElement cNvSpPr = nvSpPr.addChild(new StringValue("p:cNvSpPr"), false);
        XmlElement spLocks = cNvSpPr.addChildWithAttribute(new StringValue("a:spLocks"), new StringValue("noGrp"), CurrencyData.constantValue(2));
        spLocks.setAttribute("noRot", new StringValue("1"));
        spLocks.setAttribute("noChangeAspect", new StringValue("1"));
        // nvPr
        XmlElement nvPr = nvSpPr.addChild(new StringValue("p:nvPr"), false);
        XmlElement ph = nvPr.addChildWithAttribute(new StringValue("p:ph"), new StringValue("type"), type);
        ph.setAttribute("idx", idx);
        // spPr
        XmlElement spPr = sp.addChild(new StringValue("p:spPr"), false);
        XmlElement xfrm = spPr.addChild(new StringValue("a:xfrm"), false);
        XmlElement off = xfrm.addChild(new StringValue("a:off"), false);
        off.setAttribute("x", x);
        off.setAttribute("y", y);
        XmlElement ext = xfrm.addChild(new StringValue("a:ext"), false);
        ext.setAttribute("cx", cx);
        ext.setAttribute("cy", cy);
        XmlElement prstGeom = spPr.addChildWithAttribute(new StringValue("a:prstGeom"), new StringValue("prst"), new StringValue("rect"));
        XmlElement avLst = prstGeom.addChild(new StringValue("a:avLst"), false);
        XmlElement noFill = spPr.addChild(new StringValue("a:noFill"), false);
        // The outline width is in EMU, and 12700 EMU is one point.
        XmlElement ln = spPr.addChildWithAttribute(new StringValue("a:ln"), new StringValue("w"), new StringValue("12700"));
        XmlElement solidFill = ln.addChild(new StringValue("a:solidFill"), false);
        XmlElement prstClr = solidFill.addChildWithAttribute(new StringValue("a:prstClr"), new StringValue("val"), new StringValue("black"));
        // txBody
        XmlElement txBody = sp.addChild(new StringValue("p:txBody"), false);
        XmlElement bodyPr = txBody.addChild(new StringValue("a:bodyPr"), false);
        bodyPr.setAttribute("vert", new StringValue("horz"));
        bodyPr.setAttribute("lIns", new StringValue("91440"));
        bodyPr.setAttribute("tIns", new StringValue("45720"));
        bodyPr.setAttribute("rIns", new StringValue("91440"));
        bodyPr.setAttribute("bIns", new StringValue("45720"));
        bodyPr.setAttribute("rtlCol", CurrencyData.constantValue(1));
        bodyPr.setAttribute("anchor", new StringValue("ctr"));
        XmlElement lstStyle = txBody.addChild(new StringValue("a:lstStyle"), false);
        XmlElement p = txBody.addChild(new StringValue("a:p"), false);
        XmlElement r = p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));
    }

    /**
     * Notes body placeholder: layout styles with autofit, no centred anchor and no level style
     * (align null), followed by the same five prompt paragraphs as the master body.
     */
    private static void writeNotesBodyPlaceholder(XmlElement spTree)
    {
        StringValue id = new StringValue("5");
        StringValue name = new StringValue("Notes Placeholder 4");
        StringValue type = new StringValue("body");
        StringValue sz = new StringValue("quarter");
        StringValue idx = new StringValue("3");
        StringValue x = new StringValue("685800");
        StringValue y = new StringValue("4343400");
        StringValue cx = new StringValue("5486400");
        StringValue cy = new StringValue("4114800");
        boolean anchorCenter = false;
        boolean autofit = true;
        // sp
        XmlElement txBody = writePlaceholderShape(spTree, true, id, name, type,
            sz, idx, x, y, cx, cy, anchorCenter,
            autofit, null, true);
        // lv1
        writeLstStyleParagraphs(
            txBody,
            CurrencyData.constantValue(1),
            new StringValue("Click to edit Master text styles"),
            false,
            null);
        // lv2
        writeLstStyleParagraphs(
            txBody,
            CurrencyData.constantValue(2),
            new StringValue("Second level"),
            false,
            null);
        // lv3
        writeLstStyleParagraphs(
            txBody,
            new StringValue("2"),
            new StringValue("Third level"),
            false,
            null);
        // lv4
        writeLstStyleParagraphs(
            txBody,
            new StringValue("3"),
            new StringValue("Fourth level"),
            false,
            null);
        // lv5
        writeLstStyleParagraphs(
            txBody,
            new StringValue("4"),
            new StringValue("Fifth level"),
            true,
            null);
    }

    /**
     * Notes footer at the bottom left. y 8685213 plus height 457200 reaches 9142413, just inside
     * the 9144000 notes height.
     */
    private static void writeFooterNotesPlaceholder(XmlElement spTree)
    {
        XmlElement sp = writePlaceholderShape(spTree, true, new StringValue("6"), new StringValue("Footer Placeholder 5"), new StringValue("ftr"), new StringValue("quarter"), new StringValue("4"), new StringValue("0"), new StringValue("8685213"), new StringValue("2971800"), new StringValue("457200"), false, false, new StringValue("l"), false);
        XmlElement p = sp.addChild(new StringValue("a:p"), false);
        XmlElement endRPr = p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));
    }

    /**
     * Notes slide number at the bottom right; it shares the date's x and the footer's y and
     * carries its own slidenum field.
     */
    private static void writeSlideNumberNotes(XmlElement spTree)
    {
        XmlElement sp = writePlaceholderShape(spTree, true, new StringValue("7"), new StringValue("Slide Number Placeholder 6"), new StringValue("sldNum"), new StringValue("quarter"), new StringValue("5"), new StringValue("3884613"), new StringValue("8685213"), new StringValue("2971800"), new StringValue("457200"), false, false, new StringValue("r"), false);
        // fld
        XmlElement p = sp.addChild(new StringValue("a:p"), false);
        XmlElement fld = p.addChild(new StringValue("a:fld"), false);
        fld.setAttribute("id", new StringValue("{EDB10A8C-B7D2-4859-8ED9-DEFFCD669897}"));
        fld.setAttribute("type", new StringValue("slidenum"));
        XmlElement rPr = fld.addChild(new StringValue("a:rPr"), false);
        rPr.setAttribute("lang", new StringValue("en-GB"));
        rPr.setAttribute("smtClean", CurrencyData.constantValue(1));
        XmlElement t = fld.addChild(new StringValue("a:t"), false);
        t.setText(new StringValue("<#>"));
        XmlElement endRPr = p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));
    }

    /**
     * Appends a:lvlNpPr for level N. A non-null marleft also sets the indent, centre alignment and
     * a:buNone, which is how subtitle levels are centred. fontAsPt sets the default run size, and
     * tinted adds scheme colour tx1 with a 75000 (75 percent) tint.
     */
    private static void writeLevelStyleP(
        XmlElement root,
        int level,
        StringValue marleft,
        StringValue fontAsPt,
        boolean tinted)
    {
        // Example: level 3 turns a:lvl%dpPr into a:lvl3pPr; the temporary name is released once
        // the child has been added.
        StringValue lv = CurrencyData.formatWith(new StringValue("a:lvl%dpPr"), level);
        XmlElement lvl = root.addChild(lv, false);
        if (lv != null)
        {
            lv.release();
        }
        if (marleft != null)
        {
            lvl.setAttribute("marL", marleft);
            lvl.setAttribute("indent", CurrencyData.constantValue(1));
            lvl.setAttribute("algn", new StringValue("ctr"));
            lvl.addChild("a:buNone", false);
        }
        XmlElement defRPr = lvl.addChild("a:defRPr", false);
        if (fontAsPt != null)
        {
            defRPr.setAttribute("sz", fontAsPt);
        }
        if (tinted)
        {
            XmlElement solidFill = defRPr.addChild(new StringValue("a:solidFill"), false);
            XmlElement linkedSchemeClr = solidFill.addChildWithAttribute(new StringValue("a:schemeClr"), new StringValue("val"),
                new StringValue("tx1"));
            XmlElement tint = linkedSchemeClr.addChildWithAttribute(new StringValue("a:tint"), new StringValue("val"), new StringValue("75000"));
        }
    }

    /**
     * Writes the usual mapping: backgrounds to the light scheme colours, text to the dark ones,
     * and accents and hyperlinks to themselves.
     */
    private static void writeColorMap(XmlElement root)
    {
        XmlElement clrMap = root.addChild(new StringValue("p:clrMap"), false);
        clrMap.setAttribute("bg1", new StringValue("lt1"));
        clrMap.setAttribute("tx1", new StringValue("dk1"));
        clrMap.setAttribute("bg2", new StringValue("lt2"));
        clrMap.setAttribute("tx2", new StringValue("dk2"));
        clrMap.setAttribute("accent1", new StringValue("accent1"));
        clrMap.setAttribute("accent2", new StringValue("accent2"));
        clrMap.setAttribute("accent3", new StringValue("accent3"));
        clrMap.setAttribute("accent4", new StringValue("accent4"));
        clrMap.setAttribute("accent5", new StringValue("accent5"));
        clrMap.setAttribute("accent6", new StringValue("accent6"));
        clrMap.setAttribute("hlink", new StringValue("hlink"));
        clrMap.setAttribute("folHlink", new StringValue("folHlink"));
    }

    /**
     * Finds the colour map in effect for a part. Master-level parts and ThemeHolder use their own
     * p:clrMap. A layout, or a slide's layout, may override it through
     * p:clrMapOvr/a:overrideClrMapping; otherwise the master reached from the layout supplies
     * p:clrMap. Notes slides use their notes master. Other part types give null. Every part
     * reference taken here is released before returning.
     */
    public static XmlElement getColorMap(SlidePart slidePart)
    {
        IntermediatePart master;
        MasterPart layout;
        if (slidePart instanceof IntermediatePart)
        {
            // Each branch ends holding either a retained reference or one obtained from a getter,
            // and the two release calls at the end handle whichever branch ran.
            master = (IntermediatePart) (slidePart == null ? null : slidePart.retain());
            layout = null;
        }
        else
        {
            if (slidePart instanceof MasterPart)
            {
                layout = (MasterPart) (slidePart == null ? null : slidePart.retain());
                master = null;
            }
            else if (slidePart instanceof SlideNode)
            {
                layout = ((SlideNode) slidePart).getLayout();
                master = null;
            }
            else if (slidePart instanceof ThemeHolder)
            {
                master = (ThemeHolder) (slidePart == null ? null : slidePart.retain());
                layout = null;
            }
            else if (slidePart instanceof NotesSlidePart)
            {
                master = ((NotesSlidePart) slidePart).getNotesMaster();
                layout = null;
            }
            else
            {
                master = null;
                layout = null;
            }
            // Layouts, and slides through their layout, reach the master via getMasterList, since
            // they have no direct master reference here.
            if (master == null && layout != null)
            {
                master = layout.getMasterList();
            }
        }
        XmlElement clrMapOvr;
        XmlElement clrMap;
        // A layout whose clrMapOvr holds a:masterClrMapping, as createLayoutXml writes, has no
        // a:overrideClrMapping, so the lookup falls through to the master.
        if (layout != null && (clrMapOvr = layout.partRef.endMarker.findChildByValue(new StringValue("p:clrMapOvr"), 0)) != null)
        {
            clrMap = clrMapOvr.findChildByValue(new StringValue("a:overrideClrMapping"), 0);
        }
        else
        {
            clrMap = null;
        }
        if (clrMap == null && master != null)
        {
            clrMap = master.partRef.endMarker.findChildNamed("p:clrMap", 0);
        }
        if (layout != null)
        {
            layout.release();
        }
        if (master != null)
        {
            master.release();
        }
        return clrMap;
    }

    /**
     * Appends layout number count + 1 to the master. It writes a content-type override and a
     * PresentationParts.slideLayouts entry, plus a relationship from the master to
     * ../slideLayouts/slideLayoutN.xml. It adds a p:sldLayoutId one above the last listed id, and
     * a MasterPart with its own relationship back to slideMaster1 and a newly built layout
     * document. The first layout gets id 2147483649.
     */
    public static MasterPart addSlideLayout(SlideLayoutType layoutType, PresentationPackage pres, MasterListPart master)
    {
        XmlElement layoutIdList = master.partRef.endMarker.findChildNamed("p:sldLayoutIdLst", 0);
        // A null children list selects the first-layout branch below.
        ValueList children = layoutIdList.children;
        int layoutNumber;
        StringValue layoutId;
        if (children != null)
        {
            // Example: with two layouts listed and a last id of 2147483650, the new layout is
            // slideLayout3.xml with id 2147483651.
            int count = CurrencyData.sizeOfList(children);
            layoutNumber = count + 1;
            XmlElement lastLayoutId = (XmlElement) CurrencyData.itemAt(children, count - 1);
            ValueHolder holder = new ValueHolder();
            lastLayoutId.getAttributeValue("id", holder);
            StringValue lastId = holder.takeText();
            // The new id continues from the last listed id rather than from the count, so it stays
            // above every id already in the list when that last id is the largest.
            long lastValue = lastId.toLong();
            if (lastId != null)
            {
                lastId.release();
            }
            holder.release();
            layoutId = StringValue.formatOf(new StringValue("%d"), new Object[]
            { Long.valueOf(lastValue + 1L) });
        }
        else
        {
            TriBool unusedFlag = TriBool._invalid_bool;
            layoutId = CurrencyData.fromString("2147483649", false);
            layoutNumber = 1;
        }
        StringValue partName = CurrencyData.format("/ppt/slideLayouts/slideLayout%d.xml", layoutNumber);
        ContentTypeEntry typeEntry = new ContentTypeEntry();
        // partName is held by the content-type entry and, after a retain, by the layout part
        // below.
        typeEntry.partName = partName;
        typeEntry.contentType = CurrencyData.copyOf(
            new StringValue("application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml"), false,
            TriBool._invalid_bool);
        pres.contentTypes.writeOverride(typeEntry);
        CurrencyData.addItem(((PresentationParts) pres.contentTypes).slideLayouts, typeEntry, false);
        StringValue target = CurrencyData.format("../slideLayouts/slideLayout%d.xml", layoutNumber);
        StringValue rId = master.rels.addRelationship(
            new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"), target, 1);
        if (target != null)
        {
            target.release();
        }
        XmlElement layoutIdElement = layoutIdList.addChild(new StringValue("p:sldLayoutId"), false);
        layoutIdElement.setAttribute("id", layoutId);
        layoutIdElement.setAttribute("r:id", rId);
        MasterPart layout = new MasterPart(pres.presentation);
        layout.bindXml(layoutIdElement);
        layout.partName = (StringValue) (partName == null ? null : partName.retain());
        layout.masters = master;
        CurrencyData.addItem(master.entries, layout, false);
        layout.rels = new SlidePartFinder();
        layout.rels.getXmlDocument();
        StringValue masterRId = layout.rels.addRelationship(
            new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster"),
            new StringValue("../slideMasters/slideMaster1.xml"), 1);
        if (masterRId != null)
        {
            masterRId.release();
        }
        // The layout document is built last, once the relationships and list entries exist, from
        // the requested layout type.
        layout.partRef = createLayoutXml(layoutType);
        if (layoutId != null)
        {
            layoutId.release();
        }
        if (rId != null)
        {
            rId.release();
        }
        return layout;
    }

    /**
     * Derives a zero-based layout index from the part name: the digits between
     * slideLayouts/slideLayout and the next dot, minus one. Example:
     * /ppt/slideLayouts/slideLayout3.xml yields 3 - 1 = 2. A name without that prefix gives 0, the
     * same result as slideLayout1.
     */
    public static int getLayoutIndex(MasterPart layout)
    {
        int index = 0;
        StringValue prefix = new StringValue("slideLayouts/slideLayout");
        int position = CurrencyData.find(layout.partName, prefix);
        if (-1 != position)
        {
            int start = CurrencyData.lengthOf(prefix) + position;
            TextBuffer rest = CurrencyData.substringFrom(layout.partName, start);
            // rest is cut at its first dot, so only the number before .xml is parsed.
            TextBuffer number = CurrencyData.substringTo(rest, CurrencyData.indexOfChar((StringValue) rest, '.'));
            index = number.toInt() - 1;
            if (number != null)
            {
                number.release();
            }
            if (rest != null)
            {
                rest.release();
            }
        }
        return index;
    }

    /**
     * Builds a p:sldLayout document whose type attribute and content come from the layout type.
     * title, obj and twoObj use the three content writers, and blank or any other value gets the
     * blank layout. It ends with p:clrMapOvr holding a:masterClrMapping, so the layout uses the
     * master's colour map.
     */
    private static XmlDeclaration createLayoutXml(SlideLayoutType layoutType)
    {
        XmlDeclaration doc = new XmlDeclaration();
        XmlUtils.initAttributes(doc.attributes);
        doc.endMarker.setText(new StringValue("p:sldLayout"));
        doc.endMarker.setAttribute("xmlns:p", new StringValue("http://schemas.openxmlformats.org/presentationml/2006/main"));
        doc.endMarker.setAttribute("xmlns:r", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        doc.endMarker.setAttribute("xmlns:a", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/main"));
        // An unrecognised layout type falls back to blank both here and in the content choice
        // below, so the type attribute and the shapes agree.
        StringValue type = SlideLayoutType.SL_LayoutTitle == layoutType ? new StringValue("title")
                : SlideLayoutType.SL_LayoutTitleAndObject == layoutType ? new StringValue("obj")
                : SlideLayoutType.SL_LayoutTwoObjects == layoutType ? new StringValue("twoObj")
                : SlideLayoutType.SL_LayoutBlank == layoutType ? new StringValue("blank") : new StringValue("blank");
        doc.endMarker.setAttribute("type", type);
        doc.endMarker.setAttribute("preserve", CurrencyData.constantValue(2));
        XmlElement cSld = doc.endMarker.addChild(new StringValue("p:cSld"), false);
        if (SlideLayoutType.SL_LayoutTitle == layoutType)
        {
            writeTitleSlideLayout(cSld);
        }
        else if (SlideLayoutType.SL_LayoutTitleAndObject == layoutType)
        {
            writeTitleAndContentLayout(cSld);
        }
        else if (SlideLayoutType.SL_LayoutTwoObjects == layoutType)
        {
            writeTwoContentLayout(cSld);
        }
        else
        {
            SlideLayoutType blank = SlideLayoutType.SL_LayoutBlank;
            writeBlankLayout(cSld);
        }
        // a:masterClrMapping makes getColorMap fall through to the master's p:clrMap for this
        // layout.
        doc.endMarker.addChild(new StringValue("p:clrMapOvr"), false).addChild(new StringValue("a:masterClrMapping"), false);
        return doc;
    }

    /**
     * Appends one a:lvlNpPr with the margin, optional indent, alignment, a 914400 tab size and
     * line-break flags, then a default run of the given size in tx1 with the major theme fonts.
     * With buNone true it first adds a spacing-before percentage, then either an Arial bullet with
     * buChar or a:buNone when buChar is null; with buNone false none of these appear.
     */
    private static void writeLayoutLevelStyle(XmlElement root, int level, StringValue marleft,
        StringValue indent, StringValue align, boolean buNone, StringValue spcPercentage,
        StringValue buChar, StringValue fontAsPt)
    {
        StringValue lv = CurrencyData.formatWith(new StringValue("a:lvl%dpPr"), level);
        XmlElement lvl = root.addChild(lv, false);
        if (lv != null)
        {
            lv.release();
        }
        if (marleft != null)
        {
            lvl.setAttribute("marL", marleft);
        }
        if (indent != null)
        {
            lvl.setAttribute("indent", indent);
        }
        // Every caller in this class passes an alignment, whereas marleft and indent may be null
        // and are then left out.
        lvl.setAttribute("algn", align);
        lvl.setAttribute("defTabSz", new StringValue("914400"));
        lvl.setAttribute("rtl", CurrencyData.constantValue(1));
        lvl.setAttribute("eaLnBrk", CurrencyData.constantValue(2));
        lvl.setAttribute("latinLnBrk", CurrencyData.constantValue(1));
        lvl.setAttribute("hangingPunct", CurrencyData.constantValue(2));
        if (buNone)
        {
            XmlElement spcBef = lvl.addChild("a:spcBef", false);
            XmlElement spcPct = spcBef.addChildWithAttribute("a:spcPct", "val", spcPercentage);
            if (buChar != null)
            {
                XmlElement buFont = lvl.addChild("a:buFont", false);
                buFont.setAttribute("typeface", new StringValue("Arial"));
                buFont.setAttribute("pitchFamily", new StringValue("34"));
                buFont.setAttribute("charset", CurrencyData.constantValue(1));
                XmlElement buCharE = lvl.addChildWithAttribute("a:buChar", "char", buChar);
            }
            else
            {
                XmlElement buNoneE = lvl.addChild("a:buNone", false);
            }
        }
        XmlElement defRPr = lvl.addChild("a:defRPr", false);
        // Sizes are in hundredths of a point, so 4400 is 44 pt and 1200 is 12 pt.
        defRPr.setAttribute("sz", fontAsPt);
        defRPr.setAttribute("kern", new StringValue("1200"));
        XmlElement solidFill = defRPr.addChild("a:solidFill", false);
        XmlElement linkedSchemeClr = solidFill.addChildWithAttribute("a:schemeClr", "val", new StringValue("tx1"));
        // +mj-lt, +mj-ea and +mj-cs refer to the theme's major fonts, so the text follows
        // whichever theme is linked.
        XmlElement linkedLatin = defRPr.addChildWithAttribute("a:latin", "typeface", new StringValue("+mj-lt"));
        XmlElement linkedEa = defRPr.addChildWithAttribute("a:ea", "typeface", new StringValue("+mj-ea"));
        XmlElement linkedCs = defRPr.addChildWithAttribute("a:cs", "typeface", new StringValue("+mj-cs"));
    }

    /**
     * Appends a p:sp placeholder and returns its p:txBody, which callers fill with paragraphs. The
     * p:ph carries only the non-null type, sz and idx, and a:xfrm is written only when all four
     * coordinates are given. layoutStyles adds rect geometry, the standard insets, an optional
     * centre anchor and normAutofit. With a non-null align it also adds a 12 pt a:lvl1pPr, tinted
     * when buClrTx is set.
     */
    private static XmlElement writePlaceholderShape(XmlElement root, boolean layoutStyles,
        StringValue id, StringValue name, StringValue type, StringValue sz, StringValue idx, StringValue x,
        StringValue y, StringValue cx, StringValue cy, boolean bodyPrPopulateAttrs,
        boolean autofit, StringValue align, boolean buClrTx)
    {
        // sp
        XmlElement sp = root.addChild("p:sp", false);
        // nvSpPr
        XmlElement nvSpPr = sp.addChild("p:nvSpPr", false);
        // cNvPr
        XmlElement cNvPr = nvSpPr.addChild("p:cNvPr", false);
        cNvPr.setAttribute("id", id);
        cNvPr.setAttribute("name", name);
        // cNvSpPr
        XmlElement cNvSpPr = nvSpPr.addChild("p:cNvSpPr", false);
        XmlElement spLocks = cNvSpPr.addChildWithAttribute("a:spLocks", "noGrp", CurrencyData.constantValue(2));
        // nvPr
        XmlElement nvPr = nvSpPr.addChild("p:nvPr", false);
        XmlElement ph = nvPr.addChild("p:ph", false);
        if (type != null)
        {
            ph.setAttribute("type", type);
        }
        if (sz != null)
        {
            ph.setAttribute("sz", sz);
        }
        if (idx != null)
        {
            ph.setAttribute("idx", idx);
        }
        // spPr
        XmlElement spPr = sp.addChild("p:spPr", false);
        // A single null coordinate drops the whole a:xfrm, which is how the layout placeholders
        // here inherit their position from the master.
        if (x != null && y != null && cx != null && cy != null)
        {
            XmlElement xfrm = spPr.addChild("a:xfrm", false);
            XmlElement off = xfrm.addChild("a:off", false);
            off.setAttribute("x", x);
            off.setAttribute("y", y);
            XmlElement ext = xfrm.addChild("a:ext", false);
            ext.setAttribute("cx", cx);
            ext.setAttribute("cy", cy);
        }
        if (layoutStyles)
        {
            XmlElement prstGeom = spPr.addChildWithAttribute("a:prstGeom", "prst", new StringValue("rect"));
            XmlElement avLst = prstGeom.addChild("a:avLst", false);
        }
        // txBody
        XmlElement txBody = sp.addChild("p:txBody", false);
        XmlElement bodyPr = txBody.addChild("a:bodyPr", false);
        if (layoutStyles)
        {
            bodyPr.setAttribute("vert", new StringValue("horz"));
            // The insets are 91440 EMU (0.1 inch) on the left and right and 45720 EMU (0.05 inch)
            // at the top and bottom.
            bodyPr.setAttribute("lIns", new StringValue("91440"));
            bodyPr.setAttribute("tIns", new StringValue("45720"));
            bodyPr.setAttribute("rIns", new StringValue("91440"));
            bodyPr.setAttribute("bIns", new StringValue("45720"));
            bodyPr.setAttribute("rtlCol", CurrencyData.constantValue(1));

            if (bodyPrPopulateAttrs)
            {
                bodyPr.setAttribute("anchor", new StringValue("ctr"));
            }
            if (autofit)
            {
                XmlElement normAutofit = bodyPr.addChild("a:normAutofit", false);
            }
        }

        // lstStyle
        XmlElement lstStyle = txBody.addChild("a:lstStyle", false);
        // Without layoutStyles, or with a null align, a:lstStyle stays empty; writeBodyPlaceholder
        // adds its own levels into it.
        if (layoutStyles && align != null)
        {
            XmlElement lvl1pPr = lstStyle.addChildWithAttribute("a:lvl1pPr", "algn", align);
            XmlElement defRPr = lvl1pPr.addChildWithAttribute("a:defRPr", "sz", new StringValue("1200"));
            if (buClrTx)
            {
                XmlElement solidFill = defRPr.addChild(new StringValue("a:solidFill"), false);
                XmlElement linkedSchemeClr = solidFill.addChildWithAttribute(new StringValue("a:schemeClr"), new StringValue("val"), new StringValue("tx1"));
                XmlElement tint = linkedSchemeClr.addChildWithAttribute(new StringValue("a:tint"), new StringValue("val"), new StringValue("75000"));
            }
        }

        // The text body is returned, not the p:sp, so callers append a:p elements directly after
        // a:bodyPr and a:lstStyle.
        return txBody;
    }

    /**
     * Appends a prompt paragraph: an optional a:pPr with the level, one en-US run with the text,
     * and an en-GB end-paragraph property when endParaRPr is set. A null lvl leaves the paragraph
     * at the default level.
     */
    private static void writeLstStyleParagraphs(XmlElement txBody, StringValue lvl, StringValue value, boolean endParaRPr, StringValue lang)
    {
        XmlElement p = txBody.addChild("a:p", false);
        if (lvl != null)
        {
            XmlElement pPr = p.addChildWithAttribute("a:pPr", "lvl", lvl);
        }
        XmlElement r = p.addChild("a:r", false);
        XmlElement rPr = r.addChild("a:rPr", false);
        rPr.setAttribute("lang", new StringValue("en-US"));
        rPr.setAttribute("smtClean", CurrencyData.constantValue(1));
        XmlElement t = r.addChild("a:t", false);
        t.setText(value);
        if (endParaRPr)
        {
            XmlElement endRPr = p.addChildWithAttribute("a:endParaRPr", "lang", new StringValue("en-GB"));
        }
    }

    /**
     * Presentation-level counterpart of writeLayoutLevelStyle: left aligned at 18 pt in tx1, with
     * the minor theme fonts (+mn-*) and no spacing or bullet elements.
     */
    private static void writeDefaultTextLevel(
        XmlElement root,
        int level,
        StringValue marleft)
    {
        StringValue lv = CurrencyData.formatWith(new StringValue("a:lvl%dpPr"), level);
        XmlElement lvl = root.addChild(lv, false);
        if (lv != null)
        {
            lv.release();
        }
        lvl.setAttribute("marL", marleft);
        lvl.setAttribute("algn", new StringValue("l"));
        lvl.setAttribute("defTabSz", new StringValue("914400"));
        lvl.setAttribute("rtl", CurrencyData.constantValue(1));
        lvl.setAttribute("eaLnBrk", CurrencyData.constantValue(2));
        lvl.setAttribute("latinLnBrk", CurrencyData.constantValue(1));
        lvl.setAttribute("hangingPunct", CurrencyData.constantValue(2));
        XmlElement defRPr = lvl.addChild("a:defRPr", false);
        defRPr.setAttribute("sz", new StringValue("1800"));
        defRPr.setAttribute("kern", new StringValue("1200"));
        XmlElement solidFill = defRPr.addChild("a:solidFill", false);
        XmlElement linkedSchemeClr = solidFill.addChild("a:schemeClr", false);
        linkedSchemeClr.setAttribute("val", new StringValue("tx1"));
        XmlElement linkedLatin = defRPr.addChild("a:latin", false);
        linkedLatin.setAttribute("typeface", new StringValue("+mn-lt"));
        XmlElement linkedEa = defRPr.addChild("a:ea", false);
        linkedEa.setAttribute("typeface", new StringValue("+mn-ea"));
        XmlElement linkedCs = defRPr.addChild("a:cs", false);
        linkedCs.setAttribute("typeface", new StringValue("+mn-cs"));
    }

    /**
     * Creates the presentation's relationships part; every later addRelationship on
     * pres.relationships depends on this step running first in initPresentation.
     */
    private static void createRelsPart(PresentationPackage pres)
    {
        pres.relationships = new SlidePartFinder();
        pres.relationships.getXmlDocument();
    }

    /**
     * Returns the a:solidFill under p:spPr, creating both when absent; setSolidFill removes
     * a:noFill before calling it.
     */
    private static XmlElement solidFillSpPr(XmlElement element)
    {
        XmlElement spPr = element.obtainChild("p:spPr", false);
        return spPr.obtainChild("a:solidFill", false, 2);
    }

    /**
     * show is the negation of the flag, so hidden true writes show false.
     */
    public static void setSlideHidden(SlidePart slidePart, boolean hidden)
    {
        final StringValue value = XmlUtils.toBoolValue(!hidden);
        slidePart.partRef.endMarker.setAttribute("show", value);
    }

    /**
     * showMasterSp is the negation of hide, so hide true writes false.
     */
    public static void setHideMasterShapes(SlidePart slidePart, boolean hide)
    {
        final StringValue value = XmlUtils.toBoolValue(!hide);
        slidePart.partRef.endMarker.setAttribute("showMasterSp", value);
    }

    /**
     * Removes p:bg from p:cSld, so the slide has no background of its own; p:cSld has to exist.
     */
    public static void removeBackground(SlidePart slidePart)
    {
        slidePart.partRef.endMarker.findChildNamed("p:cSld", 0).removeChildNamed("p:bg");
    }

    /**
     * Sets a solid background. It ensures p:bg/p:bgPr, drops any picture fill, writes the colour
     * into a:solidFill/a:srgbClr and then ensures a:effectLst after the fill.
     */
    public static void setBackgroundColor(SlidePart slidePart, int color)
    {
        XmlElement bgPr = slidePart.partRef.endMarker.findChildNamed("p:cSld", 0).obtainChild("p:bg", false, 0).obtainChild("p:bgPr", false);
        bgPr.removeChildNamed("a:blipFill");
        XmlElement srgbClr = bgPr.obtainChild("a:solidFill", false, 0).obtainChild("a:srgbClr", false);
        StringValue s = XmlUtils.colorValueOf(color, OrderedConstants.FIRST, true, false, false);
        srgbClr.setAttribute("val", s);
        if (s != null)
        {
            s.release();
        }
        bgPr.obtainChild("a:effectLst", false);
    }

    /**
     * Sets a picture background. It adds an image relationship, writes the image bytes into the
     * package and replaces any solid or gradient fill in p:bgPr with a stretched a:blipFill that
     * refers to the relationship id. Last, it registers the image content type.
     */
    public static void setBackgroundImage(SlidePart slidePart, Drawable2 picture)
    {
        ValueHolder str = new ValueHolder();
        StringValue rId = addImageRelation(slidePart, picture, str);
        StringValue nm = (StringValue) str.value;
        // The name chosen by addImageRelation is reused here, so the zip entry and the
        // relationship target point at the same file.
        writeImagePart(slidePart, nm, picture);
        if (nm != null)
        {
            nm.release();
        }
        XmlElement bgPr = slidePart.partRef.endMarker.findChildNamed("p:cSld", 0).obtainChild("p:bg", false, 0).obtainChild("p:bgPr", false);
        bgPr.removeChildNamed("a:solidFill");
        bgPr.removeChildNamed("a:gradFill");
        XmlElement blipFill = bgPr.obtainChild("a:blipFill", false, 0);
        blipFill.setAttribute("dpi", CurrencyData.constantValue(1));
        blipFill.setAttribute("rotWithShape", CurrencyData.constantValue(2));
        XmlElement blip = blipFill.obtainChild("a:blip", false);
        blip.setAttribute("r:embed", rId);
        blip.setAttribute("cstate", new StringValue("print"));
        blip.obtainChild("a:lum", false);
        blipFill.obtainChild("a:srcRect", false);
        XmlElement fillRect = blipFill.obtainChild("a:stretch", false).obtainChild("a:fillRect", false);
        fillRect.setAttribute("l", new StringValue("-12000"));
        fillRect.setAttribute("r", new StringValue("-12000"));
        bgPr.obtainChild("a:effectLst", false);
        addImageContentTypeImpl(slidePart, picture);
        if (rId != null)
        {
            rId.release();
        }
    }

    /**
     * Writes the picture's bytes as the zip entry ppt/<name>, where name is the one chosen by
     * addImageRelation; from a slide folder the same file is reached as ../<name>.
     */
    private static void writeImagePart(SlidePart slidePart, StringValue nm, Drawable2 picture)
    {
        TextBuffer nmb = CurrencyData.newBuilderFromElc(nm, true);
        if (nmb == null)
        {
            nmb = new TextBuffer();
        }
        CurrencyData.prepend(nmb, new StringValue("ppt/"));
        ByteBlock2 image = picture.image;
        PresentationPackage pres = slidePart.document.owner;
        PresentationPackage.writeRawEntry(nmb, (byte[]) image.getData(), CurrencyData.sizeOf(image), pres.zip.index, false);
        if (nmb != null)
        {
            nmb.release();
        }
    }

    /**
     * Registers a default content type for png, jpeg and gif images; other kinds leave extension
     * null and add nothing. png and jpeg repeat defaults already made in createContentTypes.
     */
    private static void addImageContentTypeImpl(SlidePart slidePart, Drawable2 shape)
    {
        StringValue contentType = null;
        StringValue extension;
        switch (shape.kind)
        {
        case _it_png:
        {
            // Add content type for png
            extension = new StringValue("png");
            contentType = new StringValue("image/png");
            break;
        }
        case _it_jpeg:
        {
            // Add content type for jpg
            extension = new StringValue("jpeg");
            contentType = new StringValue("image/jpeg");
            break;
        }
        case _it_gif:
        {
            // Add content type for gif
            extension = new StringValue("gif");
            contentType = new StringValue("image/gif");
            break;
        }
        default:
            extension = null;
            break;
        }

        // The extension is registered only for the three kinds handled above.
        if (!CurrencyData.isEmpty(extension))
        {
            slidePart.document.owner.contentTypes.addDefaultExtension(extension, contentType);
        }
    }

    // Shapes
    public static XmlElement addLineShape(SlidePart slidePart, double x, double y, double cx, double cy)
    {
        // Each add*Shape helper passes a preset geometry name to createShape. x and y are the
        // top-left corner and cx and cy the bottom-right corner, in units of 914400 EMU (inches),
        // because createShape passes cx - x and cy - y as the size.
        return createShape(slidePart, new StringValue("line"), x, y, cx, cy);
    }

    public static XmlElement addRectShape(SlidePart slidePart, double x, double y, double cx, double cy)
    {
        return createShape(slidePart, new StringValue("rect"), x, y, cx, cy);
    }

    public static XmlElement addTriangleShape(SlidePart slidePart, double x, double y, double cx, double cy, boolean right)
    {
        // right selects the rtTriangle preset instead of the plain triangle.
        return createShape(slidePart, right ? new StringValue("rtTriangle") : new StringValue("triangle"),
            x, y, cx, cy);
    }

    public static XmlElement addEllipseShape(SlidePart slidePart, double x, double y, double cx, double cy)
    {
        return createShape(slidePart, new StringValue("ellipse"), x, y, cx, cy);
    }

    /**
     * Maps a side count to a preset: 4 is diamond, 5 pentagon, 6 hexagon and 8 octagon. Other
     * counts, such as 3 or 7, add nothing and return null.
     */
    public static XmlElement addPolygonShape(SlidePart slidePart, double x, double y, double cx, double cy, int sides)
    {
        XmlElement shape = null;
        StringValue prst = null;
        switch (sides)
        {
        case 4:
            prst = new StringValue("diamond");
            break;
        case 5:
            prst = new StringValue("pentagon");
            break;
        case 6:
            prst = new StringValue("hexagon");
            break;
        case 8:
            prst = new StringValue("octagon");
            break;
        default:
            break;
        }
        if (prst != null)
        {
            shape = createShape(slidePart, prst, x, y, cx, cy);
        }
        return shape;
    }

    /**
     * Adds a shape with the caller's preset name, then gives it a solid 1 pt outline (12700 EMU
     * after setLineStyle) in colour 0xFF at opacity 1.0. A null name adds nothing and returns
     * null.
     */
    public static XmlElement addNamedShape(SlidePart slidePart, double x, double y, double cx, double cy, StringValue name)
    {
        XmlElement shape = null;
        if (name != null)
        {
            shape = createShape(slidePart, name, x, y, cx, cy);
            setLineStyle(shape, LineStyle4._ls_solid, 1.0);
            setLineFill(shape, 0xFF, 1.0);
        }
        return shape;
    }

    /**
     * Adds a p:pic. It relates the image and writes its bytes, then builds the picture with an id
     * one above the highest cNvPr id and an optional descr from the picture text. The picture also
     * gets a locked aspect ratio, a stretched blip fill and the same corner-based placement as
     * createShape.
     */
    public static XmlElement addPictureShape(SlidePart slidePart, double x, double y, double cx,
        double cy, Drawable2 picture)
    {
        ValueHolder str = new ValueHolder();
        StringValue rId = addImageRelation(slidePart, picture, str);
        StringValue nm = (StringValue) str.value;
        // PPT: Add image part
        writeImagePart(slidePart, nm, picture);
        if (nm != null)
        {
            nm.release();
        }
        XmlElement spTree = slidePart.partRef.endMarker.findChildNamed("p:cSld", 0).findChildNamed("p:spTree", 0);
        // pic
        XmlElement pic = spTree.addChild("p:pic", false);
        // nvPicPr
        XmlElement nvPicPr = pic.addChild("p:nvPicPr", false);
        // cNvPr
        XmlElement cNvPr = nvPicPr.addChild("p:cNvPr", false);
        // maxShapeId searches the whole tree, including groups. Example: existing ids 1, 2 and 5
        // give the new picture id 6.
        StringValue id = CurrencyData.formatInt((int) (maxShapeId(spTree) + 1), 0);
        cNvPr.setAttribute("id", id);
        StringValue name = new StringValue("Content Placeholder");
        cNvPr.setAttribute("name", name);
        if (!CurrencyData.isEmpty(picture.text))
        {
            cNvPr.setAttribute("descr", picture.text);
        }
        if (id != null)
        {
            id.release();
        }
        StringValue t = CurrencyData.constantValue(2);
        XmlElement cNvPicPr = nvPicPr.addChild("p:cNvPicPr", false);
        XmlElement picLocks = cNvPicPr.addChild("a:picLocks", false);
        picLocks.setAttribute("noChangeAspect", t);
        // nvPr
        XmlElement nvPr = nvPicPr.addChild("p:nvPr", false);
        // blipFill
        XmlElement blipFill = pic.addChild("p:blipFill", false);
        // blip
        XmlElement blip = blipFill.addChild("a:blip", false);
        blip.setAttribute("r:embed", rId);
        blip.setAttribute("cstate", new StringValue("print"));
        XmlElement stretch = blipFill.addChild("a:stretch", false);
        stretch = stretch.addChild("a:fillRect", false);
        // spPr
        XmlElement spPr = pic.addChild("p:spPr", false);
        // Called before the geometry is added; setXfrm reuses the p:spPr created just above.
        setXfrm(pic, x, y, cx - x, cy - y);
        // geometry
        XmlElement prstGeom = spPr.addChildWithAttribute("a:prstGeom", "prst", new StringValue("rect"));
        XmlElement avLst = prstGeom.addChild("a:avLst", false);
        // PPT: Add content type
        addImageContentTypeImpl(slidePart, picture);
        if (rId != null)
        {
            rId.release();
        }
        return pic;
    }

    /**
     * Allocates a package-wide id and formats the extension pattern for the picture kind with it
     * to get the image name. It then relates ../<name> from the slide part as an image. The name
     * goes back through strHolder for writeImagePart, and the returned relationship id is released
     * by the callers here. An unknown kind gives a null name.
     */
    private static StringValue addImageRelation(
        SlidePart slidePart,
        Drawable2 picture,
        ValueHolder strHolder)
    {
        StringValue nm = null;
        int id = slidePart.document.owner.allocateId();
        StringValue ext = XmlUtils.imageExtension(picture.kind);
        if (ext != null)
        {
            nm = CurrencyData.formatWith(ext, id);
        }
        SlidePartFinder rels = slidePart.getRels();

        TextBuffer target = CurrencyData.newBuilderFromElc(nm, true);
        if (target == null)
        {
            target = new TextBuffer();
        }
        CurrencyData.prepend(target, new StringValue("../"));
        StringValue typeImage = new StringValue(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
        StringValue rId = rels.addRelationship(typeImage, target, 1);
        if (rels != null)
        {
            rels.release();
        }
        if (target != null)
        {
            target.release();
        }
        strHolder.value = nm;
        return rId;
    }

    /**
     * Appends a p:sp with the next free id, the name Shape, empty non-visual properties, a
     * transform built from the corner coordinates and the given preset geometry. Example: x 1, y
     * 1, cx 3, cy 2 gives an offset of 914400, 914400 EMU and an extent of 1828800 by 914400.
     */
    private static XmlElement createShape(SlidePart slidePart,
        StringValue geometry, double x, double y, double cx, double cy)
    {
        XmlElement spTree = slidePart.partRef.endMarker.findChildNamed("p:cSld", 0).findChildNamed("p:spTree", 0);
        // pSp
        XmlElement sp = spTree.addChild("p:sp", false);
        // nvSpPr
        XmlElement nvSpPr = sp.addChild("p:nvSpPr", false);
        // cNvPr
        XmlElement cNvPr = nvSpPr.addChild("p:cNvPr", false);
        StringValue id = CurrencyData.formatInt((int) (maxShapeId(spTree) + 1), 0);
        cNvPr.setAttribute("id", id);
        StringValue name = new StringValue("Shape");
        cNvPr.setAttribute("name", name);
        if (id != null)
        {
            id.release();
        }
        // cNvSpPr
        XmlElement cNvSpPr = nvSpPr.addChild("p:cNvSpPr", false);
        // nvPr
        XmlElement nvPr = nvSpPr.addChild("p:nvPr", false);
        // spPr
        XmlElement spPr = sp.addChild("p:spPr", false);
        setXfrm(sp, x, y, cx - x, cy - y);
        // geometry
        XmlElement prstGeom = spPr.addChild("a:prstGeom", false);
        prstGeom.setAttribute("prst", geometry);
        XmlElement avLst = prstGeom.addChild("a:avLst", false);
        return sp;
    }

    /**
     * Depth-first search for the largest id on any p:cNvPr below parent, without descending into
     * p:cNvPr itself. A tree with no ids gives 0, so its first added shape gets id 1.
     */
    private static long maxShapeId(XmlElement parent)
    {
        long max = 0;
        ValueList children = parent.children;
        int size = children == null ? 0 : CurrencyData.sizeOfList(children);
        for (int i = 0; i < size; i++)
        {
            XmlElement child = (XmlElement) CurrencyData.itemAt(children, i);
            // A p:cNvPr contributes its id; any other element is searched recursively.
            if (child.equalsString("p:cNvPr"))
            {
                ValueHolder holder = new ValueHolder();
                if (child.getAttributeValue("id", holder))
                {
                    StringValue s = holder.takeText();
                    if (s != null)
                    {
                        max = Math.max(max, s.toLong());
                        s.release();
                    }
                }
                holder.release();
            }
            else
            {
                max = Math.max(max, maxShapeId(child));
            }
        }
        return max;
    }

    public static void removeShape(SlidePart slidePart, XmlElement sp)
    {
        XmlElement spTree = slidePart.partRef.endMarker.findChildNamed("p:cSld", 0).findChildNamed("p:spTree", 0);
        spTree.removeChild(sp);
    }

    /**
     * Moves sp within p:spTree to the place where the shape at position newPos sits now, counting
     * only p:sp, p:cxnSp, p:grpSp and p:pic. A position past the last shape moves it to the end.
     */
    public static void moveShape(SlidePart slidePart, XmlElement sp, int newPos)
    {
        XmlElement spTree = slidePart.partRef.endMarker.findChildNamed("p:cSld", 0).findChildNamed("p:spTree", 0);

        // Moving a shape within spTree.

        int childIndex = CurrencyData.indexOf(spTree.children, sp);

        // findShapeIndex skips the group-property elements at the start, so newPos 0 means the
        // first drawable shape, not child 0.
        int newIndex = findShapeIndex(spTree, newPos);
        if (newIndex == -1)
            newIndex = CurrencyData.sizeOfList(spTree.children);
        CurrencyData.moveItem(spTree.children, childIndex, newIndex);
    }

    /**
     * Writes anchor t, ctr or b on a:bodyPr and sets anchorCtr for the three centred variants.
     * Example: _etat_bottom_centered gives anchor b with anchorCtr true, and _etat_top gives t
     * with anchorCtr false. p:txBody, an a:p and a:bodyPr are created when missing.
     */
    public static void setTextAnchor(XmlElement el, TextAnchor2 anchor)
    {
        XmlElement txBody = el.obtainChild("p:txBody", false);
        XmlElement p = txBody.obtainChild("a:p", false, 0);
        XmlElement bodyPr = txBody.obtainChild("a:bodyPr", false, 0);
        StringValue anchorVal;
        switch (anchor)
        {
        case _etat_middle:
        case _etat_middle_centered:
            anchorVal = new StringValue("ctr");
            break;
        case _etat_bottom:
        case _etat_bottom_centered:
            anchorVal = new StringValue("b");
            break;
        default:
            anchorVal = new StringValue("t");
            break;
        }
        boolean centerVal = (anchor == TextAnchor2._etat_top_centered
                || anchor == TextAnchor2._etat_middle_centered || anchor == TextAnchor2._etat_bottom_centered);
        StringValue centerValue = XmlUtils.toBoolValue(centerVal);
        bodyPr.setAttribute("anchor", anchorVal);
        bodyPr.setAttribute("anchorCtr", centerValue);
    }

    /**
     * Converts a shape position into a child index. Example: for the children nvGrpSpPr, grpSpPr,
     * sp, pic, sp, desiredPos 1 returns 3 and desiredPos 3 returns -1, which moveShape treats as
     * append.
     */
    private static int findShapeIndex(XmlElement spTree, int desiredPos)
    {
        int shapeId = 0;
        int size = CurrencyData.countOf(spTree.children);
        for (int i = 0; i < size; i++)
        {
            XmlElement xmlElement = (XmlElement) CurrencyData.itemAt(spTree.children, i);
            boolean spCheck = xmlElement.equalsString("p:sp");
            boolean cxnSpCheck = xmlElement.equalsString("p:cxnSp");
            boolean grpSpCheck = xmlElement.equalsString("p:grpSp");
            boolean picCheck = xmlElement.equalsString("p:pic");
            if (spCheck || cxnSpCheck || grpSpCheck || picCheck)
            {
                // Treat as a shape
                if (shapeId == desiredPos)
                    return i;
                shapeId++;
            }
        }
        return -1; // Append
    }

    /**
     * Graphic frames hold their transform directly in p:xfrm; other elements use a:xfrm under
     * p:spPr, created when missing.
     */
    public static void setXfrm(XmlElement element, double x, double y, double width, double height)
    {
        XmlElement xfrm = null;
        if (element.equalsString("p:graphicFrame"))
        {
            xfrm = element.obtainChild("p:xfrm", false, 0);
        }
        else
        {
            XmlElement spPr = element.obtainChild("p:spPr", false);
            xfrm = spPr.obtainChild("a:xfrm", false, 0);
        }
        if (xfrm != null)
            writeXfrm(xfrm, x, y, width, height);
    }

    /**
     * Groups keep their transform under p:grpSpPr instead of p:spPr.
     */
    public static void setGroupXfrm(XmlElement element, double x, double y, double width, double height)
    {
        XmlElement spPr = element.obtainChild("p:grpSpPr", false);
        XmlElement xfrm = spPr.obtainChild("a:xfrm", false, 0);
        writeXfrm(xfrm, x, y, width, height);
    }

    /**
     * Converts each value from inches to EMU at 72 points per inch and 12700 EMU per point,
     * rounding half away from zero. Example: 1.5 gives 1.5 * 72 * 12700 = 1371600, and -0.5 gives
     * -457200. The int cast saturates at the int range for very large values.
     */
    private static void writeXfrm(XmlElement xfrm, double x, double y, double width, double height)
    {
        XmlElement off = xfrm.obtainChild("a:off", false);
        final double transform = (72 * x) * 12700;
        int xEmu = (int) (transform < 0 ? transform - 0.5 : transform + 0.5);
        StringValue xValue = CurrencyData.formatInt(xEmu, 0);
        off.setAttribute("x", xValue);
        if (xValue != null)
        {
            xValue.release();
        }
        final double transformA = (72 * y) * 12700;
        int yEmu = (int) (transformA < 0 ? transformA - 0.5 : transformA + 0.5);
        StringValue yValue = CurrencyData.formatInt(yEmu, 0);
        off.setAttribute("y", yValue);
        if (yValue != null)
        {
            yValue.release();
        }
        XmlElement ext = xfrm.obtainChild("a:ext", false);
        final double transformB = (72 * width) * 12700;
        int cxEmu = (int) (transformB < 0 ? transformB - 0.5 : transformB + 0.5);
        StringValue cxValue = CurrencyData.formatInt(cxEmu, 0);
        ext.setAttribute("cx", cxValue);
        if (cxValue != null)
        {
            cxValue.release();
        }
        final double transformC = (72 * height) * 12700;
        int cyEmu = (int) (transformC < 0 ? transformC - 0.5 : transformC + 0.5);
        StringValue cyValue = CurrencyData.formatInt(cyEmu, 0);
        ext.setAttribute("cy", cyValue);
        if (cyValue != null)
        {
            cyValue.release();
        }
    }

    /**
     * Removes solid, gradient and picture fills from p:spPr and then ensures a:noFill.
     */
    public static void clearFill(XmlElement element)
    {
        XmlElement sp = element.obtainChild("p:spPr", false);
        sp.removeChildNamed("a:solidFill");
        sp.removeChildNamed("a:gradFill");
        sp.removeChildNamed("a:blipFill");
        element.findChildNamed("p:style", 0);
        sp.obtainChild("a:noFill", false);
    }

    // explicit color override
    public static void setSolidFill(XmlElement element, int nSubColor,
        double opacity)
    {
        // a:noFill is removed first so that it does not sit next to the solid fill. Any theme
        // colour is then replaced by an explicit a:srgbClr carrying an a:alpha for the opacity.
        element.obtainChild("p:spPr", false).removeChildNamed("a:noFill");
        XmlElement sp = solidFillSpPr(element);
        sp.removeChildNamed("a:schemeClr");
        XmlElement style = sp.obtainChild("a:srgbClr", false);
        StringValue s = XmlUtils.colorValueOf(nSubColor, OrderedConstants.FIRST, true, false, false);
        style.setAttribute("val", s);
        if (s != null)
        {
            s.release();
        }
        XmlElement alphaElement = style.obtainChild("a:alpha", false);
        s = XmlUtils.alphaValue(opacity);
        alphaElement.setAttribute("val", s);
        if (s != null)
        {
            s.release();
        }
        element.findChildNamed("p:style", 0);
    }

    /**
     * Only a picture with p:blipFill/a:blip gets an a:alphaModFix amt; other elements are left
     * unchanged.
     */
    public static void setImageAlpha(XmlElement element, double opacity)
    {
        XmlElement blipFill = element.findChildNamed("p:blipFill", 0);
        if (blipFill != null)
        {
            XmlElement blip = blipFill.findChildNamed("a:blip", 0);
            if (blip != null)
            {
                XmlElement alphaElement = blip.obtainChild("a:alphaModFix", false);
                StringValue s = XmlUtils.alphaValue(opacity);
                alphaElement.setAttribute("amt", s);
                if (s != null)
                {
                    s.release();
                }
            }
        }
    }

    // line settings group

    private static XmlElement lineProps(XmlElement element)
    {
        // Returns the a:ln under p:spPr, creating both when absent; every line setter below goes
        // through it.
        XmlElement lineElement = element.obtainChild("p:spPr", false);
        return lineElement.obtainChild("a:ln", false, Integer.MAX_VALUE);
    }

    /**
     * Removes the line's solid fill and ensures a:noFill in its place.
     */
    public static void clearLine(XmlElement element)
    {
        XmlElement ln = lineProps(element);
        ln.removeChildNamed("a:solidFill");
        ln.obtainChild("a:noFill", false, 0);
    }

    /**
     * The width is given in points and converted at 12700 EMU per point with half-away rounding,
     * so 1.5 pt gives 19050. The dash preset is dot, dash, lgDash or sysDot, and solid for any
     * other style.
     */
    public static void setLineStyle(XmlElement element, LineStyle4 linestyle,
        double diameter)
    {
        XmlElement line = lineProps(element);
        final double transform = diameter * 12700;
        int widthEmu = (int) (transform < 0 ? transform - 0.5 : transform + 0.5);
        StringValue widthValue = CurrencyData.formatInt(widthEmu, 0);
        line.setAttribute("w", widthValue);
        if (widthValue != null)
        {
            widthValue.release();
        }
        XmlElement prstDash = line.obtainChild("a:prstDash", false, Integer.MAX_VALUE);
        StringValue stringValue = new StringValue("solid");
        switch (linestyle)
        {
        case _ls_dotted:
            stringValue = new StringValue("dot");
            break;
        case _ls_dashed:
            stringValue = new StringValue("dash");
            break;
        case _ls_dashed_long:
            stringValue = new StringValue("lgDash");
            break;
        case _ls_dotted_round:
            stringValue = new StringValue("sysDot");
            break;
        default:
            break;
        }
        prstDash.setAttribute("val", stringValue);
    }

    /**
     * Same colour and alpha scheme as setSolidFill, applied to the outline and replacing its
     * a:noFill.
     */
    public static void setLineFill(XmlElement element, int nSubColor,
        double opacity)
    {
        XmlElement line = lineProps(element);
        line.removeChildNamed("a:noFill");
        XmlElement fill = line.obtainChild("a:solidFill", false, 0);
        fill.removeChildNamed("a:schemeClr");
        XmlElement style = fill.obtainChild("a:srgbClr", false);
        StringValue value = XmlUtils.colorValueOf(nSubColor, OrderedConstants.FIRST, true, false, false);
        style.setAttribute("val", value);
        if (value != null)
        {
            value.release();
        }
        XmlElement alphaElement = style.obtainChild("a:alpha", false);
        value = XmlUtils.alphaValue(opacity);
        alphaElement.setAttribute("val", value);
        if (value != null)
        {
            value.release();
        }
        element.findChildNamed("p:style", 0);
    }

    public static void setHeadEnd(XmlElement element, ArrowType type, double w, double len)
    {
        writeLineEnd(element, "a:headEnd", type, w, len);
    }

    public static void setTailEnd(XmlElement element, ArrowType type, double w, double len)
    {
        writeLineEnd(element, "a:tailEnd", type, w, len);
    }

    /**
     * _as_none removes the named end element. Any other type finds or creates the element and
     * writes its type, width and length.
     */
    private static void writeLineEnd(XmlElement element, String nm, ArrowType type, double w, double len)
    {
        XmlElement line = lineProps(element);
        if (type != ArrowType._as_none)
        {
            XmlElement arrow = line.findChildNamed(nm, 0);
            if (arrow == null)
            {
                // The element name picks Defaults.HEAD_END or Defaults.TAIL_END, matching the
                // element being created.
                if (CurrencyData.equalsIgnoreCaseString(new StringValue("a:headEnd"), nm))
                    arrow = line.addChildOrdinal("a:headEnd", 0, Defaults.HEAD_END);
                else
                    arrow = line.addChildOrdinal("a:tailEnd", 0, Defaults.TAIL_END);
            }
            arrow.setAttribute("type", XmlUtils.fromCode(type));
            arrow.setAttribute("w", XmlUtils.lengthValue(w));
            arrow.setAttribute("len", XmlUtils.lengthValue(len));
        }
        else
        {
            // Remove
            line.removeChildNamed(nm);
        }
    }

    /**
     * Delegates to XmlUtils.applyLineWidth with the element as given.
     */
    public static void setLineWidth(XmlElement element, double lineWidth)
    {
        XmlUtils.applyLineWidth(element, lineWidth);
    }

    /**
     * Sets the roundRect preset, creating p:spPr and a:prstGeom when absent.
     */
    public static void setRoundRectGeometry(XmlElement element, double cornerLevel)
    {
        XmlElement sp = element.obtainChild("p:spPr", false);
        XmlElement prstGeom = sp.obtainChild("a:prstGeom", false);
        prstGeom.setAttribute("prst", new StringValue("roundRect"));
        XmlUtils.applyLineWidth(element, cornerLevel);
    }

    /**
     * Sets the rect preset, creating p:spPr and a:prstGeom when absent, then calls
     * XmlUtils.clearEffects.
     */
    public static void setRectGeometry(XmlElement element)
    {
        XmlElement sp = element.obtainChild("p:spPr", false);
        XmlElement prstGeom = sp.obtainChild("a:prstGeom", false);
        prstGeom.setAttribute("prst", new StringValue("rect"));
        XmlUtils.clearEffects(element);
    }

    /**
     * Sets txBox on p:cNvSpPr, creating p:nvSpPr and p:cNvSpPr when absent.
     */
    public static void setTextBox(XmlElement element, boolean mode)
    {
        element.obtainChild("p:nvSpPr", false).obtainChild("p:cNvSpPr", false)
                .setAttribute("txBox", XmlUtils.toBoolValue(mode));
    }

    /**
     * Unlike the rect and roundRect setters, this uses findChildNamed, so p:spPr and a:prstGeom
     * must already exist.
     */
    public static void setLineGeometry(XmlElement element)
    {
        XmlElement sp = element.findChildNamed("p:spPr", 0);
        XmlElement prstGeom = sp.findChildNamed("a:prstGeom", 0);
        prstGeom.setAttribute("prst", new StringValue("line"));
        XmlUtils.clearOutline(element);
    }

    /**
     * Also uses findChildNamed, so the geometry element must already exist before the preset name
     * is written.
     */
    public static void setGeometry(XmlElement element, StringValue geometry, double cornerSize)
    {
        XmlElement sp = element.findChildNamed("p:spPr", 0);
        XmlElement prstGeom = sp.findChildNamed("a:prstGeom", 0);
        prstGeom.setAttribute("prst", geometry);
        XmlUtils.applyEffectAlpha(element, cornerSize);
    }

    /** A straight connector's preset geometry, which takes no adjust value. */
    public static void setStraightConnector(XmlElement element)
    {
        // Requires an existing p:spPr/a:prstGeom; the preset name comes from
        // XmlUtils.connectorPreset.
        XmlElement sp = element.findChildNamed("p:spPr", 0);
        XmlElement prstGeom = sp.findChildNamed("a:prstGeom", 0);
        prstGeom.setAttribute("prst", XmlUtils.connectorPreset(ConnectorType._ct_straight));
        XmlUtils.clearEffects(element);
    }

    /**
     * Writes rot, flipH and flipV on the shape's a:xfrm, creating p:spPr and a:xfrm when absent;
     * XmlUtils.rotationValue formats the angle.
     */
    public static void setRotationFlip(XmlElement element, double rotation, boolean flipH,
        boolean flipV)
    {
        XmlElement spPr = element.obtainChild("p:spPr", false);
        XmlElement xfrm = spPr.obtainChild("a:xfrm", false, 0);
        StringValue rotValue = XmlUtils.rotationValue(rotation);
        xfrm.setAttribute("rot", rotValue);
        if (rotValue != null)
        {
            rotValue.release();
        }
        xfrm.setAttribute("flipH", XmlUtils.toBoolValue(flipH));
        xfrm.setAttribute("flipV", XmlUtils.toBoolValue(flipV));
    }

    /**
     * Returns the shared p:clrMap name string. It is built on the first call and retained once
     * more after creation, so the cached instance holds its own reference.
     */
    public static StringValue getClrMapTag(int tag)
    {
        if (clrMapTag == null)
        {
            clrMapTag = new StringValue("p:clrMap");
            if (clrMapTag != null)
            {
                clrMapTag.retain();
            }
        }
        return (clrMapTag);
    }
}
