/*
 * A shape that may own a fill, with helpers to find an inherited fill, create one on demand and
 * set opacity or a solid color. It releases its fill when released. Its two copy methods either
 * copy this fill into the target's fill or drop the target's fill, so the target ends up matching
 * this one.
 */
package formula;

public class FilledShape extends ShapeBase2 {
    protected Fill fill = null;

    public FilledShape(final DocumentLayoutHelper parent) {
        super(parent);
        this.fill = null;
    }

    @Override
    public void onReleased() {
        if (this.fill != null) {
            this.fill.release();
            this.fill = null;
        }
    }

    public final Fill findFill() {
        if (this.fill != null) {
            return this.fill;
        }
        // With no fill of its own, it walks up the parent chain and returns the nearest ancestor's
        // fill; the walk ends with null at the first parent that is not a ShapeBase2.
        DocumentLayoutHelper p = this.parent;
        while (true) {
            if (p == null) {
                return null;
            }
            if (p instanceof FilledShape) {
                final Fill f = ((FilledShape)p).fill;
                if (f != null) {
                    return f;
                }
            }
            if (!(p instanceof ShapeBase2)) {
                break;
            }
            p = ((ShapeBase2)p).parent;
        }
        return null;
    }

    public final Fill ensureFill() {
        if (this.fill == null) {
            this.fill = new Fill(this);
        }
        return this.fill;
    }

    public final Fill getFill() {
        return this.fill;
    }

    public final void setOpacity(final double opacity) {
        this.ensureFill().opacity = opacity;
    }

    public final void setSolidColor(final int c) {
        final Fill f = this.ensureFill();
        f.storeColor(c);
        f.setFillTypeRaw(FillType._ft_solid);
        // The low byte of c becomes the opacity, so a color whose low byte is 0x80 (128) gives 128
        // / 255, about 0.502.
        f.opacity = 1.0 * (char)(c & 0xff) / 255.0;
    }

    @Override
    public void computeExtent(final Accumulator accBounds, final Accumulator unused, final boolean flag) {
    }

    @Override
    public void onMove(final Accumulator x, final Accumulator y) {
    }

    @Override
    public void copyTo(final ShapeBase2 s) {
        // The previous group flag returned here is restored at the end, so copying leaves the flag
        // as it found it.
        final boolean b = this.setGroupFlag(true);
        final FilledShape sh = (FilledShape)s;
        super.copyTo(s);
        if (this.fill != null) {
            this.fill.copyInto(sh.ensureFill());
        }
        else if (sh.fill != null) {
            sh.fill.release();
            sh.fill = null;
        }
        this.setGroupFlag(b);
    }

    @Override
    public void copyMirroredTo(final ShapeBase2 s) {
        final FilledShape sh = (FilledShape)s;
        super.copyMirroredTo(s);
        if (this.fill != null) {
            this.fill.copyTo(sh.ensureFill());
        }
        else if (sh.fill != null) {
            sh.fill.release();
            sh.fill = null;
        }
    }
}
