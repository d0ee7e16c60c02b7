/*
 * Keeps an ordered list of child shapes and builds each kind of child through factory methods that
 * create it with this group as parent, set its corners and add it through addChild. Scale factors
 * come from comparing the span between the location and size pairs with the span between
 * baseOrigin and baseExtent. They are cached until invalidateCache clears the flag, and that call
 * also runs down the whole subtree. computeExtent multiplies the children's extent by the scales
 * of enclosing unlocked groups. read and write use the same layout: a child count, then a type
 * code and the child's data for each child, then the lock flag.
 */
package formula;

/**
 * Composite group containing child shapes.
 *
 * @see Shape2
 * @see ShapeBase2
 */
public final class ShapeGroup3 extends Shape2 {
    /** Child shapes contained in this group. */
    public ValueList children;
    /** Lock flag of the group; see {@link #locked()}. */
    public boolean locked4;
    /** First corner of the children's coordinate space, used to compute the scale. */
    public CoordinatePair baseOrigin;
    /** Second corner of the children's coordinate space, used to compute the scale. */
    public CoordinatePair baseExtent;
    /**
     * When true, scaleX and scaleY hold values computed since the last invalidateCache.
     * updateScale returns early while it is set.
     */
    private boolean dirty2;
    private double scaleX;
    private double scaleY;

    /**
     * Creates an empty group under the given parent.
     */
    public ShapeGroup3(DocumentLayoutHelper parent, boolean locked) {
        super(parent);
        children = CurrencyData.newDefault();
        locked4 = locked;
        baseOrigin = new CoordinatePair();
        baseExtent = new CoordinatePair();
        // Starting with the flag cleared makes the first getScaleX or getScaleY call compute the
        // factors.
        dirty2 = false;
        scaleX = 0.0;
        scaleY = 0.0;
    }

