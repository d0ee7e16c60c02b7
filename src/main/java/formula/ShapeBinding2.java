/*
 * Binds a shape to optional cloned copies of it and of its anchor, and forwards anchor, text-body
 * and text-style lookups to the shape's references. The shape itself is only referenced and never
 * released here. The clones are retained when set and released in onReleased. Setting a new cloned
 * shape also drops the cloned anchor.
 */
package formula;

public final class ShapeBinding2 extends DocumentLayoutHelper {
    /**
     * Borrowed: it is not retained, and onReleased leaves it alone.
     */
    public ShapeContainer5 shape;
    public ShapeContainer5 clonedShape;
    public ListParagraph clonedAnchor;

    public ShapeBinding2(ShapeContainer5 shapeContainer5) {
        this.shape = null;
        this.clonedShape = null;
        this.clonedAnchor = null;
        this.shape = shapeContainer5;
        this.clonedShape = null;
        this.clonedAnchor = null;
    }

    @Override
    public final void onReleased() {
        if (this.clonedShape != null) {
            this.clonedShape.release();
            this.clonedShape = null;
        }
        if (this.clonedAnchor != null) {
            this.clonedAnchor.release();
            this.clonedAnchor = null;
        }
    }

    public final ListParagraph getShape() {
        return ExprFactory.anchorOf(this.shape);
    }

    public final void setAnchor(ListParagraph listParagraph) {
        ExprFactory.setAnchorOf(this.shape, listParagraph);
    }

    /**
     * A shape reference wins over a table reference; with neither set, the surface is left
     * unchanged.
     */
    public final void applyToTextBody(RenderingSurface renderingSurface) {
        if (this.shape.shapeRef != null) {
            ExprFactory.applyBodyRef(this.shape.shapeRef, renderingSurface, this.shape.host.theme);
        } else if (this.shape.tableRef != null) {
            renderingSurface.tableRef = ExprFactory.bodyOf((SlideNode) this.shape.tableRef);
        }
    }

    public final void applyToTextStyle(ExternalStringHolder externalStringHolder) {
        if (this.shape.shapeRef != null) {
            ExprFactory.applyStringRef(this.shape.shapeRef, externalStringHolder, this.shape.host.theme);
        } else if (this.shape.tableRef != null) {
            externalStringHolder.tableRef = ExprFactory.stringOf((MasterListPart) this.shape.tableRef);
        }
    }

    public final void setClonedShape(ShapeContainer5 shapeContainer5) {
        // Any cloned anchor is dropped first, even when the same shape is passed again.
        if (this.clonedAnchor != null) {
            this.clonedAnchor.release();
            this.clonedAnchor = null;
        }
        // Skipping an identical instance avoids releasing it before retaining it again. The
        // argument must not be null, since retain is called on it.
        if (shapeContainer5 != this.clonedShape) {
            if (this.clonedShape != null) {
                this.clonedShape.release();
                this.clonedShape = null;
            }
            this.clonedShape = (ShapeContainer5) shapeContainer5.retain();
        }
    }

    public final void setClonedAnchor(ListParagraph listParagraph) {
        ListParagraph listParagraph2 = null;
        // Unlike setClonedShape, this accepts null, which just clears the held anchor.
        if (listParagraph != this.clonedAnchor) {
            if (this.clonedAnchor != null) {
                this.clonedAnchor.release();
                this.clonedAnchor = null;
            }
            if (listParagraph != null) {
                listParagraph2 = (ListParagraph) listParagraph.retain();
            }
            this.clonedAnchor = listParagraph2;
        }
    }
}
