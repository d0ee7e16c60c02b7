/*
 * Models a rectangle that may have rounded corners and keeps its shape name, "roundRect" or
 * "rect", in step with the rounded flag. The corner radius is clamped to 0..0.5 and mirrored into
 * a single adjust value in 1/100000 units, which onUpdate reads back. The rounded and adjusted
 * flags exclude each other: turning rounding on clears adjusted, and setting adjusted turns
 * rounding off. applyRoundRect and refreshCache first report to the change tracker when one
 * exists, then apply the change locally and notify the parent.
 */
package formula;

public final class RoundRectShape extends FreeformShape {
    public boolean rounded = false;
    private double cornerRadius = 0.0;
    public boolean adjusted = false;

    /**
     * Constructor.
     *
     * @param doc      parent document
     * @param shapeRec shape name
     */
    public RoundRectShape(DocumentLayoutHelper doc, StringValue shapeRec) {
        super(doc, shapeRec);
        this.rounded = false;
        this.cornerRadius = 0.0;
        this.adjusted = false;

        // Runs after the fields are reset, so a shape created with the name "roundRect" starts
        // rounded with radius 0.1.
        this.notifyChanged();
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final void notifyChanged() {
        if (CurrencyData.equalsIgnoreCaseString(this.shapeRecord, "roundRect")) {
            this.setRounded(true, 0.1);
        }
    }

    @Override
    public final void buildLinePoints() {
        // setRounded calls this after every real change, so the stored name always follows the
        // flag.
        this.setShapeRecord(this.rounded ? new StringValue("roundRect") : new StringValue("rect"));
    }

    @Override
    public final void copyAttributes(final Shape2 source_, final int flags) {
        super.copyAttributes(source_, flags);

        if (source_ instanceof RoundRectShape) {
            final RoundRectShape source = (RoundRectShape) source_;

            // Bit 0x800000 copies rounding and radius, and bit 0x1000000 copies the adjusted flag.
            // Both go through the tracked setters, and only when the source is also a
            // RoundRectShape.
            if ((flags & 0x800000) != 0) {
                this.applyRoundRect(source.rounded, source.getCornerRadius());
            }
            if ((flags & 0x1000000) != 0) {
                this.refreshCache(source.adjusted);
            }
        }
    }

    /**
     * Gives 0 for an unrounded shape even if a radius is still stored, so copyAttributes passes no
     * radius for a flat rectangle.
     */
    public final double getCornerRadius() {
        return this.rounded ? this.cornerRadius : 0.0;
    }

    private void applyRoundRect(final boolean rounded, final double cornerRadius) {
        final ShapePropertyCodec changeTracker = this.getChangeTracker();
        if (changeTracker != null) {
            if (rounded) {
                changeTracker.setTextBox(this, false);
            }
            if (rounded || !this.adjusted) {
                changeTracker.setRounded(this, rounded);
                if (rounded) {
                    changeTracker.setCornerRadius(this, cornerRadius);
                }
            }
        }
        // Clearing adjusted first lets a request for rounding always take effect. A request to
        // remove rounding is skipped while the shape is adjusted, because an adjusted shape is
        // already unrounded.
        if (rounded) {
            this.adjusted = false;
        }
        if (rounded || !this.adjusted) {
            this.setRounded(rounded, cornerRadius);
        }
        this.notifyParent();
    }

    public final void setRounded(final boolean rounded, final double cornerRadius) {
        // Clamps the radius, e.g. 0.8 becomes 0.5 and -0.2 becomes 0. Adjust values and the shape
        // name are rebuilt only when the flag or the clamped radius actually changes.
        final double d = MathUtil.maxDouble(0.0, MathUtil.minDouble(0.5, cornerRadius));
        if (this.rounded != rounded || this.cornerRadius != d) {
            this.rounded = rounded;
            this.cornerRadius = d;
            this.clearAdjustValues();
            this.buildLinePoints();
        }
    }

    /**
     * Setting adjusted to true forces rounding off first. Setting it to false while the shape is
     * rounded leaves the flag as it is.
     */
    public final void refreshCache(final boolean adjusted) {
        final ShapePropertyCodec changeTracker = this.getChangeTracker();
        if (changeTracker != null) {
            if (adjusted) {
                changeTracker.setRounded(this, false);
            }
            if (adjusted || this.rounded != true) {
                changeTracker.setTextBox(this, adjusted);
            }
        }
        if (adjusted) {
            this.setRounded(false, this.cornerRadius);
        }
        if (adjusted || this.rounded != true) {
            this.adjusted = adjusted;
        }
        this.notifyParent();
    }

    @Override
    public final ShapeBase2 newInstance() {
        return new RoundRectShape(this.parent, this.shapeRecord);
    }

    @Override
    public final void copyTo(final ShapeBase2 newInstance) {
        // Copies through the tracked setters so the target records the change. copyMirroredTo
        // below writes the fields directly, with no tracker report and no parent notice.
        final RoundRectShape roundRectShape9621 = (RoundRectShape) newInstance;
        super.copyTo((ShapeBase2) roundRectShape9621);
        roundRectShape9621.applyRoundRect(this.rounded, this.cornerRadius);
        roundRectShape9621.refreshCache(this.adjusted);
    }

    @Override
    public final void copyMirroredTo(final ShapeBase2 shapeBase2) {
        final RoundRectShape roundRectShape9376 = (RoundRectShape) shapeBase2;
        super.copyMirroredTo(roundRectShape9376);
        roundRectShape9376.setRounded(this.rounded, this.cornerRadius);
        roundRectShape9376.adjusted = this.adjusted;
    }

    @Override
    public final void onCacheRefresh(final boolean mirrored) {
        CurrencyData.releaseItems(this.cachedLines);
        if (this.cachedLines != null) {
            this.cachedLines.release();
            this.cachedLines = null;
        }

        // A missing shape name falls back to "rect" before the outline is computed from it.
        if (this.shapeRecord == null) {
            TriBool triBool = TriBool._invalid_bool;
            this.shapeRecord = CurrencyData.copyStringOrDefault("rect", false);
        }

        this.cachedLines = computeShape(this.shapeRecord, mirrored);
    }

    @Override
    public final int getSerializedSize() {
        // One byte for rounded, eight for the radius and one for adjusted, in the order read and
        // write handle them.
        return super.getSerializedSize() + 1 + 8 + 1;
    }

    @Override
    public final boolean read(DataReader reader, SlideContext context) {
        boolean result = super.read(reader, context);
        this.rounded = CurrencyData.readBoolean(reader);
        this.cornerRadius = CurrencyData.readDouble(reader);
        this.adjusted = CurrencyData.readBoolean(reader);
        return result;
    }

    @Override
    public final boolean write(BinaryOutput out, SlideContext context) {
        boolean result = super.write(out, context);
        if (result) {
            // Each field is written only if everything before it succeeded, so output stops at the
            // first failure.
            result &= CurrencyData.writeBoolean(out, this.rounded);
            if (result) {
                result &= CurrencyData.writeDouble(out, this.cornerRadius);
            }
            if (result) {
                result &= CurrencyData.writeBoolean(out, this.adjusted);
            }
        }
        return result;
    }

    @Override
    public final void clearAdjustValues() {
        super.clearAdjustValues();

        if (this.rounded) {
            // Example: a radius of 0.1 is stored as one adjust value of 10000. An unrounded shape
            // gets no adjust value here.
            this.adjustValues = CurrencyData.newDefault();
            // the adjust value is kept in 1/100000 units
            final Threshold threshold = new Threshold(0, this.cornerRadius * 100000.0);
            CurrencyData.append(this.adjustValues, threshold, false);
        }
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        if (this.rounded) {
            // Turns the first adjust value back into a radius, e.g. 25000 gives 0.25, and uses 0.1
            // when there is none. setRounded then clamps the result.
            double cornerRadius = 0.1;
            if (this.adjustValues != null) {
                final Threshold threshold = (Threshold) CurrencyData.elementAt(this.adjustValues, 0);
                if (threshold != null) {
                    cornerRadius = threshold.value / 100000.0;
                }
            }
            this.setRounded(this.rounded, cornerRadius);
        }
    }
}
