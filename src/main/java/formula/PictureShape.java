/*
 * A picture shape holding image data, four crop edges, scale and offset values and optional image
 * effects. Image bytes enter through setImage, which also fills in an unknown kind from the bytes
 * and may apply effects, or through setImageRaw, which only stores them. Both copy methods carry
 * the image data and the crop, scale and offset values across. The binary form appends the
 * length-prefixed image data and the four crops to the base shape's data.
 */
package formula;

public final class PictureShape extends FreeformShape {
    public Drawable2 imageData = null;
    public double cropLeft = 0.0;
    public double cropTop = 0.0;
    public double cropRight = 0.0;
    public double cropBottom = 0.0;
    public double scaleX = 0.0;
    public double scaleY = 0.0;
    public double offsetX = 0.0;
    public double offsetY = 0.0;
    public PictureBlip imageEffects = null;
    /** The binary drawing whose picture store new pictures go to; nothing sets it, so pictures stay in the shape. */
    static DrawingContainer environment = null;
    
    public PictureShape(final DocumentLayoutHelper parent, final StringValue shapeRecord) {
        super(parent, shapeRecord);
        this.imageData = new Drawable2();
        this.cropLeft = 0.0;
        this.cropTop = 0.0;
        this.cropRight = 0.0;
        this.cropBottom = 0.0;
        this.scaleX = 0.0;
        this.scaleY = 0.0;
        this.offsetX = 0.0;
        this.offsetY = 0.0;
        this.imageEffects = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.imageData != null) {
            this.imageData.release();
            this.imageData = null;
        }
    }
    
    @Override
    public final void onCacheRefresh(final boolean includeTransform) {
        this.cachedLines = this.computeShape(this.shapeRecord, includeTransform);
    }
    
    @Override
    public final ShapeBase2 newInstance() {
        return new PictureShape(this.parent, this.shapeRecord);
    }
    
    @Override
    public final void copyTo(final ShapeBase2 copy) {
        final PictureShape pictureCopy = (PictureShape)copy;
        super.copyTo(pictureCopy);
        // This is taken before the image data is copied. If the destination's kind was unknown,
        // detection runs on it afterwards: it sets a kind only if the copied one is still unknown,
        // applies effects when possible and notifies the parent.
        final boolean hasImage = pictureCopy.imageData.kind != ImageType._it_unknown;
        this.imageData.copyTo(pictureCopy.imageData);
        if (!hasImage) {
            pictureCopy.detectKindAndApplyEffects();
        }
        pictureCopy.cropLeft = this.cropLeft;
        pictureCopy.cropTop = this.cropTop;
        pictureCopy.cropRight = this.cropRight;
        pictureCopy.cropBottom = this.cropBottom;
        pictureCopy.scaleX = this.scaleX;
        pictureCopy.scaleY = this.scaleY;
        pictureCopy.offsetX = this.offsetX;
        pictureCopy.offsetY = this.offsetY;
    }
    
    @Override
    public final void copyMirroredTo(final ShapeBase2 copy) {
        final PictureShape pictureCopy = (PictureShape)copy;
        super.copyMirroredTo(pictureCopy);
        // Unlike copyTo, this runs no detection and notifies no parent.
        this.imageData.copyTo(pictureCopy.imageData);
        pictureCopy.cropLeft = this.cropLeft;
        pictureCopy.cropTop = this.cropTop;
        pictureCopy.cropRight = this.cropRight;
        pictureCopy.cropBottom = this.cropBottom;
        pictureCopy.scaleX = this.scaleX;
        pictureCopy.scaleY = this.scaleY;
        pictureCopy.offsetX = this.offsetX;
        pictureCopy.offsetY = this.offsetY;
    }
    
    public final Drawable2 getImage() {
        return this.imageData;
    }

    public final void setImageData(final Drawable2 data) {
        // The identity check stops the same object from being released before it is retained
        // again; otherwise the old image is released and the new one retained.
        if (this.imageData != data) {
            if (this.imageData != null) {
                this.imageData.release();
                this.imageData = null;
            }
            this.imageData = ((data != null) ? ((Drawable2)data.retain()) : null);
        }
    }
    
    public final void setImage(final ByteBlock2 image, final ImageType kind) {
        this.setImageRaw(image, kind);
        this.detectKindAndApplyEffects();
    }
    
    /**
     * Stores the bytes and the kind only; unlike setImage, it does not check the kind and does not
     * notify the parent.
     */
    public final void setImageRaw(final ByteBlock2 image, final ImageType kind) {
        this.imageData.setImage(image);
        this.imageData.kind = kind;
    }
    
    private void detectKindAndApplyEffects() {
        final ByteBlock2 s = this.imageData.image;
        if (s != null) {
            final byte[] buffer = (byte[])s.getData();
            final int nBytes = CurrencyData.byteSourceLength(s);
            // An explicit kind is never overridden. An unknown kind becomes PNG on a signature
            // match and JPEG for anything else, and the test needs at least four bytes.
            if (this.imageData.kind == ImageType._it_unknown) {
                // bytes 1..3 spell "PNG" in a PNG file signature
                if (buffer[1] == 80 && buffer[2] == 78 && buffer[3] == 71) {
                    this.imageData.kind = ImageType._it_png;
                }
                else {
                    this.imageData.kind = ImageType._it_jpeg;
                }
            }
            // Effects are applied only when environment is set, the effective parent is a
            // ShapeContainer5 and its host has a theme; otherwise the bytes are left as they are.
            if (PictureShape.environment != null) {
                final StringValue fileName = this.imageData.text;
                final DocumentLayoutHelper owner = this.getEffectiveParent();
                if (owner instanceof ShapeContainer5) {
                    final ShapeStyler style = ((ShapeContainer5)owner).host.theme;
                    if (style != null) {
                        XmlUtils.applyImageEffects(PictureShape.environment, '\u0104', this.imageEffects, buffer, nBytes, this.imageData.kind, fileName, style);
                    }
                }
            }
        }
        // The parent is notified even when there is no image.
        this.notifyParent();
    }
    
    public final boolean hasCrop() {
        return this.cropLeft != 0.0 || this.cropTop != 0.0 || this.cropRight != 0.0 || this.cropBottom != 0.0;
    }
    
    public final void readCropBounds(final Accumulator x, final Accumulator y, final Accumulator cx, final Accumulator cy) {
        // The right and bottom crops go into cx and cy as edge values, not as a width or height.
        x.total = this.cropLeft;
        y.total = this.cropTop;
        cx.total = this.cropRight;
        cy.total = this.cropBottom;
    }
    
    @Override
    public final int getSerializedSize() {
        // 4 is the image length prefix and 32 covers the four crop doubles, so a 100-byte image
        // adds 136 to the base size.
        return super.getSerializedSize() + 4 + this.imageData.getDataSize() + 32;
    }
    
    @Override
    public final boolean read(final DataReader reader, final SlideContext context) {
        boolean ok = super.read(reader, context);
        if (ok) {
            final int imgSize = CurrencyData.readInt32(reader);
            // A negative length fails the read without allocating a buffer, and the crops are read
            // only when the image bytes arrived.
            ok = imgSize >= 0;
            final byte[] buffer = ok ? new byte[imgSize] : null;
            ok = ok && CurrencyData.readBytes(reader, buffer, 0, imgSize, true);
            if (ok) {
                final IntHolder2 offset = new IntHolder2(0);
                this.imageData.readFrom(buffer, offset);
                this.cropLeft = CurrencyData.readDouble(reader);
                this.cropTop = CurrencyData.readDouble(reader);
                this.cropRight = CurrencyData.readDouble(reader);
                this.cropBottom = CurrencyData.readDouble(reader);
            }
        }
        return ok;
    }
    
    @Override
    public final boolean write(final BinaryOutput writer, final SlideContext context) {
        boolean ok = super.write(writer, context);
        final int sz = this.imageData.getDataSize();
        ok = (ok && CurrencyData.writeInt32(writer, sz));
        // The buffer is filled even when an earlier write failed; only the writes after that
        // failure are skipped.
        final byte[] buffer = new byte[sz];
        final IntHolder2 offset = new IntHolder2(0);
        this.imageData.writeTo(buffer, offset);
        ok = (ok && CurrencyData.writeBytes(writer, buffer, 0, sz));
        ok = (ok && CurrencyData.writeDouble(writer, this.cropLeft));
        ok = (ok && CurrencyData.writeDouble(writer, this.cropTop));
        ok = (ok && CurrencyData.writeDouble(writer, this.cropRight));
        return ok && CurrencyData.writeDouble(writer, this.cropBottom);
    }
}
