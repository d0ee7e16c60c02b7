/*
 * Wraps a DocumentEditor store and turns user edits into store calls. Most editing methods save
 * the editing flag with setEditing(true), push an undo command when undoLog is enabled, call the
 * matching store method, and then restore the saved flag. Text insertion, deletion, paste and
 * indenting wrap their steps in undoLog groups so each undoes as one step. Style and link queries
 * go through getHost and answer only when the host is a ShapeGroup. setStyle swaps the style and
 * frame references held here, and dispose releases the store, style, frame, selection and footer
 * references.
 */
package formula;

public class Document extends BaseDocument
{
    /**
     * Only store and runHolder are built here, both bound to this document. Selection starts null,
     * so getMode reports 1 until a selection record is attached.
     */
    public Document() {
        store = new DocumentEditor(this);
        style = null;
        frame = null;
        runHolder = new TextRunHolder(this);
        revision = 0;
        selection = null;
        footer = null;
    }

    @Override
    public void dispose()
    {
        if (store != null) {
            store.release();
            store = null;
        }
        if (style != null) {
            style.release();
            style = null;
        }
        if (frame != null) {
            frame.release();
            frame = null;
        }
        if (selection != null) {
            selection.release();
            selection = null;
        }
        if (footer != null) {
            footer.release();
            footer = null;
        }
    }

    public final int getMode() {
        // Returns 0 while a selection record is attached and 1 otherwise.
        return selection != null ? 0 : 1;
    }

    public final boolean hasSingleRow() {
        // True for a store with no children as well as one with exactly one.
        return store.getChildCount() <= 1;
    }

