/*
 * Converts a source layout tree into WordprocessingML inside a WordDocument. onElementStart
 * creates the output paragraph, table, row or cell for each container and pushes it on a stack
 * that starts with the document part. onElementRange pops it when the element ends, so new output
 * goes into whatever is on top. onBlock turns leaf blocks into formatted runs with tracked
 * changes, embedded pictures, page breaks or floating pictures. A Section writes its break type,
 * columns, page size and margins: at its start when its index is count-1, into the properties on
 * top of the stack; otherwise at its end, into the last paragraph.
 */
package formula;

final class ElementConverter extends BaseElementFilter
{
    /**
     * Target document: supplies the document part, media ids, the relationship list, picture
     * placement and the package entries that media is written into.
     */
    private WordDocument writer = null;
    /**
     * Stack of output containers, with the document part at the bottom. Paragraph, DayProfile,
     * TableRow3 and Column each push in onElementStart and pop in onElementRange, so starts and
     * ends must come in matching pairs or a later peek gets the wrong kind.
     */
    private ValueList stack = null;
    /**
     * Index, in the current output row, of the cell the next Column fills; reset at each TableRow3
     * and advanced once per Column.
     */
    private int childIndex = 0;
    public ElementConverter(WordDocument wordDocument) {
        super();
        writer = wordDocument;
        stack = CurrencyData.newDefault();
        // Pushed first so that top-level paragraphs and tables have a container, and so the
        // Section handling can read it as SectionProps.
        CurrencyData.push(stack,writer.documentPart,false);
        childIndex = 0;
    }
    @Override
    public final void onReleased() {
        if (stack != null) {
            stack.release();
            stack = null;
        }
    }
    /**
     * Creates the output counterpart of each container element at its start. The index and count
     * arguments are used only to spot the final Section.
     */
    @Override
    public final void onElementStart(LayoutNode element, int index, int count) {
        // Pictures and page breaks are visited as elements, not as blocks.
        if (element instanceof ShapeProperties || element instanceof ShapeNode || element instanceof Picture) onBlock(element, index);
        // A NestedSlideNode adds no container: it only peeks, and onElementRange returns early for
        // it, so the stack is left as it was.
        if (element instanceof NestedSlideNode) {
            CurrencyData.peek(stack);
        } else if (element instanceof Paragraph || element instanceof DayProfile) {
            BlockContainer container = ((BlockContainer)CurrencyData.peek(stack));
            int i = container.count();
            ElementNode newContainer;
            if (element instanceof Paragraph) {
                Paragraph sourcePara = (Paragraph)element;
                Paragraph2 format = sourcePara.getStyle();
                Paragraph3 converted = container.insertParagraph(i);
                // List paragraphs get only the bullet or numbering at the level read. Indents,
                // spacing and alignment are copied only for paragraphs that are not list items.
                if (format != null && format.getListKind() != BulletType._pls_none) {
                    IntHolder2 level = new IntHolder2(0);
                    format.readLevel(level);
                    if (format.getListKind() == BulletType._pls_numbered) {
                        // Numbering is set only when getNumberingIndex reports an index; otherwise
                        // a numbered item gets no list formatting at all.
                        if (sourcePara.getNumberingIndex(new IntHolder2(0))) converted.setNumberedList(level.value);
                    } else converted.setBulletList(level.value);
                } else {
                    // Each has flag gates one setter, so a property the source does not define is
                    // left out of w:pPr.
                    boolean hasAlignment = false;
                    int hasIndent = 0;
                    int hasSpacing = 0;
                    int hasSpaceAfter = 0;
                    int hasLeftMargin = 0;
                    // Left is only the starting value; justification is written only when
                    // readAlignment returns true.
                    TextAlignProps alignment = new TextAlignProps(TextAlignment._ta_left);
                    double indent = 0.0;
                    double spacing = 0.0;
                    double spaceAfter = 0.0;
                    double leftMargin = 0.0;
                    if (format != null) {
                        hasAlignment = format.readAlignment(alignment, true);
                        ParagraphSpacing spec = format.getIndent();
                        if (spec != null) {
                            // Each flag bit marks one field as present: 0x1 indent (left), 0x2
                            // left margin (right), 0x4 spacing (before), 0x8 space after. Absent
                            // fields are not written.
                            char flags = spec.getFlags();
                            hasIndent = (flags & 0x1) != 0 ? 1 : 0;
                            if (hasIndent != 0) indent = spec.getIndent();
                            hasSpacing = (flags & 0x4) != 0 ? 1 : 0;
                            if (hasSpacing != 0) spacing = spec.getSpacing();
                            hasSpaceAfter = (flags & 0x8) != 0 ? 1 : 0;
                            if (hasSpaceAfter != 0) spaceAfter = spec.getSpaceAfter();
                            hasLeftMargin = (flags & 0x2) != 0 ? 1 : 0;
                            if (hasLeftMargin != 0) leftMargin = spec.getLeftMargin();
                        }
                    }
                    StringValue value = ColorUtil.alignmentValue(alignment.alignment);
                    if (hasAlignment) converted.getProps().setJustification(value);
                    // scaled by 1440 and rounded half away from zero
                    if (hasIndent != 0) converted.setLeftIndent((short)(int)(indent * 1440.0 < 0.0 ? indent * 1440.0 - 0.5 : indent * 1440.0 + 0.5));
                    // Example: 1.2345 becomes 1777.68 + 0.5 = 1778.18, which is cast to 1778;
                    // -1.2345 becomes -1778.18, which is cast toward zero to -1778.
                    if (hasSpacing != 0) converted.setSpacingBefore((short)(int)(spacing * 1440.0 < 0.0 ? spacing * 1440.0 - 0.5 : spacing * 1440.0 + 0.5));
                    if (hasSpaceAfter != 0) converted.setSpacingAfter((short)(int)(spaceAfter * 1440.0 < 0.0 ? spaceAfter * 1440.0 - 0.5 : spaceAfter * 1440.0 + 0.5));
                    if (hasLeftMargin != 0) converted.setRightIndent((short)(int)(leftMargin * 1440.0 < 0.0 ? leftMargin * 1440.0 - 0.5 : leftMargin * 1440.0 + 0.5));
                }
                // A right-to-left paragraph (FlaggedNode.setRightToLeft) is w:bidi.
                if (DocumentLayoutHelper.isRtl(format)) converted.getProps().setBidi(TriBool._true);
                if (format != null) {
                    LineSpacingRecord spacingSpec = format.getSpacing();
                    if (spacingSpec != null) {
                        // Multiplier spacing is written in 240ths of a line with the auto rule, so
                        // 1.5 gives 360. Exact and at-least spacing is multiplied by 20, so 12.0
                        // gives 240. Each cast truncates, and any other rule writes nothing.
                        switch(spacingSpec.lineSpacingRule) {
                            case _line_spacing_multiplier:
                                converted.setLineSpacingRule((int)(spacingSpec.getSpacing()*240.0), LineRule.ruleAuto);
                                break;
                            case _line_spacing_exact:
                                converted.setLineSpacingRule((int)(spacingSpec.spacing*20.0), LineRule.ruleExact);
                                break;
                            case _line_spacing_at_least:
                                converted.setLineSpacingRule((int)(spacingSpec.spacing*20.0), LineRule.ruleAtLeast);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // the style the paragraph was read with (ShapeConverter), put first in its w:pPr; a list item's is ListParagraph
                if (format != null && format.getListKind() == BulletType._pls_none && format.getStyle2() != null) converted.setStyleName(format.getStyle2());
                newContainer = converted;
            } else {
                // A table gets one grid column per column counted by ensureChildren, each sized
                // with getSegmentMinutes for that column.
                newContainer = container.insertTable(i);
                int count2 = ((DayProfile)element).ensureChildren();
                ((Table3)newContainer).fillGrid(0, count2, false);
                // Each grid column takes the width of the table's column (twips).
                for (int c = 0; c < count2; c++) ((Table3)newContainer).setColumnWidth(c, ((DayProfile)element).getSegmentMinutes(c, true));
            }
            ((ContainerNode)element).setChild(newContainer);
            // Pushed after setChild has linked the source element to its output, so the element's
            // own content goes into it.
            CurrencyData.push(stack,newContainer,false);
            return;
        } else if (element instanceof TableRow3) {
            // A row is appended to the table on top of the stack, which must be the one pushed for
            // the enclosing DayProfile.
            Table3 owner3 = CurrencyData.peek(stack);
            Table4 converted = owner3.insertFullRow(owner3.getRowCount(), false);
            CurrencyData.push(stack,converted,false);
            childIndex = 0;
        } else if (element instanceof Column) {
            Table4 owner4 = CurrencyData.peek(stack);
            // Example: a first Column with span 3 takes cell 0, moves childIndex to 1 and removes
            // the cell at index 1 twice, so the next Column takes what was cell 3.
            TableCell2 cell = owner4.getCell(childIndex++);
            Column column = (Column)element;
            // A cell over more grid columns takes the places of their w:tc, its span kept as w:gridSpan.
            for (int s = 1; s < column.span; s++) owner4.removeCell(childIndex);
            // The span is also recorded in the host's store for this column.
            column.getHost().store.updateSpan(column, column.span);
            // The cell's width (its columns'), its lines and its shading.
            cell.setWidthTwips(column.refreshExpanded(true));
            // A vertical merge (w:vMerge): restarted by the cell that spans the rows below, continued by the hidden cells it spans.
            if (column.hidden || column.countMergedSpan() > 1) {
                // w:tcPr is inserted at position 0 when it is missing, which keeps it the cell's
                // first child.
                XmlElement merge = cell.properties.getOrInsertNamedChild("w:tcPr", false, 0).addChildNamed("w:vMerge", false);
                // A hidden cell's w:vMerge has no w:val, which WordprocessingML reads as
                // continuing the merge above.
                if (!column.hidden) merge.setNamedAttribute("w:val", new StringValue("restart"));
            }
            writeBorders(cell, column);
            ParagraphStyle fill = column.getCellFormat();
            // Shading is written only when the column has a cell format. It takes the left and
            // right borders' index and enabled flags, plus the wrap type.
            if (fill != null) cell.setShading(fill.getLeftBorder().index, fill.getRightBorder().index, fill.getLeftBorder().enabled, fill.getRightBorder().enabled, fill.getWrapType());
            CurrencyData.push(stack,cell,false);
        } else if (element instanceof Section && index == count-1) applyPageMargins(((SectionProps)CurrencyData.peek(stack)).getSectPr(), (Section)element);
    }

    /**
     * A cell's lines as its w:tcBorders: each side's style, thickness (sz, in eighths of a point) and colour; a side
     * without a line as "none", so the table's own borders (w:tblBorders) do not stand in for it.
     */
    private static void writeBorders(TableCell2 cell, Column column) {
        // Order matters: the four lines pair by position with the element names top, left, bottom
        // and right.
        BorderProps[] sides = { column.getLineA(), column.getLineB(), column.getLineC(), column.getLineD() };
        String[] names = { "w:top", "w:left", "w:bottom", "w:right" };
        // A single w:tcBorders is found or added under w:tcPr, and each side is added to it as a
        // new child.
        XmlElement borders = cell.properties.getOrInsertNamedChild("w:tcPr", false, 0).getOrAddNamedChild("w:tcBorders", false);
        for (int i = 0; i < sides.length; i++) {
            // The style value is the enum constant's name without its _dbs_ prefix, so a constant
            // named _dbs_x writes x.
            XmlElement side = borders.addChildWithNamedAttribute(names[i], "w:val",
                    new StringValue(sides[i] == null ? "none" : sides[i].getStyle().name().substring("_dbs_".length())));
            if (sides[i] == null) continue;
            // Example: a thickness of 1.5 gives 12 eighths, and 0.75 gives 6.
            side.putAttribute("w:sz", ColorUtil.intToString((int) Math.round(sides[i].getSpace() * 8)));
            // A missing colour, or one with its enabled flag set, is written as auto; otherwise
            // its index becomes a colour string.
            IndexedFlag colour = sides[i].getColor();
            side.putAttribute("w:color", colour == null || colour.enabled ? new StringValue("auto")
                    : XmlUtils.toColorString(colour.index, OrderedConstants.FIRST, true, false, false));
        }
    }

    /**
     * Writes one Section's break type, column count, page size and margins into props. Each value
     * passes through a temporary StringValue that is released once its setter has run. Lengths are
     * scaled by 1440 and rounded half away from zero, as paragraph indents are.
     */
    private static void applyPageMargins(SectionProperties2 props, Section spec) {
        props.setSectionType(ColorUtil.toStringValue(spec.pageBreak));
        StringValue value = CurrencyData.formatInt(spec.columns, 0);
        // The column count is written with the existing column spacing passed back unchanged.
        props.setColumns(value, props.columnSpace);
        if (value != null) {
            value.release();
        }
        DoubleFlagRecord spec2 = spec.getHeaderCopy();
        // The header copy's start and end values give the two page-size arguments; for example,
        // 8.5 becomes 12240 and 11.0 becomes 15840.
        StringValue value2 = CurrencyData.formatTwips((short)(int)(spec2.startValue * 1440.0 < 0.0 ? spec2.startValue * 1440.0 - 0.5 : spec2.startValue * 1440.0 + 0.5), 0);
        StringValue value3 = CurrencyData.formatTwips((short)(int)(spec2.endValue * 1440.0 < 0.0 ? spec2.endValue * 1440.0 - 0.5 : spec2.endValue * 1440.0 + 0.5), 0);
        props.setPageSize(value2, value3);
        if (value2 != null) {
            value2.release();
        }
        if (value3 != null) {
            value3.release();
        }
        if (spec2 != null) {
            spec2.release();
        }
        // The four margins come from the footer copy's fields, each converted the same way.
        ParagraphSpacing spec3 = spec.getFooterCopy();
        StringValue value4 = CurrencyData.formatTwips((short)(int)(spec3.getSpaceAfter() * 1440.0 < 0.0 ? spec3.getSpaceAfter() * 1440.0 - 0.5 : spec3.getSpaceAfter() * 1440.0 + 0.5), 0);
        StringValue value5 = CurrencyData.formatTwips((short)(int)(spec3.getLeftMargin() * 1440.0 < 0.0 ? spec3.getLeftMargin() * 1440.0 - 0.5 : spec3.getLeftMargin() * 1440.0 + 0.5), 0);
        StringValue value6 = CurrencyData.formatTwips((short)(int)(spec3.getIndent() * 1440.0 < 0.0 ? spec3.getIndent() * 1440.0 - 0.5 : spec3.getIndent() * 1440.0 + 0.5), 0);
        StringValue value7 = CurrencyData.formatTwips((short)(int)(spec3.getSpacing() * 1440.0 < 0.0 ? spec3.getSpacing() * 1440.0 - 0.5 : spec3.getSpacing() * 1440.0 + 0.5), 0);
        // The footer copy holds the margins as LayoutAdapter reads them: indent left, spacing top,
        // left margin right, space after bottom.
        props.setTopMargin(value7);
        props.setBottomMargin(value4);
        props.setLeftMargin(value6);
        props.setRightMargin(value5);
        if (value4 != null) {
            value4.release();
        }
        if (value5 != null) {
            value5.release();
        }
        if (value6 != null) {
            value6.release();
        }
        if (value7 != null) {
            value7.release();
        }
        if (spec3 != null) {
            spec3.release();
        }
    }

    /**
     * Ends an element: pops what onElementStart pushed, then finishes rows and sections that are
     * not the last.
     */
    @Override
    public final void onElementRange(LayoutNode element, int index, int count, int total) {
        // Returns before any pop for DocumentEditor and NestedSlideNode; a NestedSlideNode pushed
        // nothing at its start.
        if (element instanceof DocumentEditor || element instanceof NestedSlideNode) return;
        if (element instanceof Paragraph || element instanceof DayProfile || element instanceof Column) {
            CurrencyData.pop(stack,false);
        } else {
            if (element instanceof TableRow3) {
                Table4 converted = CurrencyData.pop(stack,false);
                // The row's flags (a header row's w:tblHeader) and height go into its w:trPr.
                TableRow3 row = (TableRow3)element;
                // The row's header flag, height and no-split flag are passed to the host store
                // once all its cells are done.
                row.getHost().store.notifyRowChanged(row, row.headerRow, row.height, row.noSplitRow);
                int cellCount = element.getChildCount();
                int gridCount = converted.getCellCount();
                // Output cells beyond the source row's children get width 0. For example, 2
                // children in a 4-cell row zero cells 2 and 3.
                if (cellCount < gridCount) for (int c = cellCount; c < gridCount; c++)converted.getCell(c).setWidthTwips(0);
            } else if (element instanceof Section && count < total-1) {
                SectionProps previous = CurrencyData.peek(stack);
                // The last item must be a Paragraph3. Section properties in its w:pPr end a
                // section at that paragraph in WordprocessingML.
                Object last = previous.getItem(previous.count()-1);
                applyPageMargins(((Paragraph3)last).getProps().getSectionProperties(), (Section)element);
            }
        }
    }
    /** The run wrapped in a w:ins, or a w:del with its text as w:delText, with the change's id, author and date as Revision reads them. */
    private static void trackChange(Paragraph3 owner, Run run, boolean deleted, TextBlock change, ShapeGroup document) {
        // The revision is inserted at the run's own position, so it takes the run's place in the
        // paragraph.
        XmlElement revision = owner.properties.insertChildNamed(deleted ? "w:del" : "w:ins", false, owner.properties.indexOfChild(run.element));
        revision.putAttribute("w:id", new StringValue(String.valueOf(change.index)));
        // The author is the document's item at the change's level.
        revision.putAttribute("w:author", document.getItem(change.level));
        // The change time is written in UTC as ISO-8601 with a trailing Z. It is truncated to
        // whole seconds so no fraction is printed.
        revision.putAttribute("w:date", new StringValue(java.time.Instant.ofEpochMilli(change.state.date.getTime()).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString()));
        // The run's node is then added under the revision.
        revision.addChild(owner.properties.getChildFor(run.element), true);
        // The loop stops only when findChildNamed finds no w:t, so each pass has to turn one w:t
        // into something else.
        for (XmlElement text; deleted && (text = run.element.findChildNamed("w:t", 0)) != null;)
            ((CharSpan)text).setText(new StringValue("w:delText"));
    }

    /**
     * Converts a leaf block into output inside the paragraph on top of the stack. Embedded
     * pictures, floating shapes and page breaks come here from onElementStart.
     */
    @Override
    public final void onBlock(LayoutNode element, int index) {
        // A CopyableAtom is converted only when it carries a change in after. && binds tighter
        // than ||, so a TextShape needs no such test.
        if (element instanceof TextShape || element instanceof CopyableAtom && ((CopyableAtom)element).after != null) {
            Paragraph3 owner3 = CurrencyData.peek(stack);
            TextBuffer builder = ColorUtil.toTextBuffer(((ShapeText)element).getText());
            // Each text shape becomes a new run appended to the current paragraph, a line break (U+2028) in it a w:br.
            Run styledRun = owner3.insertRun(owner3.getChildCount());
            // The -1 limit keeps empty pieces. ab, U+2028 twice, then c splits into ab, an empty
            // piece and c, which gives the text ab, two w:br and then c.
            String[] lines = String.valueOf(builder).split("\u2028", -1);
            styledRun.setText(lines.length > 1 ? new StringValue(lines[0]) : builder);
            for (int l = 1; l < lines.length; l++) {
                styledRun.appendNode().properties = styledRun.element.addChildNamed("w:br", false);
                if (!lines[l].isEmpty()) styledRun.setText(new StringValue(lines[l]));
            }
            if (builder != null) {
                builder.release();
            }
            // A TextShape's formatting comes from getBounds(true) and a deleted marker's from its
            // holder; with neither, no run properties are set here.
            CharStyle style = element instanceof TextShape ? ((TextShape)element).getBounds(true) : ((CopyableAtom)element).holder;
            if (style != null) {
                RunProperties properties = styledRun.getRunProperties();
                FlagHolder bold = new FlagHolder(false);
                FlagHolder italic = new FlagHolder(false);
                FlagHolder underline = new FlagHolder(false);
                // Each holder starts at a default that the style's fetch and find calls may
                // replace; the font size starts at the application default.
                IntHolder2 textColor = new IntHolder2(255);
                IntHolder2 highlight = new IntHolder2(-256);
                Accumulator fontSize = new Accumulator(AppDefaults.getInstance().defaultFontSize);
                style.fetchBold(bold);
                style.fetchItalic(italic);
                style.fetchUnderline(underline);
                style.findTextColor(textColor, true);
                style.findHighlight(highlight, true);
                style.fetchFontScale(fontSize, false);
                StringValue family = style.getFontName(); // the font picked in Format, else the one read by name
                StringValue colorValue = XmlUtils.toColorText(textColor.value, OrderedConstants.FIRST, true,false,false);
                StringValue backgroundValue = XmlUtils.toColorText(highlight.value, OrderedConstants.THIRD, false,false,false,true);
                properties.setFontName(family);
                properties.setFontSize(fontSize.total);
                properties.setBold(bold.enabled);
                properties.setItalic(italic.enabled);
                properties.setUnderline(underline.enabled?1:0);
                properties.setColor(colorValue);
                properties.setHighlight(backgroundValue);
                if (colorValue != null) {
                    colorValue.release();
                }
                if (backgroundValue != null) {
                    backgroundValue.release();
                }
            }
            // A tracked change (the run's insertion block, a deleted text's marker) goes around the run as w:ins or w:del.
            TextBlock change = element instanceof TextShape ? ((TextShape)element).before : ((CopyableAtom)element).after;
            // deleted is true only for a CopyableAtom, so its run goes into w:del and a
            // TextShape's run into w:ins.
            if (change != null) trackChange(owner3, styledRun, element instanceof CopyableAtom, change, (ShapeGroup)element.getTheme());
        } else if (element instanceof ShapeProperties) {
            // An id is allocated for every ShapeProperties, before checking that it holds a
            // picture.
            int mediaNumber = writer.allocateId();
            ShapeBase2 base = ((ShapeProperties)element).propertyWriter.shape;
            if (base instanceof PictureShape) {
                Drawable2 data = ((PictureShape)base).imageData;
                StringValue mediaPath = null;
                // Only JPEG and PNG get a media path; for example, PNG with number 7 gives
                // media/image7.png. For any other kind, mediaPath stays null.
                if (data.kind == ImageType._it_jpeg) {
                    mediaPath = CurrencyData.formatElcWithInt(new StringValue("media/image%d.jpeg"), mediaNumber);
                } else if (data.kind == ImageType._it_png) {
                    mediaPath = CurrencyData.formatElcWithInt(new StringValue("media/image%d.png"), mediaNumber);
                }
                StringValue relType = new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
                // The picture is linked from the document part through a new image relationship,
                // and that relationship's id goes into the drawing.
                StringValue relId = writer.documentRels.addRelationship(relType, mediaPath, 1);
                Paragraph3 owner = CurrencyData.peek(stack);
                Run parentRun = owner.insertRun(owner.getChildCount());
                // A drawing wrapper is pushed onto the new run's contents and given its drawing
                // before the XML is built.
                Tail2 childWrapper = new Tail2(parentRun);
                parentRun.ensureContents();
                CurrencyData.push(parentRun.contents,childWrapper,false);
                childWrapper.drawing = new ShapeElement3(childWrapper, true);
                childWrapper.parsed = true;
                // Display size is the raw size times the scale, divided by 1000 and truncated: a
                // scale of 500 on a raw width of 2000 gives 1000.
                short width = (short)(int)(1.0 * data.scaleX * data.rawWidth / 1000.0);
                short height = (short)(int)(1.0 * data.scaleY * data.rawHeight / 1000.0);
                childWrapper.drawing.element = ColorUtil.buildPictureShape(writer, parentRun, mediaNumber, relId, data.kind, ColorUtil.toStringValue(data.rawWidth), ColorUtil.toStringValue(data.rawHeight), ColorUtil.toStringValue(width), ColorUtil.toStringValue(height));
                childWrapper.properties = childWrapper.drawing.element;
                TextBuffer folder = CurrencyData.newBuilderFromElc(mediaPath,false);
                if (folder == null) {
                    folder = new TextBuffer();
                }
                // The part name is word/ followed by the media path, e.g. word/media/image7.png;
                // with no media path it is just word/.
                CurrencyData.prepend(folder, new StringValue("word/"));
                ByteBlock2 block = data.image;
                WordDocument.writeMediaPart(folder, (byte[])block.getData(), CurrencyData.byteSourceLength(block), writer.opcPackage.entries, false);
                if (mediaPath != null) {
                    mediaPath.release();
                }
                if (folder != null) {
                    folder.release();
                }
                if (relId != null) {
                    relId.release();
                }
            }
        } else if (element instanceof FieldRun || element instanceof CopyableAtom) {
            // these blocks are not converted (a deleted text's marker is, above)
        } else if (element instanceof Picture) {
            // a page break
            Paragraph3 owner4 = CurrencyData.peek(stack);
            // A page break becomes a new run holding a w:br whose w:type is page.
            owner4.insertRun(owner4.getChildCount()).element.addChildWithNamedAttribute("w:br", "w:type", new StringValue("page"));
        } else if (element instanceof ListenerRecord) {
        } else if (element instanceof ObjectRecord3) {
        } else if (element instanceof ShapeNode) {
            // A floating picture is placed by the writer at the paragraph's start offset, using
            // the anchor's horizontal and vertical position. Shapes that are not pictures are
            // skipped.
            FloatingShapeAnchor anchor = ((ShapeNode)element).shapeAnchor;
            Paragraph3 owner2 = CurrencyData.peek(stack);
            int offset = owner2.getStart();
            double left = anchor.getHorizontalPosition();
            double top = anchor.getVerticalPosition();
            ShapeBase2 base2 = anchor.getShape();
            if (base2 instanceof PictureShape) {
                Drawable2 data2 = ((PictureShape)base2).imageData;
                writer.placePicture(owner2, offset, left, top, data2);
            }
        }
    }
}
