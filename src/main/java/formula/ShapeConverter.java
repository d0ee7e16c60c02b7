package formula;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens and saves the zipped XML documents (.docx, .xlsx, .pptx) and makes new ones: the zip and
 * its parts are read and written by the package classes (OpcPackage, WorkbookPart,
 * PresentationPackage, RelationshipsPart, XmlDeclaration), and the text and cells go to and from
 * the editor's models (ShapeGroup, TableStyleManager, PresentationDocument). A failure leaves its
 * reason in the error slot and returns null.
 */
public final class ShapeConverter {

    private static final String REL_OFFICE_DOCUMENT = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    private static final String REL_WORKSHEET = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
    private static final String REL_SHARED_STRINGS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";
    private static final String REL_STYLES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
    private static final String REL_DRAWING = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
    private static final String REL_NUMBERING = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering";
    private static final String NS_W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static final String NS_SHEET = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    private static final String NS_R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    private static final double EMU_PER_INCH = 914400.0;
    /** A column's width in points is its width in characters of a 7-point digit, as Worksheet takes a point for a pixel. */
    static final double POINTS_PER_CHARACTER = 7.0;

    private ShapeConverter() {
    }

    // ------------------------------------------------------------------ new documents

    public static ShapeGroup createDocument(DoubleFlagRecord pageSize) {
        ShapeGroup document = new ShapeGroup();
        // The root character and paragraph formats, where every style chain of the text ends.
        document.setStyle(new CharStyle(), document.getDefaultParagraphFormat());
        document.setPageSize(pageSize);
        document.store.ensureLayoutCurrent();
        return document;
    }

    public static ShapeGroup createFromTemplate(DoubleFlagRecord pageSize) {
        return createDocument(pageSize);
    }

    public static TableStyleManager createWorkbook(StringValue sheetName) {
        TableStyleManager workbook = new TableStyleManager();
        // A package of its own, as an opened workbook keeps its file's: the sheet's adapter adds its worksheet part.
        WorkbookPart pkg = new WorkbookPart();
        WorkbookPartFactory.initWorkbook(pkg, false);
        SharedStringsSource source = new SharedStringsSource(workbook);
        source.table = pkg;
        workbook.listener = source;
        workbook.addTable(sheetName, false);
        return workbook;
    }

    /** A presentation with no package behind it (the slide-file kind builds its records on save). */
    public static PresentationDocument createDefaultSettings() {
        return new PresentationDocument();
    }

    /** A presentation whose package holds the presentation part, a slide master and a theme. */
    public static PresentationDocument createEmptyPresentation() {
        PresentationDocument presentation = new PresentationDocument();
        presentation.notesMaster = newPresentationPackage();
        return presentation;
    }

    private static PresentationPackage newPresentationPackage() {
        PresentationPackage pkg = new PresentationPackage();
        PresentationBuilder.initPresentation(pkg);
        return pkg;
    }

    // ------------------------------------------------------------------ .docx

    /**
     * The paragraphs of the main document part (w:body/w:p), one text run after another, its tables
     * (w:tbl) as the editor's tables, its pictures, page breaks and tracked changes, its page size (w:sectPr/w:pgSz),
     * margins and header and footer parts.
     */
    public static ShapeGroup readDocument(ByteBlock2 data, ValueSlot2 error, DocRecordStub options) {
        OpcPackage pkg = new OpcPackage() {
            @Override
            public PackageParts newContentTypes() {
                return new PackageParts(this);
            }
        };
        if (!openPackage(pkg, data, error))
            return null;
        StringValue mainName = mainPartName(pkg, "word/document.xml");
        XmlDeclaration main = pkg.loadPartByName(mainName);
        XmlElement body = main == null || main.endMarker == null ? null : main.endMarker.findChildNamed("w:body", 0);
        if (body == null) {
            if (main != null)
                main.release();
            pkg.release();
            return fail(error, "not a word-processing document");
        }
        List<String> paragraphs = new ArrayList<String>();
        List<Object[]> formats = new ArrayList<Object[]>();
        readBlocks(body, paragraphs, formats);
        readPictures(pkg, mainName, formats);
        if (paragraphs.isEmpty() || !formats.isEmpty() && (Integer) formats.get(formats.size() - 1)[0] == paragraphs.size())
            paragraphs.add("");

        DoubleFlagRecord pageSize = com.valroro.wordprocessor.WordprocessorView.pageSizeFor(defaultPaperSize());
        XmlElement sectPr = body.findChildNamed("w:sectPr", 0);
        XmlElement pgSz = sectPr != null ? sectPr.findChildNamed("w:pgSz", 0) : null;
        if (pgSz != null && pgSz.getAttributeString("w:w") != null && pgSz.getAttributeString("w:h") != null) {
            pageSize.startValue = pgSz.getAttributeString("w:w").toInt() / 1440.0;
            pageSize.endValue = pgSz.getAttributeString("w:h").toInt() / 1440.0;
        }
        ShapeGroup document = createDocument(pageSize);
        document.undoLog.setEnabled(false);
        TextCursor range = document.getCursor(0);
        StringValue mark = new StringValue("\r");
        TextBuffer buffer = new TextBuffer();
        for (int i = 0; i < paragraphs.size(); i++) {
            if (i > 0)
                document.insertText(range, mark);
            buffer.setText(paragraphs.get(i));
            document.insertText(range, buffer);
        }
        // the styles part, read once for the body, its tables and its headers and footers
        StylesPart styles = new StylesPart(pkg);
        applyFormats(document, document.store, paragraphs, formats, 0, pkg, mainName, styles);
        readSection(document, body, pkg, mainName, styles);
        styles.release();
        main.release();
        pkg.release();
        document.runHolder.opened = (ByteBlock2) data.retain();
        document.undoLog.setEnabled(true);
        document.setModified(false);
        return document;
    }

    /**
     * The paragraphs and tables of the body, those in a content control (w:sdt's w:sdtContent) among them in
     * its place, as BlockContainer flattens it.
     */
    private static void readBlocks(XmlElement body, List<String> paragraphs, List<Object[]> formats) {
        for (int i = 0; body.getChild(i) != null; i++) {
            XmlElement child = body.getChild(i);
            if (child.equalsString("w:p"))
                paragraphs.add(paragraphText(child, paragraphs.size(), formats));
            else if (child.equalsString("w:tbl"))
                // a table, put before the paragraph that follows it
                formats.add(new Object[] { paragraphs.size(), 0, 0, child });
            else if (child.equalsString("w:sdt") && child.findChildNamed("w:sdtContent", 0) != null)
                readBlocks(child.findChildNamed("w:sdtContent", 0), paragraphs, formats);
        }
    }

    /**
     * Text of the runs (w:r/w:t), tabs and breaks of one paragraph, hyperlinks and inserted and deleted runs (w:ins, w:del
     * as a Revision over their text) included;
     * its alignment, indents and spacing (w:pPr's w:jc, w:ind, w:spacing, read by ParagraphProperties3) and
     * each run's bold, italic, underline, size, font, colour and highlight (w:rPr, read by RunProperties) go
     * into formats as (paragraph, from, to, ParagraphProperties3 or CharStyle), a run's character style
     * (w:rStyle) as its id before them; the paragraph's before its runs', as its style's go under theirs.
     */
    private static String paragraphText(XmlElement paragraph, int index, List<Object[]> formats) {
        StringBuilder text = new StringBuilder();
        int first = formats.size();
        appendRunText(paragraph, text, index, formats);
        Paragraph3 element = new Paragraph3(new SectionProps());
        element.properties = paragraph;
        ParagraphProperties3 props = new ParagraphProperties3(element);
        props.paragraphProperties = paragraph.findQualifiedChild(props.getValue(), "pPr", 0);
        props.ensureLoaded(false);
        formats.add(first, new Object[] { index, 0, text.length(), props });
        return text.toString();
    }

    private static void appendRunText(XmlElement element, StringBuilder text, int index, List<Object[]> formats) {
        for (int i = 0; element.getChild(i) != null; i++) {
            XmlElement child = element.getChild(i);
            if (child.equalsString("w:t") || child.equalsString("w:delText")) {
                StringValue value = child.getText(true);
                if (value != null && value.value != null)
                    text.append(value.value);
            } else if (child.equalsString("w:tab")) {
                text.append('\t');
            } else if (child.equalsString("w:drawing") || child.equalsString("w:br") && "page".equals(String.valueOf(child.getAttributeString("w:type")))) {
                // a picture or a page break at this place of the paragraph
                formats.add(new Object[] { index, text.length(), text.length(), child });
            } else if (child.equalsString("w:br") || child.equalsString("w:cr")) {
                // a line break, which the layout breaks the line at (TextSpan2.isLineBreak)
                text.append('\u2028');
            } else if (child.equalsString("w:r") || child.equalsString("w:hyperlink") || child.equalsString("w:ins") || child.equalsString("w:del")
                    || child.equalsString("w:smartTag") || child.equalsString("w:fldSimple") || child.equalsString("w:sdt")
                    || child.equalsString("w:sdtContent")) {
                int from = text.length();
                appendRunText(child, text, index, formats);
                XmlElement rPr = child.equalsString("w:r") ? child.findChildNamed("w:rPr", 0) : null;
                XmlElement charStyle = rPr != null ? rPr.findChildNamed("w:rStyle", 0) : null;
                if (charStyle != null && text.length() > from)
                    formats.add(new Object[] { index, from, text.length(), charStyle.getAttributeString("w:val") });
                CharStyle style = child.equalsString("w:r") ? runStyle(child) : null;
                if (style != null && text.length() > from)
                    formats.add(new Object[] { index, from, text.length(), style });
                // a tracked insertion or deletion over the text it holds
                if ((child.equalsString("w:ins") || child.equalsString("w:del")) && text.length() > from) {
                    Revision change = new Revision(null, child.equalsString("w:del"));
                    change.element = child;
                    formats.add(new Object[] { index, from, text.length(), change });
                }
            }
        }
    }

    /** The bold, italic, underline, size, font, colour and highlight of a w:r's properties; null when it has none. */
    private static CharStyle runStyle(XmlElement run) {
        Run element = new Run(new BaseShape());
        element.element = run;
        return runStyle(element.getRunProperties(), null);
    }

    /** Those of run properties (a w:r's, a style's or the document defaults' w:rPr) laid over style (a new one for null); style when they have none. */
    private static CharStyle runStyle(RunProperties properties, CharStyle style) {
        if (properties == null || !properties.hasProperties())
            return style;
        if (style == null)
            style = new CharStyle();
        FlagHolder present = new FlagHolder(false);
        boolean on = properties.isBold(present);
        if (present.enabled)
            style.setBold(on);
        on = properties.isItalic(present);
        if (present.enabled)
            style.setItalic(on);
        properties.getUnderline(present);
        if (present.enabled)
            style.setUnderlined(true);
        present.enabled = false;
        double size = properties.getFontSize(present);
        if (present.enabled)
            style.setFontScale(size);
        if (properties.getFontName() != null)
            style.setFontName(properties.getFontName());
        if (properties.getColor() != null)
            style.setTextColorValue(XmlUtils.parseArgb(properties.getColor(), 255));
        if (properties.getHighlight() != null)
            style.setHighlightValue(XmlUtils.parseColor(properties.getHighlight(), -256));
        return style;
    }

    /**
     * The paragraphs' formats and the runs' character formats, laid over the text read from base on (paragraph
     * marks one character each); indents and spacing in twips go into the paragraph's ParagraphSpacing (indent
     * left, left margin right, spacing before, space after) and its LineSpacingRecord, as ElementConverter writes them.
     */
    private static void applyFormats(ShapeGroup document, LayoutNode story, List<String> paragraphs, List<Object[]> formats, int base,
            OpcPackage pkg, StringValue mainName, StylesPart styles) {
        int[] starts = new int[paragraphs.size()];
        starts[0] = base;
        for (int i = 1; i < starts.length; i++)
            starts[i] = starts[i - 1] + paragraphs.get(i - 1).length() + 1;
        // Each paragraph's and run's style chain goes in as formats of their own before theirs: the document defaults
        // (w:docDefaults) and the paragraph's style (w:pStyle, else the default paragraph style) or the run's character
        // style (w:rStyle), from the style it is based on (w:basedOn) down.
        for (int i = formats.size() - 1; i >= 0; i--) {
            Object[] format = formats.get(i);
            boolean paragraph = format[3] instanceof ParagraphProperties3;
            if (!paragraph && !(format[3] instanceof StringValue))
                continue;
            StringValue id = paragraph ? ((ParagraphProperties3) format[3]).styleId : (StringValue) format[3];
            StyleDefinition style = !CurrencyData.isLengthZero(id) ? (StyleDefinition) styles.findStyle(id) : paragraph ? styles.defaultParagraphStyle : null;
            List<Object[]> chain = new ArrayList<Object[]>();
            for (; style != null; style = (StyleDefinition) styles.findStyle(style.getBasedOn())) {
                chain.add(0, new Object[] { format[0], format[1], format[2], style.getParagraphProps() });
                chain.add(1, new Object[] { format[0], format[1], format[2], runStyle(style.getRunProps(), null) });
            }
            if (paragraph && styles.docDefaults != null) {
                chain.add(0, new Object[] { format[0], format[1], format[2], styles.docDefaults.getParagraphDefaults() });
                chain.add(1, new Object[] { format[0], format[1], format[2], runStyle(styles.docDefaults.getRunDefaults(), null) });
            }
            chain.removeIf(entry -> entry[3] == null || entry[3] instanceof CharStyle && entry[1].equals(entry[2]));
            ParagraphProperties3 props = paragraph ? (ParagraphProperties3) format[3] : null;
            // a paragraph's own format stays where it names a style or sets a format
            if (!paragraph || CurrencyData.isLengthZero(id) && props.getJustification() == null && props.indentProps == null && props.getSpacingBefore() == null
                    && props.getSpacingAfter() == null && props.getSpacingLine() == null && !ColorUtil.isPresent(props.getNumberingProperties())
                    && props.getBidi() != TriBool._true)
                formats.remove(i);
            formats.addAll(i, chain);
        }
        NumberingStore lists = null;
        for (Object[] format : formats) {
            int start = starts[(Integer) format[0]] + (Integer) format[1];
            int end = starts[(Integer) format[0]] + (Integer) format[2];
            if (format[3] instanceof CharStyle) {
                document.applyStyle(story.cursorAt(start, false), story.cursorAt(end, false), (CharStyle) format[3]);
            } else if (format[3] instanceof ParagraphProperties3) {
                ParagraphProperties3 props = (ParagraphProperties3) format[3];
                Paragraph2 frame = document.getDefaultParagraphFormat();
                if (props.getJustification() != null)
                    frame.setAlignment(ColorUtil.parseAlignment(props.getJustification()));
                if (props.getBidi() == TriBool._true)
                    ((FlaggedNode) frame).setRightToLeft(true);
                FlagHolder set = new FlagHolder(false);
                short twips = props.getLeftIndent(set);
                if (set.enabled)
                    frame.ensureIndent().setIndent(twips / 1440.0);
                twips = props.getRightIndent(set);
                if (set.enabled)
                    frame.ensureIndent().setLeftMargin(twips / 1440.0);
                set.enabled = false;
                twips = props.getSpacingBeforeValue(set);
                if (set.enabled)
                    frame.ensureIndent().setSpacing(twips / 1440.0, false);
                set.enabled = false;
                twips = props.getSpacingAfterValue(set);
                if (set.enabled)
                    frame.ensureIndent().setSpaceAfter(twips / 1440.0, false);
                int line = props.getSpacingLineValue(set);
                int rule = props.getSpacingLineRuleValue(new FlagHolder(false));
                if (set.enabled && (rule == LineRule.ruleExact || rule == LineRule.ruleAtLeast))
                    frame.ensureSpacing().setSpacingRule(line / 20.0, rule == LineRule.ruleExact);
                else if (set.enabled)
                    frame.ensureSpacing().setLineSpacing(line / 240.0, 0.0);
                // A list item (w:numPr naming a w:num of the numbering part) is bulleted where its list's level
                // (the w:num's w:abstractNum) has numFmt bullet, as ElementConverter writes it, else numbered; the
                // items of one numId are one list.
                NumberingProperties item = props.getNumberingProperties();
                if (ColorUtil.isPresent(item) && lists == null)
                    lists = new NumberingStore(pkg.loadPartByName(new StringValue("/word/numbering.xml")));
                NumberingOverride list = ColorUtil.isPresent(item) ? lists.findOverride(item.numId) : null;
                if (list != null) {
                    NumberingRefs levels = lists.findNumbering(list.getOverrideRef(), true);
                    XmlElement level = levels != null ? levels.numberingStyle.findChildNamed("w:lvl", item.getLevel()) : null;
                    XmlElement numFmt = level != null ? level.findChildNamed("w:numFmt", 0) : null;
                    frame.applyListKind(numFmt != null && !"bullet".equals(String.valueOf(numFmt.getAttributeString("w:val")))
                            ? BulletType._pls_numbered : BulletType._pls_bulleted);
                    frame.setLevel(item.getLevel());
                    ((ListParagraphProperties) frame.getNumbering()).setList(new BulletHolder(item.getNumId()));
                }
                document.applyFrame(story.cursorAt(start, false), story.cursorAt(end, false), frame);
                if (!CurrencyData.isLengthZero(props.styleId)) {
                    // the paragraph's style, named again on save (ElementConverter)
                    TextStyleState named = new TextStyleState(document);
                    named.setText(props.styleId);
                    story.cursorAt(start, false).findSpanHere().getListFormat().setAltStyle(named);
                }
            }
        }
        if (lists != null)
            lists.release();
        // Tables, pictures and page breaks go in last to first, so the places of those before them stay put; tables one right
        // after another (at one place) go in first to last, each before the paragraph that follows them, not into the first
        // cell of the one put there before it.
        for (int i = formats.size() - 1; i >= 0; i--) {
            Object[] format = formats.get(i);
            TextCursor at = story.cursorAt(starts[(Integer) format[0]] + (Integer) format[1], false);
            if (isTable(format)) {
                int first = i;
                while (first > 0 && formats.get(first - 1)[0].equals(format[0]) && isTable(formats.get(first - 1)))
                    first--;
                for (int t = first, put = 0; t <= i; t++)
                    put += readTable(document, story.cursorAt(at.absoluteOffset() + put, false), (XmlElement) formats.get(t)[3], pkg, mainName, styles);
                i = first;
            } else if (format[3] instanceof XmlElement)
                document.splitAt(at);
            else if (format.length > 4)
                document.insertShape(at, (Double) format[4], (Double) format[5], (Drawable2) format[3]);
            else if (format[3] instanceof Drawable2)
                document.applyRange(at, (Drawable2) format[3]);
            else if (format[3] instanceof Revision)
                trackChange(document, at, story.cursorAt(starts[(Integer) format[0]] + (Integer) format[2], false), (Revision) format[3]);
        }
    }

