package formula;

/**
 * The main document part of a word-processing package (.docx) with the parts it relates to: its
 * relationships, the styles part and the numbering part, each read from the package when first
 * asked for. Edits made in the text editor are written back into its XML through these members.
 */
public class WordDocument extends OpcPackage
{
    public RelationshipsPart documentRels = null;
    /**
     * The main story: the w:body of /word/document.xml as the document's block container, read
     * by load.
     */
    public SectionProps properties = null;
    private StylesPart styles = null;
    private NumberingStore numbering = null;
    private XmlDeclaration settings = null;
    private FootnoteList footnotes = null;
    private FootnoteList endnotes = null;
    /** The main story written on save (ElementConverter), the same as properties. */
    public SectionProps documentPart = null;
    /** The package whose entries are written on save; media parts are added to them. */
    public final WordDocument opcPackage = this;
    public ValueList entries = CurrencyData.newDefault();

    public WordDocument()
    {
        super();
    }

    @Override
    public void onReleased()
    {
        if (styles != null)
        {
            styles.release();
            styles = null;
        }
        if (numbering != null)
        {
            numbering.release();
            numbering = null;
        }
        if (settings != null)
        {
            settings.release();
            settings = null;
        }
        if (footnotes != null)
        {
            footnotes.release();
            footnotes = null;
        }
        if (endnotes != null)
        {
            endnotes.release();
            endnotes = null;
        }
        if (documentRels != null)
        {
            documentRels.release();
            documentRels = null;
        }
        if (properties != null)
        {
            properties.release();
            properties = null;
        }
        CurrencyData.clearList(entries);
        super.onReleased();
    }

    /**
     * Reads the package (content types and root relationships), then the main document part and
     * its relationships; false when the package or its main part can't be read.
     */
    @Override
    public boolean load(DataReader reader)
    {
        boolean loaded = super.load(reader);
        if (loaded)
        {
            loaded = loadMainPart();
        }
        return loaded;
    }

    @Override
    public PackageParts newContentTypes()
    {
        return new PackageParts2(this);
    }

    /**
     * The w:body of /word/document.xml becomes the main story (properties), which keeps the part
     * (as its section node) and names this document as its own; the part's relationships become
     * documentRels.
     */
    private boolean loadMainPart()
    {
        XmlDeclaration main = loadPartByName(new StringValue("/word/document.xml"));
        XmlElement body = main != null && main.endMarker != null ? main.endMarker.findChildNamed("w:body", 0) : null;
        if (body == null)
        {
            if (main != null)
            {
                main.release();
            }
            return false;
        }
        properties = new SectionProps();
        properties.sectionRef = this;
        properties.sectionNode = main;
        properties.properties = body;
        documentPart = properties;
        XmlDeclaration rels = loadPartByName(new StringValue("/word/_rels/document.xml.rels"));
        documentRels = parseRelationships(rels);
        if (rels != null)
        {
            rels.release();
        }
        return true;
    }

    /**
     * The styles of /word/styles.xml (StylesPart), read when first asked for.
     */
    public final StylesPart getStyles()
    {
        if (styles == null)
        {
            styles = new StylesPart(this);
        }
        return styles;
    }

    /**
     * The lists of /word/numbering.xml (w:abstractNum and w:num entries).
     */
    public final NumberingStore getNumberingStore()
    {
        if (numbering == null)
        {
            numbering = new NumberingStore(loadPartByName(new StringValue("/word/numbering.xml")));
        }
        return numbering;
    }

    /**
     * Writes a cell's shading (w:shd: pattern, colour and fill, "auto" where the flag says so) into
     * the table's w:tc at that row and column; a cell the table doesn't have is left alone.
     */
    public static void applyCellFormat(Table3 table, int row, int column, int foreground, int background,
            boolean autoForeground, boolean autoBackground, PatternStyle pattern)
    {
        TableCell2 cell = table.getCell(row, column);
        if (cell != null)
        {
            cell.setShading(foreground, background, autoForeground, autoBackground, pattern);
        }
    }

    /**
     * Removes the shading of the table's cell at that row and column.
     */
    public static void clearCellFormat(Table3 table, int row, int column)
    {
        TableCell2 cell = table.getCell(row, column);
        if (cell != null)
        {
            cell.clearShading();
        }
    }
    /**
     * The notes of /word/footnotes.xml (one entry per w:footnote), read when first asked for;
     * empty when the package has no footnotes part.
     */
    public final FootnoteList getFootnotes()
    {
        if (footnotes == null)
        {
            footnotes = loadNotes("/word/footnotes.xml", "w:footnote");
        }
        return footnotes;
    }

