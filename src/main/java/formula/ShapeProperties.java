/*
 * Represents a shape embedded in document text as a layout node one position wide, with a
 * ShapePropertyWriter that holds the shape and carries changes to it. Most setters open a batch
 * with beginBatch(true), compare the new value with the shape's current one, forward it to the
 * writer only when the shape has the needed subtype and the value differs, then restore the
 * earlier batch state. convertToFloatingImage removes the inline node under undo and places an
 * equivalent floating shape with copied attributes. readFrom and writeTo store a shape type code,
 * a byte length and the shape's own bytes after the base node data.
 */
package formula;

public final class ShapeProperties extends LayoutNode {
    /**
     * Holds the current shape; getters read propertyWriter.shape and changes go through this
     * writer.
     */
    public ShapePropertyWriter propertyWriter = null;
    public double offsetX = 0.0d;
    public double offsetY = 0.0d;

    public ShapeProperties() {
        this.propertyWriter = new ShapePropertyWriter(this);
        this.offsetX = 0.0d;
        this.offsetY = 0.0d;
    }

    @Override
    public final void onReleased() {
        // Unhooks this node from the writer when the node is released.
        this.propertyWriter.detach(this);
    }

    // An inline picture takes one position in the text, as a page break does.
    @Override
    public final int computeExtent() {
        return 1;
    }

    public final void setShape(ShapeBase2 value) {
        // The shape's parent is pointed at this node before the writer takes it; null goes to the
        // writer unchanged.
        if (value != null) {
            value.parent = this;
        }
        this.propertyWriter.setShape(value);
    }

    private double getRotation() {
        ShapeBase2 pShape = this.propertyWriter.shape;
        // No shape reads as rotation 0, so setting 0 on an empty node writes nothing.
        return pShape != null ? pShape.rotation : 0.0d;
    }

    public final void setRotation(double value) {
        // beginBatch returns the previous state; passing it back afterwards restores the state in
        // force before the call, which keeps nested calls consistent.
        boolean oldLayout = beginBatch(true);
        // This compares the shape's rotation and, when it differs, passes the value to setRotation.
        if (getRotation() != value) {
            this.propertyWriter.setRotation(value);
        }
        beginBatch(oldLayout);
    }

    public final void setFlipHorizontal(boolean value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Flips apply only to Shape2 shapes; any other shape, or none, ignores the call.
        if ((pShape instanceof Shape2) && pShape.flipHorizontal != value) {
            this.propertyWriter.setFlipHorizontal(value);
        }
        beginBatch(oldLayout);
    }

    public final void setFlipVertical(boolean value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        if ((pShape instanceof Shape2) && pShape.flipVertical != value) {
            this.propertyWriter.setFlipVertical(value);
        }
        beginBatch(oldLayout);
    }

    public final void setLineVisible(boolean value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Assumes a Shape2 always returns a geometry, since it is read without a null check.
        if ((pShape instanceof Shape2) && ((Shape2) pShape).getGeometry().visible != value) {
            this.propertyWriter.setLineVisible(value);
        }
        beginBatch(oldLayout);
    }

    private int getLineColor() {
        ShapeBase2 pShape = this.propertyWriter.shape;
        return pShape instanceof Shape2 ? ((Shape2) pShape).getGeometry().getColor() : 255;
    }

    public final void setLineColor(int value) {
        boolean oldLayout = beginBatch(true);
        // The value is converted by ColorUtil.convertColor before the comparison, so both the
        // check and the stored color use the converted form.
        applyLineColor(ColorUtil.convertColor(value));
        beginBatch(oldLayout);
    }

    private void applyLineColor(int nColor) {
        if ((this.propertyWriter.shape instanceof Shape2) && getLineColor() != nColor) {
            this.propertyWriter.setLineColor(nColor);
        }
    }

    private double getLineWidth() {
        ShapeBase2 pShape = this.propertyWriter.shape;
        return pShape instanceof Shape2 ? ((Shape2) pShape).getGeometry().width : 0.0d;
    }