    /**
     * A w:ins or w:del over [from, to) made the editor's tracked change, as the editor makes one with track changes on under
     * the change's author (ShapeGroup's selected author): the inserted runs take an insertion block (Paragraph.insertRunAt's
     * ensureBefore), the deleted text leaves a deletion's marker (Paragraph.removeChild); the blocks made take its w:date.
     */
    private static void trackChange(ShapeGroup document, TextCursor from, TextCursor to, Revision change) {
        boolean tracking = document.isExpanded();
        int author = document.getIndex();
        int first = document.getCounter();
        document.setExpanded(true);
        document.selectItem(change.getAuthor());
        Paragraph paragraph = from.findSpanHere();
        // the runs split at the change's ends, as the editor's deletion splits them (DocumentEditor.deleteContent)
        int start = DocumentEditor.childIndexAt(paragraph, from.absoluteOffset()), end = DocumentEditor.childIndexAt(paragraph, to.absoluteOffset());
        if (change.deleted)
            document.deleteContent(from, to);
        for (int j = start; !change.deleted && j < end; j++)
            if (paragraph.getChild(j) instanceof TextShape)
                ((TextShape) paragraph.getChild(j)).ensureBefore();
        StringValue date = change.element.getAttributeString("w:date");
        for (int j = 0; date != null && j < paragraph.getChildCount(); j++) {
            LayoutNode child = paragraph.getChild(j);
            TextBlock block = child instanceof BoundaryNode ? change.deleted ? ((BoundaryNode) child).after : ((BoundaryNode) child).before : null;
            if (block != null && block.index >= first)
                block.state.date = java.util.Date.from(java.time.Instant.parse(date.toString()));
        }
        document.setIndex(author);
        document.setExpanded(tracking);
    }

    /**
     * A w:tbl as the editor's table (as Insert > Table makes it), each cell holding its paragraphs as the body's are read,
     * its columns the widths of the w:gridCol, a cell over those it spans (w:gridSpan), its header rows (w:tblHeader) marked, and each cell its shading (w:shd)
     * and the lines of its sides: its own (w:tcBorders), else the table's (w:tblBorders) outer or inside ones, and the cells continuing
     * a vertical merge (w:vMerge) hidden; the length it takes
     * in the text (0 for none).
     */
    private static int readTable(ShapeGroup document, TextCursor at, XmlElement table, OpcPackage pkg, StringValue mainName, StylesPart styles) {
        XmlElement grid = table.findChildNamed("w:tblGrid", 0);
        int columns = 0;
        while (grid != null && grid.findChildNamed("w:gridCol", columns) != null)
            columns++;
        int rows = 0;
        for (XmlElement row; (row = table.findChildNamed("w:tr", rows)) != null; rows++) {
            // the grid's columns, or more when a row's cells span more (w:gridSpan)
            int spans = 0;
            for (int c = 0; row.findChildNamed("w:tc", c) != null; c++)
                spans += span(row.findChildNamed("w:tc", c));
            columns = Math.max(columns, spans);
        }
        if (rows == 0 || columns == 0)
            return 0;
        at.setColumn(at.findSpanHere().getDepth());
        DayProfile inserted = document.insertNode(at, columns, rows);
        for (int c = 0; c < columns && grid != null && grid.findChildNamed("w:gridCol", c) != null; c++)
            inserted.setSegmentFraction(c, XmlUtils.toInt(grid.findChildNamed("w:gridCol", c).getAttributeString("w:w")) / 1440.0);
        XmlElement tblPr = table.findChildNamed("w:tblPr", 0);
        XmlElement borders = tblPr != null ? tblPr.findChildNamed("w:tblBorders", 0) : null;
        for (int r = 0; r < rows; r++) {
            XmlElement row = table.findChildNamed("w:tr", r);
            XmlElement trPr = row.findChildNamed("w:trPr", 0);
            inserted.getRow(r).headerRow = trPr != null && trPr.findChildNamed("w:tblHeader", 0) != null;
            for (int c = 0; row.findChildNamed("w:tc", c) != null; c++) {
                XmlElement cell = row.findChildNamed("w:tc", c);
                CellProperties2 props = new CellProperties2(null);
                props.paragraphProperties = cell.findChildNamed("w:tcPr", 0);
                CellFormat format = props.paragraphProperties != null ? props.toProperties() : new CellFormat();
                PairedNodeV2 own = format.getShading() != null ? format.getShading() : new PairedNodeV2();
                Column column = (Column) inserted.getRow(r).getChild(c);
                // a cell over more grid columns takes the places of the cells after it
                int span = span(cell);
                for (int s = 1; s < span; s++)
                    inserted.getRow(r).removeCellAt(c + 1);
                column.changeLevel(span);
                column.setCellData(format);
                // a cell continuing the vertical merge above it (w:vMerge, no restart) is hidden: the merge's first cell spans it
                column.hidden = props.verticalMerge != null && !"restart".equals(String.valueOf(props.verticalMerge.getAttributeString("w:val")));
                DocumentLayoutHelper.applyBorders(column, side(own.getPrimary(), borders, r == 0 ? "w:top" : "w:insideH"),
                        side(own.getSecondary(), borders, c == 0 ? "w:left" : "w:insideV"),
                        side(own.getTertiary(), borders, r == rows - 1 ? "w:bottom" : "w:insideH"),
                        side(own.getQuaternary(), borders, column.startIndex + column.span == columns ? "w:right" : "w:insideV"));
                readParagraphs(document, document.store, cell, column.cursorAt(0, false), pkg, mainName, styles);
            }
        }
        return inserted.getExtent();
    }

    /** The grid columns a w:tc spans (w:gridSpan of its w:tcPr), 1 without one. */
    private static int span(XmlElement cell) {
        XmlElement tcPr = cell.findChildNamed("w:tcPr", 0);
        XmlElement gridSpan = tcPr != null ? tcPr.findChildNamed("w:gridSpan", 0) : null;
        return gridSpan != null ? Math.max(1, XmlUtils.toInt(gridSpan.getAttributeString("w:val"))) : 1;
    }

    /** Whether a format entry of readBlocks is a table (w:tbl). */
    private static boolean isTable(Object[] format) {
        return format[3] instanceof XmlElement && ((XmlElement) format[3]).equalsString("w:tbl");
    }

    /** A cell's side: its own line, else the table's side of that name (w:tblBorders); null for none. */
    private static BorderProps side(BorderProps own, XmlElement borders, String name) {
        XmlElement side = own == null && borders != null ? borders.findChildNamed(name, 0) : null;
        if (side == null)
            return own;
        BorderProps2 line = new BorderProps2(borders.prefix(), side);
        line.load();
        return ColorUtil.createBorder(null, line);
    }

    /**
     * The paragraphs of container (a table cell, a header or footer part), those in a content control among them, put in at start,
     * in story, as the body's are read; a cell's tables as well, nested in it (tables in a header or footer are not read).
     */
    private static void readParagraphs(ShapeGroup document, LayoutNode story, XmlElement container, TextCursor start, OpcPackage pkg, StringValue partName,
            StylesPart styles) {
        List<String> paragraphs = new ArrayList<String>();
        List<Object[]> formats = new ArrayList<Object[]>();
        readBlocks(container, paragraphs, formats);
        if (!container.equalsString("w:tc"))
            formats.removeIf(ShapeConverter::isTable);
        else if (!formats.isEmpty() && (Integer) formats.get(formats.size() - 1)[0] == paragraphs.size())
            // a table that ends the cell, put before the cell's last paragraph mark as the body's last one is
            paragraphs.add("");
        readPictures(pkg, partName, formats);
        int base = start.absoluteOffset();
        document.insertText(start, new StringValue(String.join("\r", paragraphs)));
        if (!paragraphs.isEmpty())
            applyFormats(document, story, paragraphs, formats, base, pkg, partName, styles);
    }

    /**
     * The body's section (w:sectPr, read by SectionProperties2) into the document's section: its margins (w:pgMar, in twips)
     * as the layout and ElementConverter take them from the section's ParagraphSpacing (indent left, spacing top, left
     * margin right, space after bottom), its columns, and the header and footer parts it names into the section's stories, as the
     * RTF reader fills them (Section.getOrCreateLayer's order: even, default and first-page ones).
     */
    private static void readSection(ShapeGroup document, XmlElement body, OpcPackage pkg, StringValue mainName, StylesPart styles) {
        SectionProps owner = new SectionProps();
        owner.properties = body;
        SectionProperties2 props = owner.getSectPr();
        Section section = document.getFirstSection(0);
        ValueHolder[] sides = { new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder(), new ValueHolder() };
        if (props.fillPageMargins(sides[0], sides[1], sides[2], sides[3], sides[4], sides[5], sides[6])) {
            ParagraphSpacing margins = section.ensureFooter();
            margins.setSpacing(inches(sides[0], margins.getSpacing()), false);
            margins.setLeftMargin(inches(sides[1], margins.getLeftMargin()));
            margins.setSpaceAfter(inches(sides[2], margins.getSpaceAfter()), false);
            margins.setIndent(inches(sides[3], margins.getIndent()));
        }
        // its columns (w:cols), which DocumentLayoutHelper lays out
        if (props.columnCount != null)
            document.getCursor(0).getSectionProps().columns = props.columnCount.toInt();
        if (props.columnSpace != null)
            document.getCursor(0).getSectionProps().columnGap = props.columnSpace.toInt() / 1440.0;
        RelationshipsPart rels = loadRels(pkg, mainName);
        StringValue[] ids = { props.evenHeaderId, props.defaultHeaderId, props.evenFooterId, props.defaultFooterId, props.firstHeaderId, props.firstFooterId };
        for (int i = 0; i < ids.length; i++) {
            StringValue target = ids[i] != null ? rels.getTargetById(ids[i]) : null;
            StringValue partName = target != null ? new StringValue(directoryOf(mainName) + "/" + target) : null;
            XmlDeclaration part = partName != null ? pkg.loadPartByName(partName) : null;
            if (part == null || part.endMarker == null)
                continue;
            NestedSlideNode story = section.getOrCreateLayer(i);
            Paragraph block = new Paragraph(true);
            story.addChildAt(block, 0);
            block.release();
            readParagraphs(document, story, part.endMarker, story.paragraphCursor(0, true), pkg, partName, styles);
            part.release();
        }
        section.differentFirstPage = props.titlePage;
        rels.release();
    }

    /** A length in twips held as text, in inches; otherwise the given one. */
    private static double inches(ValueHolder twips, double otherwise) {
        StringValue value = twips.takeText();
        return value != null ? value.toInt() / 1440.0 : otherwise;
    }