    /** The notes of /word/endnotes.xml (one entry per w:endnote), as getFootnotes. */
    public final FootnoteList getEndnotes()
    {
        if (endnotes == null)
        {
            endnotes = loadNotes("/word/endnotes.xml", "w:endnote");
        }
        return endnotes;
    }

    private FootnoteList loadNotes(String partName, String tag)
    {
        FootnoteList list = new FootnoteList(properties);
        list.notesProps = loadPartByName(new StringValue(partName));
        XmlElement root = list.notesProps != null ? list.notesProps.endMarker : null;
        int count = root != null ? CurrencyData.sizeOf(root.children) : 0;
        for (int i = 0; i < count; i++)
        {
            XmlElement child = CurrencyData.itemAt(root.children, i);
            if (child.equalsString(tag))
            {
                FootnoteEntry note = new FootnoteEntry(properties);
                note.noteId = child.getAttributeString("w:id");
                note.noteElement = child;
                CurrencyData.addItem(list.notes, note, false);
            }
        }
        return list;
    }

    /**
     * The settings part (/word/settings.xml), made empty when the package has none.
     */
    public final XmlDeclaration getSettingsPart()
    {
        if (settings == null)
        {
            settings = loadPartByName(new StringValue("/word/settings.xml"));
            if (settings == null)
            {
                settings = new XmlDeclaration(new StringValue(""));
                settings.endMarker.release();
                settings.endMarker = new XmlElement(new StringValue("w:settings"), false, false);
            }
        }
        return settings;
    }

    /**
     * Track changes on or off: the settings' w:trackRevisions.
     */
    public final void changeExpanded(boolean trackRevisions)
    {
        XmlElement root = getSettingsPart().endMarker;
        if (trackRevisions)
        {
            root.getOrInsertNamedChild("w:trackRevisions", false, 0);
        }
        else
        {
            root.removeChildNamed("w:trackRevisions");
        }
    }
    // ---- Floating drawings (wp:anchor) written back from the text editor ----
    // A shape of the text stands at a character offset of its paragraph; its w:drawing run
    // holds the wp:anchor (or wp:inline) element edited here. Lengths come in inches and are
    // written in EMU (914400 an inch). A VML picture (w:pict) or a missing drawing is left alone.

    private static final double EMU_PER_INCH = 914400.0;

    /** The drawing at that offset of the paragraph, or null. */
    private static ShapeElement3 drawingAt(Paragraph3 paragraph, int offset)
    {
        if (paragraph == null)
        {
            return null;
        }
        IntHolder2 runStart = new IntHolder2(0);
        Run run = paragraph.findRunAt(offset, runStart, null);
        if (run == null)
        {
            return null;
        }
        IntHolder2 nodeStart = new IntHolder2(0);
        Tail2 node = run.findNodeAt(offset - runStart.value, nodeStart);
        return node != null && node.hasDrawing() ? node.drawing : null;
    }

    /** The wp:anchor of the floating drawing at that offset, or null. */
    private static XmlElement anchorAt(Paragraph3 paragraph, int offset)
    {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        return drawing != null ? drawing.getAnchorElement() : null;
    }

    /** The wp:anchor or wp:inline of the drawing at that offset, or null. */
    private static XmlElement frameAt(Paragraph3 paragraph, int offset)
    {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        if (drawing == null)
        {
            return null;
        }
        XmlElement frame = drawing.getAnchorElement();
        return frame != null ? frame : drawing.getInlineElement();
    }

    /** The DrawingML name of an enum value: _dhrt_leftMargin gives leftMargin. */
    private static StringValue drawingName(Enum<?> value)
    {
        String name = value.name();
        return new StringValue(name.substring(name.indexOf('_', 1) + 1));
    }

    private static StringValue emu(double inches)
    {
        return new StringValue(Long.toString(Math.round(inches * EMU_PER_INCH)));
    }

    private static StringValue flag(boolean on)
    {
        return new StringValue(on ? "1" : "0");
    }

