/*
 * Models a shape fill that is empty, solid, image, gradient or pattern, with opacity, gradient
 * points and a crop rectangle, bound to a target owner. Public setters first push each change to
 * the target, either through a Shape2 change tracker or into a ShapeContainer5's XML or table
 * reference, and then update the fields; the Raw and store variants change only the fields.
 * Switching fillType releases whichever of image, gradient or pattern no longer matches. copy goes
 * through the pushing setters, cloneFor uses the raw ones, and read and write share one binary
 * layout.
 */
package formula;

import java.io.ByteArrayOutputStream;

public final class Fill extends ShapeBase3{
    public FillType fillType = FillType._ft_empty;
    /**
     * Starts raw as -256 (0xFFFFFF00) and is written that way until storeColor runs, while
     * getColor reports it as 0xFFFFFFFF.
     */
    private int solidColor = 0;
    public double opacity = 0.0;
    public Drawable2 image = null;
    public GradientFill gradient = null;
    public ColorStyle pattern = null;
    public ShapeOffsets overlay = null;
    private double gradientX1 = 0.0;
    private double gradientY1 = 0.0;
    private double gradientX2 = 0.0;
    private double gradientY2 = 0.0;
    private double cropLeft = 0.0;
    private double cropTop = 0.0;
    private double cropRight = 0.0;
    private double cropBottom = 0.0;

    public Fill(DocumentLayoutHelper owner) {
        super(owner);
        this.fillType = FillType._ft_empty;
        this.solidColor = -256;
        this.opacity = 1.0;
        this.image = null;
        this.gradient = null;
        this.pattern = null;
        this.overlay = null;
        this.gradientX1 = 0.0;
        this.gradientY1 = 0.0;
        this.gradientX2 = 0.0;
        this.gradientY2 = 0.0;
        this.cropLeft = 0.0;
        this.cropTop = 0.0;
        this.cropRight = 0.0;
        this.cropBottom = 0.0;
    }

    @Override
	public final void onReleased() {
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }

        if (this.gradient != null) {
            this.gradient.release();
            this.gradient = null;
        }