    public final TextStyleState findStyleOf(StringValue stylename) {
        // Returns null whenever the host is not a ShapeGroup; otherwise the group resolves the
        // name.
        BaseDocument host = getHost();
        if (host instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup)host;
            return shapeGroup.resolveStyle(stylename);
        }
        return null;
    }

    /**
     * Maps a character position to a layout offset by trying, in order, a run, the enclosing
     * paragraph, a table row's cell, the section, and the document end. For the last position of a
     * block the result is the block's last unit, origin + size - 1. Elsewhere it is origin plus
     * the distance from the block start.
     */
    public final int computeOffset(int pos, LayoutNode run, boolean field)
    {
        // The cursor created here is released before returning, whichever branch produced the
        // result.
        TextCursor cursor = store.cursorAt(pos, false);
        cursor.setRun(run);
        cursor.setVirtual(field);

        LayoutNode foundRun;
        // For a field with no run given, the cursor's top run is used instead of the null run just
        // set.
        if (field && run == null)
            foundRun = cursor.getTopRun();
        else
            foundRun = cursor.getRun();

        int result;
        if (foundRun != null) {
            int startPos = foundRun.getStart();
            int height = foundRun.getOrigin();
            // Inside a run, the run's origin is added to the run's own mapping of the distance
            // into it.
            result = height + foundRun.childOffset(pos - startPos);
        } else {
            Paragraph para = cursor.findSpan(false, true);
            if (para != null) {
                int startPos = para.getStart();
                int charCount = para.getExtent();
                int height = para.getOrigin();
                // Example: a paragraph starting at 10 with extent 5, origin 100 and size 8 maps
                // pos 14 to 8 + 100 - 1 = 107, and pos 12 to 100 + 2 = 102.
                if (pos == startPos + charCount - 1)
                    result = para.getSize() + height - 1;
                else
                    result = height + pos - startPos;
            } else {
                // The span at level 1 is treated as a table row, and the cell is the row child
                // that holds pos.
                DayProfile row = (DayProfile)cursor.getSpanAt(1);
                if (row != null) {
                    TableRow3 cell = (TableRow3)row.findChild(pos, null, true);
                    int startPos = cell.getStart();
                    int charCount = cell.getExtent();
                    int height = cell.getOrigin();
                    // Only the cell's last position maps to its last unit; every other position in
                    // a cell gives 0.
                    if (pos == startPos + charCount - 1)
                        result = cell.getSize() + height - 1;
                    else
                        result = 0;
                } else {
                    Section sec = cursor.getSectionProps();
                    if (sec != null) {
                        int startPos = sec.getStart();
                        int charCount = sec.getExtent();
                        int height = sec.getOrigin();
                        if (pos == startPos + charCount - 1)
                            result = sec.getSize() + height - 1;
                        else
                            result = height + pos - startPos;
                    } else {
                        // With no enclosing block, the document's end maps to the store's origin
                        // plus size, just past its content; any other position gives 0.
                        if (cursor.atDocumentEnd())
                            result = store.getOrigin() + store.getSize();
                        else
                            result = 0;
                    }
                }
            }
        }
        if (cursor != null)
            cursor.release();
        return result;
    }

    /** After a change of format the store's cached starts, extents and sizes are worked out again. */
    public final void refreshLayout() {
        store.invalidate();
    }

    /**
     * After the text's structure changed: the cached geometry is worked out again, and revision,
     * by which a laid-out view sees that its pages are stale, moves on.
     */
    public final void relayout() {
        store.invalidate();
        revision++;
    }

    public final int lineStartOf(int pos) {
        return store.lineStartOf(pos);
    }

    /**
     * Returns the offset of pos within its paragraph and points references at that paragraph's
     * child. If pos is not in a paragraph but is the last position of its root section, it returns
     * the start of the block given by ensureChildren. Integer.MAX_VALUE means no target was found.
     */
    public final int lookupTarget(int pos, ValueHolder references)
    {
        int result = Integer.MAX_VALUE;

        Paragraph para = store.findBlock(pos, false, true);
        if (para != null) {
            int offset = pos - para.getStart();
            references.value = para.child;
            IntHolder2 charDist = new IntHolder2(0);
            ((Paragraph3)para.child).findChild(offset, charDist);
            result = offset;
        } else {
            Section section = getRootBlock(pos);
            // Example: a section starting at 0 with extent 20 qualifies only for pos 19.
            if (section != null && section.getStart() + section.getExtent() - 1 == pos) {
                Paragraph3 block2 = section.ensureChildren();
                if (block2 != null) {
                    references.value = block2;
                    result = block2.getStart();
                }
            }
        }
        return result;
    }

    public final TextCursor getCursor(int pos) {
        return store.cursorAt(pos, false);
    }

    public final TextRange createRange(int start, int end) {
        return new TextRange(store, start, end);
    }

    public final Section getFirstSection(int pos) {
        return (Section)store.getChild(0);
    }

    /**
     * Walks the store's children, summing their extents, and returns the one whose span
     * offset..offset+extent-1 contains pos. Example: with extents 5 and 3, pos 6 gives the second
     * child, and pos 8 gives null.
     */
    public final Section getRootBlock(int pos)
    {
        ValueList elements = store.children;
        int length = CurrencyData.sizeOf(elements);
        int offset = 0;
        for (int i = 0; i < length; i++) {
            Section blk = CurrencyData.elementAt(elements, i);
            int nchars = blk.getExtent();
            // Since offset never passes pos on later passes, this exits only on the first pass for
            // a negative pos, giving null.
            if (offset > pos)
                break;
            if (offset + nchars > pos)
                return blk;
            offset += nchars;
        }
        return null;
    }

    public final Paragraph2 getDefaultParagraphFormat() {
        // Each call yields a new format object, which the indent helpers release when done.
        return (Paragraph2)copyParagraph((DocumentLayoutHelper)null);
    }

    public final DayProfile insertNode(TextCursor cursor, int param2, int param3)
    {
        // setEditing returns the earlier flag, which is restored at the end so that a nested edit
        // leaves an outer caller's editing state as it was.
        boolean undo = setEditing(true);

        TriBool state = TriBool._invalid_bool;

        DocumentEditor.checkCursor(cursor);

        // The undo command is built before the store changes, while the cursor still holds the
        // pre-insert position.
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new InsertTableCommand(this, cursor, param2, param3));

        DayProfile result = store.insertNode(cursor, param2, param3);
        result.dirty = true;

        setEditing(undo);
        return result;
    }

    /**
     * Deletes a whole row by building a range over its characters and passing it to deleteRange,
     * so the deletion is grouped and undoable like any other.
     */
    public final void removeNode(DayProfile row)
    {
        boolean undo = setEditing(true);

        int pos = row.getStart();
        int count = row.getExtent();

        // Example: a row starting at 40 with extent 12 gives the range 40 to 52.
        TextRange range = new TextRange(store, pos, count + pos);

        TextCursor cursor1 = range.start;
        TextCursor cursor2 = range.end;

        int depth = row.getNestingLevel();

        // Both cursors are set one column level above the row's nesting level, for example 0 for a
        // row at level 1.
        cursor1.setColumn(depth - 1);
        cursor2.setColumn(depth - 1);

        deleteRange(range);

        // The range was only needed for the deletion and is released afterwards.
        range.release();
        setEditing(undo);
    }

    /**
     * Sets the store's default page size (width and height in inches) to a copy of size.
     */
    public final void setPageSize(DoubleFlagRecord size)
    {
        DoubleFlagRecord target = store.getParagraphFormat();
        size.copyTo(target);
        target.setChild(store);
    }

    public final void insertText(TextCursor where, StringValue text)
    {
        boolean undo = setEditing(true);
        // Nothing is recorded or changed when canInsert rejects the text at this cursor.
        if (DocumentEditor.canInsert(where, text)) {
            undoLog.beginGroup();

            InsertTextAction action = null;
            if (undoLog.enabled) {
                action = new InsertTextAction(this, where, text);
                undoLog.pushChange(action);
            }
            // store.insertText fills undoData. The action takes its own retained reference, so
            // this method releases only its local one.
            ScratchBuffer undoData = new ScratchBuffer();
            store.insertText(where, text, undoData);
            // The cursor ends after the new text, so the next insert follows it.
            where.moveBy(CurrencyData.lengthOrZero(text));

            if (action != null) {
                action.undoShape = (ScratchBuffer)undoData.retain();
                // Drops this method's reference, since the action has already been handed to
                // undoLog.
                action.release();
            }
            undoData.release();
            // The group label is localized before it is stored with the grouped change.
            undoLog.endGroup(Localizer.localize(new StringValue("Insert Text")));
        }
        setEditing(undo);
    }

    public final ShapeProperties applyRange(TextCursor cursor, Drawable2 shape)
    {
        boolean undo = setEditing(true);
        TriBool state = TriBool._invalid_bool;
        DocumentEditor.checkCursor(cursor);
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new InsertImageAction(this, cursor, shape));
        ShapeProperties result = store.applyRange(cursor, shape);
        setEditing(undo);
        return result;
    }

    public final ShapeProperties insertImage(TextCursor cursor, ShapeType3 shapeId, double scaleX, double scaleY)
    {
        boolean undo = setEditing(true);
        TriBool state = TriBool._invalid_bool;
        DocumentEditor.checkCursor(cursor);
        // The style name derived from shapeId is computed once and given to both the undo action
        // and the store, so both see the same name.
        StringValue style = XmlUtils.nameOf(shapeId);
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new InsertImageStyledAction(this, cursor, shapeId, style, scaleX, scaleY));
        ShapeProperties result = store.insertImage(cursor, shapeId, style, scaleX, scaleY);
        setEditing(undo);
        return result;
    }

    public final void deleteContent(TextCursor c0, TextCursor c1)
    {
        boolean undo = setEditing(true);
        // canDelete may move c1 back onto the last position, so the store sees the adjusted end.
        if (canDelete(c0, c1)) {
            undoLog.beginGroup();
            store.deleteContent(c0, c1);
            undoLog.endGroup(Localizer.localize(new StringValue("Delete Content")));
        }
        setEditing(undo);
    }

    /**
     * Returns false when c0 is at or past the document end. Otherwise it returns true, and as a
     * side effect pulls a past-end c1 back to the last position.
     */
    private static boolean canDelete(TextCursor c0, TextCursor c1)
    {
        boolean result = true;
        if (c0.atDocumentEnd() || c0.pastEnd()) {
            result = false;
        } else {
            if (c1.pastEnd()) {
                c1.moveToLastIfPast();
            }
        }
        return result;
    }

    public final void deleteRange(TextRange range) {
        deleteContent(range.start, range.end);
    }

    public final void applyStyle(TextCursor c0, TextCursor c1, CharStyle style)
    {
        boolean undo = setEditing(true);
        TriBool state = TriBool._invalid_bool;
        // Both ends are checked with the same editor check before any undo command or change is
        // made.
        DocumentEditor.checkCursor(c0);
        state = TriBool._invalid_bool;
        DocumentEditor.checkCursor(c1);
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new SetTextStyleCommand(this, c0, c1, style));
        store.applyStyle(c0, c1, style, false);
        setEditing(undo);
    }

    public final void applyStyleToRange(TextRange range, CharStyle style) {
        applyStyle(range.start, range.end, style);
    }

    public final void applyFrame(TextCursor c0, TextCursor c1, Paragraph2 frame) {
        applyFrame(c0, c1, frame, false);
    }

    /**
     * This public form sets the editing flag around the shared helper. The indent methods call the
     * helper directly because they already set the flag.
     */
    public final void applyFrame(TextCursor c0, TextCursor c1, Paragraph2 frame, boolean forced)
    {
        boolean undo = setEditing(true);
        applyFrameInternal(c0, c1, frame, forced);
        setEditing(undo);
    }

    public final void applyFrameToRange(TextRange range, Paragraph2 frame) {
        applyFrame(range.start, range.end, frame);
    }

    /**
     * Records the undo command before the store applies the frame, so the command is built against
     * the unchanged text.
     */
    private void applyFrameInternal(TextCursor c0, TextCursor c1, Paragraph2 frame, boolean forced)
    {
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new ApplyFrameCommand(this, c0, c1, frame));
        store.applyFrame(c0, c1, frame, forced);
    }

    private void adjustIndent(TextCursor c0, TextCursor c1, double amount)
    {
        boolean undo = setEditing(true);

        // Grouping makes all the per-paragraph frame commands undo as one step.
        if (undoLog.enabled)
            undoLog.beginGroup();

        Paragraph paragraph = c0.findSpanHere();
        if (paragraph != null) {
            Paragraph lastParagraph = c1.findSpanHere();
            // The walk follows sibling links from c0's paragraph and stops at c1's. If the chain
            // runs out first, c1's paragraph is left untouched.
            if (paragraph != lastParagraph) {
                do {
                    adjustIndentParagraph(paragraph, amount);
                    paragraph = paragraph.nextSibling2();
                } while (paragraph != null && paragraph != lastParagraph);
                // the last paragraph is skipped when the range ends at its start
                if (paragraph != null && !c1.atBlockStart())
                    adjustIndentParagraph(lastParagraph, amount);
            } else {
                adjustIndentParagraph(paragraph, amount);
            }
        }
        if (undoLog.enabled)
            undoLog.endGroup((StringValue)null);

        setEditing(undo);
    }

    public final void adjustIndentRange(TextRange range, double unused) {
        // Each paragraph in the range is indented by a fixed amount of 0.5.
        adjustIndent(range.start, range.end, 0.5);
    }

    /**
     * A numbered paragraph goes one level deeper, up to level 8. Any other paragraph has amount
     * added to its explicit indent. The change is applied through the frame helper at the
     * paragraph's start.
     */
    private void adjustIndentParagraph(Paragraph para, double amount)
    {
        boolean modified = true;
        boolean changed = false;

        Paragraph2 spacing = para.getStyle();
        // spacing0 is a separate object taken from the current style, kept for applyFrameParagraph
        // and released at the end.
        Paragraph2 spacing0 = (Paragraph2)spacing.getOwner();
        Paragraph2 spacing1 = getDefaultParagraphFormat();

        if (spacing.hasNumbering()) {
            int height = spacing.level;
            // Example: level 7 becomes 8, while a paragraph already at level 8 is left unchanged
            // and skips the frame step.
            if (height < 8) {
                spacing1.setLevel(height + 1);
                changed = true;
            } else {
                modified = false;
            }
        } else {
            ParagraphSpacing spc = spacing.getIndent();
            double base;
            // The stored indent counts only when bit 0x1 of its flags is set; otherwise it is
            // taken as 0. For example, 1.0 with the bit set gives 1.5 after adding 0.5.
            if (spc != null && (spc.getFlags() & 0x1) != 0)
                base = spc.getIndent();
            else
                base = 0.0;
            ParagraphSpacing spc1 = spacing1.ensureIndent();
            spc1.setIndent(base + amount);
            changed = true;
            // Clearing modified keeps paragraphs without numbering from reaching
            // applyFrameParagraph.
            modified = false;
        }

        if (changed) {
            TextCursor cursor = para.cursorAt(0, false);
            // Using the same cursor as both ends limits the change to this one paragraph.
            applyFrameInternal(cursor, cursor, spacing1, false);
            if (cursor != null) {
                cursor.release();
            }
            // Only a bulleted style whose level actually changed gets its widths re-applied from
            // the saved copy.
            if (spacing instanceof BulletedTextRun && modified) {
                applyFrameParagraph(para, spacing0);
            }
        }

        if (spacing0 != null) {
            spacing0.release();
        }
        if (spacing1 != null) {
            spacing1.release();
        }
    }

    private void unindent(TextCursor c0, TextCursor c1, double amount)
    {
        boolean undo = setEditing(true);

        if (undoLog.enabled) {
            undoLog.beginGroup();
        }

        // Mirrors adjustIndent: it walks from c0's paragraph to c1's and includes c1's paragraph
        // only when c1 is not at its block start.
        Paragraph p00 = c0.findSpanHere();
        if (p00 != null) {
            Paragraph p10 = c1.findSpanHere();
            if (p00 != p10) {
                do {
                    unindentParagraph(p00, amount);
                    p00 = p00.nextSibling2();
                } while (p00 != null && p00 != p10);
                if (p00 != null && !c1.atBlockStart())
                    unindentParagraph(p10, amount);
            } else {
                unindentParagraph(p00, amount);
            }
        }
        if (undoLog.enabled)
            undoLog.endGroup((StringValue)null);
        setEditing(undo);
    }

    public final void unindentRange(TextRange range, double amount) {
        // Each paragraph in the range is unindented by a fixed amount of 0.5.
        unindent(range.start, range.end, 0.5);
    }

    /**
     * A numbered paragraph moves up one level, stopping at 0. Any other paragraph loses unkUse
     * from its explicit indent, and the indent is cleared when the result would be zero or less.
     */
    private void unindentParagraph(Paragraph paragraph, double unkUse)
    {
        boolean modified = true;
        boolean updated = false;
        Paragraph2 para = paragraph.getStyle();
        Paragraph2 clone = (Paragraph2)para.getOwner();
        Paragraph2 updatedPara = getDefaultParagraphFormat();
        if (para.hasNumbering()) {
            int height = para.level;
            // Example: level 1 becomes 0; at level 0 nothing is applied.
            if (height > 0) {
                updatedPara.setLevel(height - 1);
                updated = true;
            } else {
                modified = false;
            }
        } else {
            ParagraphSpacing spc = para.getIndent();
            double value;
            if (spc != null && (spc.getFlags() & 0x1) != 0)
                value = spc.getIndent();
            else
                value = 0.0;
            ParagraphSpacing spc2 = updatedPara.ensureIndent();
            // An indent of 0 or less produces no change at all. Example: 1.0 becomes 0.5, while
            // 0.3 would become -0.2, so the indent is cleared instead.
            if (value > 0.0) {
                double nwValue = value - unkUse;
                if (nwValue <= 0.0) {
                    spc2.clearIndent();
                } else {
                    spc2.setIndent(nwValue);
                }
                updated = true;
            }
            modified = false;
        }
        if (updated) {
            TextCursor cur = paragraph.cursorAt(0, false);
            applyFrameInternal(cur, cur, updatedPara, false);
            if (cur != null) {
                cur.release();
            }
            if (para instanceof BulletedTextRun && modified) {
                applyFrameParagraph(paragraph, clone);
            }
        }
        if (clone != null) {
            clone.release();
        }
        if (updatedPara != null) {
            updatedPara.release();
        }
    }

    /**
     * Acts only when resolving frame's widths with creation allowed sets a created flag. It then
     * builds a copy of the paragraph's current style, adjusts its indent and/or width, and applies
     * that copy at the paragraph start.
     */
    private void applyFrameParagraph(Paragraph paragraph, Paragraph2 frame)
    {
        FlagHolder createdLeft = new FlagHolder(false);
        Accumulator leftOffset = new Accumulator(0.0);
        frame.resolveWidth(leftOffset, true, createdLeft);
        FlagHolder createdRight = new FlagHolder(false);
        Accumulator rightOffset = new Accumulator(0.0);
        frame.resolveOuterWidth(rightOffset, true, createdRight);
        if (createdLeft.enabled || createdRight.enabled) {
            Paragraph2 modified = (Paragraph2)paragraph.getStyle().getOwner();
            if (createdLeft.enabled) {
                Paragraph2 currentFrame = paragraph.getStyle();
                Accumulator currentLeft = new Accumulator(0.0);
                Accumulator currentRight = new Accumulator(0.0);
                FlagHolder flag = new FlagHolder(false);
                frame.resolveWidth(currentLeft, false, flag);
                currentFrame.resolveWidth(currentRight, false, flag);
                ParagraphSpacing spacing = modified.ensureIndent();
                // The new indent is the created left value plus the current style's resolved value
                // minus frame's, clamped at 0. Example: 2.0 + 1.0 - 1.5 = 1.5, while 0.5 + 0.2 -
                // 1.0 gives 0.
                double adj = leftOffset.total + currentRight.total - currentLeft.total;
                if (adj < 0.0) {
                    adj = 0.0;
                }
                spacing.setIndent(adj);
            }
            if (createdRight.enabled) {
                modified.setWidth(rightOffset.total);
            }
            TextCursor cur = paragraph.cursorAt(0, false);
            // The public applyFrame sets the editing flag again and restores it, so this nests
            // inside the indent edit.
            applyFrame(cur, cur, modified);
            if (cur != null) {
                cur.release();
            }
            if (modified != null) {
                modified.release();
            }
        }
    }

    /**
     * Places a shape only where canPlaceAt allows. Width and height are the scaled sizes divided
     * by 1440, so 2880 becomes 2.0. The cursor then moves one position past the shape.
     */
    public final ShapeNode insertShape(TextCursor cursor, double x, double y, Drawable2 props)
    {
        boolean undo = setEditing(true);
        ShapeNode result = null;
        if (canPlaceAt(cursor)) {
            double w = props.getScaledWidth() / 1440.0;
            double h = props.getScaledHeight() / 1440.0;
            if (undoLog.enabled) {
                undoLog.pushChange((ContainerNode2)new AddFloatingImageAction(this, cursor, x, y, w, h, props));
            }
            result = store.placeShape(cursor, x, y, w, h, props);
            cursor.moveBy(1);
        }
        setEditing(undo);
        return result;
    }

    public final ShapeNode placeObject(ShapeType3 id, TextCursor cursor, double param3, double param4, double param5, double param6)
    {
        // The shape created here is released after placing, so this method keeps no reference to
        // it.
        ShapeBase2 shape = ShapeBase2.createShape(id, XmlUtils.nameOf(id), null);
        ShapeNode result = placeObject(shape, cursor, param3, param4, param5, param6);
        if (shape != null) {
            shape.release();
        }
        return result;
    }

    public final ShapeNode placeObjectWith(ShapeType3 shape, TextCursor cursor, double param3, double param4, double param5, double param6, FloatingShapeAnchor anchor)
    {
        PictureShape shape2 = (PictureShape)ShapeBase2.createShape(shape, XmlUtils.nameOf(shape), anchor);
        ShapeNode result = placeObjectWith(shape2, anchor, cursor, param3, param4, param5, param6);
        if (shape2 != null) {
            shape2.release();
        }
        return result;
    }

    private ShapeNode placeObject(ShapeBase2 shape, TextCursor cursor, double param3, double param4, double param5, double param6)
    {
        return placeObjectWith(shape, null, cursor, param3, param4, param5, param6);
    }

    /**
     * Shared by both placement paths; kind is null for placeObject. Nothing changes, and null is
     * returned, when canPlaceAt rejects the cursor.
     */
    private ShapeNode placeObjectWith(ShapeBase2 shape, FloatingShapeAnchor kind, TextCursor cursor, double param4, double param5, double param6, double param7)
    {
        boolean undo = setEditing(true);
        ShapeNode result = null;
        if (canPlaceAt(cursor)) {
            if (undoLog.enabled) {
                undoLog.pushChange((ContainerNode2)new AddFloatingImageAction(this, shape, cursor, param4, param5, param6, param7));
            }
            result = store.placeObject(shape, kind, cursor, param4, param5, param6, param7);
            cursor.moveBy(1);
        }
        setEditing(undo);
        return result;
    }

    /**
     * Requires a non-null cursor inside a paragraph. Any item found by findTableCell(0) must start
     * at or after the cursor's absolute offset.
     */
    private static boolean canPlaceAt(TextCursor cursor)
    {
        boolean result = false;
        if (cursor != null && cursor.findSpanHere() != null) {
            FieldRun inlineShape = cursor.findTableCell(0);
            if (inlineShape == null || inlineShape.getStart() >= cursor.absoluteOffset())
                result = true;
        }
        return result;
    }

    public final void setSpacing(TextCursor c0, TextCursor c1, int spacingRaw)
    {
        boolean undo = setEditing(true);

        // clamped to 1..12
        int spacing = MathUtil.maxInt(MathUtil.minInt(spacingRaw, 12), 1);

        // The undo command and the store both get the clamped count, for example 0 becomes 1 and
        // 20 becomes 12.
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new SetColumnsCommand(this, c0, c1, spacing));

        store.setSpacing(c0, c1, spacing);
        setEditing(undo);
    }

    /** A section break of the given type at the cursor, the counterpart of removeSection. */
    public final void applyProperty(TextCursor cursor, SectionBreakType prop)
    {
        boolean undo = setEditing(true);
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new ApplyPropertyCommand(this, cursor, prop));
        store.insertSectionBreak(cursor, prop);
        setEditing(undo);
    }

    public final void removeSection(TextCursor cursor)
    {
        boolean undo = setEditing(true);
        // Only a cursor at a section end that is not also the document end removes anything.
        // Elsewhere the call records nothing and changes nothing.
        if (!cursor.atDocumentEnd() && cursor.atSectionEnd()) {
            if (undoLog.enabled)
                undoLog.pushChange((ContainerNode2)new DeleteSectionBreakAction(this, cursor));
            store.removeSection(cursor);
        }
        setEditing(undo);
    }

    public final void splitAt(TextCursor cursor)
    {
        boolean undo = setEditing(true);
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new InsertPageBreakCommand(this, cursor));
        store.splitAt(cursor);
        // The cursor steps over the one position just inserted, so it ends after the break.
        cursor.moveBy(1);
        setEditing(undo);
    }

    public final void mergeAt(TextCursor cursor)
    {
        boolean undo = setEditing(true);
        if (undoLog.enabled)
            undoLog.pushChange((ContainerNode2)new InsertColumnBreakAction(this, cursor));
        store.mergeAt(cursor);
        cursor.moveBy(1);
        setEditing(undo);
    }

    public final NoteReferenceShape resolveCell(TextCursor cursor, StringValue text)
    {
        NoteReferenceShape result = null;
        boolean undo = setEditing(true);
        // Empty text returns null without recording an undo command or touching the store.
        if (!CurrencyData.isEmpty(text)) {
            if (undoLog.enabled)
                undoLog.pushChange((ContainerNode2)new AddFootnoteCommand(this, cursor, text));
            result = store.addFootnote(cursor, text);
            cursor.moveBy(1);
        }
        setEditing(undo);
        return result;
    }

    public final NoteReferenceShape addEndnote(TextCursor cursor, StringValue text)
    {
        NoteReferenceShape result = null;
        boolean undo = setEditing(true);
        if (!CurrencyData.isEmpty(text)) {
            if (undoLog.enabled)
                undoLog.pushChange((ContainerNode2)new AddEndnoteAction(this, cursor, text));
            result = store.addEndnote(cursor, text);
            cursor.moveBy(1);
        }
        setEditing(undo);
        return result;
    }

    /** The codec that records the document's shape property changes (footer, read by getChangeTracker). */
    public final void setStyleHolder(ShapePropertyCodec shapeProps) {
        store.setValue(shapeProps);
    }

    public final void setStyleSheet(CharStyle charPr) {
        // Only the character style changes; the current frame is passed back unchanged.
        setStyle(charPr, frame);
    }

    public Document duplicate(ShapeOptions2 element)
    {
        boolean undo = setEditing(true);
        // createCopy supplies the target document, and copyTo fills it with fonts, store contents
        // and styles.
        Document result = createCopy();
        copyTo(result, null);
        setEditing(undo);
        return result;
    }
    public Document createCopy() {
        return null;
    }

    public void copyTo(Document doc, ShapeOptions2 tparams) {
        super.copyFontsTo(doc);
        // doc.copying is true only while the store contents and styles are copied in.
        doc.copying = true;
        DocumentEditor docStore = doc.store;
        store.copyTo(docStore, tparams);
        doc.setStyle(style, frame);
        doc.copying = false;
    }

    public final ShapeRangeFactory createStyle(StringValue stname)
    {
        boolean undo = setEditing(true);
        // The style is built under the editing flag from the property list that IdSource.lookup
        // returns for the name.
        ShapeRangeFactory result = buildStyle(IdSource.lookup(stname, true));
        setEditing(undo);
        return result;
    }

    private ShapeRangeFactory buildStyle(PropertyListHolder scratch)
    {
        ShapeRangeFactory result = new ShapeRangeFactory(scratch, this);

        ValueList plist = CurrencyData.newDefault();
        TextEmitter emitter = new TextEmitter(this, plist);

        // The store is walked into emitter, which gathers text in its buffer and entries in plist
        // for IdSource.fill.
        this.store.visit(0, 0, 1, emitter);

        StringValue text = emitter.buffer.toText();

        emitter.release();

        IdSource.fill(scratch, result, text, plist);
        // plist is emptied before being released, after fill has used it.
        CurrencyData.clearList(plist);

        if (plist != null)
            plist.release();
        if (text != null)
            text.release();

        return result;
    }

    /**
     * Copies the text between c0 and c1 column by column at c0's column level. Every column before
     * c1's is copied with the flag true. c1's own column is copied with false, unless c1 sits
     * exactly at its start, which sets endsAtBoundary instead.
     */
    private TableDocument copyTable(TextCursor c0, TextCursor c1)
    {
        TableDocument result = null;
        boolean undo = setEditing(true);
        if (DocumentEditor.isValidRange(c0, c1)) {
            int start = c0.absoluteOffset();
            int end = c1.absoluteOffset();
            result = new TableDocument(this, '\0');
            int depth = c0.getColumn();
            Column column0 = c0.columnAt(depth);
            Column column1 = c1.columnAt(depth);
            if (column0 != column1 ) {
                do {
                    result.addFragment(store.copyColumn(column0, start, end, true));
                    column0 = (Column)column0.nextColumn();
                } while (column0 != null && column0 != column1);

                if (column0 != null) {
                    if (c1.absoluteOffset() != column1.getStart())
                        result.addFragment(store.copyColumn(column1, start, end, false));
                    else
                        result.endsAtBoundary = true;
                }
            } else {
                result.addFragment(store.copyColumn(column0, start, end, false));
            }
        }
        setEditing(undo);
        return result;
    }

    public final TableDocument copyRange(TextRange range) {
        return copyTable(range.start, range.end);
    }

    public final TableDocument copyGrid(DayProfile table)
    {
        boolean undo = setEditing(true);
        // The whole table is copied, from its start to start plus extent; each copy method passes
        // its own kind character to TableDocument.
        TableDocument result = new TableDocument(this, '\0');
        int start = table.getStart();
        int end = table.getExtent() + start;
        result.addFragment(store.copyGrid(table, start, end, true));
        setEditing(undo);
        return result;
    }

    public final TableDocument copyRow(TableRow3 row) {
        boolean undo = setEditing(true);
        TableDocument result = new TableDocument(this, '\001');
        result.addRow((TableRow3)row.copyWith((ShapeOptions2)null));
        setEditing(undo);
        return result;
    }

    public final TableDocument copyCell(Column cell) {
        boolean undo = setEditing(true);
        TableDocument result = new TableDocument(this, '\002');
        result.addCell((Column)cell.copyWith((ShapeOptions2)null));
        setEditing(undo);
        return result;
    }

    public final int pasteFragment(TextCursor cursor, TableDocument doc)
    {
        boolean undo = setEditing(true);
        undoLog.beginGroup();

        // A fragment that ended at a column boundary in copyTable passes TriBool._true to
        // pasteList.
        TriBool undo2 = (doc.endsAtBoundary ? TriBool._true : TriBool._invalid_bool);

        ValueList list = doc.elements;
        // The cursor is moved back off any past-end position and up to its top node before
        // pasting.
        cursor.moveToLastIfPast();
        cursor.moveToTopNode();

        int result = store.pasteList(cursor, list, undo2);

        undoLog.endGroup(Localizer.localize(new StringValue("Paste")));

        setEditing(undo);
        return result;
    }

    public final char charAt(int pos) {
        return store.charAt(pos);
    }

    public final void refresh() {
        // Shape positions are refreshed before the shapes are cleared.
        store.refreshShapePositions();

        store.clearShapes();
    }

    public TextStyleHolder getStyleSelection()
    {
        // Returns null whenever the host is not a ShapeGroup.
        TextStyleHolder result = null;
        BaseDocument host = getHost();
        if (host instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup)host;
            result = shapeGroup.getSelectedStyle();
        }
        return result;
    }

    public TextStyleHolder getDefaultStyle()
    {
        BaseDocument host = getHost();
        TextStyleHolder result = null;
        if (host instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup)host;
            result = shapeGroup.getDefaultStyle();
        }
        return result;
    }

    public final int findStyleIndex(TextStyleHolder para)
    {
        // Returns 0 as the index when the host is not a ShapeGroup; otherwise the group adds the
        // link and returns its index.
        int result = 0;
        BaseDocument host = getHost();
        if (host instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup)host;
            result = shapeGroup.addLink(para);
        }
        return result;
    }

    public final ArgList getStyleList()
    {
        BaseDocument host = getHost();
        ArgList result = null;
        if (host instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup)host;
            result = shapeGroup.getLinks();
        }
        return result;
    }

    public final int indexOfStyle(TextStyleHolder style)
    {
        // Returns -1 when the host is not a ShapeGroup.
        int result = -1;
        BaseDocument host = getHost();
        if (host instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup)host;
            result = shapeGroup.indexOfLink(style);
        }
        return result;
    }

    public final TextStyleHolder getStyleAt(int index)
    {
        BaseDocument host = getHost();
        TextStyleHolder result = null;
        if (host instanceof ShapeGroup) {
            ShapeGroup shapeGroup = (ShapeGroup)host;
            result = shapeGroup.getLink(index);
        }
        return result;
    }

    /**
     * Each reference is replaced only when a different object is passed. The old one is released,
     * and the new one is taken via getOwner and bound to this document with setChild. Passing null
     * clears the reference.
     */
    public final void setStyle(CharStyle charPr, Paragraph2 paraPr)
    {
        if (charPr != style) {
            if (style != null) {
                style.release();
                style = null;
            }
            if (charPr != null) {
                style = (CharStyle)charPr.getOwner();
                style.setChild(this);
            }
        }
        if (paraPr != frame) {
            if (frame != null) {
                frame.release();
                frame = null;
            }
            if (paraPr != null) {
                frame = (Paragraph2)paraPr.getOwner();
                frame.setChild(this);
            }
        }
    }

    public DocumentLayoutHelper getLayoutHelper() {
        return null;
    }

    public BaseDocument getHost() {
        // Style and link lookups above depend on this host; a subclass can override it to supply
        // another.
        return this;
    }

    public final double getScale() {
        BaseDocument host = getHost();
        // The 0.5 fallback applies only when getHost returns null.
        return host != null ? host.getSpacing() : 0.5;
    }

    /**
     * Moved on by relayout so that views can tell their layout is stale.
     */
    public int revision;
    public CharStyle style;
    public Paragraph2 frame;
    public TextRecordStore selection;
    public ShapePropertyCodec footer;
    public TextRunHolder runHolder;
    public DocumentEditor store;

    /**
     * Switches editing on or off and returns the earlier value, for the caller to restore.
     */
    public final boolean setEditing(boolean value) {
        boolean earlier = this.editing;
        this.editing = value;
        return earlier;
    }
}