    /** The position element (wp:positionH/V) with its frame, its one child replaced by a new one of that name. */
    private static XmlElement positionChild(XmlElement anchor, String position, StringValue relativeFrom, String child)
    {
        XmlElement pos = anchor.findChildNamed(position, 0);
        if (pos == null)
        {
            // simplePos comes first in wp:anchor; positionH and positionV follow it.
            int index = anchor.findChildNamed("wp:simplePos", 0) != null ? 1 : 0;
            if (position.equals("wp:positionV") && anchor.findChildNamed("wp:positionH", 0) != null)
            {
                index = anchor.indexOfChild(anchor.findChildNamed("wp:positionH", 0)) + 1;
            }
            pos = anchor.insertChildNamed(position, false, index);
        }
        pos.setNamedAttribute("relativeFrom", relativeFrom);
        pos.removeChildNamed("wp:align");
        pos.removeChildNamed("wp:posOffset");
        pos.removeChildNamed("wp14:pctPosHOffset");
        pos.removeChildNamed("wp14:pctPosVOffset");
        return pos.addChildNamed(child, false);
    }

    public static void setLayoutInCell(Paragraph3 paragraph, int offset, boolean layoutInCell)
    {
        XmlElement anchor = anchorAt(paragraph, offset);
        if (anchor != null)
        {
            anchor.setNamedAttribute("layoutInCell", flag(layoutInCell));
        }
    }

    public static void setHorizontalRelation(Paragraph3 paragraph, int offset, Alignment alignment, RelativeTo relativeTo)
    {
        XmlElement anchor = anchorAt(paragraph, offset);
        if (anchor != null)
        {
            positionChild(anchor, "wp:positionH", drawingName(relativeTo), "wp:align").setTextValue(drawingName(alignment));
        }
    }

    public static void setHorizontalOffset(Paragraph3 paragraph, int offset, double inches, RelativeTo relativeTo)
    {
        XmlElement anchor = anchorAt(paragraph, offset);
        if (anchor != null)
        {
            positionChild(anchor, "wp:positionH", drawingName(relativeTo), "wp:posOffset").setTextValue(emu(inches));
        }
    }

    /** A percentage position is written as the position it resolves to (inches). */
    public static void setHorizontalPercent(Paragraph3 paragraph, int offset, double percent, RelativeTo relativeTo, double resolved)
    {
        setHorizontalOffset(paragraph, offset, resolved, relativeTo);
    }

    public static void setVerticalRelation(Paragraph3 paragraph, int offset, VerticalAnchor alignment, VerticalRelativeTo relativeTo)
    {
        XmlElement anchor = anchorAt(paragraph, offset);
        if (anchor != null)
        {
            positionChild(anchor, "wp:positionV", drawingName(relativeTo), "wp:align").setTextValue(drawingName(alignment));
        }
    }

    public static void setVerticalOffset(Paragraph3 paragraph, int offset, double inches, VerticalRelativeTo relativeTo)
    {
        XmlElement anchor = anchorAt(paragraph, offset);
        if (anchor != null)
        {
            positionChild(anchor, "wp:positionV", drawingName(relativeTo), "wp:posOffset").setTextValue(emu(inches));
        }
    }

    public static void setVerticalPercent(Paragraph3 paragraph, int offset, double percent, VerticalRelativeTo relativeTo, double resolved)
    {
        setVerticalOffset(paragraph, offset, resolved, relativeTo);
    }

    /** The drawing's size: wp:extent, and the shape's own a:xfrm/a:ext when it has one. */
    private static void setExtent(Paragraph3 paragraph, int offset, String attribute, double inches)
    {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        XmlElement frame = frameAt(paragraph, offset);
        if (frame == null)
        {
            return;
        }
        XmlElement extent = frame.findChildNamed("wp:extent", 0);
        if (extent != null)
        {
            extent.setNamedAttribute(attribute, emu(inches));
        }
        XmlElement transform = drawing.getTransform();
        XmlElement ext = transform != null ? transform.findChildNamed("a:ext", 0) : null;
        if (ext != null)
        {
            ext.setNamedAttribute(attribute, emu(inches));
        }
    }

    public static void setWidth(Paragraph3 paragraph, int offset, double inches)
    {
        setExtent(paragraph, offset, "cx", inches);
    }

    public static void setHeight(Paragraph3 paragraph, int offset, double inches)
    {
        setExtent(paragraph, offset, "cy", inches);
    }

    /** A percentage size is written as the size it resolves to (inches). */
    public static void setWidthPercent(Paragraph3 paragraph, int offset, double percent, RelativeTo relativeTo, double resolved)
    {
        setWidth(paragraph, offset, resolved);
    }