    /**
     * Each picture run's w:drawing in formats becomes the editor's picture: its image (a:blip r:embed)
     * read from the package, its size (wp:extent) in twips, and for a floating one (wp:anchor) its
     * place in inches after it (wp:positionH/V's wp:posOffset).
     */
    private static void readPictures(OpcPackage pkg, StringValue mainName, List<Object[]> formats) {
        RelationshipsPart rels = loadRels(pkg, mainName);
        for (int i = 0; i < formats.size(); i++) {
            if (!(formats.get(i)[3] instanceof XmlElement) || !((XmlElement) formats.get(i)[3]).equalsString("w:drawing"))
                continue;
            ShapeElement3 shape = new ShapeElement3(null, false);
            shape.element = (XmlElement) formats.get(i)[3];
            StringValue embed = shape.getEmbedId();
            StringValue target = embed != null ? rels.getTargetById(embed) : null;
            ZipEntry2 entry = target != null ? pkg.zip.findEntry(directoryOf(mainName), target) : null;
            ExtentSize extent = shape.getShapeInfo();
            if (entry == null || extent == null) {
                formats.remove(i--);
                continue;
            }
            Drawable2 picture = new Drawable2();
            String name = target.toString();
            picture.kind = BitmapPool.kindForMimeType("image/" + name.substring(name.lastIndexOf('.') + 1));
            byte[] bytes = XmlUtils.readEntryData(entry.localHeader, entry.extraField);
            picture.setImage(new ByteBlock2().assignData(java.util.Arrays.copyOf(bytes, entry.localHeader.uncompressedSize)));
            picture.rawWidth = (short) (extent.width.toInt() / 635);
            picture.rawHeight = (short) (extent.height.toInt() / 635);
            XmlElement anchor = shape.getAnchorElement();
            formats.set(i, anchor == null ? new Object[] { formats.get(i)[0], formats.get(i)[1], formats.get(i)[2], picture }
                    : new Object[] { formats.get(i)[0], formats.get(i)[1], formats.get(i)[2], picture,
                            offsetOf(anchor, "wp:positionH"), offsetOf(anchor, "wp:positionV") });
        }
        rels.release();
    }

    /** The wp:posOffset of an anchor's position element, in inches; 0 without one. */
    private static double offsetOf(XmlElement anchor, String position) {
        XmlElement element = anchor.findChildNamed(position, 0);
        XmlElement offset = element != null ? element.findChildNamed("wp:posOffset", 0) : null;
        StringValue value = offset != null ? offset.getText(true) : null;
        return value != null && value.value != null ? Long.parseLong(value.value.trim()) / EMU_PER_INCH : 0;
    }