    @Override
    public final void onReleased() {
        // A child whose parent is this group's own parent is detached from that parent; every
        // other child is detached from this group. Owned objects are then released and their
        // fields set to null.
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(children, i);
            if (child.parent == parent) {
                child.detach(parent);
            } else {
                child.detach(this);
            }
        }
        if (children != null) {
            children.release();
            children = null;
        }
        if (baseOrigin != null) {
            baseOrigin.release();
            baseOrigin = null;
        }
        if (baseExtent != null) {
            baseExtent.release();
            baseExtent = null;
        }
    }

    @Override
    public final void copyAttributes(Shape2 other, int sourceOffset) {
        // Only a group source contributes children, and they are added after any children this
        // group already holds.
        super.copyAttributes(other, sourceOffset);
        if (!(other instanceof ShapeGroup3)) {
            return;
        }
        ShapeGroup3 group = (ShapeGroup3)other;
        int count = CurrencyData.sizeOf(group.children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(group.children, i);
            // Shape2 children are rebuilt by type with this group as parent, and freeform ones
            // keep their shapeRecord as the name. Attributes are then copied with offset -1. Other
            // children are cloned with no parent, and every copy goes through addChild.
            if (child instanceof Shape2) {
                Shape2 shape = (Shape2)child;
                StringValue name = null;
                if (shape instanceof FreeformShape) {
                    name = ((FreeformShape)shape).shapeRecord;
                }
                Shape2 copy = (Shape2)ShapeBase2.createShape(ShapeBase2.getShapeType(shape), name, this);
                copy.copyAttributes(shape, -1);
                addChild(copy);
            } else {
                ShapeBase2 clone = child.cloneAfter((DocumentLayoutHelper)null);
                addChild(clone);
            }
        }
    }

    @Override
    public final void applySize(double width, double height) {
        CoordinatePair size = getSize();
        // The size pair is written directly, with no scale invalidation in this method.
        size.setPosition(width, height);
    }

    @Override
    public final void setFlipHorizontalQuiet(boolean value) {
        // The base setter only runs when the value actually changes.
        if (flipHorizontal == value) {
            return;
        }
        super.setFlipHorizontalQuiet(value);
    }

    @Override
    public final void setFlipVerticalQuiet(boolean value) {
        if (flipVertical == value) {
            return;
        }
        super.setFlipVerticalQuiet(value);
    }

    public final void setBaseOrigin(double x, double y) {
        // Invalidating forces the next scale read to recompute against the new base span.
        baseOrigin.setPosition(x, y);
        invalidateCache();
    }

    public final void setBaseExtent(double x, double y) {
        baseExtent.setPosition(x, y);
        invalidateCache();
    }

    public final void setBaseBounds(double x, double y) {
        CoordinatePair location = getLocation();
        CoordinatePair size = getSize();
        double startX = location.positionX;
        double startY = location.positionY;
        double offsetW = size.positionX;
        double offsetH = size.positionY;
        // The size pair is shifted by the same delta as the location, so the span between them is
        // kept. For example, location (10,20) and size (50,60) moved to (15,25) give size (55,65),
        // and the span stays 40 by 40.
        location.setPosition(x, y);
        size.setPosition(x - startX + offsetW, y - startY + offsetH);
        invalidateCache();
    }

    @Override
    public final void onMove(Accumulator maxX, Accumulator maxY) {
        // Builds a bounding box from each child's cached position, with the flag marking the first
        // child. Only the box's width and height are reported, and with no children both are 0
        // because the accumulators start at 0.
        Accumulator startMinX = new Accumulator(0.0);
        Accumulator startMinY = new Accumulator(0.0);
        Accumulator startMaxX = new Accumulator(0.0);
        Accumulator startMaxY = new Accumulator(0.0);
        FlagHolder first = new FlagHolder(true);
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(children, i);
            ColorUtil.accumulateExtent(first, child.getCachedX(), child.getCachedY(), child, startMinX, startMinY, startMaxX, startMaxY);
        }
        if (maxX != null) {
            maxX.total = startMaxX.total - startMinX.total;
        }
        if (maxY != null) {
            maxY.total = startMaxY.total - startMinY.total;
        }
    }

    public final ConnectorShape addShape(ConnectorType connectorType, double x1, double y1, double x2, double y2) {
        // Creates the child with this group as parent, sets both corners, and then adds it so the
        // subtree cache is invalidated.
        ConnectorShape shape = new ConnectorShape(this, connectorType);
        shape.setCornersAlt(x1, y1, x2, y2);
        addChild(shape);
        return shape;
    }

    public final RoundRectShape addConnector(StringValue id, double x1, double y1, double x2, double y2) {
        RoundRectShape shape = new RoundRectShape(this, id);
        shape.setCornersAlt(x1, y1, x2, y2);
        addChild(shape);
        return shape;
    }

    private TriangleShape addAdjustedShape(StringValue presetId, double x1, double y1, double x2, double y2, double adjust) {
        // The corners are set before the adjust ratio, and the shape is added only once it is
        // fully configured.
        TriangleShape shape = new TriangleShape(this, presetId);
        shape.setCornersAlt(x1, y1, x2, y2);
        shape.setAdjustRatio(adjust);
        addChild(shape);
        return shape;
    }

    public final TriangleShape addTriangle(double x1, double y1, double x2, double y2, boolean toRight) {
        double adjust;
        // The two points are normalized into min and max corners. With toRight the adjust is 0;
        // otherwise it is the full width. For example, x1=30 and x2=10 give corners 10..30 and an
        // adjust of 20.
        double minX = MathUtil.minDouble(x1, x2);
        double minY = MathUtil.minDouble(y1, y2);
        double maxX = MathUtil.maxDouble(x1, x2);
        double maxY = MathUtil.maxDouble(y1, y2);
        if (toRight) {
            adjust = 0.0;
        } else {
            adjust = maxX - minX;
        }
        return addAdjustedShape(new StringValue("rtTriangle"), minX, minY, maxX, maxY, adjust);
    }
    // adds a preset shape whose adjust value is half of its width
    public final TriangleShape addNamedTriangle(StringValue presetId, double x1, double y1, double x2, double y2) {
        double minX = MathUtil.minDouble(x1, x2);
        double minY = MathUtil.minDouble(y1, y2);
        double maxX = MathUtil.maxDouble(x1, x2);
        double maxY = MathUtil.maxDouble(y1, y2);
        // For example, x values 40 and 0 give a width of 40 and an adjust of 20.
        double width = maxX - minX;
        return addAdjustedShape(presetId, minX, minY, maxX, maxY, (double)width / (double)2);
    }

    public final EllipseShape addEllipse(double x1, double y1, double x2, double y2) {
        EllipseShape shape = new EllipseShape(this, new StringValue("ellipse"));
        shape.setCornersAlt(x1, y1, x2, y2);
        addChild(shape);
        return shape;
    }

    public final PolygonShape addArcShape(StringValue presetId, double x1, double y1, double x2, double y2, int adjust) {
        // The integer adjust goes to the constructor rather than to setAdjustRatio.
        PolygonShape shape = new PolygonShape(this, adjust, presetId);
        shape.setCornersAlt(x1, y1, x2, y2);
        addChild(shape);
        return shape;
    }

    public final PictureShape addRect(double x1, double y1, double x2, double y2) {
        PictureShape shape = new PictureShape(this, new StringValue("rect"));
        // Here x2 and y2 are a width and height, not a second corner. For example, (10,10,5,5)
        // spans (10,10) to (15,15).
        shape.setCornersAlt(x1, y1, x1 + x2, y1 + y2);
        addChild(shape);
        return shape;
    }

    public final FreeformShape addImage(double x1, double y1, double x2, double y2, StringValue imageKey) {
        FreeformShape shape = new FreeformShape(this, imageKey);
        // As in addRect, the last two coordinates are added to the first point to form the far
        // corner.
        shape.setCornersAlt(x1, y1, x1 + x2, y1 + y2);
        addChild(shape);
        return shape;
    }

    public final CalloutShape addPlaceholder(double x1, double y1, double x2, double y2, StringValue reason) {
        CalloutShape shape = new CalloutShape(this, reason);
        shape.setCornersAlt(0.0, 0.0, 0.0, 0.0);
        addChild(shape);
        return shape;
    }

    /** Adds a new empty child group and returns it. */
    public final ShapeGroup3 clearBehaviors() {
        // The nested group starts unlocked with this group as its parent, and adding it
        // invalidates this subtree.
        ShapeGroup3 replacement = new ShapeGroup3(this, false);
        addChild(replacement);
        return replacement;
    }

    /** Removes the given shape from this group or from a nested group. */
    public final boolean removeChild(ShapeBase2 child) {
        // The search is depth-first. A nested group is searched rather than compared, so only a
        // non-group shape can match here. The first match ends the search, and invalidateCache
        // runs on the group that held the child.
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 currentChild = (ShapeBase2)CurrencyData.itemAt(children, i);
            if (currentChild instanceof ShapeGroup3) {
                ShapeGroup3 group = (ShapeGroup3)currentChild;
                if (group.removeChild(child)) {
                    return true;
                }
            } else if (currentChild == child) {
                CurrencyData.removeItemAt(children, i, true);
                invalidateCache();
                return true;
            }
        }
        return false;
    }

    public final boolean replaceChild(ShapeBase2 child, int index) {
        int count = CurrencyData.sizeOf(children);
        // Identity is checked before recursing, so a nested group can itself be moved. The child
        // is moved to the index within whichever group holds it, and no cache invalidation happens
        // here.
        for (int i = 0; i < count; i++) {
            ShapeBase2 current = (ShapeBase2)CurrencyData.itemAt(children, i);
            if (current == child) {
                CurrencyData.moveItem(children, i, index);
                return true;
            }
            if (current instanceof ShapeGroup3) {
                ShapeGroup3 group = (ShapeGroup3)current;
                if (group.replaceChild(child, index)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final ShapeBase2 childAt(int index) {
        return (ShapeBase2)CurrencyData.elementAt(children, index);
    }

    private int indexOf(ShapeBase2 child) {
        return CurrencyData.indexOfItem(children, child);
    }

    public final int indexOfDescendant(ShapeBase2 child) {
        // If the child is not a direct member, the index returned is its position inside the first
        // nested group that contains it, not a position in this group. The result is -1 when the
        // child is not found anywhere.
        int index = indexOf(child);
        if (index == -1) {
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                ShapeBase2 current = (ShapeBase2)CurrencyData.itemAt(children, i);
                if (current instanceof ShapeGroup3) {
                    ShapeGroup3 group = (ShapeGroup3)current;
                    index = group.indexOfDescendant(child);
                    if (index != -1) {
                        return index;
                    }
                }
            }
        }
        return index;
    }

    public final void addChild(ShapeBase2 child) {
        // Adding invalidates this group and every descendant, so cached scales are recomputed on
        // the next read.
        CurrencyData.insertItem(children, child, false);
        invalidateCache();
    }

    /** Returns the lock flag; a group that is the only child of its parent group takes the parent's flag. */
    public final boolean locked() {
        // Inheritance chains upward while each group is its parent's single child. For example, if
        // locked group A holds only the unlocked group B, then B.locked() returns true.
        boolean current = locked4;
        if (parent instanceof ShapeGroup3) {
            ShapeGroup3 parentShape = (ShapeGroup3)parent;
            if (CurrencyData.countOf(parentShape.children) == 1) {
                current = parentShape.locked();
            }
        }
        return current;
    }

    /** Applies new bounds, falling back to the group handling when the first attempt does not apply them. */
    @Override
    public final void applyBounds(double x, double y, double w, double h) {
        if (!ColorUtil.tryApplyBounds(this, x, y, w, h)) {
            ColorUtil.applyBounds(this, x, y, w, h);
        }
    }

    /** Computes the children's total extent, scaled by the enclosing groups that are not locked; with deep set only the direct parent is applied. */
    @Override
    public final void computeExtent(Accumulator accX, Accumulator accY, boolean deep) {
        // Each child's absolute size is fed to accumulateExtent, and the raw width and height are
        // max minus min.
        Accumulator startMinX      = new Accumulator(0.0);
        Accumulator startMinY      = new Accumulator(0.0);
        Accumulator startMaxX      = new Accumulator(0.0);
        Accumulator startMaxY      = new Accumulator(0.0);
        FlagHolder      firstMax   = new FlagHolder(true);
        int i;
        int count = CurrencyData.sizeOf(children);
        for (i = 0; i < count; i++) {
            ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(children, i);
            Accumulator localX = new Accumulator(0.0);
            Accumulator localY = new Accumulator(0.0);
            child.getSizeAbsolute(localX, localY);
            ColorUtil.accumulateExtent(firstMax, localX.total, localY.total, child, startMinX, startMinY, startMaxX, startMaxY);
        }
        double rawWidth    = startMaxX.total - startMinX.total;
        double rawHeight   = startMaxY.total - startMinY.total;
        double accumX      = rawWidth;
        double accumY      = rawHeight;
        DocumentLayoutHelper current = parent;
        // The walk stops at the first ancestor that is not a group. Locked groups add no scale,
        // but the walk continues past them. When swapsAxes is true the axes are crossed: a raw 100
        // by 100 under an unlocked parent scaled 2 by 0.5 gives 200 by 50 normally and 50 by 200
        // when swapped.
        while (current instanceof ShapeGroup3) {
            ShapeGroup3 group = (ShapeGroup3)current;
            if (!group.locked()) {
                double sx = group.getScaleX();
                double sy = group.getScaleY();
                if (ColorUtil.swapsAxes(this)) {
                    accumX *= sy;
                    accumY *= sx;
                } else {
                    accumX *= sx;
                    accumY *= sy;
                }
            }
            if (deep) {
                break;
            }
            current = group.parent;
        }
        if (accX != null) {
            if (accX != null) {
                accX.total = accumX;
            }
        }
        if (accY != null) {
            if (accY != null) {
                accY.total = accumY;
            }
        }
        return;
    }

    /** Creates an empty group with the same parent and lock flag. */
    @Override
    public final ShapeBase2 newInstance() {
        ShapeGroup3 copy = new ShapeGroup3(parent, locked4);
        return copy;
    }

    /** Copies all child shapes into the target group. */
    @Override
    public final void copyTo(ShapeBase2 other) {
        // The cast throws ClassCastException if the target is not a ShapeGroup3.
        ShapeGroup3 target = (ShapeGroup3)other;
        super.copyTo(target);
        int count = CurrencyData.countOf(children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 child = childAt(i);
            ShapeBase2 clone = child.cloneAfter((DocumentLayoutHelper)null);
            // Clones are inserted straight into the target's list, so addChild's cache
            // invalidation does not run on the target.
            CurrencyData.insertItem(target.children, clone, false);
        }
    }

    /** Copies all child shapes into the target group, with the target as their parent. */
    @Override
    public final void copyMirroredTo(ShapeBase2 other) {
        ShapeGroup3 target = (ShapeGroup3)other;
        super.copyMirroredTo(target);
        int count = CurrencyData.countOf(children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 child = childAt(i);
            // Clones are made with the target passed as parent.
            ShapeBase2 clone = child.cloneBefore((DocumentLayoutHelper)target);
            CurrencyData.insertItem(target.children, clone, false);
        }
    }

    /** Clears cached scale flags and propagates to children. */
    @Override
    public final void invalidateCache() {
        // The flag is cleared before the base and child calls. Each nested group clears its own
        // flag in turn, so the whole subtree recomputes its scales.
        dirty2 = false;
        super.invalidateCache();
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(children, i);
            child.invalidateCache();
        }
    }

    /** Recomputes scaling factors from base and current bounds. */
    private void updateScale() {
        // For example, base origin (0,0) and extent (100,50) with location (10,10) and size
        // (210,60) give scales of 2 and 1. A base span that is zero or negative yields 1.0 for
        // that axis.
        if (dirty2) {
            return;
        }
        CoordinatePair originBase = baseOrigin;
        CoordinatePair extendBase = baseExtent;
        CoordinatePair location = getLocation();
        CoordinatePair size = getSize();
        double currentWidth = size.positionX - location.positionX;
        double currentHeight = size.positionY - location.positionY;
        double baseWidth = extendBase.positionX - originBase.positionX;
        double baseHeight = extendBase.positionY - originBase.positionY;
        if (0.0 < baseWidth) {
            scaleX = currentWidth / baseWidth;
        } else {
            scaleX = 1.0;
        }
        if (0.0 < baseHeight) {
            scaleY = currentHeight / baseHeight;
        } else {
            scaleY = 1.0;
        }
        dirty2 = true;
    }

    /** Returns the horizontal scale factor of this group. */
    public final double getScaleX() {
        updateScale();
        return scaleX;
    }

    /** Returns the vertical scale factor of this group. */
    public final double getScaleY() {
        updateScale();
        return scaleY;
    }

    /** Computes the serialized size including children. */
    @Override
    public final int getSerializedSize() {
        int size = super.getSerializedSize();
        // The additions follow write's layout: 4 for the int32 count, 2 per child for its type
        // code on top of the child's own size, and 1 for the lock flag. For example, two children
        // of sizes 10 and 20 add 4+12+22+1 = 39.
        size += 4;
        int count = CurrencyData.sizeOf(children);
        for (int i = 0; i < count; i++) {
            ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(children, i);
            size += (int)child.getSerializedSize();
            size += 2;
        }
        size += 1;
        return size;
    }

    /** Deserializes shapes and nested children from a stream. */
    @Override
    public final boolean read(DataReader reader, SlideContext context) {
        boolean ok = super.read(reader, context);
        int count = CurrencyData.readInt32(reader);
        for (int i = 0; i < count; i++) {
            // Each child is recreated from its type code with a default name and this group as
            // parent. Because ok short-circuits, once a read fails the remaining children are
            // still created and added but are not read.
            char code = CurrencyData.readChar(reader);
            ShapeType3 type = ShapeType3.fromCode(code);
            StringValue name = XmlUtils.defaultNameFor(type);
            ShapeBase2 shape = ShapeBase2.createShape(type, name, this);
            ok = ok && shape.read(reader, context);
            addChild(shape);
        }
        // The lock flag comes last and overwrites the value given to the constructor. This order
        // must match write.
        locked4 = CurrencyData.readBoolean(reader);
        return ok;
    }

    /** Serializes all child shapes into the provided stream. */
    @Override
    public final boolean write(BinaryOutput writer, SlideContext context) {
        boolean ok = super.write(writer, context);
        int count = CurrencyData.countOf(children);
        // The count comes from countOf, while the loop bound is taken from sizeOf on every pass.
        // Once any write fails, short-circuiting skips all further writes.
        ok = ok && CurrencyData.writeInt32(writer, count);
        int i = 0;
        while (true) {
            int limit = CurrencyData.sizeOf(children);
            if (i >= limit) break;
            ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(children, i);
            ShapeType3 type = ShapeBase2.getShapeType(child);
            // The type code is written as a char so that read can rebuild the child through
            // ShapeType3.fromCode before reading its data.
            ok = ok && CurrencyData.writeChar(writer, (char)type.code);
            ok = ok && child.write(writer, context);
            i++;
        }
        ok = ok && CurrencyData.writeBoolean(writer, locked4);
        return ok;
    }

}