    public static void setHeightPercent(Paragraph3 paragraph, int offset, double percent, VerticalRelativeTo relativeTo, double resolved)
    {
        setHeight(paragraph, offset, resolved);
    }

    /** Z order and lock of a floating drawing: wp:anchor's relativeHeight and locked. */
    public static void setShapeOrder(Paragraph3 paragraph, int offset, int zOrder, boolean locked)
    {
        XmlElement anchor = anchorAt(paragraph, offset);
        if (anchor != null)
        {
            anchor.setNamedAttribute("relativeHeight", new StringValue(Integer.toString(zOrder)));
            anchor.setNamedAttribute("locked", flag(locked));
        }
    }

    /** Rotation of the drawing's shape in degrees: a:xfrm rot, in 60000ths of a degree. */
    public static void setRotation(Paragraph3 paragraph, int offset, double degrees)
    {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        XmlElement transform = drawing != null ? drawing.getTransform() : null;
        if (transform != null)
        {
            transform.setNamedAttribute("rot", new StringValue(Long.toString(Math.round(degrees * 60000.0))));
        }
    }
    /** A floating drawing laid out inline again: its wrap element (wp:wrapNone ... wp:wrapTopAndBottom) goes. */
    public void clearWrapping(Paragraph3 paragraph, int offset)
    {
        XmlElement anchor = anchorAt(paragraph, offset);
        if (anchor != null)
        {
            for (String kind : ColorUtil.WRAP_ELEMENTS)
            {
                anchor.removeChildNamed(kind);
            }
        }
    }

    /** The fill colour (RGBA) of the drawing's shape: a:solidFill/a:srgbClr in its properties, with its alpha. */
    public void setAlignment(Paragraph3 paragraph, int offset, int rgba)
    {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        XmlElement properties = drawing != null ? drawing.getShapeProperties() : null;
        if (properties == null)
        {
            return;
        }
        for (String fill : new String[] {"a:noFill", "a:solidFill", "a:gradFill", "a:blipFill", "a:pattFill", "a:grpFill"})
        {
            properties.removeChildNamed(fill);
        }
        // The fill follows a:xfrm and the geometry, as the schema orders them.
        XmlElement geometry = properties.findChildNamed("a:prstGeom", 0);
        if (geometry == null)
        {
            geometry = properties.findChildNamed("a:custGeom", 0);
        }
        XmlElement solid = geometry != null
                ? properties.insertChildNamed("a:solidFill", false, properties.indexOfChild(geometry) + 1)
                : properties.addChildNamed("a:solidFill", false);
        XmlElement color = solid.addChildNamed("a:srgbClr", false);
        color.setNamedAttribute("val", new StringValue(String.format("%06X", (rgba >>> 8) & 0xFFFFFF)));
        int alpha = rgba & 0xFF;
        if (alpha != 0xFF)
        {
            color.addChildNamed("a:alpha", false).setNamedAttribute("val", new StringValue(Integer.toString(alpha * 100000 / 255)));
        }
    }

    /**
     * A floating drawing moved to another anchor paragraph: the run holding it leaves the paragraph it
     * stood in (at fromOffset) and goes before the run at toOffset of the target, its w:r with it.
     */
    public static void moveBetween(BaseShape from, int fromOffset, BaseShape to, int toOffset, int extent)
    {
        if (!(from instanceof Paragraph3) || !(to instanceof Paragraph3))
        {
            return;
        }
        Paragraph3 source = (Paragraph3) from;
        Paragraph3 target = (Paragraph3) to;
        IntHolder2 runStart = new IntHolder2(0);
        Run run = source.findRunAt(fromOffset, runStart, null);
        if (run == null || run.owner != source)
        {
            return;
        }
        IntHolder2 targetStart = new IntHolder2(0);
        Run before = target.findRunAt(toOffset, targetStart, null);
        int index = before != null && before.owner == target ? CurrencyData.indexOfItem(target.children, before) : -1;
        CurrencyData.removeItem(source.children, run, false);
        if (run.element != null)
        {
            source.properties.removeChild(run.element);
        }
        run.owner = target;
        if (index < 0)
        {
            CurrencyData.addItem(target.children, run, false);
            if (run.element != null)
            {
                target.properties.addChild(run.element, true);
            }
        }
        else
        {
            CurrencyData.insertAt(target.children, run, index, false);
            if (run.element != null && before.element != null)
            {
                target.properties.insertChild(run.element, target.properties.indexOfChild(before.element), true);
            }
        }
    }

