/*
 * Keeps a floating shape attached to a node in the document text, along with its placement:
 * offsets, size, wrap and the frames those values are measured against. Most placement setters
 * change their fields and, through a private apply method, write the same value into the host
 * document's store. That store is the selection entry when doc.selection is set, and otherwise the
 * run content at the anchor's offset within its paragraph. Most shape property setters open a
 * batch on the anchor, push an undo command when the undo log is enabled, delegate to the
 * ShapePropertyWriter and then restore the earlier batch flag. Percentage getters resolve against
 * section values read through a cursor, and readFrom and writeTo share one fixed binary layout.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FloatingShapeAnchor extends DocumentLayoutHelper {
    /**
     * Taken from IdSource at construction, so each instance, copies included, gets a new one; copy
     * hands the source's value to the clone's anchorIndex.
     */
    public int sequence;
    /**
     * The text node the shape hangs from. Nearly every method dereferences it to reach the host
     * document, so it must be non-null; after detachAnchor clears it, those methods throw
     * NullPointerException.
     */
    public ShapeNode anchor;
    /**
     * Holds the shape that getShape returns and carries out the shape-level property changes;
     * onReleased detaches this anchor from it.
     */
    public ShapePropertyWriter shapeProps;
    /**
     * Written only by copy; getAnchorIndex ignores it and reads the anchor node's order instead.
     */
    public int anchorIndex;
    /**
     * Read as a distance when hRelation is absolute and as a factor when it is percentage; the
     * getters below choose the reading from hRelation, and under any other relation both readings
     * give 0.
     */
    public double horizontalOffset;
    /**
     * Same dual reading as horizontalOffset, chosen by vRelation.
     */
    public double verticalOffset;
    /**
     * A length when widthRelation is absolute, a factor of the hRelativeFrameCache frame when it
     * is percentage.
     */
    public double width;
    /**
     * A length when heightRelation is absolute, a factor of the vRelativeFrameCache frame when it
     * is percentage.
     */
    public double height;
    public TextWrapType wrapType;
    /**
     * Derived from wrapType in applyWrapType; copy and readFrom do not set it.
     */
    public TableWrapType wrapSide;
    public boolean layoutInCell;
    public Alignment hRelation;
    public VerticalAnchor vRelation;
    /**
     * Frame for percentage horizontal positions; under the column default,
     * resolveHorizontalWidthBase matches no case and yields 0.
     */
    public RelativeTo hRelativeFrame;
    public VerticalRelativeTo vRelativeFrame;
    public PreferredWidthType widthRelation;
    public MeasureKind heightRelation;
    /**
     * Frame for percentage widths, kept apart from hRelativeFrame so position and width can use
     * different frames. It starts invalid, which resolves to a length of 0 until setWidthPercent
     * or readFrom sets it.
     */
    public RelativeTo hRelativeFrameCache;
    /**
     * Frame for percentage heights; starts invalid, which resolves to 0 until setHeightPercent or
     * readFrom sets it.
     */
    public VerticalRelativeTo vRelativeFrameCache;

    /**
     * Starts as square wrap on both sides, absolute position and size at 0, horizontal frame
     * column and vertical frame paragraph, with both percentage frames invalid. No shape exists
     * yet, so the shape-based getters return their defaults until setShape, copy or readFrom
     * supplies one.
     */
    public FloatingShapeAnchor(ShapeNode anchorNode) {
        this.sequence = 0;
        this.anchor = null;
        this.shapeProps = null;
        this.anchorIndex = 0;
        this.horizontalOffset = 0.0;
        this.verticalOffset = 0.0;
        this.width = 0.0;
        this.height = 0.0;
        this.wrapType = TextWrapType._wt_wrap_square;
        this.wrapSide = TableWrapType._dwtt_both_sides;
        this.layoutInCell = false;
        this.hRelation = Alignment._dha_absolute;
        this.vRelation = VerticalAnchor._dva_absolute;
        this.hRelativeFrame = RelativeTo._dhrt_column;
        this.vRelativeFrame = VerticalRelativeTo._dvrt_paragraph;
        this.widthRelation = PreferredWidthType._dwt_absolute;
        this.heightRelation = MeasureKind._dht_absolute;
        this.hRelativeFrameCache = RelativeTo._dhrt_invalid;
        this.vRelativeFrameCache = VerticalRelativeTo._dvrt_invalid;
        // A fresh id on every construction, so a copy never shares its source's sequence.
        this.sequence = IdSource.nextId();
        this.anchor = anchorNode;
        this.horizontalOffset = 0.0;
        this.verticalOffset = 0.0;
        this.width = 0.0;
        this.height = 0.0;
        this.wrapType = TextWrapType._wt_wrap_square;
        this.wrapSide = TableWrapType._dwtt_both_sides;
        this.layoutInCell = false;
        // Built with this as its owner once anchor is set; getShape reads the shape from it, so it
        // must exist before any getter runs.
        this.shapeProps = new ShapePropertyWriter(this);
        this.anchorIndex = 0;
        this.hRelation = Alignment._dha_absolute;
        this.vRelation = VerticalAnchor._dva_absolute;
        this.hRelativeFrame = RelativeTo._dhrt_column;
        this.vRelativeFrame = VerticalRelativeTo._dvrt_paragraph;
        this.widthRelation = PreferredWidthType._dwt_absolute;
        this.heightRelation = MeasureKind._dht_absolute;
        this.hRelativeFrameCache = RelativeTo._dhrt_invalid;
        this.vRelativeFrameCache = VerticalRelativeTo._dvrt_invalid;
    }

    /**
     * Release hook from the base type; it drops the link between the property writer and this
     * anchor.
     */
    @Override
    public final void onReleased() {
        this.shapeProps.detach(this);
    }

    /**
     * The anchor is cleared only when the given node is the one held, so passing some other node
     * leaves the link intact; release runs in both cases.
     */
    public final void detachAnchor(ShapeNode shapeNode) {
        if (shapeNode == this.anchor) {
            this.anchor = null;
        }
        this.release();
    }

    /**
     * Null until setShape, copy or readFrom supplies a shape; the property getters below return
     * their defaults in that case.
     */
    public final ShapeBase2 getShape() {
        return this.shapeProps.shape;
    }

    /**
     * The shape's parent is pointed at this anchor before the writer receives it; a null shape
     * skips that step and goes to the writer as is.
     */
    public final void setShape(ShapeBase2 shape) {
        if (shape != null) {
            shape.parent = this;
        }
        this.shapeProps.setShape(shape);
    }

    /**
     * Percentage resolves to the frame length times the factor: a page frame of 8.5 with a factor
     * of 0.25 gives 2.125. Any other relation falls back to getAbsoluteHorizontal, which is 0
     * unless the relation is absolute.
     */
    public final double getHorizontalPosition() {
        if (this.hRelation == Alignment._dha_percentage) {
            return this.resolveHorizontalWidthBase();
        }
        return this.getAbsoluteHorizontal();
    }

    /**
     * Position and width each resolve through their own relation; an absolute 1.0 with an absolute
     * width of 2.5 gives 3.5.
     */
    public final double getRightEdge() {
        return this.getHorizontalPosition() + this.getWidth();
    }

    /**
     * Returns the raw offset only under an absolute relation, so a stored percentage factor is
     * never mistaken for a distance.
     */
    public final double getAbsoluteHorizontal() {
        if (this.hRelation == Alignment._dha_absolute) {
            return this.horizontalOffset;
        }
        return 0.0;
    }

    /**
     * The stored factor, not the resolved distance; 0 unless hRelation is percentage.
     */
    public final double getPercentHorizontal() {
        if (this.hRelation == Alignment._dha_percentage) {
            return this.horizontalOffset;
        }
        return 0.0;
    }

    /**
     * Vertical counterpart of getHorizontalPosition: an end value of 11 with a factor of 0.5 on a
     * page frame gives 5.5, while non-percentage relations use getAbsoluteVertical.
     */
    public final double getVerticalPosition() {
        if (this.vRelation == VerticalAnchor._dva_percentage) {
            return this.resolveVerticalHeightBase();
        }
        return this.getAbsoluteVertical();
    }

    /**
     * With an absolute vertical offset of 2.0 and an absolute height of 1.5 this returns 3.5.
     */
    public final double getBottomEdge() {
        return this.getVerticalPosition() + this.getHeight();
    }

    /**
     * 0 for any relation other than absolute, including percentage.
     */
    public final double getAbsoluteVertical() {
        if (this.vRelation == VerticalAnchor._dva_absolute) {
            return this.verticalOffset;
        }
        return 0.0;
    }

    /**
     * The stored factor; 0 unless vRelation is percentage.
     */
    public final double getPercentVertical() {
        if (this.vRelation == VerticalAnchor._dva_percentage) {
            return this.verticalOffset;
        }
        return 0.0;
    }

    /**
     * Percentage width resolves against hRelativeFrameCache, not hRelativeFrame; a page frame of
     * 8.5 times a factor of 0.5 gives 4.25.
     */
    public final double getWidth() {
        if (this.widthRelation == PreferredWidthType._dwt_percentage) {
            return this.resolveHorizontalWidthCache();
        }
        return this.getAbsoluteWidth();
    }

    /**
     * 0 when widthRelation is percentage or any value other than absolute.
     */
    public final double getAbsoluteWidth() {
        if (this.widthRelation == PreferredWidthType._dwt_absolute) {
            return this.width;
        }
        return 0.0;
    }

    /**
     * The stored factor; 0 unless widthRelation is percentage.
     */
    public final double getPercentWidth() {
        if (this.widthRelation == PreferredWidthType._dwt_percentage) {
            return this.width;
        }
        return 0.0;
    }

    /**
     * Percentage height resolves against vRelativeFrameCache times the stored factor.
     */
    public final double getHeight() {
        if (this.heightRelation == MeasureKind._dht_percentage) {
            return this.resolveVerticalHeightCache();
        }
        return this.getAbsoluteHeight();
    }

    /**
     * 0 when heightRelation is percentage or any value other than absolute.
     */
    public final double getAbsoluteHeight() {
        if (this.heightRelation == MeasureKind._dht_absolute) {
            return this.height;
        }
        return 0.0;
    }

    /**
     * The stored factor; 0 unless heightRelation is percentage.
     */
    public final double getPercentHeight() {
        if (this.heightRelation == MeasureKind._dht_percentage) {
            return this.height;
        }
        return 0.0;
    }

    /**
     * beginBatch(true) returns the earlier batch state, which the last line restores, so a call
     * nested inside an outer batch leaves that batch open. An unchanged wrap records nothing and
     * writes nothing.
     */
    public final void setWrapType(TextWrapType newWrap) {
        boolean b = this.anchor.beginBatch(true);
        if (this.wrapType != newWrap) {
            Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                // Pushed before applyWrapType runs; applyWrapType records no undo of its own, so
                // calling it directly changes the wrap without an undo entry.
                doc.pushUndoChange(new SetWrapTypeCommand(doc, this, newWrap));
            }
            this.applyWrapType(newWrap);
        }
        this.anchor.beginBatch(b);
    }

    public final void applyWrapType(TextWrapType newWrap) {
        this.wrapType = newWrap;
        // Square, tight and through wrapping take both sides; every other wrap type sets the side
        // to none, so choosing through gives both sides while any other type clears them.
        this.wrapSide = ((newWrap != TextWrapType._wt_wrap_square && newWrap != TextWrapType._wt_wrap_tight && newWrap != TextWrapType._wt_wrap_through) ? TableWrapType._dwtt_none : TableWrapType._dwtt_both_sides);
        // Must follow the field write above, because the selection branch of updateWrapInDoc
        // encodes this.wrapType rather than its argument.
        this.updateWrapInDoc(newWrap);
        this.anchor.flush(true, true);
    }

    /**
     * Writes the wrap into whichever store the document has; with neither a selection nor run
     * content, only the fields change. The selection branch expects getEntry to return an entry
     * for the anchor's origin.
     */
    private void updateWrapInDoc(final TextWrapType newWrap) {
        final Document doc = this.anchor.getHost();
        if (doc.selection != null) {
            final int origin = this.anchor.getOrigin();
            final ConditionalFormatRecord entry = doc.selection.getEntry(origin);
            entry.pivotTable = ColorUtil.wrapCode(this.wrapType);
        }
        else if (doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final Paragraph3 pc = (Paragraph3)para.child;
            // Offset of the anchor inside its paragraph: a paragraph starting at 120 with the
            // anchor at 127 gives 7.
            final int offset = start - para.getStart();
            ColorUtil.applyWrapToRun(doc.runHolder.content, pc, offset, newWrap);
        }
    }

    /**
     * Unlike setWrapType, this opens no batch, records no undo and does not skip an unchanged
     * value.
     */
    public final void setLayoutInCell(boolean flag) {
        this.layoutInCell = flag;
        this.applyLayoutInCell(flag);
        this.anchor.flush(true, true);
    }

    /**
     * Same two-store choice as updateWrapInDoc; the selection branch stores the flag in the
     * entry's stopIfTrue field.
     */
    private void applyLayoutInCell(final boolean layoutInCell) {
        Document doc = this.anchor.getHost();
        if (doc.selection != null) {
            final int origin = this.anchor.getOrigin();
            final ConditionalFormatRecord entry = doc.selection.getEntry(origin);
            entry.stopIfTrue = layoutInCell;
        }
        else if (doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final Paragraph3 pc = (Paragraph3)para.child;
            WordDocument.setLayoutInCell(pc, start - para.getStart(), layoutInCell);
        }
    }

    /**
     * The anchor parameter is a text position, distinct from the field this.anchor. The editing
     * flag is turned on and its earlier value restored. The result is null when no block exists at
     * that position; otherwise it is the anchor node, moved and resized.
     */
    public final ShapeNode placeShape(final int anchor, final double x, final double y, final double width, final double height) {
        ShapeNode shapeNode = null;
        final Document doc = this.anchor.getHost();
        final boolean setEnabled = doc.setEditing(true);
        if (this.canPlaceAt(anchor)) {
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetPlacementCommand(doc, this, anchor, x, y, width, height));
            }
            shapeNode = this.placeShapeAt(anchor, x, y, width, height);
        }
        doc.setEditing(setEnabled);
        return shapeNode;
    }

    /**
     * True only when the store finds a block covering start.
     */
    private boolean canPlaceAt(final int start) {
        return this.anchor.getHost().store.findBlock(start, false, true) != null;
    }

    /**
     * The order matters: the anchor moves first, so setRect writes its values into the store at
     * the new position, and the layout refreshes only after both.
     */
    public final ShapeNode placeShapeAt(final int anchorPosition, final double x, final double y, final double width, final double height) {
        final ShapeNode result = this.anchor;
        Document doc = this.anchor.getHost();
        this.setAnchorPosition(anchorPosition);
        this.setRect(x, y, width, height);
        doc.refreshLayout();
        return result;
    }

    /**
     * A no-op when the anchor already starts at n. The store move must come before reorderAnchor,
     * because moveAnchorInDoc reads the anchor's current start and origin as the source.
     */
    public final void setAnchorPosition(final int n) {
        if (this.anchor.getStart() != n) {
            this.moveAnchorInDoc(n);
            this.reorderAnchor(n);
        }
    }

    /**
     * The selection branch moves the entry from the old origin to the offset computed for n,
     * keeping its extent. The run branch looks up the shape and local offset at both the old start
     * and n, then moves the content between them.
     */
    private void moveAnchorInDoc(final int n) {
        final Document doc = this.anchor.getHost();
        if (doc.selection != null) {
            final int origin = this.anchor.getOrigin();
            final int resolveOffset = doc.computeOffset(n, null, true);
            final int extent = this.anchor.getSize();
            doc.selection.moveAnchor(origin, resolveOffset, extent);
        }
        else if (doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final ValueHolder valueHolder = new ValueHolder();
            final int lookupTarget = doc.lookupTarget(start, valueHolder);
            final BaseShape baseShape = (BaseShape)valueHolder.take();
            final ValueHolder valueHolder2 = new ValueHolder();
            final int lookupTarget2 = doc.lookupTarget(n, valueHolder2);
            final BaseShape baseShape2 = (BaseShape)valueHolder2.take();
            final int extent2 = this.anchor.getExtent();
            WordDocument.moveBetween(baseShape, lookupTarget, baseShape2, lookupTarget2, extent2);
        }
    }

    /**
     * Moves the node from its current paragraph into the paragraph at n, before the child found at
     * n. When no child is found the index stays Integer.MAX_VALUE and is passed as is.
     */
    private void reorderAnchor(final int n) {
        final Paragraph paragraph = (Paragraph)this.anchor.parent;
        final TextCursor cursor = this.anchor.getHost().getCursor(n);
        TriBool triBool = TriBool._invalid_bool;
        final Paragraph paragraphOf = DocumentEditor.paragraphOf(cursor);
        if (cursor != null) {
            cursor.release();
        }
        final LayoutNode paragraphChild = paragraphOf.findChild(n, null, true);
        int indexOfNode = Integer.MAX_VALUE;
        if (paragraphChild != null) {
            indexOfNode = paragraphOf.indexOfChild(paragraphChild);
        }
        // In the same paragraph, inserting ahead of the old slot pushes it one place down. With
        // the node at index 5 and an insertion at 2, the old copy sits at 6, and that is the index
        // detached below.
        int indexInParent = this.anchor.getIndexInParent();
        if (paragraphOf == paragraph && indexOfNode < indexInParent) {
            ++indexInParent;
        }
        // Insertion comes before detaching, which is why the old index above is corrected for the
        // shift.
        paragraphOf.addChildAt(this.anchor, indexOfNode);
        paragraph.detachChildAt(indexInParent);
        this.anchor.invalidateLayout();
    }

    /**
     * Forces all four relations to absolute, so any percentage setting is dropped. The store and
     * shape get the new rectangle before the fields change; the shape corners start at 0,0 and
     * span the given size.
     */
    private void setRect(final double x, final double y, final double width, final double height) {
        this.hRelation = Alignment._dha_absolute;
        this.vRelation = VerticalAnchor._dva_absolute;
        this.widthRelation = PreferredWidthType._dwt_absolute;
        this.heightRelation = MeasureKind._dht_absolute;
        this.applyRectToShape(x, y, width, height);
        this.getShape().setCornersAlt(0.0, 0.0, width, height);
        this.horizontalOffset = x;
        this.verticalOffset = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Only Shape2 shapes are written. In the selection branch the entry must exist and carry
     * formulaData. The run branch writes the four values against the current frames, and a
     * template, when present, gets the same point and size.
     */
    private void applyRectToShape(final double n, final double n2, final double n3, final double n4) {
        final Document doc = this.anchor.getHost();
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            final Shape2 shape2 = (Shape2)shape;
            if (doc.selection != null) {
                final int origin = this.anchor.getOrigin();
                final ConditionalFormatRecord entry = doc.selection.getEntry(origin);
                if (entry != null && entry.formulaData != null) {
                    final IntQuadRecord2 formulaData = entry.formulaData;
                    // Scales by 1440 and rounds half away from zero: 1.5 gives 2160.5, truncated
                    // to 2160, while -0.25 gives -360.5, truncated to -360. Scaled results must
                    // fit in a short, because the cast keeps only the low 16 bits.
                    formulaData.first = (short)(1440.0 * n + ((1440.0 * n < 0.0) ? -0.5 : 0.5));
                    formulaData.second = (short)(1440.0 * n2 + ((1440.0 * n2 < 0.0) ? -0.5 : 0.5));
                    // The third and fourth values are far edges, not sizes: x 1.5 and width 2.0
                    // give 2160 plus 2880, stored as 5040.
                    formulaData.third = (short)(1440.0 * n3 + ((1440.0 * n3 < 0.0) ? -0.5 : 0.5)) + formulaData.first;
                    formulaData.fourth = (short)(1440.0 * n4 + ((1440.0 * n4 < 0.0) ? -0.5 : 0.5)) + formulaData.second;
                    entry.comparison = 2;
                    entry.relativeTo = 2;
                }
            }
            else if (doc.runHolder.content != null) {
                final int start = this.anchor.getStart();
                final Paragraph para = doc.store.findBlock(start, false, true);
                final int offset = start - para.getStart();
                WordDocument.setHorizontalOffset((Paragraph3)para.child, offset, n, this.hRelativeFrame);
                WordDocument.setVerticalOffset((Paragraph3)para.child, offset, n2, this.vRelativeFrame);
                WordDocument.setWidth((Paragraph3)para.child, offset, n3);
                WordDocument.setHeight((Paragraph3)para.child, offset, n4);
            }
            if (shape2.template != null) {
                ColorUtil.setPoint(shape2.template, n, n2);
                ColorUtil.setSize(shape2.template, n3, n4);
            }
        }
    }

    /**
     * Writes to the store before the fields change, and leaves horizontalOffset unchanged.
     * Switching to a non-absolute, non-percentage alignment therefore keeps the old offset stored
     * while both offset getters return 0.
     */
    public final void setHorizontalRelation(final Alignment hRelation, final RelativeTo hRelativeFrame) {
        this.applyHorizontalRelation(hRelation, hRelativeFrame);
        this.hRelation = hRelation;
        this.hRelativeFrame = hRelativeFrame;
    }

    private void applyHorizontalRelation(final Alignment alignment, final RelativeTo relativeTo) {
        final Document doc = this.anchor.getHost();
        // Only a Shape2 in a document with run content and no selection is written;
        // selection-backed documents see only the field change.
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            doc.runHolder.content.setHorizontalRelation((Paragraph3)para.child, offset, alignment, relativeTo);
        }
    }

    /**
     * Writes the store first, then makes the relation absolute and stores the offset and frame.
     */
    public final void setHorizontalOffsetAbsolute(final double n, final RelativeTo relativeTo) {
        this.applyHorizontalOffset(n, relativeTo);
        this.hRelation = Alignment._dha_absolute;
        this.horizontalOffset = n;
        this.hRelativeFrame = relativeTo;
    }

    private void applyHorizontalOffset(final double n, final RelativeTo relativeTo) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            WordDocument.setHorizontalOffset((Paragraph3)para.child, offset, n, relativeTo);
        }
    }

    /**
     * The fields are set before applyHorizontalPercent because it receives getHorizontalPosition,
     * which must already see the percentage relation, the new factor and the new frame. A page
     * frame of 8.5 and a factor of 0.5 pass 4.25.
     */
    public final void setHorizontalPercent(final double horizontalOffset, final RelativeTo hRelativeFrame) {
        this.hRelation = Alignment._dha_percentage;
        this.horizontalOffset = horizontalOffset;
        this.hRelativeFrame = hRelativeFrame;
        this.applyHorizontalPercent(horizontalOffset, hRelativeFrame, this.getHorizontalPosition());
    }

    /**
     * Receives both the factor n and the resolved position n2, so the store can hold either form.
     */
    private void applyHorizontalPercent(final double n, final RelativeTo relativeTo, final double n2) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            WordDocument.setHorizontalPercent((Paragraph3)para.child, offset, n, relativeTo, n2);
        }
    }

    /**
     * Like setHorizontalRelation, the store changes before the fields and verticalOffset is left
     * as it was.
     */
    public final void setVerticalRelation(final VerticalAnchor vRelation, final VerticalRelativeTo vRelativeFrame) {
        this.applyVerticalRelation(vRelation, vRelativeFrame);
        this.vRelation = vRelation;
        this.vRelativeFrame = vRelativeFrame;
    }

    private void applyVerticalRelation(final VerticalAnchor verticalAnchor, final VerticalRelativeTo verticalRelativeTo) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            doc.runHolder.content.setVerticalRelation((Paragraph3)para.child, offset, verticalAnchor, verticalRelativeTo);
        }
    }

    /**
     * Writes the store first, then makes the relation absolute and stores the offset and frame.
     */
    public final void setVerticalOffsetAbsolute(final double n, final VerticalRelativeTo verticalRelativeTo) {
        this.applyVerticalOffset(n, verticalRelativeTo);
        this.vRelation = VerticalAnchor._dva_absolute;
        this.verticalOffset = n;
        this.vRelativeFrame = verticalRelativeTo;
    }

    private void applyVerticalOffset(final double n, final VerticalRelativeTo verticalRelativeTo) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            WordDocument.setVerticalOffset((Paragraph3)para.child, offset, n, verticalRelativeTo);
        }
    }

    /**
     * The fields are set first so the getVerticalPosition passed below resolves the new factor
     * against the new frame: an end value of 11, less margins of 1 and 1, times 0.5 gives 4.5.
     */
    public final void setVerticalPercent(final double verticalOffset, final VerticalRelativeTo vRelativeFrame) {
        this.vRelation = VerticalAnchor._dva_percentage;
        this.verticalOffset = verticalOffset;
        this.vRelativeFrame = vRelativeFrame;
        this.applyVerticalPercent(verticalOffset, vRelativeFrame, this.getVerticalPosition());
    }

    private void applyVerticalPercent(final double n, final VerticalRelativeTo verticalRelativeTo, final double n2) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            WordDocument.setVerticalPercent((Paragraph3)para.child, offset, n, verticalRelativeTo, n2);
        }
    }

    /**
     * Makes the width absolute, then mirrors it into the run content when that store applies.
     */
    public final void setWidth(final double n) {
        this.widthRelation = PreferredWidthType._dwt_absolute;
        this.width = n;
        this.applyWidth(n);
    }

    private void applyWidth(final double n) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            WordDocument.setWidth((Paragraph3)para.child, offset, n);
        }
    }

    /**
     * The cache frame must be set before getWidth runs, because a percentage width resolves
     * against hRelativeFrameCache; with the frame left invalid the resolved width would be 0.
     */
    public final void setWidthPercent(final double n, final RelativeTo hRelativeFrameCache) {
        this.widthRelation = PreferredWidthType._dwt_percentage;
        this.width = n;
        this.hRelativeFrameCache = hRelativeFrameCache;
        this.applyWidthPercent(n, hRelativeFrameCache, this.getWidth());
    }

    private void applyWidthPercent(final double n, final RelativeTo relativeTo, final double n2) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            doc.runHolder.content.setWidthPercent((Paragraph3)para.child, offset, n, relativeTo, n2);
        }
    }

    /**
     * The store is written before the fields change; the outcome is the same as setWidth's order
     * because applyHeight uses only its argument.
     */
    public final void setHeight(final double n) {
        this.applyHeight(n);
        this.heightRelation = MeasureKind._dht_absolute;
        this.height = n;
    }

    private void applyHeight(final double n) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            WordDocument.setHeight((Paragraph3)para.child, offset, n);
        }
    }

    /**
     * Sets the relation, factor and cache frame before getHeight resolves the height passed to the
     * store.
     */
    public final void setHeightPercent(final double n, final VerticalRelativeTo vRelativeFrameCache) {
        this.heightRelation = MeasureKind._dht_percentage;
        this.height = n;
        this.vRelativeFrameCache = vRelativeFrameCache;
        this.applyHeightPercent(n, vRelativeFrameCache, this.getHeight());
    }

    private void applyHeightPercent(final double n, final VerticalRelativeTo verticalRelativeTo, final double n2) {
        final Document doc = this.anchor.getHost();
        if (this.getShape() instanceof Shape2 && doc.selection == null && doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final int offset = start - para.getStart();
            doc.runHolder.content.setHeightPercent((Paragraph3)para.child, offset, n, verticalRelativeTo, n2);
        }
    }

    /**
     * 0 when no shape is set; otherwise the shape's rotation field.
     */
    public final double getRotation2() {
        final ShapeBase2 shape = this.getShape();
        if (shape != null) {
            return shape.rotation;
        }
        return 0.0;
    }

    /**
     * An exact double comparison: only a value that differs from the current rotation records undo
     * and reaches the writer.
     */
    public final void setRotation(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        if (this.getRotation2() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetRotationCommand(doc, this, n));
            }
            this.shapeProps.setRotation(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Only Shape2 shapes whose geometry visibility differs from b are changed; other shapes leave
     * both undo and writer untouched.
     */
    public final void setLineVisible(final boolean b) {
        final boolean b2 = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2 && ((Shape2)shape).getGeometry().visible != b) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetLockedCommand(doc, this, b));
            }
            this.shapeProps.setLineVisible(b);
        }
        this.anchor.beginBatch(b2);
    }

    /**
     * Geometry color for Shape2 shapes; 255 for any other shape or none.
     */
    public final int getLineColor() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            return ((Shape2)shape).getGeometry().getColor();
        }
        return 255;
    }

    /**
     * The value is clamped by ColorUtil.clampAlpha before the comparison in applyLineColor, so an
     * input that clamps to the current color records nothing.
     */
    public final void setLineColor(final int n) {
        final boolean b = this.anchor.beginBatch(true);
        this.applyLineColor(ColorUtil.clampAlpha(n));
        this.anchor.beginBatch(b);
    }

    /**
     * Runs inside the batch opened by setLineColor; it records undo only when the shape is a
     * Shape2 and the clamped color differs.
     */
    private void applyLineColor(final int n) {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2 && this.getLineColor() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetFillAlphaIndexCommand(doc, this, n));
            }
            this.shapeProps.setLineColor(n);
        }
    }

    /**
     * Geometry width for Shape2 shapes; 0 otherwise.
     */
    public final double getBorderWidth() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            return ((Shape2)shape).getGeometry().width;
        }
        return 0.0;
    }

    /**
     * Unchanged widths and non-Shape2 shapes record nothing.
     */
    public final void setBorderWidth(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2 && this.getBorderWidth() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetBorderWidthCommand(doc, this, n));
            }
            this.shapeProps.setLineWidth(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Solid is returned whenever the shape is not a Shape2.
     */
    public final LineStyle4 getBorderStyle() {
        LineStyle4 ls_solid = LineStyle4._ls_solid;
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            ls_solid = ((Shape2)shape).getGeometry().dashStyle;
        }
        return ls_solid;
    }

    /**
     * The style goes through the writer's dash-style setter; equal styles record nothing.
     */
    public final void setBorderStyle(final LineStyle4 lineStyle4) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2 && this.getBorderStyle() != lineStyle4) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetBorderStyleCommand(doc, this, lineStyle4));
            }
            this.shapeProps.setLineDashStyle(lineStyle4);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * 1.0 for non-Shape2 shapes.
     */
    public final double getLineOpacity() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            return ((Shape2)shape).getGeometry().opacity;
        }
        return 1.0;
    }

    public final void setLineOpacity(double minDouble) {
        final boolean b = this.anchor.beginBatch(true);
        if (this.getShape() instanceof Shape2) {
            // Clamped into the range 0 to 1 before comparing: 1.3 becomes 1.0 and -0.2 becomes
            // 0.0, so with the opacity already at 1.0, an input of 1.3 records nothing.
            minDouble = MathUtil.minDouble(MathUtil.maxDouble(minDouble, 0.0), 1.0);
            if (this.getLineOpacity() != minDouble) {
                final Document doc = this.anchor.getHost();
                if (doc.undoLog.enabled) {
                    doc.pushUndoChange(new SetOpacityCommand(doc, this, minDouble));
                }
                this.shapeProps.setLineOpacity(minDouble);
            }
        }
        this.anchor.beginBatch(b);
    }

    /**
     * 1.0 when the shape is not a Shape2 or has no fill.
     */
    public final double getFillAlpha() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            final Fill fill = ((Shape2)shape).getFill();
            if (fill != null) {
                return fill.getOpacity();
            }
        }
        return 1.0;
    }

    public final void setFillAlpha(double minDouble) {
        final boolean b = this.anchor.beginBatch(true);
        if (this.getShape() instanceof Shape2) {
            // Same clamp as setLineOpacity; the comparison uses the clamped value, so out-of-range
            // inputs only record a change when their clamped value differs.
            minDouble = MathUtil.minDouble(MathUtil.maxDouble(minDouble, 0.0), 1.0);
            if (this.getFillAlpha() != minDouble) {
                final Document doc = this.anchor.getHost();
                if (doc.undoLog.enabled) {
                    doc.pushUndoChange(new SetFillAlphaCommand(doc, this, minDouble));
                }
                this.shapeProps.setFillOpacity(minDouble);
            }
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Empty when the shape is not a Shape2 or has no fill.
     */
    public final FillType getFillType() {
        FillType ft_empty = FillType._ft_empty;
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            final Fill fill = ((Shape2)shape).getFill();
            if (fill != null) {
                ft_empty = fill.fillType;
            }
        }
        return ft_empty;
    }

    public final void setFillType(final FillType fillType) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            // ensureFill is asked for a fill before comparing; if it still returns null, the
            // change goes ahead, since there is no fill type to compare with.
            final Fill ensureFill = ((Shape2)shape).ensureFill();
            if (ensureFill == null || ensureFill.fillType != fillType) {
                final Document doc = this.anchor.getHost();
                if (doc.undoLog.enabled) {
                    doc.pushUndoChange(new SetFillTypeCommand(doc, this, fillType));
                }
                this.shapeProps.setFillType(fillType);
            }
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Returns -256 when there is no Shape2 or no fill.
     */
    public final int getFillColor() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            final Fill fill = ((Shape2)shape).getFill();
            if (fill != null) {
                return fill.getColor();
            }
        }
        return -256;
    }

    /**
     * Like setFillType, it asks ensureFill for a fill and treats a null result as a change.
     */
    public final void setFillColor(final int n) {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof Shape2) {
            final Fill ensureFill = ((Shape2)shape).ensureFill();
            if (ensureFill == null || ensureFill.getColor() != n) {
                final Document doc = this.anchor.getHost();
                if (doc.undoLog.enabled) {
                    doc.pushUndoChange(new SetFillColorCommand(doc, this, n));
                }
                this.shapeProps.setFillColor(n);
            }
        }
    }

    /**
     * Only connector shapes carry arrowheads; every other shape reports none.
     */
    public final ArrowType getStartArrow() {
        ArrowType as_none = ArrowType._as_none;
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            as_none = ((ConnectorShape)shape).getStartValue();
        }
        return as_none;
    }

    /**
     * Non-connector shapes and an unchanged arrow type record nothing.
     */
    public final void setStartArrow(final ArrowType arrowType) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).getStartValue() != arrowType) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetStartArrowheadStyleCommand(doc, this, arrowType));
            }
            this.shapeProps.setStartArrow(arrowType);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Reads the connector's start opacity accessor; 0 for every other shape.
     */
    public final double getStartArrowLength() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            return ((ConnectorShape)shape).getStartOpacity();
        }
        return 0.0;
    }

    /**
     * Compared against the same accessor the getter reads, so the getter and setter agree on what
     * counts as unchanged.
     */
    public final void setStartArrowLength(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).getStartOpacity() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetStartArrowLengthCommand(doc, this, n));
            }
            this.shapeProps.setStartArrowLength(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Reads the connector's start scale; 0 for every other shape.
     */
    public final double getStartArrowWidth() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            return ((ConnectorShape)shape).getStartScale();
        }
        return 0.0;
    }

    /**
     * Non-connector shapes and an unchanged value record nothing.
     */
    public final void setStartArrowWidth(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).getStartScale() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetStartArrowWidthCommand(doc, this, n));
            }
            this.shapeProps.setStartArrowWidth(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Only connector shapes carry arrowheads; every other shape reports none.
     */
    public final ArrowType getEndArrow() {
        ArrowType as_none = ArrowType._as_none;
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            as_none = ((ConnectorShape)shape).getEndValue();
        }
        return as_none;
    }

    /**
     * Compared against getEndValue; an equal arrow type records nothing.
     */
    public final void setEndArrow(final ArrowType arrowType) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).getEndValue() != arrowType) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetTextRightInsetCommand(doc, this, arrowType));
            }
            this.shapeProps.setEndArrow(arrowType);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Reads the connector's end opacity accessor; 0 for every other shape.
     */
    public final double getEndArrowLength() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            return ((ConnectorShape)shape).getEndOpacity();
        }
        return 0.0;
    }

    /**
     * Compared against the same accessor the getter reads; connectors only.
     */
    public final void setEndArrowLength(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).getEndOpacity() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetTextBottomInsetCommand(doc, this, n));
            }
            this.shapeProps.setEndArrowLength(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Reads the connector's end scale; 0 for every other shape.
     */
    public final double getEndArrowWidth() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            return ((ConnectorShape)shape).getEndScale();
        }
        return 0.0;
    }

    /**
     * Non-connector shapes and an unchanged value record nothing.
     */
    public final void setEndArrowWidth(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).getEndScale() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetTextRightInsetAltCommand(doc, this, n));
            }
            this.shapeProps.setEndArrowWidth(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Straight is returned for any shape that is not a connector.
     */
    public final ConnectorType getConnectorType() {
        ConnectorType ct_straight = ConnectorType._ct_straight;
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            ct_straight = ((ConnectorShape)shape).connectorType;
        }
        return ct_straight;
    }

    /**
     * The connector type is handed to the writer's geometry preset setter.
     */
    public final void setConnectorType(final ConnectorType geometryPreset) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).connectorType != geometryPreset) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetLineCapCommand(doc, this, geometryPreset));
            }
            this.shapeProps.setGeometryPreset(geometryPreset);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Reads the connector's adjustment field; 0 for every other shape.
     */
    public final double getStrokeInset() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape) {
            return ((ConnectorShape)shape).adjustment;
        }
        return 0.0;
    }

    /**
     * Compared against the adjustment field; connectors only.
     */
    public final void setStrokeInset(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof ConnectorShape && ((ConnectorShape)shape).adjustment != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetLineWidthValueCommand(doc, this, n));
            }
            this.shapeProps.setStrokeInset(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Only triangle shapes have this value; 0 otherwise.
     */
    public final double getApex() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof TriangleShape) {
            return ((TriangleShape)shape).adjustValue;
        }
        return 0.0;
    }

    /**
     * Triangle shapes only; an unchanged value records nothing.
     */
    public final void setApex(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof TriangleShape && ((TriangleShape)shape).adjustValue != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetApexCommand(doc, this, n));
            }
            this.shapeProps.setApex(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Round-rectangle shapes only, compared against the rounded field.
     */
    public final void setRoundedCorners(final boolean b) {
        final boolean b2 = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof RoundRectShape && ((RoundRectShape)shape).rounded != b) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetRoundedCornersCommand(doc, this, b));
            }
            this.shapeProps.setRounded(b);
        }
        this.anchor.beginBatch(b2);
    }

    /**
     * Round-rectangle shapes only; 0 otherwise.
     */
    public final double getCornerRadius() {
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof RoundRectShape) {
            return ((RoundRectShape)shape).getCornerRadius();
        }
        return 0.0;
    }

    /**
     * Compared against getCornerRadius; an equal radius records nothing.
     */
    public final void setCornerRadius(final double n) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof RoundRectShape && ((RoundRectShape)shape).getCornerRadius() != n) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetBlurRadiusCommand(doc, this, n));
            }
            this.shapeProps.setRoundingRadius(n);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Round-rectangle shapes only, compared against the adjusted field before the writer is
     * called.
     */
    public final void setScaleCorners(final boolean b) {
        final boolean b2 = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        if (shape instanceof RoundRectShape && ((RoundRectShape)shape).adjusted != b) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetScaleCornersCommand(doc, this, b));
            }
            this.shapeProps.setHidden(b);
        }
        this.anchor.beginBatch(b2);
    }

    // The text anchoring and the text of a floating shape, as ShapeProperties sets them for an
    // inline one: pictures have none.
    public final void setTextAlign(final TextAnchor2 value) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        // The picture test comes first, so pictures are left out. This setter runs on every call,
        // with no equality check and no undo entry.
        if (!(shape instanceof PictureShape) && shape instanceof Shape2) {
            this.shapeProps.setTextAnchor(value);
        }
        this.anchor.beginBatch(b);
    }

    public final void setTextContent(final ListParagraph value) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        // Same picture exclusion as setTextAlign; the list paragraph goes to the writer with no
        // undo entry.
        if (!(shape instanceof PictureShape) && shape instanceof Shape2) {
            this.shapeProps.setListParagraph(value);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * The node's order, not the anchorIndex field.
     */
    public final int getAnchorIndex() {
        return this.anchor.order;
    }

    public final void setFlipHorizontal(final boolean b) {
        final boolean b2 = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        // Compared against the shape's flipHorizontal field; non-Shape2 shapes record nothing.
        if (shape instanceof Shape2 && shape.flipHorizontal != b) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetHasShadowCommand(doc, this, b));
            }
            this.shapeProps.setFlipHorizontal(b);
        }
        this.anchor.beginBatch(b2);
    }

    public final void setFlipVertical(final boolean b) {
        final boolean b2 = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        // Compared against the shape's flipVertical field; non-Shape2 shapes record nothing.
        if (shape instanceof Shape2 && shape.flipVertical != b) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetFlippedCommand(doc, this, b));
            }
            this.shapeProps.setFlipVertical(b);
        }
        this.anchor.beginBatch(b2);
    }

    public final void setEffect(final ShapeEffect effect) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        // No equality check, so each call on a non-picture Shape2 records a new undo step even
        // when the effect is unchanged.
        if (!(shape instanceof PictureShape) && shape instanceof Shape2) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetEffectCommand(doc, this, effect));
            }
            this.shapeProps.setEffect(effect);
        }
        this.anchor.beginBatch(b);
    }

    public final void applyStyle(final ShapeStyle style) {
        final boolean b = this.anchor.beginBatch(true);
        final ShapeBase2 shape = this.getShape();
        // Like setEffect, an undo step is recorded on every call for a non-picture Shape2.
        if (!(shape instanceof PictureShape) && shape instanceof Shape2) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new ApplyStyleCommand(doc, this, style));
            }
            this.shapeProps.applyStyle(style);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * Used by ensureAnchorIndex; an unchanged index records nothing, otherwise undo is recorded
     * before setAnchorOrder runs.
     */
    private void changeAnchorIndex(final int index) {
        final boolean b = this.anchor.beginBatch(true);
        if (index != this.getAnchorIndex()) {
            final Document doc = this.anchor.getHost();
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new SetAnchorOrderCommand(doc, this, index));
            }
            this.setAnchorOrder(index);
        }
        this.anchor.beginBatch(b);
    }

    /**
     * The node is given the new index first; every shape's order is then rewritten into the store,
     * and the anchor flushes last.
     */
    public final void setAnchorOrder(final int index) {
        this.setIndex(index);
        this.applyAnchorOrder();
        this.anchor.flush(true, true);
    }

    /**
     * Walks every node in the store's shape list, not just this one, because one index change can
     * shift the others. Each node's shape is cast to Shape2, so the list must hold only Shape2
     * shapes.
     */
    private void applyAnchorOrder() {
        final Document doc = this.anchor.getHost();
        final ArgList shapeList = doc.store.getShapeList();
        for (int size = CurrencyData.countOf(shapeList), i = 0; i < size; ++i) {
            final ShapeNode shapeNode = CurrencyData.itemAt(shapeList, i);
            final Shape2 shape2 = (Shape2)shapeNode.shapeAnchor.getShape();
            final int zOrder = shapeNode.order;
            if (doc.selection != null) {
                // The selection branch writes to the template only; nodes without a template are
                // skipped.
                if (shape2.template != null) {
                    ShapeOrdering.setZOrder(shape2.template, zOrder);
                }
            }
            else if (doc.runHolder.content != null) {
                final int start = shapeNode.getStart();
                final Paragraph para = doc.store.findBlock(start, false, true);
                final Paragraph3 pc = (Paragraph3)para.child;
                final int offset = start - para.getStart();
                // The run branch also carries the shape's lock state along with its order.
                WordDocument.setShapeOrder(pc, offset, zOrder, shape2.isLocked());
            }
        }
    }

    private void setIndex(final int n) {
        this.anchor.findAt(n);
    }

    /**
     * Only Shape2 shapes are converted; anything else leaves the document unchanged apart from
     * toggling the editing flag and restoring it.
     */
    public final void prepareForConversion() {
        final Document doc = this.anchor.getHost();
        final boolean setEnabled = doc.setEditing(true);
        if (this.getShape() instanceof Shape2) {
            if (doc.undoLog.enabled) {
                doc.pushUndoChange(new DeleteFloatingItemAction(doc, this));
            }
            this.convertToInline();
        }
        doc.setEditing(setEnabled);
    }

    /**
     * Wrapping is cleared while the anchor still sits at its start. The anchor's node, which takes
     * no text position (its range is empty), then leaves its paragraph and the text's shape list for
     * the removed list, and the layout is refreshed. The cursors and the list are released afterwards.
     */
    public final void convertToInline() {
        final Document doc = this.anchor.getHost();
        final int extent = this.anchor.getExtent();
        final TextCursor newCursor = this.anchor.newCursor(0, false);
        // Both cursors are taken before wrapping is cleared and the node detached, while the
        // anchor still sits in its paragraph.
        final TextCursor moveWithFormat = newCursor.moveWithFormat(extent, TriBool._invalid_bool);
        this.clearWrapping();
        final ValueList default1 = CurrencyData.newDefault();
        doc.store.setPendingIndent(this.anchor, true);
        this.anchor.detachFromParent(false);
        CurrencyData.addToList(default1, this.anchor, false);
        CurrencyData.releaseList(default1);
        if (default1 != null) {
            default1.release();
        }
        doc.refreshLayout();
        if (newCursor != null) {
            newCursor.release();
        }
        if (moveWithFormat != null) {
            moveWithFormat.release();
        }
    }

    /**
     * The cast assumes a Shape2, which prepareForConversion checks before calling convertToInline.
     */
    private void clearWrapping() {
        final Shape2 shape2 = (Shape2)this.getShape();
        final Document doc = this.anchor.getHost();
        if (doc.selection != null) {
            final int origin = this.anchor.getOrigin();
            int id;
            if (shape2.template != null) {
                // The id comes from the template's info record; a shape with no template passes 0.
                id = ((IntFlagRecord)((ShapeBuilder3)shape2.template).info).value;
            }
            else {
                id = 0;
            }
            PictureBlip imageEffects;
            // Only pictures pass their image effects; other shapes pass null.
            if (shape2 instanceof PictureShape) {
                imageEffects = ((PictureShape)shape2).imageEffects;
            }
            else {
                imageEffects = null;
            }
            doc.selection.setPictureBlip(origin, id, imageEffects);
        }
        else if (doc.runHolder.content != null) {
            final int start = this.anchor.getStart();
            final Paragraph para = doc.store.findBlock(start, false, true);
            final Paragraph3 pc = (Paragraph3)para.child;
            final int offset = start - para.getStart();
            doc.runHolder.content.clearWrapping(pc, offset);
        }
    }

    /**
     * Runs with editing on and wraps the conversion in one undo group labeled "Convert to Inline
     * Image". The result is null for ShapeBase and ShapeGroup2 shapes, which get no inline
     * replacement.
     */
    public final ShapeProperties convertToInlineImage() {
        final Document doc = this.anchor.getHost();
        final boolean setEnabled = doc.setEditing(true);
        if (doc.undoLog.enabled) {
            doc.undoLog.beginGroup();
        }
        final ShapeProperties convertShapeForInline = this.convertShapeForInline();
        doc.undoLog.endGroup(ArrayUtils.convert(new StringValue("Convert to Inline Image")));
        doc.setEditing(setEnabled);
        return convertShapeForInline;
    }

    private ShapeProperties convertShapeForInline() {
        final Document doc = this.anchor.getHost();
        // The cursor is taken at the anchor before prepareForConversion detaches the node, so the
        // new inline content lands where the floating shape was.
        final TextCursor cursor = this.anchor.newCursor(0, true);
        cursor.moveToTopNode();
        ShapeBase2 shape = this.getShape();
        if (shape != null) {
            // Retained so the shape outlives the detach performed by prepareForConversion; the
            // reference is released at the end.
            shape.retain();
        }
        this.prepareForConversion();
        ShapeProperties shapeProperties = null;
        if (shape instanceof PictureShape) {
            // Pictures get a new inline image from their image data, and the new picture then
            // copies attributes from the old one.
            shapeProperties = doc.applyRange(cursor, ((PictureShape)shape).imageData);
            ((PictureShape)shapeProperties.propertyWriter.shape).copyAttributes((PictureShape)shape, -644);
        }
        else if (shape instanceof ShapeBase || shape instanceof ShapeGroup2) {}
        else {
            // Other shapes are inserted by type at the old shape's width and height, and
            // attributes are copied only when both the old and the new shape are Shape2.
            shapeProperties = doc.insertImage(cursor, ShapeBase2.getShapeType(shape), shape.getWidth(), shape.getHeight());
            final ShapeBase2 shape2 = shapeProperties.propertyWriter.shape;
            if (shape2 != null && shape2 instanceof Shape2 && shape instanceof Shape2) {
                ((Shape2)shape2).copyAttributes((Shape2)shape, -516);
            }
        }
        if (cursor != null) {
            cursor.release();
        }
        if (shape != null) {
            shape.release();
        }
        return shapeProperties;
    }

    /**
     * The clone shares the anchor node but gets its own sequence; its anchorIndex records the
     * source's sequence. Placement fields and frames are copied one by one.
     */
    public final FloatingShapeAnchor copy() {
        final FloatingShapeAnchor floatingShapeAnchor = new FloatingShapeAnchor(this.anchor);
        floatingShapeAnchor.anchorIndex = this.sequence;
        floatingShapeAnchor.horizontalOffset = this.horizontalOffset;
        floatingShapeAnchor.verticalOffset = this.verticalOffset;
        floatingShapeAnchor.width = this.width;
        floatingShapeAnchor.height = this.height;
        floatingShapeAnchor.wrapType = this.wrapType;
        floatingShapeAnchor.layoutInCell = this.layoutInCell;
        floatingShapeAnchor.hRelation = this.hRelation;
        floatingShapeAnchor.vRelation = this.vRelation;
        floatingShapeAnchor.hRelativeFrame = this.hRelativeFrame;
        floatingShapeAnchor.vRelativeFrame = this.vRelativeFrame;
        floatingShapeAnchor.widthRelation = this.widthRelation;
        floatingShapeAnchor.heightRelation = this.heightRelation;
        floatingShapeAnchor.hRelativeFrameCache = this.hRelativeFrameCache;
        floatingShapeAnchor.vRelativeFrameCache = this.vRelativeFrameCache;
        final ShapeBase2 shape = this.getShape();
        if (shape != null) {
            // The shape is cloned for the new anchor; the local reference is released once
            // setShape has handed it to the clone's writer.
            final ShapeBase2 cloneBefore = shape.cloneBefore(floatingShapeAnchor);
            floatingShapeAnchor.setShape(cloneBefore);
            if (cloneBefore != null) {
                cloneBefore.release();
            }
        }
        return floatingShapeAnchor;
    }

    // 57 bytes of fixed fields precede the serialized shape data.
    public final int getSerializedSize() {
        final ShapeBase2 shape = this.getShape();
        if (shape != null) {
            // 57 is four doubles of 8 bytes (32), a 2-byte wrap code, a 1-byte flag, eight 2-byte
            // codes (16), a 2-byte type and a 4-byte length: 32+2+1+16+2+4.
            return 57 + shape.getSerializedSize();
        }
        return 57;
    }

    /**
     * Reads the layout that writeTo produces, in the same order. It starts with four little-endian
     * doubles: horizontal offset, vertical offset, width and height. Then come a 2-byte wrap code,
     * a 1-byte layout-in-cell flag, eight 2-byte enum codes, a 2-byte shape type, a 4-byte shape
     * length, and finally that many shape bytes. For a start at offset 100, the enum codes begin
     * at 135, the shape type at 151, the length at 153 and the shape bytes at 157. Those are the
     * 57 fixed bytes counted by getSerializedSize. offset must be non-null because its value
     * indexes the very first read. The data must hold 57 bytes past that value plus the declared
     * shape length.
     */
    public final void readFrom(final byte[] data, final IntHolder2 offset, final SlideContext slideContext) {
        this.horizontalOffset = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        this.verticalOffset = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        this.width = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        this.height = ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        // Each 2-byte code is low byte plus high byte shifted left 8: bytes 0x03 then 0x01 give
        // 259.
        this.wrapType = TextWrapType.fromCode((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        // Any nonzero byte reads as true.
        this.layoutInCell = (data[offset.value] != 0);
        if (offset != null) {
            final IntHolder2 intHolder3 = offset;
            ++intHolder3.value;
        }
        this.hRelation = Alignment.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.hRelativeFrame = RelativeTo.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.vRelation = VerticalAnchor.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.vRelativeFrame = VerticalRelativeTo.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.widthRelation = PreferredWidthType.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.heightRelation = MeasureKind.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.hRelativeFrameCache = RelativeTo.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.vRelativeFrameCache = VerticalRelativeTo.fromValue((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        final ShapeType3 fromCode = ShapeType3.fromCode((char)((data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        // The shape is created from the stored type and handed to setShape before its bytes are
        // read, so its parent already points here while it reads.
        final Shape2 shape2 = (Shape2)ShapeBase2.createShape(fromCode, XmlUtils.nameOf(fromCode), this);
        this.setShape(shape2);
        // Four little-endian bytes; a top byte of 0x80 or more makes the length negative.
        final int n = (data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8) + ((data[offset.value + 2] & 0xFF) << 16) + ((data[offset.value + 3] & 0xFF) << 24);
        if (offset != null) {
            offset.value += 4;
        }
        // The source covers exactly the declared length, starting after the length field.
        final ByteArraySource byteArraySource = new ByteArraySource(data, offset.value, n);
        if (shape2 != null) {
            shape2.read(byteArraySource, slideContext);
        }
        if (offset != null) {
            // The offset advances by the declared length whatever the shape consumed, so the next
            // record starts exactly after these bytes.
            offset.value += n;
        }
        // The local reference from createShape is dropped once setShape holds the shape.
        if (shape2 != null) {
            shape2.release();
        }
        byteArraySource.release();
    }

    /**
     * Writes the fields in exactly the order readFrom expects; reordering either side breaks every
     * stored record. The data must have room for getSerializedSize() bytes from offset.value,
     * and offset must be non-null.
     */
    public final void writeTo(final byte[] data, final IntHolder2 offset, final SlideContext slideContext) {
        final ShapeBase2 shape = this.getShape();
        ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.horizontalOffset);
        if (offset != null) {
            offset.value += 8;
        }
        ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.verticalOffset);
        if (offset != null) {
            offset.value += 8;
        }
        ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.width);
        if (offset != null) {
            offset.value += 8;
        }
        ByteBuffer.wrap(data, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.height);
        if (offset != null) {
            offset.value += 8;
        }
        // Low byte first, then the high byte, mirroring how readFrom rebuilds each 2-byte code.
        data[offset.value] = (byte)this.wrapType.code;
        data[offset.value + 1] = (byte)(this.wrapType.code >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)(this.layoutInCell ? 1 : 0);
        if (offset != null) {
            final IntHolder2 intHolder3 = offset;
            ++intHolder3.value;
        }
        data[offset.value] = (byte)this.hRelation.value;
        data[offset.value + 1] = (byte)(this.hRelation.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)this.hRelativeFrame.value;
        data[offset.value + 1] = (byte)(this.hRelativeFrame.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)this.vRelation.code;
        data[offset.value + 1] = (byte)(this.vRelation.code >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)this.vRelativeFrame.code;
        data[offset.value + 1] = (byte)(this.vRelativeFrame.code >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)this.widthRelation.code;
        data[offset.value + 1] = (byte)(this.widthRelation.code >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)this.heightRelation.value;
        data[offset.value + 1] = (byte)(this.heightRelation.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)this.hRelativeFrameCache.value;
        data[offset.value + 1] = (byte)(this.hRelativeFrameCache.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        data[offset.value] = (byte)this.vRelativeFrameCache.code;
        data[offset.value + 1] = (byte)(this.vRelativeFrameCache.code >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        // The type code is written even when there is no shape; the length that follows is then 0
        // and no shape bytes are copied.
        final ShapeType3 shapeType = ShapeBase2.getShapeType(shape);
        data[offset.value] = (byte)shapeType.code;
        data[offset.value + 1] = (byte)(shapeType.code >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        int serializedSize;
        if (shape != null) {
            serializedSize = shape.getSerializedSize();
        }
        else {
            serializedSize = 0;
        }
        data[offset.value] = (byte)serializedSize;
        data[offset.value + 1] = (byte)(serializedSize >>> 8 & 0xFF);
        data[offset.value + 2] = (byte)(serializedSize >>> 16 & 0xFF);
        // The top byte is masked before the shift, and the byte cast keeps only its low 8 bits.
        data[offset.value + 3] = (byte)((serializedSize & 0xFF000000) >> 24);
        if (offset != null) {
            offset.value += 4;
        }
        // The writer is sized from getSerializedSize; the length written above matches the copied
        // bytes only if shape.write produces exactly that many.
        final ByteArrayWriter byteArrayWriter = new ByteArrayWriter(serializedSize);
        if (shape != null) {
            shape.write(byteArrayWriter, slideContext);
        }
        final IntHolder2 byteCount = new IntHolder2(0);
        final byte[] byteArray = byteArrayWriter.toByteArray(byteCount);
        // Copies the byte count the writer reports, and the offset then advances by that same
        // count.
        ArrayUtils.copyBytesRange(data, offset.value, byteArray, 0, byteCount.value);
        if (offset != null) {
            offset.value += byteCount.value;
        }
        byteArrayWriter.release();
    }

    /**
     * Raises this node's order to one above the highest order in the shape list. With orders 1, 4
     * and 2 the target is 5; since the maximum includes every listed node, a listed node holding
     * order 4 still moves to 5.
     */
    public final void ensureAnchorIndex() {
        final int nextAnchorIndex = this.nextAnchorIndex();
        if (this.getAnchorIndex() < nextAnchorIndex) {
            this.changeAnchorIndex(nextAnchorIndex);
        }
    }

    /**
     * Returns what setEditing returns, which the other methods here keep and pass back to restore
     * the earlier state.
     */
    public final boolean setUndoEnabled(final boolean b) {
        return this.anchor.getHost().setEditing(b);
    }

    /**
     * Highest order in the list plus one, counting from 0: an empty list gives 1, and negative
     * orders never lower the result below 1.
     */
    private int nextAnchorIndex() {
        final ArgList shapeList = this.anchor.getHost().store.getShapeList();
        final int size = CurrencyData.countOf(shapeList);
        int n = 0;
        for (int i = 0; i < size; ++i) {
            final ShapeNode shapeNode = CurrencyData.itemAt(shapeList, i);
            int zOrder;
            if (n < shapeNode.order) {
                zOrder = shapeNode.order;
            }
            else {
                zOrder = n;
            }
            n = zOrder;
        }
        return n + 1;
    }

    /**
     * Reads the section at the anchor's start and takes a length for hRelativeFrame. Page uses
     * startValue, margin uses startValue less indent and left margin, and the single-margin frames
     * use one of those two. Column and any other frame give 0. For example, 8.5 less 1 and 1.25
     * gives 6.25, and times a factor of 0.4 that is 2.5.
     */
    private double resolveHorizontalWidthBase() {
        final TextCursor cursor = this.anchor.newCursor(0, false);
        final Section sectionProps = cursor.getSectionProps();
        final DoubleFlagRecord headerCopy = sectionProps.getHeaderCopy();
        final ParagraphSpacing footerCopy = sectionProps.getFooterCopy();
        double n = 0.0;
        switch (this.hRelativeFrame) {
            case _dhrt_page: {
                n = headerCopy.startValue;
                break;
            }
            case _dhrt_margin: {
                n = headerCopy.startValue - (footerCopy.getIndent() + footerCopy.getLeftMargin());
                break;
            }
            case _dhrt_leftMargin: {
                n = footerCopy.getIndent();
                break;
            }
            case _dhrt_rightMargin: {
                n = footerCopy.getLeftMargin();
                break;
            }
            case _dhrt_insideMargin: {
                n = footerCopy.getLeftMargin();
                break;
            }
            case _dhrt_outsideMargin: {
                n = footerCopy.getIndent();
                break;
            }
        }
        // Both section copies and the cursor are released before returning, whichever case
        // matched.
        if (footerCopy != null) {
            footerCopy.release();
        }
        if (headerCopy != null) {
            headerCopy.release();
        }
        if (cursor != null) {
            cursor.release();
        }
        return n * this.horizontalOffset;
    }

    /**
     * The vertical length comes from the endValue, spacing and space-after values of the same
     * section: 11 less 1 and 1 gives 9 for the margin frame, and a factor of 0.5 then gives 4.5.
     * Paragraph and any other frame give 0.
     */
    private double resolveVerticalHeightBase() {
        final TextCursor cursor = this.anchor.newCursor(0, false);
        final Section sectionProps = cursor.getSectionProps();
        final DoubleFlagRecord headerCopy = sectionProps.getHeaderCopy();
        final ParagraphSpacing footerCopy = sectionProps.getFooterCopy();
        double n = 0.0;
        switch (this.vRelativeFrame) {
            case _dvrt_page: {
                n = headerCopy.endValue;
                break;
            }
            case _dvrt_margin: {
                n = headerCopy.endValue - (footerCopy.getSpacing() + footerCopy.getSpaceAfter());
                break;
            }
            case _dvrt_topMargin: {
                n = footerCopy.getSpacing();
                break;
            }
            case _dvrt_bottomMargin: {
                n = footerCopy.getSpaceAfter();
                break;
            }
            case _dvrt_insideMargin: {
                n = footerCopy.getSpaceAfter();
                break;
            }
            case _dvrt_outsideMargin: {
                n = footerCopy.getSpacing();
                break;
            }
        }
        // The section copies and the cursor are released whichever case matched.
        if (footerCopy != null) {
            footerCopy.release();
        }
        if (headerCopy != null) {
            headerCopy.release();
        }
        if (cursor != null) {
            cursor.release();
        }
        return n * this.verticalOffset;
    }

    /**
     * Works like resolveHorizontalWidthBase but switches on hRelativeFrameCache and scales width.
     * The invalid starting frame matches no case, so a percentage width with no cache frame set
     * resolves to 0.
     */
    private double resolveHorizontalWidthCache() {
        final TextCursor cursor = this.anchor.newCursor(0, false);
        final Section sectionProps = cursor.getSectionProps();
        final DoubleFlagRecord headerCopy = sectionProps.getHeaderCopy();
        final ParagraphSpacing footerCopy = sectionProps.getFooterCopy();
        double n = 0.0;
        switch (this.hRelativeFrameCache) {
            case _dhrt_page: {
                n = headerCopy.startValue;
                break;
            }
            case _dhrt_margin: {
                n = headerCopy.startValue - (footerCopy.getIndent() + footerCopy.getLeftMargin());
                break;
            }
            case _dhrt_leftMargin: {
                n = footerCopy.getIndent();
                break;
            }
            case _dhrt_rightMargin: {
                n = footerCopy.getLeftMargin();
                break;
            }
            case _dhrt_insideMargin: {
                n = footerCopy.getIndent();
                break;
            }
            case _dhrt_outsideMargin: {
                n = footerCopy.getLeftMargin();
                break;
            }
        }
        // The section copies and the cursor are released before the product is returned.
        if (footerCopy != null) {
            footerCopy.release();
        }
        if (headerCopy != null) {
            headerCopy.release();
        }
        if (cursor != null) {
            cursor.release();
        }
        return n * this.width;
    }

    /**
     * Works like resolveVerticalHeightBase but switches on vRelativeFrameCache and scales height;
     * a page endValue of 11 with a factor of 0.25 gives 2.75.
     */
    private double resolveVerticalHeightCache() {
        final TextCursor cursor = this.anchor.newCursor(0, false);
        final Section sectionProps = cursor.getSectionProps();
        final DoubleFlagRecord headerCopy = sectionProps.getHeaderCopy();
        final ParagraphSpacing footerCopy = sectionProps.getFooterCopy();
        double n = 0.0;
        switch (this.vRelativeFrameCache) {
            case _dvrt_page: {
                n = headerCopy.endValue;
                break;
            }
            case _dvrt_margin: {
                n = headerCopy.endValue - (footerCopy.getSpacing() + footerCopy.getSpaceAfter());
                break;
            }
            case _dvrt_topMargin: {
                n = footerCopy.getSpacing();
                break;
            }
            case _dvrt_bottomMargin: {
                n = footerCopy.getSpaceAfter();
                break;
            }
            case _dvrt_insideMargin: {
                n = footerCopy.getSpaceAfter();
                break;
            }
            case _dvrt_outsideMargin: {
                n = footerCopy.getSpacing();
                break;
            }
        }
        // The section copies and the cursor are released before the product is returned.
        if (footerCopy != null) {
            footerCopy.release();
        }
        if (headerCopy != null) {
            headerCopy.release();
        }
        if (cursor != null) {
            cursor.release();
        }
        return n * this.height;
    }
}
