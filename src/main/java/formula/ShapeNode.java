/*
 * A layout node that anchors a floating shape through a FloatingShapeAnchor and carries a z-order
 * value. bindViews places the anchored shape in the host's store at the anchor's position and
 * size, as a picture or as a typed shape. Serialization appends the anchor's bytes after the base
 * node's bytes. ShapeZOrderComparator sorts these nodes using isVisible and order.
 */
package formula;

public final class ShapeNode extends LayoutNode {
    public FloatingShapeAnchor shapeAnchor;
    public int order;

    public ShapeNode() {
        this.shapeAnchor = null;
        this.order = 0;
        this.shapeAnchor = null;
        this.order = 0;
    }

    @Override
    public final void onReleased() {
        // The anchor is told to drop its link to this node; the anchor itself is not released
        // here.
        if (this.shapeAnchor != null) {
            this.shapeAnchor.detachAnchor(this);
        }
    }

    @Override
    public final void copyChildrenFrom(LayoutNode layoutNode, boolean insideOriginal) {
        super.copyChildrenFrom(layoutNode, insideOriginal);
        // The undo history's references to the source anchor (by its index) move to this node's
        // anchor, as LayoutNode.copyChildrenFrom does for nodes. Both nodes must have an anchor.
        getHost().undoLog.refresh(((ShapeNode) layoutNode).shapeAnchor.anchorIndex, this.shapeAnchor.sequence, this.shapeAnchor, insideOriginal);
    }

    @Override
    public final LayoutNode newInstance() {
        return new ShapeNode();
    }

    @Override
    public final void copyInto(LayoutNode layoutNode, ShapeOptions2 applyOptions) {
        super.copyInto(layoutNode, applyOptions);
        ShapeNode shapeNode = (ShapeNode) layoutNode;
        // The copy gets its own anchor copy, pointed back at the copy, so the two nodes share no
        // anchor.
        shapeNode.shapeAnchor = this.shapeAnchor.copy();
        shapeNode.shapeAnchor.anchor = shapeNode;
    }

    @Override
    public final void bindViews(TextCursor textCursor, DocumentLayoutHelper documentLayoutHelper) {
        // A null shape skips placement, but the helper argument is still released.
        ShapeBase2 shape = this.shapeAnchor.getShape();
        if (shape != null) {
            Shape2 shape2 = (Shape2) shape;
            Document host = getHost();
            double horizontalPosition = this.shapeAnchor.getHorizontalPosition();
            double verticalPosition = this.shapeAnchor.getVerticalPosition();
            double width = this.shapeAnchor.getWidth();
            double height = this.shapeAnchor.getHeight();
            // Pictures are placed together with their image data; other shapes need a known shape
            // type.
            if (shape2 instanceof PictureShape) {
                host.store.placePicture((PictureShape) shape2, textCursor, horizontalPosition, verticalPosition, width, height, ((PictureShape) shape2).imageData);
            } else {
                ShapeType3 shapeType = ShapeBase2.getShapeType(shape2);
                // Shapes whose type resolves to st_unknown are not placed.
                if (shapeType != ShapeType3.st_unknown) {
                    host.store.placeShape(shape2, shapeType, textCursor, horizontalPosition, verticalPosition, width, height);
                }
            }
            shape2.copyAttributes(shape2, -516);
        }
        // bindViews takes ownership of the helper reference it receives and releases it.
        if (documentLayoutHelper != null) {
            documentLayoutHelper.release();
        }
    }

    @Override
    public final int serializedSize(SlideContext slideContext) {
        // The size is the base node's bytes plus the anchor's bytes, the same order that writeTo
        // uses.
        return super.serializedSize(slideContext) + this.shapeAnchor.getSerializedSize();
    }

    @Override
    public final void readFrom(byte[] bArr, IntHolder2 intHolder2, SlideContext slideContext) {
        super.readFrom(bArr, intHolder2, slideContext);
        // Always creates a new anchor owned by this node before reading it, replacing any existing
        // anchor.
        this.shapeAnchor = new FloatingShapeAnchor(this);
        this.shapeAnchor.readFrom(bArr, intHolder2, slideContext);
    }

    @Override
    public final void writeTo(byte[] bArr, IntHolder2 intHolder2, SlideContext slideContext) {
        super.writeTo(bArr, intHolder2, slideContext);
        this.shapeAnchor.writeTo(bArr, intHolder2, slideContext);
    }

    public final void findAt(int i) {
        // The same z-order value is stored on both the shape and the node, so the comparator and
        // the shape agree.
        this.shapeAnchor.getShape().zOrder = i;
        this.order = i;
        ((DocumentEditor) getContentRoot()).clearShapes();
    }

    public final boolean isVisible() {
        // Visibility here is read from the anchor's layoutInCell flag.
        return this.shapeAnchor.layoutInCell;
    }
}