    /**
     * One paragraph absorbed into the one before it (BlockContainer.absorbFollowing moves its runs and
     * properties itself): a section break that ended the absorbed paragraph now ends the target.
     */
    public void onAbsorbed(Paragraph3 absorbed, Paragraph3 target)
    {
        XmlElement from = absorbed.properties != null ? absorbed.properties.findChildNamed("w:pPr", 0) : null;
        XmlElement sectPr = from != null ? from.findChildNamed("w:sectPr", 0) : null;
        if (sectPr != null && target.properties != null)
        {
            XmlElement to = target.properties.findChildNamed("w:pPr", 0);
            if (to == null)
            {
                to = target.properties.insertChildNamed("w:pPr", false, 0);
            }
            to.removeChildNamed("w:sectPr");
            from.removeChild(sectPr);
            to.addChild(sectPr, true);
        }
    }

    // ---- Right-to-left reading written back from the text editor ----
    // _true and _false are written as the on/off element (w:val="0" for off); _invalid_bool
    // removes it, so the value comes from the style again.

    private static void setOnOff(XmlElement properties, String name, TriBool state)
    {
        if (state == TriBool._invalid_bool)
        {
            properties.removeChildNamed(name);
            return;
        }
        XmlElement element = properties.findChildNamed(name, 0);
        if (element == null)
        {
            element = properties.addChildNamed(name, false);
        }
        element.setNamedAttribute("w:val", state == TriBool._true ? null : new StringValue("0"));
    }

    /** A paragraph's reading order: w:bidi in its w:pPr. */
    public static void setParagraphState(Paragraph3 paragraph, TriBool rightToLeft)
    {
        ParagraphProperties3 props = paragraph.getProps();
        props.ensureParagraphProperties();
        setOnOff(props.paragraphProperties, "w:bidi", rightToLeft);
    }

    /** A table's column order: w:bidiVisual in its w:tblPr. */
    public static void setTableState(Table3 table, TriBool rightToLeft)
    {
        TableProperties2 props = table.getProperties();
        if (props.paragraphProperties == null)
        {
            props.paragraphProperties = table.properties.getOrInsertNamedChild("w:tblPr", false, 0);
        }
        setOnOff(props.paragraphProperties, "w:bidiVisual", rightToLeft);
        props.bidiVisualNode = props.paragraphProperties.findChildNamed("w:bidiVisual", 0);
    }

    /** Right-to-left runs: w:rtl on every run of the paragraph's range [start, end). */
    public static void setRangeState(Paragraph3 paragraph, int start, int end, boolean rightToLeft)
    {
        // Runs are split at both ends first, so the range covers whole runs.
        Run firstRun = paragraph.runStartingAt(start);
        Run lastRun = paragraph.runStartingAt(end);
        int first = firstRun != null ? paragraph.indexOfRun(firstRun) : 0;
        int last = lastRun != null ? paragraph.indexOfRun(lastRun) : paragraph.getTextLength();
        for (int i = first; i < last; i++)
        {
            Run run = paragraph.getRunAt(i);
            if (run != null)
            {
                run.getRunProperties().setRtl(rightToLeft);
            }
        }
    }
    /**
     * Character formatting over a text range written back into the paragraphs it spans: from
     * start in the first paragraph to end in the last (the paragraphs between wholly); a range
     * within one paragraph (or with no last paragraph) runs length characters from start.
     */
    public static void applyRangeStyle(Paragraph3 first, int start, Paragraph3 last, int end, int length, CharStyle style, boolean charOnly)
    {
        if (first == null)
        {
            return;
        }
        if (last == null || last == first)
        {
            first.applyRunPropsRange(start, start + length, style, charOnly);
            return;
        }
        first.applyRunPropsRange(start, first.getTextLength(), style, charOnly);
        for (Paragraph3 p = first.findNextParagraph(); p != null && p != last; p = p.findNextParagraph())
        {
            p.applyRunPropsRange(0, p.getTextLength(), style, charOnly);
        }
        last.applyRunPropsRange(0, end, style, charOnly);
    }
    // ---- Shape settings written back from the text editor ----
    // DrawingML shapes keep flips in their a:xfrm; the VML shapes (w:pict) that the readers of
    // ShapeElement3 take arrows, corner radius and adjust values from keep them in v:stroke and
    // the shape's own attributes, and get them written there.

