/*
 * Models an isosceles or right triangle, with the kind held in rightAngled and the apex position
 * held as a fraction in adjustValue. For an isosceles triangle the fraction is mirrored into one
 * adjust value in 1/100000 units, and onUpdate reads it back. A right triangle keeps no adjust
 * value. setAdjustValue reports the apex to the change tracker and notifies the parent, while
 * setAdjustValueRaw and refreshCache only update the fields and adjust values.
 */
package formula;

public final class TriangleShape extends FreeformShape {
    public double adjustValue = 0.0;
    public boolean rightAngled = false;

    /**
     * Constructor.
     *
     * @param doc      parent document
     * @param shapeRec shape name
     */
    public TriangleShape(DocumentLayoutHelper doc, StringValue shapeRec) {
        super(doc, shapeRec);
        this.adjustValue = 0.0;
        this.rightAngled = false;

        // With the name "triangle" the apex starts centred at 0.5; with "rtTriangle" it starts at
        // 0 and the shape is right-angled. Any other name keeps the defaults.
        this.notifyChanged();
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final void notifyChanged() {
        if (CurrencyData.equalsIgnoreCaseString(this.shapeRecord, "triangle")) {
            this.setAdjustValueRaw(0.5);
            this.refreshCache(false);
        } else if (CurrencyData.equalsIgnoreCase3(this.shapeRecord, new StringValue("rtTriangle"))) {
            this.setAdjustValueRaw(0.0);
            this.refreshCache(true);
        }
    }

    @Override
    public final void buildLinePoints() {
        this.setShapeRecord(this.rightAngled ? new StringValue("rtTriangle") : new StringValue("triangle"));
    }

    @Override
    public final void copyAttributes(final Shape2 source_, final int flags) {
        super.copyAttributes(source_, flags);
        if (source_ instanceof TriangleShape) {
            final TriangleShape source = (TriangleShape) source_;
            // Bit 0x400000 copies both the apex fraction, through the tracked setter, and the
            // right-angle flag, and only from another TriangleShape.
            if ((flags & 0x400000) != 0) {
                this.setAdjustValue(source.adjustValue);
                this.refreshCache(source.rightAngled);
            }
        }
    }

    /**
     * Converts an absolute offset into a fraction of the current width, e.g. 30 on a width of 120
     * gives 0.25. A zero or negative width gives 0 instead of dividing.
     */
    public final void setAdjustRatio(final double width) {
        double adjustValue = 0.0;
        final double width2 = this.getWidth();
        if (width2 > 0.0) {
            adjustValue = 1.0 * width / width2;
        }
        this.setAdjustValue(adjustValue);
    }

    public final void setAdjustValue(final double adjustValue) {
        final ShapePropertyCodec changeTracker = this.getChangeTracker();
        if (changeTracker != null) {
            changeTracker.setApex(this, adjustValue);
        }
        this.setAdjustValueRaw(adjustValue);
        this.notifyParent();
    }

    @Override
    public final void clearAdjustValues() {
        super.clearAdjustValues();

        if (this.rightAngled == false) {
            this.adjustValues = CurrencyData.newDefault();
            // the adjust value is kept in 1/100000 units
            final Threshold threshold = new Threshold(0, this.adjustValue * 100000.0);
            CurrencyData.append(this.adjustValues, threshold, false);
        }
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        if (this.rightAngled == false) {
            // The first adjust value is turned back into a fraction, e.g. 25000 gives 0.25, and
            // 0.5 is used when there is none.
            double adjustValue = 0.5;
            if (this.adjustValues != null) {
                final Threshold threshold = (Threshold) CurrencyData.elementAt(this.adjustValues, 0);
                if (threshold != null) {
                    adjustValue = threshold.value / 100000.0;
                }
            }
            this.setAdjustValueRaw(adjustValue);
        }
    }

    /**
     * Adjust values are rebuilt only when the fraction actually changes, so repeated equal calls
     * do no work.
     */
    public final void setAdjustValueRaw(double amount) {
        if (this.adjustValue != amount) {
            this.adjustValue = amount;
            this.clearAdjustValues();
        }
    }

    /**
     * Sets rightAngled from the argument. When it changes, the adjust values are rebuilt, because
     * only a non-right triangle carries one.
     */
    public final void refreshCache(final boolean adjusted) {
        if (this.rightAngled != adjusted) {
            this.rightAngled = adjusted;
            this.clearAdjustValues();
        }
    }

    @Override
    public final ShapeBase2 newInstance() {
        return new TriangleShape(this.parent, this.shapeRecord);
    }

    @Override
    public final void copyTo(final ShapeBase2 target) {
        final TriangleShape triangle = (TriangleShape) target;
        super.copyTo(triangle);
        // The apex is copied, and reported to the tracker, only when this shape is named
        // "triangle". The right-angle flag is copied in every case.
        if (CurrencyData.equalsIgnoreCaseString(this.shapeRecord, "triangle")) {
            triangle.setAdjustValue(this.adjustValue);
        }
        triangle.refreshCache(this.rightAngled);
    }

    @Override
    public final void copyMirroredTo(final ShapeBase2 target) {
        final TriangleShape triangle = (TriangleShape) target;
        super.copyMirroredTo(triangle);
        // Unlike copyTo, this sets the fields directly, with no tracker report and no parent
        // notice.
        triangle.setAdjustValueRaw(this.adjustValue);
        triangle.refreshCache(this.rightAngled);
    }

    @Override
    public final void resizeTop(final double value, final Accumulator left, final Accumulator top, final Accumulator right, final Accumulator bottom, final FlagHolder swapped) {
        super.resizeTop(value, left, top, right, bottom, swapped);
    }

    @Override
    public final void resizeBottom(final double value, final Accumulator left, final Accumulator top, final Accumulator right, final Accumulator bottom, final FlagHolder swapped) {
        super.resizeBottom(value, left, top, right, bottom, swapped);
    }

    @Override
    public final void onCacheRefresh(final boolean mirrored) {
        // The outline is chosen from rightAngled, not from the stored shape name.
        if (this.rightAngled) {
            this.cachedLines = computeShape(new StringValue("rtTriangle"), mirrored);
        } else {
            this.cachedLines = computeShape(new StringValue("triangle"), mirrored);
        }
    }

    @Override
    public final int getSerializedSize() {
        // Eight bytes for the apex fraction plus one for the flag, in the order read and write
        // handle them.
        return super.getSerializedSize() + 8 + 1;
    }

    @Override
    public final boolean read(final DataReader reader, SlideContext context) {
        boolean b = super.read(reader, context);
        this.adjustValue = CurrencyData.readDouble(reader);
        this.rightAngled = CurrencyData.readBoolean(reader);
        return b;
    }

    @Override
    public final boolean write(final BinaryOutput binaryOutput, SlideContext context) {
        boolean b = super.write(binaryOutput, context);
        if (b) {
            // Each field is written only if the base data and any earlier field were written
            // successfully.
            b &= CurrencyData.writeDouble(binaryOutput, this.adjustValue);
        }
        if (b) {
            b &= CurrencyData.writeBoolean(binaryOutput, this.rightAngled);
        }
        return b;
    }
}