    public final void setLineWidth(double value) {
        boolean oldLayout = beginBatch(true);
        // Exact double comparison: any differing width, however small, is written.
        if ((this.propertyWriter.shape instanceof Shape2) && getLineWidth() != value) {
            this.propertyWriter.setLineWidth(value);
        }
        beginBatch(oldLayout);
    }

    private LineStyle4 getLineStyle() {
        LineStyle4 style = LineStyle4._ls_solid;
        ShapeBase2 pShape = this.propertyWriter.shape;
        return pShape instanceof Shape2 ? ((Shape2) pShape).getGeometry().dashStyle : style;
    }

    public final void setLineStyle(LineStyle4 value) {
        boolean oldLayout = beginBatch(true);
        if ((this.propertyWriter.shape instanceof Shape2) && getLineStyle() != value) {
            this.propertyWriter.setLineDashStyle(value);
        }
        beginBatch(oldLayout);
    }

    private double getLineOpacity() {
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Falls back to 1.0 when there is no Shape2 or no geometry.
        if (pShape != null && (pShape instanceof Shape2)) {
            LineFormat pLineInfo = ((Shape2) pShape).getGeometry();
            if (pLineInfo != null) {
                return pLineInfo.opacity;
            }
        }
        return 1.0d;
    }

    public final void setLineOpacity(double value) {
        boolean oldLayout = beginBatch(true);
        if (this.propertyWriter.shape instanceof Shape2) {
            // Clamped to the range 0 to 1: 1.4 becomes 1.0 and -0.2 becomes 0.0. It is compared
            // against the geometry weight and stored with setLineOpacity.
            double fTransp = MathUtil.minDouble(MathUtil.maxDouble(value, 0.0d), 1.0d);
            if (getLineOpacity() != fTransp) {
                this.propertyWriter.setLineOpacity(fTransp);
            }
        }
        beginBatch(oldLayout);
    }

    public final void setFillOpacity(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        if (pShape instanceof Shape2) {
            // Same 0 to 1 clamp as the line opacity; a missing fill counts as different, so the
            // writer is always called then.
            double fOp = MathUtil.minDouble(MathUtil.maxDouble(value, 0.0d), 1.0d);
            Fill pFillInfo = ((Shape2) pShape).getFill();
            if (pFillInfo == null || pFillInfo.getOpacity() != fOp) {
                this.propertyWriter.setFillOpacity(fOp);
            }
        }
        beginBatch(oldLayout);
    }

    public final void setFillType(FillType value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        if (pShape instanceof Shape2) {
            Fill pFillInfo = ((Shape2) pShape).getFill();
            if (pFillInfo == null || pFillInfo.fillType != value) {
                this.propertyWriter.setFillType(value);
            }
        }
        beginBatch(oldLayout);
    }

    /**
     * Unlike its neighbours this setter opens no batch and looks the fill up with findFill rather
     * than getFill.
     */
    public final void setFillColor(int value) {
        ShapeBase2 pShape = this.propertyWriter.shape;
        if (pShape instanceof Shape2) {
            Fill pFillInfo = ((Shape2) pShape).findFill();
            if (pFillInfo == null || pFillInfo.getColor() != value) {
                this.propertyWriter.setFillColor(value);
            }
        }
    }