    private static void setTransformFlag(Paragraph3 paragraph, int offset, String attribute, boolean on)
    {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        XmlElement transform = drawing != null ? drawing.getTransform() : null;
        if (transform != null)
        {
            transform.setNamedAttribute(attribute, on ? new StringValue("1") : null);
        }
    }

    /** Horizontal flip (a:xfrm flipH), as the shape model's setVisible sets it. */
    public static void setVisible(Paragraph3 paragraph, int offset, boolean flipped)
    {
        setTransformFlag(paragraph, offset, "flipH", flipped);
    }

    /** Vertical flip (a:xfrm flipV), as the shape model's setLocked sets it. */
    public static void setLocked(Paragraph3 paragraph, int offset, boolean flipped)
    {
        setTransformFlag(paragraph, offset, "flipV", flipped);
    }

    /** The VML shape of the drawing at that offset, or null. */
    private static XmlElement vmlShapeAt(Paragraph3 paragraph, int offset)
    {
        ShapeElement3 drawing = drawingAt(paragraph, offset);
        return drawing != null ? ColorUtil.elementOf(drawing) : null;
    }

    /** First adjust value (adj, in 21600ths of the shape) of a connector. */
    public static void setStrokeInset(Paragraph3 paragraph, int offset, double fraction)
    {
        setAdjustValue(paragraph, offset, fraction);
    }

    /** First adjust value (adj, in 21600ths of the shape), as readAdjust reads it. */
    public static void setAdjustValue(Paragraph3 paragraph, int offset, double fraction)
    {
        XmlElement shape = vmlShapeAt(paragraph, offset);
        if (shape != null)
        {
            shape.setNamedAttribute("adj", new StringValue(Long.toString(Math.round(fraction * 21600.0))));
        }
    }

    /** A rounded rectangle's corner (v:roundrect arcsize, a fraction in 65536ths); 0 when not rounded. */
    public static void setRounded(Paragraph3 paragraph, int offset, boolean rounded, double radius)
    {
        XmlElement shape = vmlShapeAt(paragraph, offset);
        if (shape != null && shape.equalsString("v:roundrect"))
        {
            long arc = rounded ? Math.round(radius * 65536.0) : 0;
            shape.setNamedAttribute("arcsize", new StringValue(arc + "f"));
        }
    }

    private static String arrowHead(ArrowType type)
    {
        switch (type)
        {
            case _as_triangle: return "block";
            case _as_stealth: return "classic";
            case _as_diamond: return "diamond";
            case _as_oval: return "oval";
            case _as_arrow: return "open";
            default: return "none";
        }
    }

    private static StringValue arrowSize(double size, String small, String large)
    {
        return new StringValue(size < 0.5 ? small : size > 1.5 ? large : "medium");
    }

    /** Both arrowheads of a line (v:stroke startarrow/endarrow with their length and width). */
    public static void setArrows(Paragraph3 paragraph, int offset, ArrowType startArrow, double startLength, double startWidth,
            ArrowType endArrow, double endLength, double endWidth)
    {
        XmlElement shape = vmlShapeAt(paragraph, offset);
        if (shape == null)
        {
            return;
        }
        XmlElement stroke = shape.findChildNamed("v:stroke", 0);
        if (stroke == null)
        {
            stroke = shape.addChildNamed("v:stroke", false);
        }
        stroke.setNamedAttribute("startarrow", new StringValue(arrowHead(startArrow)));
        stroke.setNamedAttribute("startarrowlength", arrowSize(startLength, "short", "long"));
        stroke.setNamedAttribute("startarrowwidth", arrowSize(startWidth, "narrow", "wide"));
        stroke.setNamedAttribute("endarrow", new StringValue(arrowHead(endArrow)));
        stroke.setNamedAttribute("endarrowlength", arrowSize(endLength, "short", "long"));
        stroke.setNamedAttribute("endarrowwidth", arrowSize(endWidth, "narrow", "wide"));
    }

    // ---- Tracked deletions of the text written back into the paragraphs ----
    // A text node's part model place is the run it starts in (head) and the content its text ends
    // in (tail).