        if (this.pattern != null) {
            this.pattern.release();
            this.pattern = null;
        }

        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }

    }

    public final void setFillType(final FillType fillType) {
        // applyTo(true) returns the prior state, which the last line restores, so the bracket
        // nests instead of forcing the state off at the end.
        boolean previous = this.applyTo(true);
        if (this.target instanceof Shape2) {
            Shape2 shape2 = (Shape2)this.target;
            ShapePropertyCodec tracker = shape2.getChangeTracker();
            if (tracker != null) {
                tracker.setFillFlag(shape2, fillType);
            }
        } else if(this.target instanceof ShapeContainer5) {
            ShapeContainer5 sc = (ShapeContainer5)this.target;
            if(sc.shapeRef != null){
                // A ShapeContainer5 with a shape reference takes the type through XmlUtils; its
                // table reference is used only when no shape reference is set.
                XmlUtils.applyFillType(sc.shapeRef, fillType, sc.host.theme);
            } else if(sc.tableRef != null){
                if (fillType == FillType._ft_empty) {
                    PresentationBuilder.removeBackground(sc.tableRef);
                } else if (fillType == FillType._ft_solid) {
                    int argb = this.getColor();
                    PresentationBuilder.setBackgroundColor(sc.tableRef, argb);
                } else if(this.image != null){
                    PresentationBuilder.setBackgroundImage(sc.tableRef, this.image);
                }
            }
        }

        // Fields change only after the target has been updated.
        this.setFillTypeRaw(fillType);
        this.applyTo(previous);
    }

    public final void setFillTypeRaw(FillType fillType) {
        this.fillType = fillType;
        // Only the component matching the new type survives: switching from image to solid, for
        // example, releases and clears the image.
        if (fillType != FillType._ft_image && this.image != null) {
            this.image.release();
            this.image = null;
        }

        if (fillType != FillType._ft_gradient && this.gradient != null) {
            this.gradient.release();
            this.gradient = null;
        }

        if (fillType != FillType._ft_pattern && this.pattern != null) {
            this.pattern.release();
            this.pattern = null;
        }

    }

    public final int getArgb() {
        // Converts the stored color through ColorUtil; setArgb applies the inverse, fromColorInt,
        // so a value set and read back passes through both conversions.
        return ColorUtil.toColorInt(this.getColor());
    }

    public final int getColor() {
        // Keeps the three upper bytes and forces the low byte to 0xff.
        return (this.solidColor >>> 24 & 0xff) << 24 | (this.solidColor >>> 16 & 0xff) << 16
                | (this.solidColor >>> 8 & 0xff) << 8 | 0xff;
    }

    public final void setArgb(final int argb) {
        boolean previous = this.applyTo(true);
        int colorData = ColorUtil.fromColorInt(argb);
        this.applyColor(colorData);
        this.applyTo(previous);
    }

    /**
     * Takes a color already converted by fromColorInt, pushes it to the target, then stores it.
     */
    public final void applyColor(final int argb) {
        if (this.target instanceof Shape2) {
            Shape2 shape2 = (Shape2)this.target;
            ShapePropertyCodec tracker = shape2.getChangeTracker();
            if (tracker != null) {
                tracker.setFillColor(shape2, argb);
            }

            // The parent is notified even when the shape has no change tracker.
            shape2.notifyParent();
        } else if (this.target instanceof ShapeContainer5) {
            ShapeContainer5 sc = (ShapeContainer5)this.target;
            if(sc.shapeRef != null){
                ValueHolder vh = new ValueHolder(sc.textRef);
                // Passes a null image so that applyBlipHolder can replace textRef through the
                // holder before the color itself is written.
                XmlUtils.applyBlipHolder(sc.shapeRef, vh, null, sc.host.theme);
                sc.textRef = (PictureBlip)vh.take();
                XmlUtils.applyColor(sc.shapeRef, argb, sc.host.theme);
            }
            // The host is marked dirty whether or not a shape reference was present.
            sc.host.markDirty();
        }

        this.storeColor(argb);
    }

    /**
     * Example: 0x12345678 is stored as 0x123456FF.
     */
    public final void storeColor(final int color) {
        // Keeps the three upper bytes and forces the low byte to 0xff.
        this.solidColor = (color >>> 24 & 0xff) << 24 | (color >>> 16 & 0xff) << 16
                | (color >>> 8 & 0xff) << 8 | 0xff;
    }

    public final double getOpacity() {
        // Gradient and pattern fills always report 1.0, whatever opacity holds.
        return this.fillType != FillType._ft_gradient && this.fillType != FillType._ft_pattern ? this.opacity : 1.0;
    }

    public final void setOpacity(final double opacity) {
        // Only a Shape2 target hears about the change; other targets get just the field update,
        // and there is no applyTo bracket here.
        if (this.target instanceof Shape2) {
            Shape2 shape2 = (Shape2)this.target;
            ShapePropertyCodec tracker = ((Shape2)this.target).getChangeTracker();
            if (tracker != null) {
                tracker.setFillOpacity(shape2, opacity);
            }

            shape2.notifyParent();
        }

        this.opacity = opacity;
    }

    public final void setImage(final Drawable2 image) {
        // setImageRaw runs first, so fillType is already image, or empty for null, when the target
        // is updated.
        this.setImageRaw(image);
        if (this.target instanceof Shape2) {
            ((Shape2)this.target).notifyParent();
        } else if(this.target instanceof ShapeContainer5) {
            ShapeContainer5 sc = (ShapeContainer5)this.target;
            // For a ShapeContainer5, the first non-null of shapeRef, styleRef and tableRef
            // receives the image.
            if(sc.shapeRef != null){
                ValueHolder vh = new ValueHolder(sc.textRef);
                XmlUtils.applyBlipHolder(sc.shapeRef, vh, image, sc.host.theme);
                sc.textRef = (PictureBlip)vh.take();
            } else if(sc.styleRef != null){
                ValueHolder vh = new ValueHolder(sc.textRef);
                XmlUtils.applyBlipHolder(sc.styleRef, vh, image, sc.host.theme);
                sc.textRef = (PictureBlip)vh.take();
            } else if(sc.tableRef != null){
                PresentationBuilder.setBackgroundImage(sc.tableRef, image);
            }
            sc.host.markDirty();
        }

    }

    public final void setGradientPoints(final double x1, final double y1, final double x2, final double y2) {
        // Gradient points and the crop rectangle live only in memory: copies carry them, but read
        // and write do not.
        this.gradientX1 = x1;
        this.gradientY1 = y1;
        this.gradientX2 = x2;
        this.gradientY2 = y2;
    }

    public final void setCropRect(final double left, final double top, final double right, final double bottom) {
        this.cropLeft = left;
        this.cropTop = top;
        this.cropRight = right;
        this.cropBottom = bottom;
    }

    public final void setImageRaw(final Drawable2 image) {
        // Passing the held image changes nothing, not even fillType; otherwise the old image is
        // released, the new one retained, and fillType follows whether it is null.
        if (this.image != image) {
            if (this.image != null) {
                this.image.release();
                this.image = null;
            }

            this.image = image != null ? (Drawable2) image.retain() : null;
            this.fillType = this.image == null ? FillType._ft_empty : FillType._ft_image;
        }

    }

    public final boolean hasCrop() {
        // Any nonzero edge counts as a crop.
        return this.cropLeft != 0.0 || this.cropTop != 0.0 || this.cropRight != 0.0 || this.cropBottom != 0.0;
    }

    public final void copyCropTo(Accumulator left, Accumulator top, Accumulator right, Accumulator bottom) {
        // Each edge goes into the total of the matching Accumulator, which acts as an
        // out-parameter.
        left.total = this.cropLeft;
        top.total = this.cropTop;
        right.total = this.cropRight;
        bottom.total = this.cropBottom;
    }

    public final GradientFill getGradient() {
        // Created on first use with this fill as owner. Every call also sets fillType to gradient,
        // so merely fetching it switches the type; the image and pattern are not released here.
        if (this.gradient == null) {
            this.gradient = new GradientFill(this);
        }

        this.fillType = FillType._ft_gradient;
        return this.gradient;
    }

    public final ColorStyle getPattern() {
        // Like getGradient, every call switches fillType, here to pattern.
        if (this.pattern == null) {
            this.pattern = new ColorStyle(this);
        }

        this.fillType = FillType._ft_pattern;
        return this.pattern;
    }

    public final ShapeOffsets getOverlay() {
        // The overlay is independent of fillType, and fetching it leaves the type alone.
        if (this.overlay == null) {
            this.overlay = new ShapeOffsets(this);
        }

        return this.overlay;
    }

    @Override
    public final ShapeBase3 copy() {
        // The new fill shares this target, and copyInto applies every value through the pushing
        // setters, so the target is updated again.
        Fill result = new Fill(this.target);
        this.copyInto(result);
        return result;
    }

    public final Fill cloneFor(DocumentLayoutHelper owner) {
        // Binds the clone to the given owner and uses copyTo, which touches only fields.
        Fill result = new Fill(owner);
        this.copyTo(result);
        return result;
    }

    public final void copyInto(Fill other) {
        // setFillType runs before the value setters because it releases the components that do not
        // match. Gradient and pattern copies are assigned directly, and an empty type copies only
        // opacity, overlay, points and crop.
        other.setFillType(this.fillType);
        switch(this.fillType) {
            case _ft_solid:
                // getArgb feeds setArgb, so the color passes through toColorInt and back through
                // fromColorInt.
                other.setArgb(this.getArgb());
                break;
            case _ft_image:
                other.setImage(this.image);
                break;
            case _ft_gradient:
                other.gradient = (GradientFill)this.gradient.copy();
                break;
            case _ft_pattern:
                other.pattern = (ColorStyle)this.pattern.copy();
        }

        other.setOpacity(this.opacity);
        if (this.overlay != null) {
            other.overlay = (ShapeOffsets)this.overlay.copy();
        }

        other.gradientX1 = this.gradientX1;
        other.gradientY1 = this.gradientY1;
        other.gradientX2 = this.gradientX2;
        other.gradientY2 = this.gradientY2;
        other.cropLeft = this.cropLeft;
        other.cropTop = this.cropTop;
        other.cropRight = this.cropRight;
        other.cropBottom = this.cropBottom;
    }

    public final void copyTo(Fill other) {
        // The raw path: no target is told, and storeColor forces the low byte of the copied color
        // to 0xff.
        other.setFillTypeRaw(this.fillType);
        switch(this.fillType) {
            case _ft_solid:
                other.storeColor(this.solidColor);
                break;
            case _ft_image:
                other.setImageRaw(this.image);
                break;
            case _ft_gradient:
                other.gradient = (GradientFill)this.gradient.copy();
                break;
            case _ft_pattern:
                other.pattern = (ColorStyle)this.pattern.copy();
        }

        other.opacity = this.opacity;
        if (this.overlay != null) {
            other.overlay = (ShapeOffsets)this.overlay.copy();
        }

        other.gradientX1 = this.gradientX1;
        other.gradientY1 = this.gradientY1;
        other.gradientX2 = this.gradientX2;
        other.gradientY2 = this.gradientY2;
        other.cropLeft = this.cropLeft;
        other.cropTop = this.cropTop;
        other.cropRight = this.cropRight;
        other.cropBottom = this.cropBottom;
    }

    @Override
    public final int getSerializedSize() {
        // 14 bytes = 2 for the type short, 4 for the color int and 8 for the opacity double. An
        // image adds a 4-byte length plus its data, so a 100-byte image gives 118.
        int size = 14;
        if (this.fillType == FillType._ft_image) {
            size = 18 + this.image.getDataSize();
        } else if (this.fillType == FillType._ft_gradient) {
            // gradient and pattern fills add no bytes
        } else if (this.fillType == FillType._ft_pattern) {
        }

        return size;
    }

    @Override
    public final boolean read(DataReader in, SlideContext context) {
        boolean ok = true;
        // Field order must match write: type, color, opacity, then the image block for image fills
        // only.
        this.fillType = FillType.fromCode(CurrencyData.readShort(in));
        this.solidColor = CurrencyData.readInt32(in);
        this.opacity = CurrencyData.readDouble(in);
        if (this.fillType == FillType._ft_image) {
            this.image = new Drawable2();
            int length = CurrencyData.readInt32(in);
            // A zero or negative length yields an empty buffer. ok turns false whenever the bytes
            // read differ from the declared length, for a negative length or a short read.
            byte[] data = length > 0 ? readBlock(in, length) : new byte[0];
            ok = ok && data.length == length;
            IntHolder2 offset = new IntHolder2(0);
            // The image decodes from offset 0 of whatever was read, even after a short read.
            this.image.readFrom(data, offset);
        } else if (this.fillType == FillType._ft_gradient) {
            // gradient and pattern fills carry no data
        } else if (this.fillType == FillType._ft_pattern) {
        }

        return ok;
    }

    private static byte[] readBlock(DataReader in, int length) {
        // Chunks are capped at 8192 bytes, so the buffer grows only as bytes arrive; 20000 bytes
        // come in as 8192, 8192 and 3616. The loop stops at the first failed read and returns what
        // it has.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            if (!CurrencyData.readFullBytes(in, chunk, 0, n, true)) {
                break;
            }
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }

    @Override
    public final boolean write(BinaryOutput out, SlideContext context) {
        boolean ok = true;
        // Each write is skipped once ok is false, so the result reports the first failure.
        ok = ok && CurrencyData.writeShort(out, (short)this.fillType.code);
        ok = ok && CurrencyData.writeInt32(out, this.solidColor);
        ok = ok && CurrencyData.writeDouble(out, this.opacity);
        if (this.fillType == FillType._ft_image) {
            // getDataSize is both the written prefix and the buffer size; image.writeTo fills that
            // buffer from offset 0.
            int length = this.image.getDataSize();
            ok = ok && CurrencyData.writeInt32(out, length);
            byte[] data = new byte[length];
            IntHolder2 offset = new IntHolder2(0);
            this.image.writeTo(data, offset);
            ok = ok && CurrencyData.writeBytes(out, data, 0, length);
        } else if (this.fillType == FillType._ft_gradient) {
            // gradient and pattern fills carry no data
        } else if (this.fillType == FillType._ft_pattern) {
        }

        return ok;
    }
}
