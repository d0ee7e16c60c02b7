/*
 * Turns a stream of RTF parsing calls into a word-processor document. Characters collect in
 * pendingText and flushText inserts them, with the current character style, whenever a style
 * change, break or structural call arrives; character styles sit on a stack bracketed by pushState
 * and popState, while paragraph formatting accumulates in currentParagraph until a paragraph break
 * applies it. activeRange sends text to a table cell, a header or footer body, or the main cursor
 * according to inNote and inFrame. finishDocument trims the last character and hands back the
 * document.
 */
package formula;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class RtfDocumentWriter
{
    /**
     * Builds an empty document with undo logging off and seeds character defaults, margins,
     * spacing, section layout and page size from the RTF keyword defaults, so formatting exists
     * before the first input call.
     */
    public RtfDocumentWriter()
    {
        stateStack = new Stack();
        // Margins are kept relative to a 1.25 inch default
        double leftIndent = ImageUtils.twipsToInches(((RtfKeyword)RtfKeyword.keywords.get("margl")).defaultValue);
        leftIndent -= 1.25D;
        leftMarginPt = leftIndent;
        double rightIndent = ImageUtils.twipsToInches(((RtfKeyword)RtfKeyword.keywords.get("margr")).defaultValue);
        rightIndent -= 1.25D;
        rightMarginPt = rightIndent;
        spaceBeforePt = ((RtfKeyword)RtfKeyword.keywords.get("sb")).defaultValue;
        spaceAfterPt = ((RtfKeyword)RtfKeyword.keywords.get("sa")).defaultValue;
        pendingText = new StringBuilder();
        pendingLines = new ArrayList();
        document = new ShapeGroup();
        document.undoLog.setEnabled(false);
        model = document.store;
        pageSize = model.getParagraphFormat();
        mainRange = document.getCursor(0);
        currentParagraph = (FlaggedNode) document.getDefaultParagraphFormat();
        charState = model.getFrameFormat();
        model.ensureLayoutCurrent();
        // These calls read stateStack, model, currentParagraph, mainRange and the margin and
        // spacing fields, so they must follow all of the assignments above.
        resetState();
        applyMargins();
        applySectionLayout();
        setPageWidth(((RtfKeyword)RtfKeyword.keywords.get("paperw")).defaultValue);
        setPageHeight(((RtfKeyword)RtfKeyword.keywords.get("paperh")).defaultValue);
    }

    /**
     * Replaces the top style frame with a fresh frame format and sets each character property to
     * its default; the fs default is halved because RTF font sizes are in half-points, so 24 gives
     * 12.
     */
    private void resetState()
    {
        // Only the top frame is swapped, so frames pushed beneath it survive a reset.
        if(!stateStack.isEmpty())
            stateStack.pop();
        // The first setter flushes under the old style, so text already buffered keeps the
        // formatting it was typed with.
        charState = (CharStyle)stateStack.push((CharStyle)model.getFrameFormat());
        setFontSize((float)(((RtfKeyword)RtfKeyword.keywords.get("fs")).defaultValue / 2));
        setItalic(false);
        setBold(false);
        setStrike(false);
        setCharColor(0xff000000);
        setHidden(false);
        setCharBackground(0);
        setUnderline(false);
        setSuperscript(false);
        setSubscript(false);
    }

    /**
     * Sets first-line indent to zero and reapplies the stored spacing and margins to
     * currentParagraph. applyLeftIndent subtracts leftMarginPt again, so passing the converted
     * margin yields an indent near zero: an offset of 0.25 inch becomes 360 twips, then 0.25 -
     * 0.25 = 0.
     */
    private void applyMargins()
    {
        setFirstLineIndent(0);
        setSpaceBefore(spaceBeforePt);
        setSpaceAfter(spaceAfterPt);
        applyLeftIndent((int)ImageUtils.inchesToTwips(leftMarginPt));
        applyRightIndent((int)ImageUtils.inchesToTwips(rightMarginPt));
    }

    void applySectionLayout()
    {
        setColumns(((RtfKeyword)RtfKeyword.keywords.get("cols")).defaultValue);
        setHeaderPosition(((RtfKeyword)RtfKeyword.keywords.get("headery")).defaultValue);
        setFooterPosition(((RtfKeyword)RtfKeyword.keywords.get("footery")).defaultValue);
    }

    /**
     * Width goes to startValue and, in setPageHeight, height to endValue of the record held as
     * pageSize, both converted from twips to inches.
     */
    final void setPageWidth(int value)
    {
        pageSize.startValue = ImageUtils.twipsToInches(value);
    }

    final void setPageHeight(int value)
    {
        pageSize.endValue = ImageUtils.twipsToInches(value);
    }

    /**
     * Stores the margin as an offset from 1.25 inches, e.g. 1440 twips is 1.0 inch and is stored
     * as -0.25, then reapplies it to the current paragraph; setRightMargin does the same for the
     * right side.
     */
    final void setLeftMargin(int margin)
    {
        double leftIndent = ImageUtils.twipsToInches(margin);
        leftIndent -= 1.25D;
        leftMarginPt = leftIndent;
        applyLeftIndent((int)ImageUtils.inchesToTwips(leftMarginPt));
    }

    final void setRightMargin(int margin)
    {
        double rightIndent = ImageUtils.twipsToInches(margin);
        rightIndent -= 1.25D;
        rightMarginPt = rightIndent;
        applyRightIndent((int)ImageUtils.inchesToTwips(rightMarginPt));
    }

    /**
     * Converts twips to inches and subtracts the stored left offset before setting the paragraph
     * indent; applyRightIndent does the same with rightMarginPt but stores through setLeftMargin.
     */
    private void applyLeftIndent(int margin)
    {
        double indent = ImageUtils.twipsToInches(margin) - leftMarginPt;
        currentParagraph.ensureIndent().setIndent(indent);
    }

    private void applyRightIndent(int margin)
    {
        double indent = ImageUtils.twipsToInches(margin) - rightMarginPt;
        currentParagraph.ensureIndent().setLeftMargin(indent);
    }

    final void setSpaceBefore(int spacing)
    {
        double space = ImageUtils.twipsToInches(spacing);
        currentParagraph.ensureIndent().setSpacing(space, false);
    }

    final void setSpaceAfter(int spacing)
    {
        double space = ImageUtils.twipsToInches(spacing);
        currentParagraph.ensureIndent().setSpaceAfter(space, false);
    }

    /**
     * A carriage return ends the paragraph instead of being buffered; any other character waits in
     * pendingText for the next flush.
     */
    final void appendChar(char ch)
    {
        if(ch == '\r')
            appendParagraphBreak();
        else
            pendingText.append(ch);
    }

    /**
     * Buffers a character for table row num, first growing pendingLines with empty builders; e.g.
     * num 2 on an empty list adds three builders. insertTable later moves each row buffer into a
     * cell.
     */
    final void appendToLine(int num, char ch)
    {
        for(; num >= pendingLines.size(); pendingLines.add(new StringBuilder()));
        ((StringBuilder)pendingLines.get(num)).append(ch);
    }

    /**
     * Does nothing when the buffer is empty, so setters may call it freely. Otherwise the buffer
     * is emptied, the text inserted at the active range, and the span from a copy of the cursor
     * taken before insertion to the cursor itself afterwards is styled with charState.
     */
    private void flushText()
    {
        int count = pendingText.length();
        if(count > 0)
        {
            StringValue text = new StringValue(pendingText.toString());
            pendingText.delete(0, count);
            TextCursor range = activeRange();
            TextCursor start = range.copy();
            TextCursor end = range;
            document.insertText(range, text);
            document.applyStyle(start, end, charState);
        }
    }

    /**
     * Picks the insertion point: the last paragraph of the current table cell while inNote, else
     * the last paragraph of the header or footer body while inFrame, else the main cursor; inNote
     * is tested first, so cell text wins if both are set.
     */
    private TextCursor activeRange()
    {
        TextCursor range;
        if(inNote)
        {
            range = noteBody.paragraphCursor(noteBody.getChildCount() - 1, false);
        } else
        {
            if(inFrame)
                range = frameBody.paragraphCursor(frameBody.getChildCount() - 1, false);
            else
                range = mainRange;
        }
        return range;
    }

    final void appendString(String code)
    {
        flushText();
        charState.setFontName(new StringValue(code));
    }

    /**
     * Each character setter flushes before changing charState, so buffered text is styled with the
     * properties in force when it was appended; changing charState first would restyle that
     * earlier text.
     */
    final void setFontSize(float fontSize)
    {
        flushText();
        charState.setFontScale(fontSize);
    }

    final void setCharColor(int rgba)
    {
        flushText();
        charState.setTextColor(rgba);
    }

    final void setCharBackground(int rgba)
    {
        flushText();
        charState.setHighlight(rgba);
    }

    final void setParagraphStyle(int rgba)
    {
        flushText();
        // The paragraph's shading is the ParagraphStyle that FlaggedNode keeps under setBorder.
        currentParagraph.setBorder(DocumentLayoutHelper.createSolidFill(rgba));
    }

    final void setBold(boolean on)
    {
        flushText();
        charState.setBold(on);
    }

    final void setItalic(boolean on)
    {
        flushText();
        charState.setItalic(on);
    }

    final void setUnderline(boolean on)
    {
        flushText();
        charState.setStrike(on);
    }

    final void setStrike(boolean on)
    {
        flushText();
        charState.setUnderlined(on);
    }

    final void setHidden(boolean on)
    {
        flushText();
        charState.setOutline(on);
    }

    final void clearFormatting()
    {
        flushText();
        resetState();
    }

    /**
     * U+2028 is the Unicode line separator, a line break inside the paragraph without ending it.
     */
    final void appendLineSeparator()
    {
        pendingText.append('\u2028');
    }

    /**
     * Flushes the paragraph's text, applies currentParagraph to the paragraph at the active range,
     * then buffers the '\r' itself, which reaches the document on the next flush under the style
     * active then.
     */
    final void appendParagraphBreak()
    {
        flushText();
        addParagraphAt(activeRange());
        pendingText.append('\r');
    }

    /**
     * At a block start the format is applied to an empty range at the cursor; otherwise to the
     * range lineRange returns.
     */
    private void addParagraphAt(TextCursor range)
    {
        TextRange paraRange;
        if(range.atBlockStart())
        {
            TextCursor cursor = range;
            paraRange = new TextRange(cursor, cursor);
        } else
        {
            paraRange = range.lineRange();
        }
        document.applyFrameToRange(paraRange, currentParagraph);
    }

    /**
     * Replaces currentParagraph with a new default format and reapplies margins; later setters
     * change the new object and leave the previous one as it was.
     */
    final void resetParagraph()
    {
        currentParagraph = (FlaggedNode)document.getDefaultParagraphFormat();
        applyMargins();
    }

    final void setFirstLineIndent(int indent)
    {
        double value = ImageUtils.twipsToInches(indent);
        currentParagraph.setWidth(value);
    }

    final void alignCenter()
    {
        currentParagraph.setAlignment(TextAlignment._ta_center);
    }

    final void alignLeft()
    {
        currentParagraph.setAlignment(TextAlignment._ta_left);
    }

    final void alignRight()
    {
        currentParagraph.setAlignment(TextAlignment._ta_right);
    }

    final void alignJustified()
    {
        currentParagraph.setAlignment(TextAlignment._ta_justified);
    }

    /**
     * Each applyListStyle method ensures one of four records on the paragraph's frame (primary,
     * secondary, tertiary, quaternary), gives it black color and space 1, and makes it the target
     * of the list setters that follow.
     */
    final void applyListStyle1()
    {
        BorderProps ln = currentParagraph.ensureFrame().ensurePrimary();
        initListFormat(ln);
        paragraphProps = ln;
    }

    final void applyListStyle2()
    {
        BorderProps ln = currentParagraph.ensureFrame().ensureSecondary();
        initListFormat(ln);
        paragraphProps = ln;
    }

    final void applyListStyle3()
    {
        BorderProps ln = currentParagraph.ensureFrame().ensureTertiary();
        initListFormat(ln);
        paragraphProps = ln;
    }

    final void applyListStyle4()
    {
        BorderProps ln = currentParagraph.ensureFrame().ensureQuaternary();
        initListFormat(ln);
        paragraphProps = ln;
    }

    private static void initListFormat(BorderProps ln)
    {
        IndexedFlag fill = new IndexedFlag();
        fill.setValue(0xff000000);
        ln.setColor(fill);
        ln.setSpace(1);
    }

    /**
     * This and the list setters below do nothing until an applyListStyle call has set
     * paragraphProps.
     */
    final void setSingleLineSpacing()
    {
        if(paragraphProps != null)
            paragraphProps.setStyle(PageBorderArt._dbs_single);
    }

    /**
     * Converts twips to whole points via inches, truncating: 1440 twips is 1.0 inch, 72 points; 30
     * twips is about 1.5 points and becomes 1.
     */
    final void setListIndent(int value)
    {
        if(paragraphProps != null)
        {
            double inches = ImageUtils.twipsToInches(value);
            int points = (int)ImageUtils.inchesToPoints(inches);
            paragraphProps.setSpace(points);
        }
    }

    final void setListTextIndent(int value)
    {
        if(paragraphProps != null)
        {
            double inches = ImageUtils.twipsToInches(value);
            int points = (int)ImageUtils.inchesToPoints(inches);
            paragraphProps.setWidth(points);
        }
    }

    final void setListColor(int rgba)
    {
        if(paragraphProps != null)
        {
            IndexedFlag fill = new IndexedFlag();
            fill.setValue(rgba);
            paragraphProps.setColor(fill);
        }
    }

    /**
     * Builds a table from the rows buffered by appendToLine and does nothing if none were
     * buffered. A pushed style frame and reset margins cover the cell text; the main cursor's
     * column is set to its paragraph depth before insertion, then moved to the block end and set
     * to depth minus one afterwards. Each buffered row is copied into pendingText and flushed into
     * column 0 of that row, skipping rows without a cell. Finally the row buffers are cleared, the
     * frame is popped and inNote is reset.
     */
    final void insertTable(RowFormat grid)
    {
        flushText();
        if(!pendingLines.isEmpty())
        {
            // inNote makes activeRange, and so each flush below, write into noteBody instead of
            // the main cursor.
            inNote = true;
            CharStyle parent = (CharStyle)charState.getOwner();
            charState = (CharStyle)stateStack.push(parent);
            applyMargins();
            TextCursor cursor = mainRange;
            int column = cursor.paragraphProps().getDepth();
            cursor.setColumn(column);
            DayProfile table = document.insertNode(mainRange, grid.getEnd(), 1);
            DocumentLayoutHelper.setupTable(table, grid);
            int count = pendingLines.size();
            for(int row = 0; row < count; row++)
            {
                noteBody = table.getCellAt(0, row, true);
                if(noteBody != null)
                {
                    pendingText.append(((StringBuilder)pendingLines.get(row)).toString());
                    flushText();
                }
            }

            TextCursor cursor1 = mainRange;
            cursor1.moveToBlockEnd();
            int column1 = cursor1.paragraphProps().getDepth() - 1;
            cursor1.setColumn(column1);
            pendingLines.clear();
            stateStack.pop();
            charState = stateStack.isEmpty() ? null : (CharStyle)stateStack.peek();
            inNote = false;
        }
    }

    final void appendTab()
    {
        pendingText.append('\t');
    }

    /**
     * Adds a left-aligned tab stop with no leader at the position converted from twips to inches.
     */
    final void addTabStop(int position)
    {
        double inches = ImageUtils.twipsToInches(position);
        currentParagraph.ensureTabs().addTabStopWithUndo(inches, TabStopType._tst_left, TabLeader._tslt_none);
    }

    /**
     * This and setSuperscript write the one script position, so switching either off returns to
     * normal and also clears the other.
     */
    final void setSubscript(boolean on)
    {
        flushText();
        charState.setScript(on ? ScriptPosition._dsss_subscript : ScriptPosition._dsss_normal);
    }

    final void setSuperscript(boolean on)
    {
        flushText();
        charState.setScript(on ? ScriptPosition._dsss_superscript : ScriptPosition._dsss_normal);
    }

    /**
     * Flushing first keeps buffered text before the split; insertColumnBreak does the same before
     * merging.
     */
    final void insertSectionBreak()
    {
        flushText();
        document.splitAt(mainRange);
    }

    /**
     * Opens a group by pushing charState's owner and making it current; popState closes it by
     * popping and taking the new top, or null once the stack is empty, so calls must be balanced.
     */
    final void pushState()
    {
        flushText();
        CharStyle parent = (CharStyle)charState.getOwner();
        charState = (CharStyle)stateStack.push(parent);
    }

    final void popState()
    {
        flushText();
        stateStack.pop();
        charState = stateStack.isEmpty() ? null : (CharStyle)stateStack.peek();
    }

    /**
     * Closes a header or footer: applies currentParagraph at the main cursor and routes later text
     * back to mainRange.
     */
    final void endFrame()
    {
        addParagraphAt(mainRange);
        inFrame = false;
        frameBody = null;
    }

    /**
     * Copies type, size goals and scales into a new drawable, storing each scale times ten as a
     * char (a scale of 2 becomes 20), then flushes so the picture follows buffered text and
     * inserts it at the main cursor.
     */
    final ShapeProperties insertImage(ImageData img)
    {
        Drawable2 pic = new Drawable2();
        pic.kind = img.type;
        pic.rawHeight = (short)img.heightGoal;
        pic.rawWidth = (short)img.widthGoal;
        pic.scaleX = (char)(img.scaleX * 10);
        pic.scaleY = (char)(img.scaleY * 10);
        pic.setImage((new ByteBlock2()).assignData(img.data));
        flushText();
        return document.applyRange(mainRange, pic);
    }

    /**
     * Acts only when the frame carries a picture: inserts it, converts it to a floating image at
     * 0,0 and maps the frame's codes onto the anchor. Wrap codes 1 to 5 pick a wrap type; 0, 6 and
     * others keep the default.
     */
    final void insertFloatingObject(ShapeState frame)
    {
        flushText();
        if(frame.pict != null)
        {
            FloatingShapeAnchor shape = insertImage(frame.pict).convertToFloatingImage(0.0D, 0.0D).shapeAnchor;
            switch(frame.wrap)
            {
            case 1:
                shape.setWrapType(TextWrapType._wt_above_below);
                break;

            case 2:
                shape.setWrapType(TextWrapType._wt_wrap_square);
                break;

            case 3:
                shape.setWrapType(TextWrapType._wt_none);
                break;

            case 4:
                shape.setWrapType(TextWrapType._wt_wrap_tight);
                break;

            case 5:
                shape.setWrapType(TextWrapType._wt_wrap_through);
                break;

            case 0:
            case 6:
            default:
                break;
            }
            // Alignment codes apply only when both vertical and horizontal alignment were set;
            // otherwise the shape is placed at the main cursor's offset with a box from the
            // frame's twip edges, e.g. left 720 and right 2160 give a width of 1440 twips, 1.0
            // inch.
            if(frame.posVSet && frame.posHSet)
            {
                switch(frame.posV)
                {
                case 1:
                    shape.vRelation = VerticalAnchor._dva_center;
                    break;

                case 3:
                    shape.vRelation = VerticalAnchor._dva_bottom;
                    break;

                case 4:
                    shape.vRelation = VerticalAnchor._dva_inside;
                    break;

                case 5:
                    shape.vRelation = VerticalAnchor._dva_outside;
                    break;

                case 0:
                case 2:
                case 6:
                default:
                    break;
                }
                switch(frame.posH)
                {
                case 1:
                    shape.hRelation = Alignment._dha_left;
                    break;

                case 2:
                    shape.hRelation = Alignment._dha_center;
                    break;

                case 3:
                    shape.hRelation = Alignment._dha_right;
                    break;

                case 4:
                    shape.hRelation = Alignment._dha_inside;
                    break;

                case 5:
                    shape.hRelation = Alignment._dha_outside;
                    break;

                case 0:
                case 6:
                default:
                    break;
                }
            } else
            {
                shape.placeShape(mainRange.absoluteOffset(), ImageUtils.twipsToInches(frame.left), ImageUtils.twipsToInches(frame.top), ImageUtils.twipsToInches(frame.right - frame.left), ImageUtils.twipsToInches(frame.bottom - frame.top));
            }
            // With ignoreByFlag set, posRelV codes 0 to 3 pick margin, page, paragraph or line;
            // otherwise byFlag alone selects paragraph.
            if(frame.ignoreByFlag)
            {
                switch(frame.posRelV)
                {
                case 0:
                    shape.vRelativeFrame = VerticalRelativeTo._dvrt_margin;
                    break;

                case 1:
                    shape.vRelativeFrame = VerticalRelativeTo._dvrt_page;
                    break;

                case 2:
                    shape.vRelativeFrame = VerticalRelativeTo._dvrt_paragraph;
                    break;

                case 3:
                    shape.vRelativeFrame = VerticalRelativeTo._dvrt_line;
                    break;

                default:
                    break;
                }
            } else
            if(frame.byFlag)
                shape.vRelativeFrame = VerticalRelativeTo._dvrt_paragraph;
            // Horizontal placement follows the same pattern: posRelH codes 0 to 3 when
            // ignoreBxFlag is set, else the first set flag among bxPage, bxColumn and bxMargin,
            // tested in that order.
            if(frame.ignoreBxFlag)
            {
                switch(frame.posRelH)
                {
                case 0:
                    shape.hRelativeFrame = RelativeTo._dhrt_margin;
                    break;

                case 1:
                    shape.hRelativeFrame = RelativeTo._dhrt_page;
                    break;

                case 2:
                    shape.hRelativeFrame = RelativeTo._dhrt_column;
                    break;

                case 3:
                    shape.hRelativeFrame = RelativeTo._dhrt_character;
                    break;

                default:
                    break;
                }
            } else
            if(frame.bxPage)
                shape.hRelativeFrame = RelativeTo._dhrt_page;
            else
            if(frame.bxColumn)
                shape.hRelativeFrame = RelativeTo._dhrt_column;
            else
            if(frame.bxMargin)
                shape.hRelativeFrame = RelativeTo._dhrt_leftMargin;
            shape.setRotation(frame.rotation);
        }
    }

    /**
     * Applies the column count to the empty range at the main cursor after flushing.
     */
    final void setColumns(int count)
    {
        flushText();
        document.setSpacing(mainRange, mainRange, count);
    }

    final void insertColumnBreak()
    {
        flushText();
        document.mergeAt(mainRange);
    }

    /**
     * Inserts a break whose type is the pageBreak last stored on the current section, by the
     * setters below or earlier input.
     */
    final void insertSectionBreakType()
    {
        flushText();
        TextCursor cursor = mainRange;
        Section section = mainRange.getSectionProps();
        SectionBreakType breakType = section.pageBreak;
        model.insertSectionBreak(cursor, breakType);
    }

    /**
     * These setters only record the break type on the current section; nothing is inserted until
     * insertSectionBreakType runs.
     */
    final void setNewPageBreak()
    {
        Section section = mainRange.getSectionProps();
        section.pageBreak = SectionBreakType._sbt_new_page;
    }

    final void setEvenPageBreak()
    {
        Section section = mainRange.getSectionProps();
        section.pageBreak = SectionBreakType._sbt_even_page;
    }

    final void setOddPageBreak()
    {
        Section section = mainRange.getSectionProps();
        section.pageBreak = SectionBreakType._sbt_odd_page;
    }

    final void setNewColumnBreak()
    {
        Section section = mainRange.getSectionProps();
        section.pageBreak = SectionBreakType._sbt_new_column;
    }

    final void setContinuousBreak()
    {
        Section section = mainRange.getSectionProps();
        section.pageBreak = SectionBreakType._sbt_continuous;
    }

    /**
     * Routes following text into a header body of the current section: type minus one indexes the
     * switch map, so type must be at least 1 and below the map length; case 1 uses
     * ensureFirstLine, case 2 ensureEvenLine, anything else ensurePrimaryLine. A fresh default
     * paragraph with margins is started, and inFrame makes activeRange write to the body's last
     * paragraph.
     */
    final void beginHeader(int type)
    {
        // Flushing before frameBody changes keeps earlier text in its previous target.
        flushText();
        NestedSlideNode header;
        switch(SectionTypeSwitchMap.ordinalCases[type - 1])
        {
        case 1:
            Section section = mainRange.getSectionProps();
            header = section.ensureFirstLine();
            break;

        case 2:
            Section section2 = mainRange.getSectionProps();
            header = section2.ensureEvenLine();
            break;

        default:
            Section section3 = mainRange.getSectionProps();
            header = section3.ensurePrimaryLine();
            break;
        }
        frameBody = header;
        currentParagraph = (FlaggedNode)document.getDefaultParagraphFormat();
        applyMargins();
        inFrame = true;
    }

    /**
     * Footer counterpart of beginHeader with the same set-up: case 1 uses ensureFirstSecondLine,
     * case 2 ensureOddLine, others ensureSecondaryLine.
     */
    final void beginFooter(int type)
    {
        flushText();
        NestedSlideNode footer;
        switch(SectionTypeSwitchMap.ordinalCases[type - 1])
        {
        case 1:
            Section section = mainRange.getSectionProps();
            footer = section.ensureFirstSecondLine();
            break;

        case 2:
            Section section2 = mainRange.getSectionProps();
            footer = section2.ensureOddLine();
            break;

        default:
            Section section3 = mainRange.getSectionProps();
            footer = section3.ensureSecondaryLine();
            break;
        }
        frameBody = footer;
        currentParagraph = (FlaggedNode)document.getDefaultParagraphFormat();
        applyMargins();
        inFrame = true;
    }

    /**
     * The footer distance, in inches, is kept in the section's rightMargin field;
     * setHeaderPosition keeps the header distance in leftMargin.
     */
    final void setFooterPosition(int position)
    {
        Section section = mainRange.getSectionProps();
        section.rightMargin = ImageUtils.twipsToInches(position);
    }

    final void setHeaderPosition(int position)
    {
        Section section = mainRange.getSectionProps();
        section.leftMargin = ImageUtils.twipsToInches(position);
    }

    /**
     * Deletes the single character before the main cursor and returns the document; with the
     * cursor at offset 120 the range 119 to 120 goes. Text still in pendingText is not inserted by
     * this call.
     */
    final ShapeGroup finishDocument()
    {
        TextCursor cursor = mainRange;
        int end = cursor.absoluteOffset();
        int start = end - 1;
        TextRange last = document.createRange(start, end);
        document.deleteRange(last);
        return document;
    }

    /**
     * List record chosen by the latest applyListStyle call; null until then.
     */
    private BorderProps paragraphProps;
    private final DoubleFlagRecord pageSize;
    private final TextCursor mainRange;
    private boolean inFrame;
    private boolean inNote;
    /**
     * Left and right margins in inches as offsets from 1.25, set by the constructor and by
     * setLeftMargin or setRightMargin.
     */
    private double leftMarginPt;
    private double rightMarginPt;
    /**
     * Raw twip values from the sb and sa keyword defaults, reapplied by every applyMargins.
     */
    private int spaceBeforePt;
    private int spaceAfterPt;
    private FlaggedNode currentParagraph;
    private StringBuilder pendingText;
    /**
     * One StringBuilder per table row, filled by appendToLine and cleared by insertTable.
     */
    private List pendingLines;
    private final ShapeGroup document;
    /**
     * Character style frames; charState is reassigned to the top after each push or pop.
     */
    private final Stack stateStack;
    private CharStyle charState;
    /**
     * Body that receives text while inFrame is set; noteBody below plays that role for table cells
     * while inNote is set.
     */
    private NestedSlideNode frameBody;
    private Column noteBody;
    private DocumentEditor model;
}