    public final void setStartArrow(ArrowType value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Arrow settings apply only to ConnectorShape and are skipped for any other shape.
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).getStartValue() != value) {
            this.propertyWriter.setStartArrow(value);
        }
        beginBatch(oldLayout);
    }

    public final void setStartArrowWidth(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Width is compared with getStartScale.
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).getStartScale() != value) {
            this.propertyWriter.setStartArrowWidth(value);
        }
        beginBatch(oldLayout);
    }

    public final void setStartArrowLength(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Length is compared with getStartOpacity.
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).getStartOpacity() != value) {
            this.propertyWriter.setStartArrowLength(value);
        }
        beginBatch(oldLayout);
    }

    public final void setEndArrow(ArrowType value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).getEndValue() != value) {
            this.propertyWriter.setEndArrow(value);
        }
        beginBatch(oldLayout);
    }

    public final void setEndArrowWidth(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Width is compared with getEndScale.
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).getEndScale() != value) {
            this.propertyWriter.setEndArrowWidth(value);
        }
        beginBatch(oldLayout);
    }

    public final void setEndArrowLength(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Length is compared with getEndOpacity.
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).getEndOpacity() != value) {
            this.propertyWriter.setEndArrowLength(value);
        }
        beginBatch(oldLayout);
    }

    public final void setConnectorType(ConnectorType value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // A new connector type is written through setGeometryPreset.
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).connectorType != value) {
            this.propertyWriter.setGeometryPreset(value);
        }
        beginBatch(oldLayout);
    }

    public final void setStrokeInset(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Compared with the connector's adjustment field.
        if ((pShape instanceof ConnectorShape) && ((ConnectorShape) pShape).adjustment != value) {
            this.propertyWriter.setStrokeInset(value);
        }
        beginBatch(oldLayout);
    }

    public final void setApex(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Only a TriangleShape is affected; its adjustValue is the value compared.
        if ((pShape instanceof TriangleShape) && ((TriangleShape) pShape).adjustValue != value) {
            this.propertyWriter.setApex(value);
        }
        beginBatch(oldLayout);
    }

    public final void setRounded(boolean value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        if ((pShape instanceof RoundRectShape) && ((RoundRectShape) pShape).rounded != value) {
            this.propertyWriter.setRounded(value);
        }
        beginBatch(oldLayout);
    }

    public final void setCornerRadius(double value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        if ((pShape instanceof RoundRectShape) && ((RoundRectShape) pShape).getCornerRadius() != value) {
            this.propertyWriter.setRoundingRadius(value);
        }
        beginBatch(oldLayout);
    }

    public final void setSmoothing(boolean value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Compared with the adjusted field and written through setHidden.
        if ((pShape instanceof RoundRectShape) && ((RoundRectShape) pShape).adjusted != value) {
            this.propertyWriter.setHidden(value);
        }
        beginBatch(oldLayout);
    }

    public final void setTextContent(ListParagraph value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        // Text is set on any Shape2 except a PictureShape, with no comparison, so the writer is
        // called each time.
        if (!(pShape instanceof PictureShape) && (pShape instanceof Shape2)) {
            this.propertyWriter.setListParagraph(value);
        }
        beginBatch(oldLayout);
    }

    public final void setTextAnchor(TextAnchor2 value) {
        boolean oldLayout = beginBatch(true);
        ShapeBase2 pShape = this.propertyWriter.shape;
        if (!(pShape instanceof PictureShape) && (pShape instanceof Shape2)) {
            this.propertyWriter.setTextAnchor(value);
        }
        beginBatch(oldLayout);
    }

    private void deleteImage() {
        // Pushes a DeleteImageAction first, then turns undo logging off while refresh removes the
        // node, so the removal is recorded only by that action; undo and editing states are
        // restored in reverse order.
        Document pDocument = getHost();
        boolean oldLayout = pDocument.setEditing(true);
        if (pDocument.undoLog.enabled) {
            pDocument.pushUndoChange((ContainerNode2) new DeleteImageAction(pDocument, this));
        }
        boolean oldActive = pDocument.undoLog.setEnabled(false);
        refresh();
        pDocument.undoLog.setEnabled(oldActive);
        pDocument.setEditing(oldLayout);
    }

    public final void refresh() {
        // Removes only this node from the host's store and records nothing for undo.
        getHost().store.removeImage(this);
    }

    public final ShapeNode convertToFloatingImage(double fXOffset, double fYOffset) {
        Document pDocument = getHost();
        boolean oldLayout = pDocument.setEditing(true);
        // The deletion and the insertion fall into one undo group labelled Convert to Floating
        // Image.
        if (pDocument.undoLog.enabled) {
            pDocument.undoLog.beginGroup();
        }
        ShapeNode newShape = convertShape(fXOffset, fYOffset);
        pDocument.undoLog.endGroup(ArrayUtils.convert(new StringValue("Convert to Floating Image")));
        pDocument.setEditing(oldLayout);
        return newShape;
    }

    private ShapeNode convertShape(double fXScale, double fYScale) {
        ShapeNode newShape;
        int nProps;
        Document pDocument = getHost();
        // A cursor at the top node gives the insertion point for the new floating shape.
        TextCursor pContext = newCursor(0, false);
        pContext.moveToTopNode();
        ShapeBase2 pShape = this.propertyWriter.shape;
        if (pShape != null) {
            // Retained before deleteImage so the shape stays usable after the node is removed; the
            // matching release is at the end.
            pShape.retain();
        }
        deleteImage();
        // Pictures are re-inserted from their image data and other plain shapes are placed by type
        // and size; a ShapeBase, a ShapeGroup2 or no shape gives no new shape, and null is
        // returned.
        if (pShape instanceof PictureShape) {
            newShape = pDocument.insertShape(pContext, fXScale, fYScale, ((PictureShape) pShape).imageData);
            nProps = -644;
        } else if (pShape != null && !(pShape instanceof ShapeBase) && !(pShape instanceof ShapeGroup2)) {
            newShape = pDocument.placeObject(ShapeBase2.getShapeType(pShape), pContext, fXScale, fYScale, pShape.getWidth(), pShape.getHeight());
            nProps = -516;
        } else {
            newShape = null;
            nProps = 0;
        }
        // Copies the old shape's attributes onto the new one with the property mask chosen above.
        if ((pShape instanceof Shape2) && newShape != null) {
            ((Shape2) newShape.shapeAnchor.getShape()).copyAttributes((Shape2) pShape, nProps);
        }
        if (pContext != null) {
            pContext.release();
        }
        if (pShape != null) {
            pShape.release();
        }
        return newShape;
    }

    @Override
    public final LayoutNode newInstance() {
        return new ShapeProperties();
    }

    @Override
    public final void copyInto(LayoutNode oTarget, ShapeOptions2 lpMap) {
        // After the base copy the shape is cloned for the target and handed to its setShape; the
        // local reference to the clone is then released.
        super.copyInto(oTarget, lpMap);
        ShapeBase2 pNewShape = this.propertyWriter.shape;
        if (pNewShape != null) {
            ShapeBase2 pCloneShape = pNewShape.cloneBefore(oTarget);
            ((ShapeProperties) oTarget).setShape(pCloneShape);
            if (pCloneShape != null) {
                pCloneShape.release();
            }
        }
    }

    @Override
    public final void bindViews(TextCursor pContext, DocumentLayoutHelper pRanges) {
        ShapeBase2 pShape = this.propertyWriter.shape;
        if (pShape != null) {
            // Requires the shape to be a Shape2, since it is cast without a check.
            Shape2 pShape2 = (Shape2) pShape;
            Document pDocument = getHost();
            if (pShape2 instanceof PictureShape) {
                // Pictures register their image data; other shapes register by type and size, and
                // a shape of unknown type is not added.
                pDocument.store.addImage(pContext, ((PictureShape) pShape2).imageData);
            } else {
                ShapeType3 nShapeType = ShapeBase2.getShapeType(pShape2);
                if (nShapeType != ShapeType3.st_unknown) {
                    double fWidth = pShape2.getWidth();
                    pDocument.store.addShape(pShape2, pContext, nShapeType, fWidth, pShape2.getHeight());
                }
            }
            pShape2.copyAttributes(pShape2, -516);
        }
        if (pRanges != null) {
            // pRanges is released here, so the caller hands over its reference.
            pRanges.release();
        }
    }

    @Override
    public final int serializedSize(SlideContext lpCallerInfo) {
        // 2 bytes of shape type and 4 of length follow the base data, then the shape's own
        // serialized bytes.
        int nSize = super.serializedSize(lpCallerInfo) + 2 + 4;
        ShapeBase2 pShape = this.propertyWriter.shape;
        if (pShape != null) {
            nSize += pShape.getSerializedSize();
        }
        return nSize;
    }

    @Override
    public final void readFrom(byte[] lpData, IntHolder2 lpOffset, SlideContext lpCallerInfo) {
        super.readFrom(lpData, lpOffset, lpCallerInfo);
        // Shape type code read little-endian from two bytes.
        ShapeType3 nShapeType = ShapeType3.fromCode((char) ((lpData[lpOffset.value] & 255) + ((lpData[lpOffset.value + 1] & 255) << 8)));
        if (lpOffset != null) {
            lpOffset.value += 2;
        }
        // The shape is created for this node and attached before its bytes are read.
        Shape2 pShape = (Shape2) ShapeBase2.createShape(nShapeType, XmlUtils.forShapeType(nShapeType), this);
        setShape(pShape);
        // 32-bit little-endian length: bytes 0x2C 0x01 0x00 0x00 give 300.
        int nInstanceLength = (lpData[lpOffset.value] & 255) + ((lpData[lpOffset.value + 1] & 255) << 8) + ((lpData[lpOffset.value + 2] & 255) << 16) + ((lpData[lpOffset.value + 3] & 255) << 24);
        if (lpOffset != null) {
            lpOffset.value += 4;
        }
        if (pShape != null) {
            // The shape reads from a view limited to nInstanceLength bytes at the offset; the
            // offset then moves past that length even when no shape was created, so the next field
            // stays aligned.
            ByteArraySource pStream = new ByteArraySource(lpData, lpOffset.value, nInstanceLength, false);
            pShape.read(pStream, null);
            pStream.release();
        }
        if (lpOffset != null) {
            lpOffset.value += nInstanceLength;
        }
        if (pShape != null) {
            // Releases the local reference from createShape after setShape has attached the shape.
            pShape.release();
        }
    }

    @Override
    public final void writeTo(byte[] pRec, IntHolder2 lpOffset, SlideContext lpCallerInfo) {
        super.writeTo(pRec, lpOffset, lpCallerInfo);
        ShapeBase2 pShape = this.propertyWriter.shape;
        ShapeType3 nShapeType = ShapeBase2.getShapeType(pShape);
        // Type code written low byte first, matching readFrom.
        pRec[lpOffset.value] = (byte) nShapeType.code;
        pRec[lpOffset.value + 1] = (byte) ((nShapeType.code >>> 8) & 255);
        if (lpOffset != null) {
            lpOffset.value += 2;
        }
        int nInstanceLength = 0;
        if (pShape != null) {
            nInstanceLength = pShape.getSerializedSize();
        }
        // Length written little-endian in the layout readFrom decodes; it must equal the bytes the
        // shape actually writes, because readFrom skips by this length.
        pRec[lpOffset.value] = (byte) nInstanceLength;
        pRec[lpOffset.value + 1] = (byte) ((nInstanceLength >>> 8) & 255);
        pRec[lpOffset.value + 2] = (byte) ((nInstanceLength >>> 16) & 255);
        pRec[lpOffset.value + 3] = (byte) ((nInstanceLength & -16777216) >> 24);
        if (lpOffset != null) {
            lpOffset.value += 4;
        }
        // The shape writes into its own buffer, which is then copied into pRec; the offset
        // advances by the bytes actually written.
        ByteArrayWriter pWriter = new ByteArrayWriter(nInstanceLength);
        if (pShape != null) {
            pShape.write(pWriter, lpCallerInfo);
        }
        IntHolder2 pWriterSize = new IntHolder2(0);
        byte[] lpBuffer = pWriter.toByteArray(pWriterSize);
        ArrayUtils.copyBytesRange(pRec, lpOffset.value, lpBuffer, 0, pWriterSize.value);
        if (lpOffset != null) {
            lpOffset.value += pWriterSize.value;
        }
        pWriter.release();
    }
}