    /**
     * A .docx package: the package the document was opened from (a new one for a new document),
     * its main part's body written again from the editor's tree by ElementConverter (paragraphs
     * with their formats, runs, tables, pictures with their media parts, sections); the parts the
     * editor does not change are kept.
     */
    public static ByteBlock2 exportDocument(ShapeGroup document, ValueSlot2 error, DocRecordStub options) {
        WordDocument pkg = new WordDocument();
        if (document.runHolder.opened == null || !pkg.readFromData(document.runHolder.opened)) {
            XmlDeclaration main = newPart("w:document");
            main.endMarker.putAttribute("xmlns:w", new StringValue(NS_W));
            main.endMarker.addChildNamed("w:body", false);
            XmlDeclaration types = contentTypes(new String[] { "/word/document.xml",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml" });
            XmlDeclaration rootRels = relationships(new String[] { "rId1", REL_OFFICE_DOCUMENT, "word/document.xml" });
            pkg.readFromData(writePackage(error, new Object[] { "[Content_Types].xml", types, "_rels/.rels", rootRels,
                    "word/document.xml", main }));
        }
        XmlElement body = pkg.documentPart.properties;
        for (int i = CurrencyData.sizeOf(body.children) - 1; i >= 0; i--)
            if (!body.getChild(i).equalsString("w:sectPr"))
                body.removeChildAt(i);
        pkg.documentRels.getXmlDocument();
        // The pictures written are numbered past the media/imageN the package's other parts (a header's
        // logo) relate to, so none of those is replaced.
        for (int i = 0; i < CurrencyData.countOf(pkg.zip.index); i++) {
            ZipEntry2 entry = (ZipEntry2) CurrencyData.itemAt(pkg.zip.index, i);
            if (!entry.getName().toString().endsWith(".rels") || entry.getName().toString().equals("word/_rels/document.xml.rels"))
                continue;
            java.util.regex.Matcher image = java.util.regex.Pattern.compile("media/image(\\d+)\\.").matcher(new String(
                    XmlUtils.readEntryData(entry.localHeader, entry.extraField), 0, entry.localHeader.uncompressedSize, java.nio.charset.StandardCharsets.UTF_8));
            while (image.find())
                pkg.reserveId(Integer.parseInt(image.group(1)));
        }
        ElementConverter converter = new ElementConverter(pkg);
        document.store.visit(0, 0, 1, converter);
        converter.release();
        XmlElement types = pkg.contentTypes.typesDocument.endMarker;
        for (String[] type : new String[][] { { "png", "image/png" }, { "jpeg", "image/jpeg" } }) {
            boolean known = false;
            for (int i = 0; types.findChildNamed("Default", i) != null; i++)
                known |= type[0].equalsIgnoreCase(String.valueOf(types.findChildNamed("Default", i).getAttributeString("Extension")));
            if (!known) {
                XmlElement entry = types.addChildNamed("Default", false);
                entry.putAttribute("Extension", new StringValue(type[0]));
                entry.putAttribute("ContentType", new StringValue(type[1]));
            }
        }
        // The lists the paragraphs name by numId (Paragraph3.setBulletList/setNumberedList), in the package's
        // numbering part or a new one related from the main part.
        NumberingStore lists = pkg.getNumberingStore();
        boolean hasLists = CurrencyData.sizeOf(lists.root.children) > 0;
        if (hasLists && pkg.documentRels.getTargetByType(new StringValue(REL_NUMBERING)) == null) {
            lists.root.putAttribute("xmlns:w", new StringValue(NS_W));
            pkg.documentRels.addRelationship(new StringValue(REL_NUMBERING), new StringValue("numbering.xml"),
                    CurrencyData.sizeOf(pkg.documentRels.relationships) + 1);
            ((PackageParts2) pkg.contentTypes).addNumberingPart();
        }
        boolean ok = pkg.writePart(new StringValue("word/document.xml"), pkg.documentPart.sectionNode, pkg.entries)
                && (!hasLists || pkg.writePart(new StringValue("word/numbering.xml"), lists.part, pkg.entries))
                && pkg.writePart(new StringValue("word/_rels/document.xml.rels"), pkg.documentRels.xmlDocument, pkg.entries)
                && pkg.writeContentTypes(pkg.entries) && pkg.writeZipEntries(pkg.entries);
        ByteBlock2 result = zip(error, ok, pkg.entries);
        pkg.release();
        return result;
    }

    /** The paragraphs and text runs under node, in text order. */
    static List<LayoutNode> formattedNodes(LayoutNode node, List<LayoutNode> nodes) {
        for (int i = 0; i < node.getChildCount(); i++) {
            LayoutNode child = node.getChild(i);
            if (child instanceof Paragraph || child instanceof TextShape)
                nodes.add(child);
            if (!(child instanceof TextShape))
                formattedNodes(child, nodes);
        }
        return nodes;
    }

    // ------------------------------------------------------------------ .xlsx

    /** The cell values, formats and merges of each worksheet of the workbook, one table a sheet. */
    public static TableStyleManager readPresentation(ByteBlock2 data, ValueSlot2 error, Tally options) {
        WorkbookPart pkg = new WorkbookPart();
        if (!openPackage(pkg, data, error))
            return null;
        StringValue bookName = mainPartName(pkg, "xl/workbook.xml");
        XmlDeclaration book = pkg.loadPartByName(bookName);
        XmlElement sheets = book == null || book.endMarker == null ? null : book.endMarker.findChildNamed("sheets", 0);
        if (sheets == null) {
            pkg.release();
            return fail(error, "not a workbook");
        }
        RelationshipsPart bookRels = loadRels(pkg, bookName);
        StringValue bookDir = directoryOf(bookName);

        List<String> strings = new ArrayList<String>();
        StringValue stringsTarget = bookRels.getTargetByType(new StringValue(REL_SHARED_STRINGS));
        XmlDeclaration sst = stringsTarget == null ? null : pkg.loadPart(bookDir, stringsTarget);
        if (sst != null && sst.endMarker != null) {
            for (int i = 0; sst.endMarker.findChildNamed("si", i) != null; i++)
                strings.add(inlineText(sst.endMarker.findChildNamed("si", i)));
            sst.release();
        }

        TableStyleManager workbook = new TableStyleManager();
        StyleSheet styles = pkg.workbook.stylesPart != null ? (StyleSheet) pkg.workbook : null;
        if (styles == null) {
            // A package without a stylesheet gets a new workbook's, for the formats it is saved with.
            pkg.workbook.stylesPart = WorkbookPartFactory.createStylesPart();
            pkg.contentTypes.primaryEntry = new ContentTypeEntry();
            pkg.contentTypes.primaryEntry.partName = new StringValue("/xl/styles.xml");
            pkg.contentTypes.primaryEntry.contentType = new StringValue("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml");
            pkg.contentTypes.addEntry(pkg.contentTypes.primaryEntry);
            RelationshipsPart rels = pkg.loadWorkbookRels();
            rels.addRelationship(new StringValue(REL_STYLES), new StringValue("styles.xml"), CurrencyData.sizeOf(rels.relationships) + 1);
        }
        for (int s = 0; sheets.findChildNamed("sheet", s) != null; s++) {
            XmlElement entry = sheets.findChildNamed("sheet", s);
            StringValue name = entry.getAttributeString("name");
            SheetModel sheet = workbook.addTable(name != null ? name : new StringValue("Sheet" + (s + 1)), false);
            StringValue target = bookRels.getTargetById(entry.getAttributeString("r:id"));
            XmlDeclaration part = target == null ? null : pkg.loadPart(bookDir, target);
            if (part == null || part.endMarker == null)
                continue;
            sheet.setRecalcEnabled(false);
            readCells(part.endMarker.findChildNamed("sheetData", 0), strings, styles, sheet);
            XmlElement merges = part.endMarker.findChildNamed("mergeCells", 0);
            for (int m = 0; merges != null && merges.findChildNamed("mergeCell", m) != null; m++) {
                CellRangeRef range = CellRangeRef.parseRef(0, merges.findChildNamed("mergeCell", m).getAttributeString("ref"));
                if (range != null && range.valid)
                    sheet.registerMerge(range.startCol, range.startRow, range.endCol - range.startCol, range.endRow - range.startRow);
            }
            sheet.setRecalcEnabled(true);
            Worksheet protection = new Worksheet(pkg.sheets2);
            protection.sheetPart = part;
            readColumnWidths(part.endMarker.findChildNamed("cols", 0), sheet, protection.getMaxDigitWidth());
            IntHolder2 flags = new IntHolder2(0);
            sheet.protectionOn = protection.readProtection(flags);
            sheet.protectionFlags = flags.value;
            SheetHelper.loadFrozenPane(sheet, protection);
            protection.release();
            readDrawing(pkg, EntryFinder.resolvePath(bookDir, target), sheet);
        }
        book.release();
        bookRels.release();
        if (workbook.getTableAt(0) == null) {
            pkg.release();
            return fail(error, "no worksheet");
        }
        // The package stays with the workbook as its handler's workbook part, where a chart of a
        // sheet's drawing finds the workbook's theme (SeriesRenderer.themeFontSource), and each
        // sheet's adapter passes the sheet's changes to its worksheet part, which Save writes.
        SharedStringsSource source = new SharedStringsSource(workbook);
        source.table = pkg;
        workbook.listener = source;
        for (int s = 0; workbook.getTableAt(s) != null; s++)
            workbook.getTableAt(s).sheetListener = source.createRange(workbook.getTableAt(s));
        workbook.dirty = false;
        return workbook;
    }

    private static void readCells(XmlElement sheetData, List<String> strings, StyleSheet styles, SheetModel sheet) {
        if (sheetData == null)
            return;
        CellError cellError = new CellError();
        int rowIndex = -1;
        for (int r = 0; sheetData.findChildNamed("row", r) != null; r++) {
            XmlElement row = sheetData.findChildNamed("row", r);
            StringValue rowRef = row.getAttributeString("r");
            rowIndex = rowRef != null ? rowRef.toInt() - 1 : rowIndex + 1;
            if (XmlUtils.readBoolAttr(row, "customHeight", false))
                sheet.setRowHeights(rowIndex, 1, XmlUtils.readDoubleAttr(row, "ht", 0.0), TriBool._true);
            int colIndex = -1;
            for (int c = 0; row.findChildNamed("c", c) != null; c++) {
                XmlElement cell = row.findChildNamed("c", c);
                StringValue ref = cell.getAttributeString("r");
                colIndex = ref != null ? columnOf(ref.toString()) : colIndex + 1;
                String type = text(cell.getAttributeString("t"));
                String value;
                if (type.equals("inlineStr")) {
                    XmlElement is = cell.findChildNamed("is", 0);
                    value = is == null ? "" : inlineText(is);
                } else {
                    XmlElement v = cell.findChildNamed("v", 0);
                    value = v == null ? "" : text(v.getText(true));
                    if (type.equals("s")) {
                        int index = parseIndex(value);
                        value = index >= 0 && index < strings.size() ? strings.get(index) : "";
                    } else if (type.equals("b")) {
                        value = value.equals("1") ? "TRUE" : "FALSE";
                    }
                }
                XmlElement f = cell.findChildNamed("f", 0);
                if (f != null && text(f.getText(true)).length() > 0)
                    value = "=" + text(f.getText(true));
                if (value.length() > 0) {
                    cellError.errorType = WorksheetError._wse_no_error;
                    sheet.setCellValue(colIndex, rowIndex, new StringValue(value), cellError);
                }
                int xf = XmlUtils.readIntAttr(cell, "s", 0);
                if (styles != null && xf > 0 && styles.getCellXf(xf) != null)
                    readCellFormat(styles, styles.getCellXf(xf), sheet, colIndex, rowIndex);
            }
        }
    }

    /**
     * A cell's xf as the Format popover sets it: its font's name, bold, italic, size, underline and
     * colour, its fill, its alignment and wrap, its borders and its number format (colours given as rgb only).
     */
    private static void readCellFormat(StyleSheet styles, CellFormat5 xf, SheetModel sheet, int col, int row) {
        CellRange cell = new CellRange(col, row, col, row, TwoKindPair.kindOne);
        FontProperties font = styles.getFont(xf.getFontId());
        if (font != null) {
            if (font.getName() != null)
                sheet.setRangeFontName(cell, font.getName());
            sheet.setRangeBold(cell, font.isBold());
            sheet.setRangeItalic(cell, font.isItalic());
            if (font.getSize() > 0)
                sheet.setRangeFontSize(cell, font.getSize());
            sheet.setRangeUnderline(cell, font.getUnderline() != 0);
            if (font.getColor() != null && font.getColor().hasFlag(8))
                sheet.setRangeForegroundColor(cell, ColorUtil.toExternalColor(font.getColor().getRgb()));
        }
        PatternFill fill = styles.getFill(xf.getFillId());
        if (fill != null && fill.getPatternType() != 0 && fill.getFgColor() != null && fill.getFgColor().hasFlag(8))
            sheet.setRangeBackgroundColor(cell, ColorUtil.toExternalColor(fill.getFgColor().getRgb()));
        sheet.setRangeHorizontalAlignment(cell, ColorUtil.toHorizontalAlignment(xf.getHorizontalAlignment()));
        sheet.setRangeVerticalAlignment(cell, ColorUtil.toVerticalAlignment(xf.getVerticalAlignment()));
        sheet.setRangeWrap(cell, xf.getWrapText());
        BorderSet2 border = styles.getBorder(xf.getBorderId());
        BorderSide2[] sides = border == null ? new BorderSide2[0] : new BorderSide2[] { border.getTopBorder(true), border.getBottomBorder(true),
                border.getLeftBorder(true), border.getRightBorder(true) };
        for (int i = 0; i < sides.length; i++) {
            int style = sides[i] != null ? sides[i].getStyleCode() : 0;
            int colour = style != 0 && sides[i].colorInfo.hasFlag(8) ? sides[i].colorInfo.getRgb() : 255;
            if (style != 0 && i == 0) {
                sheet.setTopBorder(col, row, col, row, style);
                sheet.setTopBorderColor(col, row, col, row, colour);
            } else if (style != 0 && i == 1) {
                sheet.setBottomBorder(col, row, col, row, style);
                sheet.setBottomBorderColor(col, row, col, row, colour);
            } else if (style != 0 && i == 2) {
                sheet.setLeftBorder(col, row, col, row, style);
                sheet.setLeftBorderColor(col, row, col, row, colour);
            } else if (style != 0) {
                sheet.setRightBorder(col, row, col, row, style);
                sheet.setRightBorderColor(col, row, col, row, colour);
            }
        }
        NumberFormatStyle custom = styles.getNumFmt(xf.getNumFmtId());
        StringValue code = custom != null ? custom.getFormatCode() : ColorUtil.builtinFormat(xf.getNumFmtId());
        if (xf.getNumFmtId() != 0 && code != null) {
            FormatSpec format = FormatSpec.createFromElement(code, 1252);
            sheet.setCellRangeType(cell, format.getType());
            sheet.setRangeFormatCode(cell, code);
        }
    }

    /**
     * Each col entry's width, in characters, as the width of its columns in points: a character
     * is a digit of the stylesheet's first font, as the worksheet part writes widths (Worksheet.setColumnWidth).
     */
    private static void readColumnWidths(XmlElement cols, SheetModel sheet, double digitWidth) {
        for (int i = 0; cols != null && cols.findChildNamed("col", i) != null; i++) {
            XmlElement col = cols.findChildNamed("col", i);
            int min = XmlUtils.readIntAttr(col, "min", 1);
            sheet.setColumnWidths(min - 1, XmlUtils.readIntAttr(col, "max", min) - min + 1,
                    XmlUtils.readDoubleAttr(col, "width", 0.0) * digitWidth, TriBool._true);
        }
    }

    /**
     * The sheet's drawing: each anchor of the drawing part that the sheet's relationships name joins
     * the sheet, holding the chart shape of its graphic frame, framed where the anchor places it.
     */
    private static void readDrawing(WorkbookPart pkg, StringValue sheetName, SheetModel sheet) {
        RelationshipsPart sheetRels = loadRels(pkg, sheetName);
        StringValue target = sheetRels.getTargetByType(new StringValue(REL_DRAWING));
        StringValue drawingName = target == null ? null : EntryFinder.resolvePath(directoryOf(sheetName), target);
        sheetRels.release();
        XmlDeclaration drawing = drawingName == null ? null : pkg.loadPartByName(drawingName);
        if (drawing == null || drawing.endMarker == null)
            return;
        DrawingAnchors anchors = DrawingAnchors.parse(drawing.endMarker, null, true);
        for (int i = 0; i < CurrencyData.size(anchors.anchors); i++) {
            DrawingAnchorBase base = (DrawingAnchorBase) CurrencyData.getAt(anchors.anchors, i);
            DrawingAnchor anchor = new DrawingAnchor(sheet, base);
            sheet.addValidation(anchor);
            XmlElement frame = base.graphicFrame != null ? base.graphicFrame.source : null;
            XmlElement chart = chartOf(frame);
            ShapeBase shape = chart != null ? readChartPart(pkg, loadRels(pkg, drawingName), drawingName, chart, anchor) : null;
            if (shape == null)
                continue;
            shape.setCornersAlt(anchor.getPosX(), anchor.getPosY(), anchor.getPosX() + anchor.getWidth(), anchor.getPosY() + anchor.getHeight());
            shape.container = frame;
            anchor.setShape(shape);
        }
        anchors.release();
    }

    /** The text of a shared or inline string: its t, or the t of each of its runs. */
    private static String inlineText(XmlElement item) {
        StringBuilder text = new StringBuilder();
        XmlElement t = item.findChildNamed("t", 0);
        if (t != null)
            text.append(text(t.getText(true)));
        for (int i = 0; item.findChildNamed("r", i) != null; i++) {
            XmlElement runText = item.findChildNamed("r", i).findChildNamed("t", 0);
            if (runText != null)
                text.append(text(runText.getText(true)));
        }
        return text.toString();
    }

    /** The zero-based column of a cell reference such as "AB12" (27). */
    private static int columnOf(String ref) {
        int col = 0;
        for (int i = 0; i < ref.length() && Character.isLetter(ref.charAt(i)); i++)
            col = col * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
        return col - 1;
    }

    /**
     * The workbook's own package, to which each sheet's adapter has passed the sheet's cells,
     * merges, sizes and pane, with the cells' formats as the stylesheet's xfs; for a workbook with
     * no package, a .xlsx package holding each table's cells: formulas with their values, numbers
     * as numbers, other text inline.
     */
    public static ByteBlock2 writePresentation(TableStyleManager workbook, ValueSlot2 error, Tally options) {
        SharedStringsSource source = workbook.listener instanceof SharedStringsSource ? (SharedStringsSource) workbook.listener : null;
        if (source != null && source.table != null) {
            // Each format made since the last save gets its xf, and its cells their s (SheetViewAdapter.setCellStyleIndex).
            workbook.sortEntries();
            for (int i = 0; workbook.getTableAt(i) != null; i++)
                writeFormulaValues(workbook.getTableAt(i), ((SheetViewAdapter) workbook.getTableAt(i).sheetListener).worksheet);
            ByteBlock2 result = source.table.save();
            if (result == null)
                return fail(error, "write failed");
            workbook.dirty = false;
            return result;
        }
        List<Object> parts = new ArrayList<Object>();
        List<String> types = new ArrayList<String>();
        types.add("/xl/workbook.xml");
        types.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml");
        List<String> rels = new ArrayList<String>();

        XmlDeclaration book = newPart("workbook");
        book.endMarker.putAttribute("xmlns", new StringValue(NS_SHEET));
        book.endMarker.putAttribute("xmlns:r", new StringValue(NS_R));
        XmlElement sheets = book.endMarker.addChildNamed("sheets", false);
        for (int i = 0; workbook.getTableAt(i) != null; i++) {
            SheetModel table = workbook.getTableAt(i);
            StringValue name = workbook.getTableStyleName(i);
            String partName = "xl/worksheets/sheet" + (i + 1) + ".xml";
            XmlElement entry = sheets.addChildNamed("sheet", false);
            entry.putAttribute("name", new StringValue(name == null || name.value == null ? "Sheet" + (i + 1) : name.value));
            entry.putAttribute("sheetId", new StringValue(Integer.toString(i + 1)));
            entry.putAttribute("r:id", new StringValue("rId" + (i + 1)));
            rels.add("rId" + (i + 1));
            rels.add(REL_WORKSHEET);
            rels.add("worksheets/sheet" + (i + 1) + ".xml");
            types.add("/" + partName);
            types.add("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml");
            parts.add(partName);
            parts.add(worksheetPart(table));
        }
        if (rels.isEmpty())
            return fail(error, "no worksheet");
        parts.add(0, "[Content_Types].xml");
        parts.add(1, contentTypes(types.toArray(new String[0])));
        parts.add(2, "_rels/.rels");
        parts.add(3, relationships(new String[] { "rId1", REL_OFFICE_DOCUMENT, "xl/workbook.xml" }));
        parts.add(4, "xl/workbook.xml");
        parts.add(5, book);
        parts.add(6, "xl/_rels/workbook.xml.rels");
        parts.add(7, relationships(rels.toArray(new String[0])));
        ByteBlock2 result = writePackage(error, parts.toArray());
        if (result != null)
            workbook.dirty = false;
        return result;
    }

    /** Each formula's value as the sheet computes it, after its f in the worksheet part (SheetCell.setFormula writes the f alone). */
    private static void writeFormulaValues(SheetModel table, Worksheet worksheet) {
        CellError error = new CellError();
        for (int row = 0; row < table.getUsedRowCount(); row++) {
            for (int col = 0; col < table.getUsedColumnCount(); col++) {
                SheetCell cell = worksheet.getCell(col, row);
                if (cell == null || cell.get_valueElement().findChildNamed("f", 0) == null)
                    continue;
                StringValue value = table.getCellValueText(col, row);
                if (table.getCellType(col, row) == CellType._ct_number) {
                    value = new StringValue("");
                    CurrencyData.appendDoubleGeneral(value, table.getCellData(col, row).getNumber(error), false);
                }
                cell.get_valueElement().setNamedAttribute("t", table.getCellType(col, row) == CellType._ct_number ? null : new StringValue("str"));
                cell.get_valueElement().getOrAddNamedChild("v", false).setTextValue(value);
            }
        }
    }

    private static XmlDeclaration worksheetPart(SheetModel table) {
        XmlDeclaration part = newPart("worksheet");
        part.endMarker.putAttribute("xmlns", new StringValue(NS_SHEET));
        XmlElement sheetData = part.endMarker.addChildNamed("sheetData", false);
        // The sheet model takes the column first; its lines are the rows and their slots the columns.
        int rows = table.getUsedRowCount();
        int cols = table.getUsedColumnCount();
        for (int row = 0; row < rows; row++) {
            XmlElement rowElement = null;
            for (int col = 0; col < cols; col++) {
                String value = text(table.getCellValueText(col, row));
                if (value.length() == 0)
                    continue;
                if (rowElement == null) {
                    rowElement = sheetData.addChildNamed("row", false);
                    rowElement.putAttribute("r", new StringValue(Integer.toString(row + 1)));
                }
                XmlElement cell = rowElement.addChildNamed("c", false);
                cell.putAttribute("r", WorkbookPartFactory.rangeReference(row, col, row, col));
                String formula = text(table.getCellFormulaText(col, row));
                if (formula.startsWith("="))
                    cell.addChildNamed("f", false).setTextValue(new StringValue(formula.substring(1)));
                if (table.getCellType(col, row) == CellType._ct_number && isNumber(value)) {
                    cell.addChildNamed("v", false).setTextValue(new StringValue(value));
                } else if (formula.startsWith("=")) {
                    cell.putAttribute("t", new StringValue("str"));
                    cell.addChildNamed("v", false).setTextValue(new StringValue(value));
                } else {
                    cell.putAttribute("t", new StringValue("inlineStr"));
                    XmlElement t = cell.addChildNamed("is", false).addChildNamed("t", false);
                    t.putAttribute("xml:space", new StringValue("preserve"));
                    t.setTextValue(new StringValue(value));
                }
            }
        }
        // The sizes other than the sheet's defaults (cols goes before sheetData) and the frozen pane.
        XmlElement colsElement = null;
        for (int col = 0; col < cols; col++) {
            if (table.getColumnWidth(col) == table.defaultColumnWidth)
                continue;
            if (colsElement == null)
                colsElement = part.endMarker.insertChildNamed("cols", false, 0);
            XmlElement entry = colsElement.addChildNamed("col", false);
            XmlUtils.setIntAttr(entry, "min", col + 1);
            XmlUtils.setIntAttr(entry, "max", col + 1);
            entry.putAttribute("width", new StringValue(Double.toString(table.getColumnWidth(col) / POINTS_PER_CHARACTER)));
            entry.putAttribute("customWidth", new StringValue("1"));
        }
        Worksheet sheet = new Worksheet(null);
        sheet.sheetPart = part;
        for (int row = 0; row < rows; row++) {
            if (table.getRowHeight(row) != table.defaultRowHeight)
                sheet.setRowHeight(row, 1, (short) Math.round(table.getRowHeight(row) * 20), TriBool._false);
        }
        // The model's view bounds are the pane's row and column, then the top row and left column.
        if (table.viewLeft != 0 || table.viewTop != 0)
            sheet.freezePane(table.viewTop, table.viewLeft, table.viewBottom, table.viewRight);
        return part;
    }

    // ------------------------------------------------------------------ .pptx

    /**
     * The presentation's package with one model slide for each slide of its slide list (linked to
     * the package's slide part when the package lists it), at the slide size of the presentation
     * part; saving writes the package back.
     */
    public static PresentationDocument readPresentationBytes(ByteBlock2 data, ValueSlot2 error, SlideBase options) {
        PresentationPackage pkg = new PresentationPackage();
        if (!openPackage(pkg, data, error))
            return null;
        StringValue presName = mainPartName(pkg, "ppt/presentation.xml");
        XmlDeclaration pres = pkg.loadPartByName(presName);
        if (pres == null || pres.endMarker == null || !pres.endMarker.equalsString("p:presentation")) {
            pkg.release();
            return fail(error, "not a presentation");
        }
        PresentationDocument presentation = new PresentationDocument();
        presentation.notesMaster = pkg;
        // The slides' edits go into their parts through the presentation's styler.
        presentation.theme = new ShapeStyler(options);
        XmlElement size = pres.endMarker.findChildNamed("p:sldSz", 0);
        if (size != null) {
            double cx = parseNumber(text(size.getAttributeString("cx")));
            double cy = parseNumber(text(size.getAttributeString("cy")));
            if (cx > 0 && cy > 0) {
                presentation.slideWidth = cx / EMU_PER_INCH;
                presentation.slideHeight = cy / EMU_PER_INCH;
            }
        }
        if (pkg.presentation != null && CurrencyData.sizeOf(pkg.presentation.slides) > 0) {
            readLayouts(presentation, pkg.presentation);
            // The package's slide list (one SlideNode per p:sldId); each model slide is linked to its part.
            for (int i = 0; i < CurrencyData.sizeOf(pkg.presentation.slides); i++)
                readSlide(presentation, presentation.createSlide(), pkg.presentation.getSlide(i));
        } else {
            RelationshipsPart presRels = loadRels(pkg, presName);
            XmlElement list = pres.endMarker.findChildNamed("p:sldIdLst", 0);
            for (int i = 0; list != null && list.findChildNamed("p:sldId", i) != null; i++) {
                StringValue target = presRels.getTargetById(list.findChildNamed("p:sldId", i).getAttributeString("r:id"));
                if (target != null)
                    presentation.createSlide();
            }
            presRels.release();
        }
        pres.release();
        return presentation;
    }

    /**
     * A new slide part at index in the package of the layout's part (IdTable.createSlide), built
     * from that layout; null when the layout has no part in a package.
     */
    public static SlideNode createSlideFromLayout(int index, LayoutShape layout, boolean fromLayout) {
        SlidePart layoutPart = layout == null ? null : layout.tableRef;
        if (!(layoutPart instanceof MasterPart) || layoutPart.document == null)
            return null;
        return layoutPart.document.createSlide(index, (MasterPart) layoutPart, fromLayout);
    }

    /** Links a model slide to its slide part, as removeSlide and moveSlide read it (tableRef). */
    public static void attachSlide(PlaceholderContainer slide, SlideNode part) {
        if (part != null)
            slide.tableRef = part;
    }

    /**
     * The layouts of each slide master (its p:sldLayoutIdLst), as the masters' entries that a
     * slide's layout is looked up in, each named by the master's relationship and linked to it,
     * and as the presentation's masters and layouts (linked to those entries), which the layout
     * picker lists and new slides are made from.
     */
    private static void readLayouts(PresentationDocument presentation, IdTable table) {
        for (int i = 0; i < CurrencyData.sizeOf(table.slideMasters); i++) {
            MasterListPart master = table.getSlideMaster(i);
            SlideContainer2 layouts = presentation.createMasterSlide();
            XmlElement root = master.getRootElement();
            XmlElement list = root != null ? root.findChildNamed("p:sldLayoutIdLst", 0) : null;
            SlidePartFinder rels = master.getRels();
            StringValue name = master.getPartName();
            for (int j = 0; list != null && rels != null && list.getChild(j) != null; j++) {
                StringValue target = rels.getTargetById(list.getChild(j).getAttributeString("r:id"));
                if (target == null)
                    continue;
                MasterPart layout = new MasterPart(table);
                layout.bindXml(list.getChild(j));
                layout.partName = EntryFinder.resolvePath(directoryOf(name), target);
                layout.masters = master;
                master.addMaster(layout);
                layouts.newChild().tableRef = layout;
                layout.release();
            }
            if (rels != null)
                rels.release();
            master.release();
        }
    }

    /**
     * A slide part into its model slide (linked to it): its transition, the background of the slide
     * or else of its layout or master, and the shapes of its shape tree (readShapes), each keeping
     * its element, so that edits are written into it.
     */
    private static void readSlide(PresentationDocument presentation, PlaceholderContainer slide, SlideNode part) {
        attachSlide(slide, part);
        XmlElement root = part == null ? null : part.getRootElement();
        XmlElement tree = root == null ? null : root.findChildNamed("p:cSld", 0);
        if (tree == null)
            return;
        readTransition(slide, root.findChildNamed("p:transition", 0));
        SlideShapeContext context = new SlideShapeContext(part);
        context.setHyperlinks(presentation);
        readBackground(slide, part, context);
        readShapes(slide.children, tree.findChildNamed("p:spTree", 0), context, part);
        context.release();
    }

    /**
     * The shapes of a shape tree or of a group (p:grpSp) into group: p:sp, p:cxnSp, p:pic, p:grpSp,
     * and p:graphicFrame with a chart or a table.
     */
    private static void readShapes(ShapeGroup3 group, XmlElement tree, SlideShapeContext context, SlidePart part) {
        for (int i = 0; tree != null && tree.getChild(i) != null; i++) {
            XmlElement element = tree.getChild(i);
            if (element.equalsString("p:sp"))
                readTextShape(group, element, context);
            else if (element.equalsString("p:cxnSp"))
                readConnector(group, element, context);
            else if (element.equalsString("p:pic"))
                readPicture(group, element, part);
            else if (element.equalsString("p:grpSp"))
                readGroup(group, element, context, part);
            else if (element.equalsString("p:graphicFrame") && chartOf(element) != null)
                readChart(group, element, part);
            else if (element.equalsString("p:graphicFrame"))
                readTable(group, element, context);
        }
    }

    /**
     * A p:grpSp: a group at its frame (a:off, a:ext of its a:xfrm) whose shapes are placed in its
     * child frame (a:chOff, a:chExt), which the group's frame scales them from. Its shapes are read
     * first, while the group has no frame of its own and places them as they are (a shape's frame
     * is set as a place on the page, ColorUtil.applyBounds), so that they keep their child frames;
     * its tables' cells, which it does not map, are then placed in its frame (placeTables).
     */
    private static void readGroup(ShapeGroup3 parent, XmlElement element, SlideShapeContext context, SlidePart part) {
        XmlElement spPr = element.findChildNamed("p:grpSpPr", 0);
        XmlElement xfrm = spPr != null ? spPr.findChildNamed("a:xfrm", 0) : null;
        Rect2 frame = frameOf(xfrm), children = frameOf(xfrm, "a:chOff", "a:chExt");
        ShapeGroup3 group = parent.clearBehaviors();
        readShapes(group, element, context, part);
        group.setPositionQuiet(frame.x, frame.y);
        group.setSizeQuiet(frame.x + frame.width, frame.y + frame.height);
        group.setBaseOrigin(children.x, children.y);
        group.setBaseExtent(children.x + children.width, children.y + children.height);
        placeTables(group, group);
    }

    /**
     * The tables of shapes (a group's, and its groups') mapped from group's child frame to its frame:
     * their cells, whose frames are places on the page that no group maps, and their rows' heights,
     * which RowLayoutView takes as they are.
     */
    private static void placeTables(ShapeGroup3 group, ShapeGroup3 shapes) {
        double sx = group.getScaleX(), sy = group.getScaleY();
        double x = group.location.positionX - group.baseOrigin.positionX * sx, y = group.location.positionY - group.baseOrigin.positionY * sy;
        for (int i = 0; shapes.childAt(i) != null; i++) {
            ShapeBase2 shape = shapes.childAt(i);
            if (shape instanceof ShapeGroup3)
                placeTables(group, (ShapeGroup3) shape);
            for (int r = 0; shape instanceof MeshShape && r < CurrencyData.sizeOf(((MeshShape) shape).segments); r++) {
                Segment2 row = ((MeshShape) shape).getSegment(r);
                row.weight *= sy;
                for (int c = 0; c < CurrencyData.sizeOf(row.children); c++) {
                    RoundRectShape box = row.getChild(c).roundRect;
                    if (box == null)
                        continue;
                    Accumulator left = new Accumulator(0), top = new Accumulator(0), right = new Accumulator(0), bottom = new Accumulator(0);
                    box.getExtentsInto(left, top, right, bottom);
                    box.setCornersAlt(x + left.total * sx, y + top.total * sy, x + right.total * sx, y + bottom.total * sy);
                }
            }
        }
    }

    /** A p:cxnSp: a straight line across its frame, drawn with its a:ln. */
    private static void readConnector(ShapeGroup3 group, XmlElement element, SlideShapeContext context) {
        XmlElement spPr = element.findChildNamed("p:spPr", 0);
        Rect2 rect = frameOf(spPr != null ? spPr.findChildNamed("a:xfrm", 0) : null);
        ConnectorShape line = group.addShape(ConnectorType._ct_straight, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        line.container = element;
        readLine(line.getGeometry(), spPr != null ? spPr.findChildNamed("a:ln", 0) : null, context);
    }

    /**
     * A line (a:ln, or a table cell's a:lnL and the like) into its format: shown in its solid fill's
     * colour, w (EMU) as its width in points (kept in the format's transparency, which the renderers
     * draw as the width); hidden without a solid fill.
     */
    private static void readLine(LineFormat line, XmlElement ln, ShapeHandler context) {
        XmlElement fill = ln != null ? ln.findChildNamed("a:solidFill", 0) : null;
        line.visible = fill != null;
        if (fill == null)
            return;
        line.setColorRaw(colorOf(fill, context));
        if (!CurrencyData.isLengthZero(ln.getAttributeString("w")))
            line.width = parseNumber(text(ln.getAttributeString("w"))) / 12700;
    }

    /**
     * A graphic frame with an a:tbl (read as a TableElement): a table shape at the frame, its columns
     * as wide as the a:gridCol widths, a row (Segment2) for each a:tr of its height, and each a:tc a
     * cell (readTableCell) whose box fills its columns (gridSpan) of the row, spanning its rows (rowSpan,
     * which RowLayoutView stretches it down); a cell merged into another (hMerge, vMerge) has no box.
     */
    private static void readTable(ShapeGroup3 group, XmlElement element, SlideShapeContext context) {
        XmlElement graphic = element.findChildNamed("a:graphic", 0);
        XmlElement data = graphic != null ? graphic.findChildNamed("a:graphicData", 0) : null;
        XmlElement tbl = data != null ? data.findChildNamed("a:tbl", 0) : null;
        if (tbl == null)
            return;
        TableElement table = TableElement.create(tbl, null);
        Rect2 rect = frameOf(element.findChildNamed("p:xfrm", 0));
        MeshShape mesh = new MeshShape(group);
        mesh.setCornersAlt(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        mesh.container = element;
        mesh.weights = new double[table.grid != null ? CurrencyData.sizeOf(table.grid.columns) : 0];
        for (int j = 0; j < mesh.weights.length; j++)
            mesh.weights[j] = parseNumber(text(((GridColumn) CurrencyData.itemAt(table.grid.columns, j)).width)) / EMU_PER_INCH;
        double top = rect.y;
        for (int i = 0; i < CurrencyData.sizeOf(table.rows); i++) {
            TableRow5 tr = (TableRow5) CurrencyData.itemAt(table.rows, i);
            Segment2 row = mesh.buildLinePoints();
            row.weight = parseNumber(text(tr.height)) / EMU_PER_INCH;
            double left = rect.x;
            for (int j = 0; j < CurrencyData.sizeOf(tr.cells) && j < mesh.weights.length; j++) {
                TableCell tc = (TableCell) CurrencyData.itemAt(tr.cells, j);
                int columns = Math.max(1, parseIndex(text(tc.source.getAttributeString("gridSpan"))));
                ShapeContainer cell = row.addChild(columns, false, Math.max(1, parseIndex(text(tc.source.getAttributeString("rowSpan")))), false);
                double width = 0;
                for (int k = j; k < j + columns && k < mesh.weights.length; k++)
                    width += mesh.weights[k];
                if (!XmlUtils.parseBoolean(tc.source.getAttributeString("hMerge")) && !XmlUtils.parseBoolean(tc.source.getAttributeString("vMerge"))) {
                    cell.createRoundRect().setCornersAlt(left, top, left + width, top + row.weight);
                    readTableCell(cell, tc, context);
                }
                left += mesh.weights[j];
            }
            top += row.weight;
        }
        table.release();
        group.addChild(mesh);
    }

    /** A table cell (a:tc) into its box: the solid fill and lines of its a:tcPr, and its text. */
    private static void readTableCell(ShapeContainer cell, TableCell tc, SlideShapeContext context) {
        TableCellProps props = tc.tcPr;
        if (props != null) {
            int color = props.solidFill != null ? colorOf(props.solidFill.source, context) : -256;
            if (color != -256)
                cell.roundRect.setSolidColor(color);
            LineProperties2[] lines = {props.leftBorder, props.topBorder, props.rightBorder, props.bottomBorder};
            LineFormat[] borders = {cell.getLeftBorder(), cell.getTopBorder(), cell.getRightBorder(), cell.getBottomBorder()};
            for (int k = 0; k < lines.length; k++)
                if (lines[k] != null)
                    readLine(borders[k], lines[k].source, context);
        }
        if (tc.textBody != null) {
            ImageFrame box = cell.roundRect.resetTextBox();
            context.prepare(box.getOrCreateImage(), new TextBoxInfo(tc.source), tc.source, tc.textBody.source.findChildNamed("a:bodyPr", 0), tc.textBody.source);
            box.release();
        }
    }

    /** A shape's frame (a:xfrm, or p:xfrm of a graphic frame) in inches; empty when it has none. */
    private static Rect2 frameOf(XmlElement xfrm) {
        return frameOf(xfrm, "a:off", "a:ext");
    }

    /** The frame of an a:xfrm's offset and extent named (a group's child frame is a:chOff, a:chExt) in inches. */
    private static Rect2 frameOf(XmlElement xfrm, String offset, String extent) {
        Rect2 rect = new Rect2();
        XmlElement off = xfrm != null ? xfrm.findChildNamed(offset, 0) : null;
        XmlElement ext = xfrm != null ? xfrm.findChildNamed(extent, 0) : null;
        if (off != null && ext != null) {
            rect.x = parseNumber(text(off.getAttributeString("x"))) / EMU_PER_INCH;
            rect.y = parseNumber(text(off.getAttributeString("y"))) / EMU_PER_INCH;
            rect.width = parseNumber(text(ext.getAttributeString("cx"))) / EMU_PER_INCH;
            rect.height = parseNumber(text(ext.getAttributeString("cy"))) / EMU_PER_INCH;
        }
        return rect;
    }

    /** A p:sp: a shape of its preset geometry and solid fill, framed as the slide context places it, with its text. */
    private static void readTextShape(ShapeGroup3 group, XmlElement element, SlideShapeContext context) {
        XmlElement spPr = element.findChildNamed("p:spPr", 0);
        XmlElement geometry = spPr != null ? spPr.findChildNamed("a:prstGeom", 0) : null;
        String preset = geometry != null ? text(geometry.getAttributeString("prst")) : "";
        RoundRectShape shape = group.addConnector(new StringValue(preset.isEmpty() ? "rect" : preset), 0, 0, 0, 0);
        shape.container = element;
        XmlElement fill = spPr != null ? spPr.findChildNamed("a:solidFill", 0) : null;
        int color = fill != null ? colorOf(fill, context) : -256;
        if (color != -256)
            shape.setSolidColor(color);
        TextBoxInfo info = new TextBoxInfo(element);
        context.draw(shape, element, info, frameOf(spPr != null ? spPr.findChildNamed("a:xfrm", 0) : null));
        XmlElement nvSpPr = element.findChildNamed("p:nvSpPr", 0);
        XmlElement cNvPr = nvSpPr != null ? nvSpPr.findChildNamed("p:cNvPr", 0) : null;
        if (cNvPr != null)
            context.drawOutline(shape, cNvPr);
        XmlElement textBody = element.findChildNamed("p:txBody", 0);
        if (textBody != null) {
            ImageFrame box = shape.resetTextBox();
            context.prepare(box.getOrCreateImage(), info, element, textBody.findChildNamed("a:bodyPr", 0), textBody);
            box.release();
        }
    }

    /** The bytes of the part that a relationship of part names, or null. */
    private static ByteBlock2 relatedData(SlidePart part, StringValue relId) {
        SlidePartFinder rels = part.getRels();
        StringValue target = rels != null && relId != null ? rels.getTargetById(relId) : null;
        if (rels != null)
            rels.release();
        StringValue name = part.getPartName();
        ZipEntry2 entry = target != null ? part.document.owner.zip.findEntry(directoryOf(name), target) : null;
        if (entry == null)
            return null;
        byte[] bytes = XmlUtils.readEntryData(entry.localHeader, entry.extraField);
        return new ByteBlock2().assignData(java.util.Arrays.copyOf(bytes, entry.localHeader.uncompressedSize));
    }

    /** A p:pic: a picture shape with the image its blip embeds. */
    private static void readPicture(ShapeGroup3 group, XmlElement element, SlidePart part) {
        XmlElement spPr = element.findChildNamed("p:spPr", 0);
        Rect2 rect = frameOf(spPr != null ? spPr.findChildNamed("a:xfrm", 0) : null);
        XmlElement blipFill = element.findChildNamed("p:blipFill", 0);
        XmlElement blip = blipFill != null ? blipFill.findChildNamed("a:blip", 0) : null;
        ByteBlock2 image = blip != null ? relatedData(part, blip.getAttributeString("r:embed")) : null;
        PictureShape picture = group.addRect(rect.x, rect.y, rect.width, rect.height);
        picture.container = element;
        if (image != null)
            picture.setImage(image, ImageType._it_unknown);
    }

    /** A graphic frame with a c:chart: a chart shape holding the chart part that its r:id names. */
    private static void readChart(ShapeGroup3 group, XmlElement element, SlidePart part) {
        XmlElement chart = chartOf(element);
        ShapeBase shape = chart != null ? readChartPart(part.document.owner, part.getRels(), part.getPartName(), chart, group) : null;
        if (shape == null)
            return;
        Rect2 rect = frameOf(element.findChildNamed("p:xfrm", 0));
        shape.setCornersAlt(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        shape.container = element;
        group.addChild(shape);
    }

    /** The c:chart of a graphic frame (a:graphic, a:graphicData), or null. */
    private static XmlElement chartOf(XmlElement frame) {
        XmlElement graphic = frame != null ? frame.findChildNamed("a:graphic", 0) : null;
        XmlElement data = graphic != null ? graphic.findChildNamed("a:graphicData", 0) : null;
        return data != null ? data.findChildNamed("c:chart", 0) : null;
    }

    /**
     * The chart shape of a c:chart element (in a slide's or a sheet drawing's part, partName, whose
     * relationships are rels, released here): its chart part parsed with ChartSpace.parse. Null
     * when the part cannot be read.
     */
    static ShapeBase readChartPart(OpcPackage pkg, RelationshipsPart rels, StringValue partName, XmlElement chart, DocumentLayoutHelper parent) {
        StringValue target = rels != null ? rels.getTargetById(chart.getAttributeString("r:id")) : null;
        if (rels != null)
            rels.release();
        XmlDeclaration doc = target != null ? pkg.loadPart(directoryOf(partName), target) : null;
        if (doc == null || doc.endMarker == null || !doc.endMarker.equalsString("c:chartSpace"))
            return null;
        ShapeBase shape = new ShapeBase(parent);
        shape.xmlDecl = doc;
        shape.chartSpace = ChartSpace.parse(doc.endMarker, new ShapeContext(pkg));
        return shape;
    }

    /**
     * The slide's background: the picture (a:blipFill of p:bgPr) or the solid colour (a:solidFill of
     * p:bgPr, or the colour of p:bgRef) of the p:bg of the slide, else of its layout, else of its master.
     */
    private static void readBackground(PlaceholderContainer slide, SlidePart part, SlideShapeContext context) {
        SlidePart owner = (SlidePart) part.retain();
        while (owner != null) {
            XmlElement root = owner.getRootElement();
            XmlElement cSld = root != null ? root.findChildNamed("p:cSld", 0) : null;
            XmlElement bg = cSld != null ? cSld.findChildNamed("p:bg", 0) : null;
            XmlElement bgPr = bg != null ? bg.findChildNamed("p:bgPr", 0) : null;
            XmlElement blipFill = bgPr != null ? bgPr.findChildNamed("a:blipFill", 0) : null;
            XmlElement fill = blipFill != null ? blipFill : bgPr != null ? bgPr.findChildNamed("a:solidFill", 0) : bg != null ? bg.findChildNamed("p:bgRef", 0) : null;
            SlidePart parent = fill == null ? owner.getParent() : null;
            XmlElement blip = blipFill != null ? blipFill.findChildNamed("a:blip", 0) : null;
            ByteBlock2 image = blip != null ? relatedData(owner, blip.getAttributeString("r:embed")) : null;
            if (image != null) {
                // Tagged as PNG, as the slide view's background pictures are, so it takes the BitmapPool decode path.
                Drawable2 picture = new Drawable2();
                picture.setImage(image);
                picture.kind = ImageType._it_png;
                slide.newFillFormat().setImageRaw(picture);
                picture.release();
            } else if (fill != null) {
                int color = colorOf(fill, context);
                if (color != -256)
                    slide.setLineStyle(color);
            }
            owner.release();
            owner = parent;
        }
    }

    /** The RGBA colour of an element's a:srgbClr or a:schemeClr child; -256 when it has neither. */
    private static int colorOf(XmlElement fill, ShapeHandler context) {
        XmlElement rgb = fill.findChildNamed("a:srgbClr", 0);
        if (rgb != null)
            return XmlUtils.parseArgb(rgb.getAttributeString("val"), -256);
        XmlElement scheme = fill.findChildNamed("a:schemeClr", 0);
        return scheme != null ? XmlUtils.resolveTextValue(scheme.getAttributeString("val"), null, null, context) : -256;
    }

    /**
     * A slide's p:transition as its transition settings, as convertTextFrame takes a binary one:
     * the effect (none for a cut, zoom, split; any other one shows as a cross fade) and its speed
     * (spd: slow, med, fast).
     */
    private static void readTransition(PlaceholderContainer slide, XmlElement transition) {
        if (transition == null)
            return;
        XmlElement effect = transition.getChild(0);
        DefaultSettings settings = new DefaultSettings();
        if (effect == null || effect.equalsString("p:cut"))
            settings.transitionKind = TransitionKind.NONE;
        else if (effect.equalsString("p:zoom"))
            settings.transitionKind = TransitionKind.ZOOM;
        else if (effect.equalsString("p:split"))
            settings.transitionKind = TransitionKind.SPLIT_HALVES;
        else
            settings.transitionKind = TransitionKind.CROSS_FADE;
        String speed = text(transition.getAttributeString("spd"));
        settings.transitionSpeed = speed.equals("slow") ? DurationKind.SLOW : speed.equals("med") ? DurationKind.MEDIUM : DurationKind.FAST;
        slide.setText(settings);
        settings.release();
    }

    /** The presentation's package written to bytes. */
    public static ByteBlock2 readOrLoadPart(PresentationDocument presentation, ValueSlot2 error, SlideBase options) {
        if (presentation.notesMaster == null) {
            // A deck read from a binary slide file: its package is made as a new presentation's is,
            // with a slide part (from a blank layout) for each of its slides.
            presentation.notesMaster = newPresentationPackage();
            IdTable table = presentation.notesMaster.presentation;
            MasterListPart master = table.getSlideMaster(0);
            MasterPart layout = table.createSlideLayout(master, SlideLayoutType.SL_LayoutBlank);
            master.release();
            for (int i = 0; i < CurrencyData.count((ValueList) presentation.slides); i++)
                attachSlide(presentation.getSlide(i), table.createSlide(i, layout, false));
        }
        ByteBlock2 result = presentation.notesMaster.save();
        if (result == null)
            return fail(error, "write failed");
        return result;
    }

    // ------------------------------------------------------------------ shared

    private static boolean openPackage(OpcPackage pkg, ByteBlock2 data, ValueSlot2 error) {
        if (data == null || data.length() == 0) {
            pkg.release();
            fail(error, "empty file");
            return false;
        }
        byte[] bytes = (byte[]) data.getData();
        if (data.length() >= 4 && (bytes[0] & 0xff) == 0xD0 && (bytes[1] & 0xff) == 0xCF && (bytes[2] & 0xff) == 0x11
                && (bytes[3] & 0xff) == 0xE0) {
            // An encrypted package is stored inside a compound file.
            pkg.release();
            fail(error, "password-protected file");
            return false;
        }
        if (!pkg.readFromData(data) || pkg.rootRels == null) {
            pkg.release();
            fail(error, "not a zip package");
            return false;
        }
        return true;
    }

    /** The main part named by the root relationships' office-document target, else the given path. */
    private static StringValue mainPartName(OpcPackage pkg, String fallback) {
        StringValue target = pkg.rootRels.getTargetByType(new StringValue(REL_OFFICE_DOCUMENT));
        String name = target == null || target.value == null ? fallback : target.value;
        return new StringValue(name.startsWith("/") ? name : "/" + name);
    }

    /** The relationships of a part, from the .rels part beside it (empty when there is none). */
    private static RelationshipsPart loadRels(OpcPackage pkg, StringValue partName) {
        String name = partName.toString();
        int slash = name.lastIndexOf('/');
        String relsName = name.substring(0, slash + 1) + "_rels/" + name.substring(slash + 1) + ".rels";
        XmlDeclaration doc = pkg.loadPartByName(new StringValue(relsName));
        RelationshipsPart rels = pkg.parseRelationships(doc);
        if (doc != null)
            doc.release();
        return rels;
    }

    private static StringValue directoryOf(StringValue partName) {
        String name = partName.toString();
        return new StringValue(name.substring(0, Math.max(name.lastIndexOf('/'), 0)));
    }

    private static XmlDeclaration newPart(String rootName) {
        XmlDeclaration doc = new XmlDeclaration();
        XmlUtils.initAttributes(doc.attributes);
        doc.endMarker.setText(new StringValue(rootName));
        return doc;
    }

    /** [Content_Types].xml with the rels and xml defaults and an override for each (part name, type) pair. */
    private static XmlDeclaration contentTypes(String[] overrides) {
        XmlDeclaration doc = newPart("Types");
        doc.endMarker.putAttribute("xmlns", new StringValue("http://schemas.openxmlformats.org/package/2006/content-types"));
        XmlElement rels = doc.endMarker.addChildNamed("Default", false);
        rels.putAttribute("Extension", new StringValue("rels"));
        rels.putAttribute("ContentType", new StringValue("application/vnd.openxmlformats-package.relationships+xml"));
        XmlElement xml = doc.endMarker.addChildNamed("Default", false);
        xml.putAttribute("Extension", new StringValue("xml"));
        xml.putAttribute("ContentType", new StringValue("application/xml"));
        for (int i = 0; i + 1 < overrides.length; i += 2) {
            XmlElement override = doc.endMarker.addChildNamed("Override", false);
            override.putAttribute("PartName", new StringValue(overrides[i]));
            override.putAttribute("ContentType", new StringValue(overrides[i + 1]));
        }
        return doc;
    }

    /** A relationships part with one Relationship for each (id, type, target) triple. */
    private static XmlDeclaration relationships(String[] entries) {
        RelationshipsPart rels = new RelationshipsPart();
        XmlDeclaration doc = rels.getXmlDocument();
        for (int i = 0; i + 2 < entries.length; i += 3) {
            XmlElement relationship = doc.endMarker.addChildNamed("Relationship", false);
            relationship.putAttribute("Id", new StringValue(entries[i]));
            relationship.putAttribute("Type", new StringValue(entries[i + 1]));
            relationship.putAttribute("Target", new StringValue(entries[i + 2]));
        }
        return doc;
    }

    /** The zip of the (entry name, part) pairs, written as OpcPackage writes its parts. */
    private static ByteBlock2 writePackage(ValueSlot2 error, Object[] namedParts) {
        OpcPackage pkg = new OpcPackage();
        ValueList entries = CurrencyData.newDefault();
        boolean ok = true;
        for (int i = 0; ok && i + 1 < namedParts.length; i += 2)
            ok = pkg.writePart(new StringValue((String) namedParts[i]), (XmlDeclaration) namedParts[i + 1], entries);
        ByteBlock2 result = zip(error, ok, entries);
        entries.release();
        pkg.release();
        return result;
    }

    /** The zip of the entries when ok; they are emptied. */
    private static ByteBlock2 zip(ValueSlot2 error, boolean ok, ValueList entries) {
        ByteArrayWriter out = new ByteArrayWriter(10240);
        ByteBlock2 result = ok && XmlUtils.writeParts(out, entries) ? out.detachBuffer() : null;
        out.release();
        CurrencyData.clearList(entries);
        if (result == null)
            return fail(error, "write failed");
        return result;
    }

    /**
     * Writes a drawing anchor's marker (xdr:from or xdr:to) back: column and row indexes, and the
     * offsets into them, given in inches and stored in EMU.
     */
    public static void writeAnchorPosition(XmlElement marker, int col, double colOffset, int row, double rowOffset) {
        if (marker == null)
            return;
        StringValue prefix = marker.prefix();
        markerValue(marker, prefix, "col", Integer.toString(col));
        markerValue(marker, prefix, "colOff", Long.toString(Math.round(colOffset * EMU_PER_INCH)));
        markerValue(marker, prefix, "row", Integer.toString(row));
        markerValue(marker, prefix, "rowOff", Long.toString(Math.round(rowOffset * EMU_PER_INCH)));
    }

    private static void markerValue(XmlElement marker, StringValue prefix, String name, String value) {
        XmlElement child = marker.getOrAddQualifiedChild(prefix, name, false);
        child.setTextValue(new StringValue(value));
    }

    private static String text(StringValue value) {
        return value == null || value.value == null ? "" : value.value;
    }

    private static int parseIndex(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double parseNumber(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String defaultPaperSize() {
        String country = java.util.Locale.getDefault().getCountry();
        return country.equalsIgnoreCase("US") || country.equalsIgnoreCase("CA") ? "US Letter" : "A4";
    }

    private static <T> T fail(ValueSlot2 error, String reason) {
        if (error != null && !error.isSet())
            error.setValue(new StringValue(reason), false);
        return null;
    }

    // ------------------------------------------------------------------ .ppt (binary slide file)

    private static final double PPT_UNITS_PER_INCH = 576.0;
    /** The current user atom's header token of a file that is not encrypted. */
    private static final int PPT_NOT_ENCRYPTED = 0xE391C05F;

    /**
     * A binary slide file (PowerPoint 97-2003), read through the engine's records: the "Current
     * User" stream's atom names the current edit, whose chain of user edit atoms and persist
     * directories gives each persist object's offset; each object (document, slides, masters,
     * notes, others kept as they are) is read and held by the presentation's styler under its
     * persist id. The document atom gives the slide size, and each slide of the slide list is
     * turned into a model slide, its shapes, text and flags, by the slide visitor.
     */
    public static PresentationDocument createSettings(ByteBlock2 data, ValueSlot2 error, SlideBase options) {
        if (data == null || data.length() == 0)
            return fail(error, "empty file");
        LookupTable2 storage = CompoundFile.readDocument(new ByteArraySource(data.getData(), data.length()), error);
        if (storage == null)
            return fail(error, "not a compound file");
        IntHolder2 length = new IntHolder2(0);
        byte[] user = storage.findData(new StringValue("\\Current User"), length);
        int userLength = length.value;
        byte[] doc = storage.findData(new StringValue("\\PowerPoint Document"), length);
        int docLength = length.value;
        if (user == null || doc == null || userLength < 20)
            return fail(error, "not a presentation");
        ShapeStyler theme = new ShapeStyler(options);
        DrawingState state = (DrawingState) theme.tracker;
        CurrentUserRecord current = state.stringTable;
        ByteArraySource userSource = new ByteArraySource(user, userLength);
        if (!current.readRecordHeader(userSource) || !current.readFrom(userSource, state))
            return fail(error, "damaged current user");
        if (current.recordType != PPT_NOT_ENCRYPTED)
            return fail(error, "encrypted presentation");

        ByteArraySource source = new ByteArraySource(doc, docLength);
        java.util.TreeMap<Integer, Integer> offsets = new java.util.TreeMap<Integer, Integer>();
        int docRef = -1;
        for (int edit = current.options, guard = 0; edit > 0 && guard < 1000; guard++) {
            UserEditAtom atom = new UserEditAtom();
            source.position = edit;
            if (edit + 8 > docLength || !atom.readRecord(source, state) || atom.style.recordType != RecordTypes.RT_UserEditAtom.code)
                return fail(error, "damaged edit chain");
            if (atom._has_encrypt_session_id && atom._encrypt_session_id != 0)
                return fail(error, "encrypted presentation");
            if (docRef < 0)
                docRef = atom._persist_pointers_id;
            RecordList2 directory = new RecordList2();
            source.position = atom._persist_pointers_offset;
            if (atom._persist_pointers_offset + 8 > docLength || !directory.readRecord(source, state))
                return fail(error, "damaged persist directory");
            // The newest edit comes first: an id it names keeps that offset.
            for (int i = 0; i < CurrencyData.sizeOf(directory.records); i++) {
                RecordEntry2 entry = (RecordEntry2) CurrencyData.itemAt(directory.records, i);
                for (int k = 0; k < CurrencyData.sizeOf(entry.values); k++)
                    if (!offsets.containsKey(entry.length + k))
                        offsets.put(entry.length + k, ((IntRecord3) CurrencyData.itemAt(entry.values, k)).m_val);
            }
            directory.release();
            edit = atom._time_stamp;
            atom.release();
        }
        DocumentContainer document = null;
        for (java.util.Map.Entry<Integer, Integer> persist : offsets.entrySet()) {
            int offset = persist.getValue();
            if (offset < 0 || offset + 8 > docLength)
                continue;
            source.position = offset;
            BorderSpec header = new BorderSpec();
            header.readFrom(source);
            source.position = offset;
            LineStyle record = persistRecord(header);
            boolean read = record.readRecord(source, state);
            if (persist.getKey() == docRef) {
                if (!read || !(record instanceof DocumentContainer))
                    return fail(error, "no document container");
                document = (DocumentContainer) record;
            }
            state.addEntry(record, persist.getKey());
            record.release();
        }
        if (document == null)
            return fail(error, "no document container");

        PresentationDocument presentation = new PresentationDocument();
        presentation.theme = theme;
        presentation.slideWidth = document.documentRecord.slideSize.m_idx1 / PPT_UNITS_PER_INCH;
        presentation.slideHeight = document.documentRecord.slideSize.m_idx2 / PPT_UNITS_PER_INCH;
        ValueList list = document.slideListWithTextSlides != null ? document.slideListWithTextSlides.entries : null;
        for (int i = 0; i < CurrencyData.sizeOf(list); i++) {
            BaseRecordAdapter child = ((TextRecord3) CurrencyData.itemAt(list, i)).child;
            LineStyle part = child instanceof SlidePersistAtom3 ? persistObject(state, ((SlidePersistAtom3) child).persistId) : null;
            if (!(part instanceof SlideContainer4))
                continue;
            PlaceholderContainer slide = presentation.createSlide();
            slide.shapeRef = (SlideContainer4) part.retain();
            SlideEventHandler visitor = new SlideEventHandler(theme);
            visitor.style = document;
            visitor.setActiveLayer(slide);
            part.accept(visitor);
            visitor.release();
        }
        presentation.setModified(false);
        return presentation;
    }

    /** The record class of a persist object by its header's type; one of another type is kept as it is. */
    private static LineStyle persistRecord(BorderSpec header) {
        if (header.recordType == RecordTypes.RT_Document.code)
            return new DocumentContainer();
        if (header.recordType == RecordTypes.RT_Slide.code)
            return new SlideContainer4();
        if (header.recordType == RecordTypes.RT_MainMaster.code)
            return new SlideContainer();
        if (header.recordType == RecordTypes.RT_Notes.code)
            return new NotesContainer();
        return new ByteStringRecord(header.version, header.instance, header.recordType);
    }

    /** The persist object of the given id among the styler's records; null if none. */
    private static LineStyle persistObject(DrawingState state, int persistId) {
        for (int i = 0; i < CurrencyData.sizeOf(state.recordList); i++) {
            IndexedRunRef ref = (IndexedRunRef) CurrencyData.itemAt(state.recordList, i);
            if (ref.index == persistId)
                return ref.target;
        }
        return null;
    }

    /** The persist id of a record among the styler's records; -1 if it has none yet. */
    private static int persistIdOf(DrawingState state, LineStyle record) {
        for (int i = 0; i < CurrencyData.sizeOf(state.recordList); i++) {
            IndexedRunRef ref = (IndexedRunRef) CurrencyData.itemAt(state.recordList, i);
            if (ref.target == record)
                return ref.index;
        }
        return -1;
    }

    /**
     * Saves a presentation as a binary slide file through the engine's records: a presentation read
     * from one keeps its records, one made in the editor gets a document container now, and a
     * slide without a part gets one, with a record for each of its shapes. The slide list follows
     * the model's order; each slide's hidden flag and each shape's changed text go into its
     * records. Every persist object is written, then the persist directory, the user edit atom
     * that names it, and the "Current User" stream that points at that edit.
     */
    public static ByteBlock2 writeDocument(PresentationDocument presentation, ValueSlot2 error, SlideBase options) {
        if (presentation.theme == null)
            presentation.theme = new ShapeStyler(options);
        ShapeStyler theme = presentation.theme;
        DrawingState state = (DrawingState) theme.tracker;
        DocumentContainer document = theme.findShapeAtom();
        if (document == null) {
            document = new DocumentContainer();
            document.documentRecord.notesSize.m_idx1 = (int) (7.5 * PPT_UNITS_PER_INCH); // the notes page
            document.documentRecord.notesSize.m_idx2 = (int) (10 * PPT_UNITS_PER_INCH);
            document.documentRecord.serverZoom.first = 1; // zoom 1:2
            document.documentRecord.serverZoom.second = 2;
            document.documentRecord.firstSlideNumber = 1;
            state.addEntryIndex(document);
            document.release();
        }
        document.documentRecord.slideSize.m_idx1 = (int) Math.round(presentation.slideWidth * PPT_UNITS_PER_INCH);
        document.documentRecord.slideSize.m_idx2 = (int) Math.round(presentation.slideHeight * PPT_UNITS_PER_INCH);

        SlideListWithText2 list = new SlideListWithText2();
        int slides = presentation.slides != null ? CurrencyData.count((ValueList) presentation.slides) : 0;
        for (int i = 0; i < slides; i++) {
            PlaceholderContainer slide = presentation.getSlide(i);
            if (slide.shapeRef == null) {
                slide.shapeRef = XmlUtils.createSlidePart(theme, null, null, slide);
                addShapeRecords(slide, theme);
            }
            SlideContainer4 part = (SlideContainer4) slide.shapeRef;
            XmlUtils.setContainerFlag(part, slide.hidden);
            syncShapeText(slide.children, theme);
            storePictures(document, slide);
            int persistId = persistIdOf(state, part);
            if (persistId < 0)
                persistId = state.addEntryIndex(part);
            appendSlideEntries(list, document.slideListWithTextSlides, persistId, 256 + i);
        }
        if (document.slideListWithTextSlides != null)
            document.slideListWithTextSlides.release();
        document.slideListWithTextSlides = list;

        ByteArrayWriter out = new ByteArrayWriter(0);
        RecordList2 directory = new RecordList2();
        boolean ok = true;
        int seed = 0;
        for (int i = 0; ok && i < CurrencyData.sizeOf(state.recordList); i++) {
            IndexedRunRef ref = (IndexedRunRef) CurrencyData.itemAt(state.recordList, i);
            RecordEntry2 entry = new RecordEntry2();
            entry.length = ref.index;
            IntRecord3 offset = new IntRecord3();
            offset.m_val = out.position();
            CurrencyData.appendItem(entry.values, offset, false);
            CurrencyData.appendItem(directory.records, entry, false);
            seed = Math.max(seed, ref.index);
            ok = ref.target.writeRecord(out, state);
        }
        int directoryAt = out.position();
        ok = ok && directory.writeRecord(out, state);
        directory.release();
        UserEditAtom edit = new UserEditAtom();
        edit._num_slides = slides > 0 ? 256 : 0; // the last slide viewed
        edit._minor_version = 3;
        edit._persist_pointers_offset = directoryAt;
        edit._persist_pointers_id = persistIdOf(state, document);
        edit._persist_pointers_seed_id = seed;
        int editAt = out.position();
        ok = ok && edit.writeRecord(out, state);
        edit.release();

        CurrentUserRecord current = state.stringTable;
        current.recordType = PPT_NOT_ENCRYPTED;
        current.options = editAt;
        if (current.symbol == 0) {
            current.symbol = 0x03F4; // the file version
            current.flags = 3;
            current.count = 8;
        }
        ByteArrayWriter body = new ByteArrayWriter(0);
        ok = ok && current.writeTo(body, state);
        current.style.length = body.position();
        body.release();
        ByteArrayWriter user = new ByteArrayWriter(0);
        ok = ok && current.writeRecordHeader(user) && current.writeTo(user, state);
        if (!ok) {
            out.release();
            user.release();
            return fail(error, "write failed");
        }

        IntHolder2 length = new IntHolder2(0);
        byte[] docBytes = java.util.Arrays.copyOf(out.toByteArray(length), length.value);
        byte[] userBytes = java.util.Arrays.copyOf(user.toByteArray(length), length.value);
        out.release();
        user.release();
        LookupTable2 storage = CompoundFile.newDocument();
        DataNode docNode = storage.createEntry(new StringValue("PowerPoint Document"));
        docNode.setData(docBytes, docBytes.length, false);
        DataNode userNode = storage.createEntry(new StringValue("Current User"));
        userNode.setData(userBytes, userBytes.length, false);
        docNode.left = userNode; // the shorter name sorts first
        storage.root = docNode;
        ByteArrayWriter file = new ByteArrayWriter(0);
        if (!CompoundFile.writeDocument(file, storage, error)) {
            file.release();
            return fail(error, "write failed");
        }
        byte[] bytes = java.util.Arrays.copyOf(file.toByteArray(length), length.value);
        file.release();
        if (options != null && options.writeFlag)
            presentation.setModified(false);
        return new ByteBlock2().assignData(bytes);
    }

    /**
     * A slide's entries in the new slide list: its persist atom and the text atoms that followed it
     * in the old list, or a new persist atom (with slideId) for a slide the old list did not have.
     */
    private static void appendSlideEntries(SlideListWithText2 list, SlideListWithText2 old, int persistId, int slideId) {
        ValueList entries = old != null ? old.entries : null;
        for (int i = 0; i < CurrencyData.sizeOf(entries); i++) {
            TextRecord3 entry = (TextRecord3) CurrencyData.itemAt(entries, i);
            if (entry.child instanceof SlidePersistAtom3 && ((SlidePersistAtom3) entry.child).persistId == persistId) {
                do {
                    CurrencyData.appendTo(list.entries, entry.retain(), false);
                    entry = ++i < CurrencyData.sizeOf(entries) ? (TextRecord3) CurrencyData.itemAt(entries, i) : null;
                } while (entry != null && !(entry.child instanceof SlidePersistAtom3));
                return;
            }
        }
        SlidePersistAtom3 atom = new SlidePersistAtom3();
        atom.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_SlidePersistAtom.code);
        atom.persistId = persistId;
        atom.slideId = slideId;
        TextRecord3 entry = new TextRecord3();
        entry.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_SlidePersistAtom.code);
        entry.child = atom;
        CurrencyData.appendTo(list.entries, entry, false);
    }

    /**
     * A slide's pictures and background picture go into the drawing group's blip store, each blip
     * (with its image data) named by its index in the shape's pib option or the background's
     * fillBlip option.
     */
    private static void storePictures(DocumentContainer document, PlaceholderContainer slide) {
        for (int i = 0; i < CurrencyData.sizeOf(slide.children.children); i++) {
            ShapeBase2 child = slide.children.childAt(i);
            PictureShape picture = child instanceof PictureShape ? (PictureShape) child : null;
            if (picture == null || picture.template == null || picture.imageData.image == null)
                continue;
            if (picture.imageEffects == null)
                picture.imageEffects = new PictureBlip();
            if (picture.imageEffects.blipPayload == null)
                XmlUtils.applyImageEffects(null, '\u0104', picture.imageEffects, (byte[]) picture.imageData.image.getData(),
                        CurrencyData.byteSourceLength(picture.imageData.image), picture.imageData.kind, null, null);
            setBlipOption(picture.template, '\u0104', blipIndex(document, picture.imageEffects));
        }
        SlideRecordBase part = (SlideRecordBase) slide.shapeRef;
        if (slide.textRef != null && slide.textRef.blipPayload != null && part.textStyle != null)
            setBlipOption(part.textStyle.drawingData.ensureShapeRecord(), '\u0186', blipIndex(document, slide.textRef));
    }

    private static void setBlipOption(ShapeContainer3 container, char id, int index) {
        container.getOptions(new FlagHolder(false)).findOrAddRun(id, true, false, index).length = index;
    }

    /** The blip's index (from 1) in the drawing group's blip store, where it is added when absent. */
    private static int blipIndex(DocumentContainer document, PictureBlip blip) {
        GroupContainer group = document.environment.groupData;
        if (group.spanRecord == null)
            group.spanRecord = new BlipStoreContainer();
        ValueList store = group.spanRecord.children3;
        for (int i = 0; i < CurrencyData.sizeOf(store); i++)
            if (((BlipRecordFactory) CurrencyData.itemAt(store, i)).child == blip)
                return i + 1;
        blip.heightRef = 1; // the shapes that use it
        BlipRecordFactory entry = new BlipRecordFactory();
        entry.setChild((EscherRecord) blip.retain());
        CurrencyData.addItem(store, entry, false);
        group.spanRecord.header.recordInstance = (char) CurrencyData.sizeOf(store);
        return CurrencyData.sizeOf(store);
    }

    /** Records for the shapes of a slide made in the editor, which has no records yet: each at its place, ellipses as ellipses, others as rectangles. */
    private static void addShapeRecords(PlaceholderContainer slide, ShapeStyler theme) {
        for (int i = 0; i < CurrencyData.sizeOf(slide.children.children); i++) {
            ShapeBase2 child = slide.children.childAt(i);
            if (!(child instanceof Shape2) || ((Shape2) child).template != null)
                continue;
            Accumulator left = new Accumulator(0), top = new Accumulator(0), right = new Accumulator(0), bottom = new Accumulator(0);
            child.getExtentsInto(left, top, right, bottom);
            double width = right.total - left.total;
            double height = bottom.total - top.total;
            ((Shape2) child).template = child instanceof EllipseShape
                    ? XmlUtils.createEllipse(slide.shapeRef, left.total, top.total, width, height, theme)
                    : XmlUtils.createRoundRect(slide.shapeRef, left.total, top.total, width, height, theme);
        }
    }

    /** A shape's text changed in the editor into its records; a shape whose records hold its text keeps them as they are. */
    private static void syncShapeText(ShapeGroup3 group, ShapeStyler theme) {
        for (int i = 0; i < CurrencyData.sizeOf(group.children); i++) {
            ShapeBase2 child = group.childAt(i);
            if (child instanceof ShapeGroup3) {
                syncShapeText((ShapeGroup3) child, theme);
                continue;
            }
            if (!(child instanceof Shape2) || ((Shape2) child).template == null)
                continue;
            Shape2 shape = (Shape2) child;
            ImageFrame box = shape.getTextBox(false);
            if (box == null)
                continue;
            ListParagraph text = box.getOrCreateImage();
            String value = XmlUtils.plainText(text);
            if (value.endsWith("\r"))
                value = value.substring(0, value.length() - 1);
            if (!value.equals(recordText(shape.template)))
                XmlUtils.setShapeRef(shape.template, text, 0, theme);
        }
    }

    /** The text held by a shape's text box records; null without one. */
    private static String recordText(ShapeContainer3 template) {
        if (!(template.tail instanceof TextBody))
            return null;
        ValueList records = ((TextBody) template.tail).records;
        for (int i = 0; i < CurrencyData.sizeOf(records); i++) {
            BaseRecordAdapter atom = ((TextAtomFactory) CurrencyData.itemAt(records, i)).child;
            if (atom instanceof TextCharsRecord)
                return text(((TextCharsRecord) atom).getUnicodeString());
            if (atom instanceof CenteredTextBytesRecord)
                return text(((CenteredTextBytesRecord) atom).getAsciiString());
        }
        return null;
    }

    /** The w:u value written for a run's underline: the type's code, 0 (no underline) for none. */
    public static int underlineToInt(UnderlineType underline) {
        return underline == null ? 0 : underline.code;
    }

    /**
     * The list levels of a new text on a binary slide: the document's default list style, else the
     * default bullets. The caller releases the result.
     */
    public static TextStyleHolder buildLevelTable(Document document) {
        TextStyleHolder style = document.getDefaultStyle();
        return style != null ? (TextStyleHolder) style.retain() : NumberingFactory.buildDefaultBullets();
    }

    /**
     * The list levels of a new text in a shape of an XML slide: body placeholders are bulleted as the
     * master's body style is (the levels of buildLevelTable); other shapes get none (null).
     */
    public static TextStyleHolder buildSequenceSteps(SlideNode slide, Shape2 shape, Document document) {
        PlaceholderType type = shape.shapeType;
        if (type == PlaceholderType._st_body || type == PlaceholderType._st_object || type == PlaceholderType._st_vertical_body
                || type == PlaceholderType._st_master_body) {
            return buildLevelTable(document);
        }
        return null;
    }

    /**
     * The text of a DrawingML text body (a:txBody) into the shape's text: one paragraph per a:p,
     * with the text of its runs and fields; a:br becomes a line break (U+000B). Each paragraph takes
     * its alignment, indents and list kind and each run its bold, italic, underline, size and solid
     * colour from its own a:pPr and a:rPr, then the body's a:lstStyle (else the document's default
     * format). Scale (normAutofit fontScale) and spacing reduction are not applied to the run sizes.
     */
    public static void loadTextBody(ListParagraph target, OpcPackage part, XmlElement shape, XmlElement textBody, double scale, double offset) {
        readTextBody(target, null, null, textBody);
    }

    /**
     * As loadTextBody; for a slide's shape (slide not null) the formats a paragraph or run does not
     * state come from the placeholder the shape follows on the layout and the master, then the
     * master's text styles (ParagraphLevelApplier, RunPropertyApplier).
     */
    private static void readTextBody(ListParagraph target, SlidePart slide, TextBoxInfo info, XmlElement textBody) {
        if (textBody == null) {
            return;
        }
        boolean undo = target.undoLog.enabled;
        target.undoLog.setEnabled(false);
        TextCursor range = target.getCursor(0);
        StringValue mark = new StringValue("\r");
        boolean first = true;
        List<Object[]> formats = new ArrayList<Object[]>();
        int at = 0;
        int count = CurrencyData.sizeOf(textBody.children);
        for (int i = 0; i < count; i++) {
            XmlElement p = CurrencyData.itemAt(textBody.children, i);
            if (!p.equalsString("a:p")) {
                continue;
            }
            if (!first) {
                target.insertText(range, mark);
                at++;
            }
            first = false;
            ParagraphLevelResolver level = new ParagraphLevelResolver();
            level.resolveLevel(textBody, p);
            if (slide != null) {
                ParagraphLevelApplier inherited = new ParagraphLevelApplier();
                inherited.applyFromParent(slide, info, level.level);
                CurrencyData.addAll(level.nodes, inherited.nodes, true);
                inherited.release();
            }
            StringBuilder text = new StringBuilder();
            int runs = CurrencyData.sizeOf(p.children);
            for (int j = 0; j < runs; j++) {
                XmlElement run = CurrencyData.itemAt(p.children, j);
                if (run.equalsString("a:br")) {
                    text.append('\u000b');
                } else if (run.equalsString("a:r") || run.equalsString("a:fld")) {
                    XmlElement t = run.findChildNamed("a:t", 0);
                    StringValue value = t != null ? t.getTextString(true) : null;
                    if (value != null) {
                        TextStyleResolver format = new TextStyleResolver();
                        format.resolveStyle(textBody, p, run);
                        if (slide != null) {
                            RunPropertyApplier inherited = new RunPropertyApplier();
                            inherited.applyFromParent(slide, info, level.level);
                            CurrencyData.addAll(format.nodes, inherited.nodes, true);
                            inherited.release();
                        }
                        CharStyle style = textRunStyle(format);
                        format.release();
                        if (style != null)
                            formats.add(new Object[] { at + text.length(), at + text.length() + value.toString().length(), style });
                        text.append(value.toString());
                    }
                }
            }
            if (text.length() > 0) {
                target.insertText(range, new StringValue(text.toString()));
            }
            if (CurrencyData.sizeOf(level.nodes) > 0)
                formats.add(new Object[] { at, at + text.length(), paragraphFormat(target, level) });
            level.release();
            at += text.length();
        }
        for (Object[] format : formats) {
            if (format[2] instanceof Paragraph2)
                target.applyFrame(target.getCursor((Integer) format[0]), target.getCursor((Integer) format[1]), (Paragraph2) format[2]);
            else
                target.applyStyle(target.getCursor((Integer) format[0]), target.getCursor((Integer) format[1]), (CharStyle) format[2]);
        }
        range.release();
        target.undoLog.setEnabled(undo);
    }

    /**
     * The bold (b), italic (i), underline (u), size (sz, in hundredths of a point) and solid fill
     * colour of a text run, each from the first of its resolved a:rPr/a:defRPr elements that sets
     * it; null when none sets any.
     */
    private static CharStyle textRunStyle(NodeList2 rPr) {
        String size = text(rPr.findHandle("sz")), bold = text(rPr.findHandle("b")), italic = text(rPr.findHandle("i"));
        String underline = text(rPr.findHandle("u"));
        XmlElement fill = rPr.findNode("a:solidFill");
        int color = fill != null ? colorOf(fill, null) : -256;
        if (size.isEmpty() && color == -256 && bold.isEmpty() && italic.isEmpty() && underline.isEmpty())
            return null;
        CharStyle style = new CharStyle();
        if (!size.isEmpty())
            style.setFontScale(parseNumber(size) / 100);
        if (color != -256)
            style.setTextColorValue(color);
        if (!bold.isEmpty())
            style.setBold(bold.equals("1") || bold.equals("true"));
        if (!italic.isEmpty())
            style.setItalic(italic.equals("1") || italic.equals("true"));
        if (!underline.isEmpty())
            style.setUnderlined(!underline.equals("none"));
        return style;
    }

    /**
     * A paragraph's alignment (algn), left and first-line indents (marL, indent, in EMU) and list
     * kind (a:buChar or a:buBlip bulleted, a:buAutoNum numbered) at its level, on a slide with the
     * a:buChar's character or the a:buAutoNum's scheme and start number as its level's bullet, each
     * from the first of its resolved a:pPr/a:lvlNpPr elements that sets it.
     */
    private static Paragraph2 paragraphFormat(ListParagraph target, BulletFormat pPr) {
        Paragraph2 frame = target.getDefaultParagraphFormat();
        String align = text(pPr.findHandle("algn")), left = text(pPr.findHandle("marL")), indent = text(pPr.findHandle("indent"));
        if (!align.isEmpty())
            frame.setAlignment(TextAlignment.fromCode(java.util.Arrays.asList(ColorUtil.TEXT_ALIGNMENTS).indexOf(align)));
        if (!left.isEmpty())
            frame.ensureIndent().setIndent(parseNumber(left) / EMU_PER_INCH);
        if (!indent.isEmpty())
            frame.setWidth(parseNumber(indent) / EMU_PER_INCH);
        BulletProps bullet = new BulletProps();
        if (pPr.readBulletType(bullet) && bullet.bullet != BulletType._pls_none) {
            frame.applyListKind(bullet.bullet);
            frame.setLevel(pPr.level);
            if (frame instanceof BulletedTextRun) { // a slide's text, whose levels hold their bullets
                BulletProperties2 level = (BulletProperties2) frame.getDefaultLevel();
                if (bullet.character != null) {
                    level.type = PageNumberType._plt_bullet;
                    level.setCharacter(bullet.character);
                } else if (bullet.scheme != null) {
                    level.type = PageNumberType.valueOf("_plt_" + bullet.scheme);
                }
                if (bullet.startAt > 0)
                    level.setStartValue(bullet.startAt);
            }
        }
        return frame;
    }

    /** A document shape's text body (see loadTextBody); the document reads no spacing reduction. */
    public static void convertTextBody(ListParagraph target, WordDocument part, XmlElement shape, XmlElement geometry, XmlElement textBody, double scale) {
        loadTextBody(target, part, shape, textBody, scale, 0.0);
    }

    /**
     * The slide transition of a binary slide (its slide-show info atom) onto the slide: the effect
     * ([MS-PPT] effectType: 0 cut, 11 zoom, 13 split; any other one shows as a cross fade) and the
     * speed (0 slow, 1 medium, 2 fast) that TransitionFactory plays.
     */
    public static void convertTextFrame(SlideShowSlideInfoAtom info, PlaceholderContainer slide) {
        DefaultSettings settings = new DefaultSettings();
        switch (info.transitionType) {
            case 0:
                settings.transitionKind = TransitionKind.NONE;
                break;
            case 11:
                settings.transitionKind = TransitionKind.ZOOM;
                break;
            case 13:
                settings.transitionKind = TransitionKind.SPLIT_HALVES;
                break;
            default:
                settings.transitionKind = TransitionKind.CROSS_FADE;
        }
        settings.transitionSpeed = info.speed == 0 ? DurationKind.SLOW : info.speed == 2 ? DurationKind.FAST : DurationKind.MEDIUM;
        slide.setText(settings);
        settings.release();
    }

    /**
     * A child of a binary animation time node, before the caller enters it: a behavior node is not
     * entered, so its behavior records are handed to the visitor here. No visitor of the slide
     * import handles time records yet, so this only walks them.
     */
    public static void applyPlacement(TimeNode child, ShapeVisitor visitor, TimeNode parent) {
        if (child.props.nodeType != TimeNodeType.TL_TNT_Behavior) {
            return;
        }
        LineStyle[] behaviors = {child.animateBehavior, child.colorBehavior, child.effectBehavior, child.motionBehavior,
                child.rotationBehavior, child.scaleBehavior, child.setBehavior, child.commandBehavior};
        for (LineStyle behavior : behaviors) {
            if (behavior != null) {
                behavior.accept(visitor);
            }
        }
    }

    /** A slide shape's text body into its text (see readTextBody), with the formats it inherits. */
    public static void applyTextParagraphs(ListParagraph target, SlidePart slide, XmlElement shape, TextBoxInfo info, XmlElement textBody, double scale, double offset) {
        readTextBody(target, slide, info, textBody);
    }

    /**
     * The link of a slide shape's a:hlinkClick: a jump of the slide show (first, last, next or
     * previous slide), a jump to another slide of document (the slide whose part the relationship
     * names), else the relationship's target as a URL. Null when it names nothing. The caller
     * releases the result.
     */
    public static Hyperlink2 createHyperlink(PresentationDocument document, SlidePart slide, XmlElement hlinkClick) {
        String action = text(hlinkClick.getAttributeString("action"));
        StringValue id = hlinkClick.getAttributeString("r:id");
        StringValue target = null;
        if (!CurrencyData.isLengthZero(id)) {
            RelationshipsPart rels = slide.getRels();
            if (rels != null) {
                target = rels.getTargetById(id);
                rels.release();
            }
        }
        HyperlinkType jump = null;
        if (action.contains("jump=firstslide")) jump = HyperlinkType._hyperlink_first_slide;
        else if (action.contains("jump=lastslide")) jump = HyperlinkType._hyperlink_last_slide;
        else if (action.contains("jump=nextslide")) jump = HyperlinkType._hyperlink_next_slide;
        else if (action.contains("jump=previousslide")) jump = HyperlinkType._hyperlink_previous_slide;
        if (jump != null) {
            Hyperlink2 link = new Hyperlink2();
            link.setHyperlinkType(jump);
            return link;
        }
        if (CurrencyData.isLengthZero(target)) {
            return null;
        }
        if (action.contains("hlinksldjump")) {
            String name = target.toString().substring(target.toString().lastIndexOf('/') + 1);
            int count = document != null && document.slides != null ? CurrencyData.count((ValueList) document.slides) : 0;
            for (int i = 0; i < count; i++) {
                PlaceholderContainer candidate = document.getSlide(i);
                if (candidate != null && candidate.tableRef instanceof SlidePart
                        && name.equals(text(((SlidePart) candidate.tableRef).getPartDir()))) {
                    HyperlinkRecord link = new HyperlinkRecord();
                    link.setHyperlinkType(HyperlinkType._hyperlink_specific_slide);
                    link.setHyperlinkData(candidate.getBody());
                    return link;
                }
            }
            return null;
        }
        Hyperlink2 link = new Hyperlink2();
        link.setHyperlinkType(HyperlinkType._hyperlink_url);
        link.setUrl(target);
        return link;
    }

    /**
     * A slide shape's frame: its own (rect), else, when it has no size of its own, that of the
     * placeholder it follows on the layout or the master (the a:xfrm of that shape's spPr).
     */
    public static void resolveIfMissing(SlidePart slide, Shape2 shape, XmlElement element, TextBoxInfo info, Rect2 rect) {
        if (rect.width > 0 || rect.height > 0 || info == null || info.getPlaceholder() == null) {
            shape.setBounds(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
            return;
        }
        SlidePart part = slide.getParent();
        while (part != null) {
            XmlElement source = part.findShape(info.getPlaceholder());
            XmlElement spPr = source != null ? source.findChildNamed("p:spPr", 0) : null;
            XmlElement xfrm = spPr != null ? spPr.findChildNamed("a:xfrm", 0) : null;
            XmlElement off = xfrm != null ? xfrm.findChildNamed("a:off", 0) : null;
            XmlElement ext = xfrm != null ? xfrm.findChildNamed("a:ext", 0) : null;
            if (off != null && ext != null) {
                double x = parseNumber(text(off.getAttributeString("x"))) / EMU_PER_INCH;
                double y = parseNumber(text(off.getAttributeString("y"))) / EMU_PER_INCH;
                double cx = parseNumber(text(ext.getAttributeString("cx"))) / EMU_PER_INCH;
                double cy = parseNumber(text(ext.getAttributeString("cy"))) / EMU_PER_INCH;
                shape.setBounds(x, y, x + cx, y + cy);
                part.release();
                return;
            }
            SlidePart next = part.getParent();
            part.release();
            part = next;
        }
        shape.setBounds(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
    }
}