    /**
     * A deletion accepted: the runs from run through the run of part (run alone without part)
     * leave the part model, a w:del wrapper they empty with them.
     */
    public final void removeRun(Run run, Tail2 part)
    {
        Run last = part != null && part.owner != null ? part.owner : run;
        while (run != null)
        {
            Run following = run == last ? null : nextRun(run);
            if (run.owner instanceof Revision)
            {
                ((Revision) run.owner).removeChild(run);
            }
            else if (run.owner instanceof Paragraph3)
            {
                ((Paragraph3) run.owner).removeChild(run);
            }
            run = following;
        }
    }

    private static Run nextRun(Run run)
    {
        ValueList list = run.owner instanceof Revision ? ((Revision) run.owner).children
                : run.owner instanceof Paragraph3 ? ((Paragraph3) run.owner).children : null;
        int index = list != null ? CurrencyData.indexOfItem(list, run) : -1;
        Object next = index >= 0 ? CurrencyData.itemAt(list, index + 1) : null;
        return next instanceof Run ? (Run) next : null;
    }

    /**
     * An accepted deletion undone: its run goes back into the paragraph at the text offset
     * (length: the positions it takes again). Without the run, nothing is put back.
     */
    public final void restoreRun(Paragraph3 paragraph, Run run, Tail2 part, int offset, int length)
    {
        insertRunAt(paragraph, run, offset);
    }

    /**
     * A pasted run that carries a tracked deletion: its part model run (whose last content is
     * anchor) goes into the paragraph at the text offset.
     */
    public final void layoutRun(Paragraph3 paragraph, Run run, Tail2 anchor, int offset, int length)
    {
        insertRunAt(paragraph, run, offset);
    }

    private static void insertRunAt(Paragraph3 paragraph, Run run, int offset)
    {
        if (paragraph == null || run == null || run.element == null)
        {
            return;
        }
        Head next = paragraph.splitChildAt(offset);
        int index = next != null ? paragraph.findIndex(next) : Integer.MAX_VALUE;
        paragraph.setIndex(run, index == -1 ? Integer.MAX_VALUE : index);
    }

    /** A picture's image as a package entry (such as word/media/image3.png). */
    public static void writeMediaPart(StringValue name, byte[] data, int length, ValueList into, boolean crc)
    {
        OpcPackage.writeRawEntry(name, data, length, into, crc);
    }

    /**
     * A floating picture: a run of its own at the paragraph's end holding a wp:anchor, placed left
     * and top inches from the column and paragraph, with its image as a media part.
     */
    public final void placePicture(Paragraph3 paragraph, int offset, double left, double top, Drawable2 data)
    {
        int id = allocateId();
        String name = "media/image" + id + (data.kind == ImageType._it_jpeg ? ".jpeg" : ".png");
        StringValue relId = documentRels.addRelationship(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"), new StringValue(name), 1);
        StringValue width = ColorUtil.toStringValue(data.getScaledWidth());
        StringValue height = ColorUtil.toStringValue(data.getScaledHeight());
        XmlElement anchor = ColorUtil.buildPictureShape(this, paragraph.insertRun(paragraph.getChildCount()), id, relId, data.kind, width, height, width, height).findChildNamed("wp:inline", 0);
        anchor.setText(new StringValue("wp:anchor"));
        for (String attribute : new String[] { "simplePos", "relativeHeight", "behindDoc", "locked", "layoutInCell", "allowOverlap" })
        {
            anchor.putAttribute(attribute, new StringValue(attribute.equals("layoutInCell") || attribute.equals("allowOverlap") ? "1" : "0"));
        }
        anchor.insertChildNamed("wp:simplePos", false, 0).putAttribute("x", new StringValue("0"));
        anchor.findChildNamed("wp:simplePos", 0).putAttribute("y", new StringValue("0"));
        anchor.insertChildNamed("wp:positionH", false, 1).putAttribute("relativeFrom", new StringValue("column"));
        anchor.findChildNamed("wp:positionH", 0).addChildNamed("wp:posOffset", false).setTextValue(emu(left));
        anchor.insertChildNamed("wp:positionV", false, 2).putAttribute("relativeFrom", new StringValue("paragraph"));
        anchor.findChildNamed("wp:positionV", 0).addChildNamed("wp:posOffset", false).setTextValue(emu(top));
        anchor.insertChildNamed("wp:wrapSquare", false, 4).putAttribute("wrapText", new StringValue("bothSides"));
        writeMediaPart(new StringValue("word/" + name), (byte[]) data.image.getData(), CurrencyData.byteSourceLength(data.image), entries, false);
    }
}
