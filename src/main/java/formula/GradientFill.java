/*
 * Holds a gradient's style, angle, tile alignment and rotate flag, plus a list of stops that
 * addStop keeps ordered by position. copy builds a fresh fill and replays each stop through
 * addStop. The binary form is the fixed fields followed by a stop count and each stop's own bytes.
 */
package formula;

public final class GradientFill extends ShapeBase3 {
    public GradientStyle gradientStyle = GradientStyle._gs_linear;
    public double angle = 0.0;
    public GradientTileAlign gradientAlignment = GradientTileAlign._gdt_upper_left;
    public ValueList stops = null;
    public boolean rotateWithShape = false;
    public boolean tileWithImage = false;
    
    public GradientFill() {
        super(null);
        this.resetDefaults();
    }
    
    public GradientFill(final Fill v) {
        super(v);
        this.resetDefaults();
    }
    
    private void resetDefaults() {
        this.gradientStyle = GradientStyle._gs_linear;
        this.angle = 0.0;
        this.gradientAlignment = GradientTileAlign._gdt_upper_left;
        this.stops = CurrencyData.newList();
        // Both constructors run this, so a new fill rotates with its shape even though the field
        // initializer says false.
        this.rotateWithShape = true;
        this.tileWithImage = false;
    }
    
    @Override
    public final void onReleased() {
        CurrencyData.clearList(this.stops);
        if (this.stops != null) {
            this.stops.release();
            this.stops = null;
        }
    }
    
    private void setGradientStyle(final GradientStyle gst) {
        this.gradientStyle = gst;
    }
    
    public final void setAngle(final double a) {
        this.angle = ColorUtil.normalizeAngle(a, false);
    }
    
    public final void addStop(final double pos, final int alpha) {
        GradientStop stop = null;
        // Existing stops are walked in order. A stop at an equal position is reused; otherwise a
        // new stop is inserted before the first larger position, or appended if there is none.
        // With stops at 0.0, 0.5 and 1.0, adding 0.3 inserts at index 1, adding 0.5 rewrites that
        // stop and adding 1.2 appends.
        final int count = CurrencyData.count(this.stops);
        for (int i = 0; i < count; ++i) {
            stop = CurrencyData.get(this.stops, i);
            final int cmp = CurrencyData.compareDoubles(stop.position, pos);
            if (cmp == 0) {
                // an existing stop at this position is updated in place
                break;
            }
            if (cmp > 0) {
                stop = new GradientStop();
                CurrencyData.insert(this.stops, stop, i, false);
                break;
            }
            // Resetting to null means that running off the end without a match falls through to
            // the append below.
            stop = null;
        }
        if (stop == null) {
            stop = new GradientStop();
            CurrencyData.append(this.stops, stop, false);
        }
        stop.position = pos;
        stop.alpha = alpha;
    }
    
    @Override
    public final ShapeBase3 copy() {
        final GradientFill g = new GradientFill();
        this.copyTo(g);
        return g;
    }
    
    private void copyTo(final GradientFill f) {
        // Going through setAngle and addStop normalizes the angle again. When f already holds
        // stops, these are merged into them by position.
        f.setGradientStyle(this.gradientStyle);
        f.setAngle(this.angle);
        f.gradientAlignment = this.gradientAlignment;
        for (int count = CurrencyData.count(this.stops), i = 0; i < count; ++i) {
            final GradientStop stop = CurrencyData.get(this.stops, i);
            f.addStop(stop.position, stop.alpha);
        }
        f.rotateWithShape = this.rotateWithShape;
    }
    
    public final boolean isSameAs(final GradientFill gf) {
        boolean same = gf != null;
        if (same) {
            // Angles and positions are compared with exact equality, so values that differ only by
            // rounding count as different.
            same = (this.gradientStyle == gf.gradientStyle && this.angle == gf.angle && this.gradientAlignment == gf.gradientAlignment);
            if (same) {
                same = (CurrencyData.count(this.stops) == CurrencyData.count(gf.stops));
            }
            if (same) {
                same = (this.rotateWithShape == gf.rotateWithShape);
            }
            if (same) {
                // Stops are compared pairwise in index order, and the first mismatch in alpha or
                // position returns false.
                for (int count = CurrencyData.count(this.stops), i = 0, j = 0; i < count; ++i, ++j) {
                    final GradientStop stop = CurrencyData.get(this.stops, i);
                    final GradientStop stop2 = CurrencyData.elementAt(gf.stops, j);
                    same = (same && stop.alpha == stop2.alpha);
                    same = (same && stop.position == stop2.position);
                    if (!same) {
                        return same;
                    }
                }
            }
        }
        return same;
    }
    
    @Override
    public final int getSerializedSize() {
        // 15 covers the style short, angle double, alignment short, stop-count char and rotate
        // flag. Each stop adds 12 for its alpha and position, so three stops give 51.
        return 15 + 12 * (char)CurrencyData.size(this.stops);
    }
    
    @Override
    public final boolean read(final DataReader reader, final SlideContext context) {
        // Fields are read in the same order write uses them; the stop count is a 16-bit char, so
        // at most 65535 stops are read.
        this.gradientStyle = GradientStyle.fromCode(CurrencyData.readShort(reader));
        this.angle = CurrencyData.readDouble(reader);
        this.gradientAlignment = GradientTileAlign.fromCode(CurrencyData.readShort(reader));
        for (char nStops = CurrencyData.readChar(reader), i = '\0'; i < nStops; ++i) {
            final GradientStop stop = new GradientStop();
            stop.readFrom(reader);
            CurrencyData.append(this.stops, stop, false);
        }
        this.rotateWithShape = CurrencyData.readBoolean(reader);
        return true;
    }
    
    @Override
    public final boolean write(final BinaryOutput writer, final SlideContext context) {
        boolean ok = true;
        ok = (ok && CurrencyData.writeShort(writer, (short)this.gradientStyle.code));
        ok = (ok && CurrencyData.writeDouble(writer, this.angle));
        ok = (ok && CurrencyData.writeShort(writer, (short)this.gradientAlignment.code));
        final char nStops = (char)CurrencyData.size(this.stops);
        ok = (ok && CurrencyData.writeChar(writer, nStops));
        for (int count = CurrencyData.count(this.stops), i = 0; i < count; ++i) {
            final GradientStop stop = CurrencyData.get(this.stops, i);
            ok = (ok && stop.writeTo(writer));
        }
        return ok && CurrencyData.writeBoolean(writer, this.rotateWithShape);
    }
}
