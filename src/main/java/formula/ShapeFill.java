/*
 * Extends the base shape with fill, outline and mirror flags and a bevel type, which start as
 * true, true, false and _bt_bar. copyMirroredTo copies the base data and then these four fields.
 * Size, read and write are the base versions, so the four fields are not part of the stream.
 */
package formula;

final class ShapeFill extends ShapeBase
{
    public boolean filled;
    public boolean outlined;
    public boolean mirrored;
    public BevelType barType;

    public ShapeFill(DocumentLayoutHelper owner)
    {
        super(owner);
        this.filled = false;
        this.outlined = false;
        this.mirrored = false;
        this.barType = BevelType._bt_bar;
        this.filled = true;
        this.outlined = true;
        this.mirrored = false;
        this.barType = BevelType._bt_bar;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final void copyAttributes(Shape2 source, int flags)
    {
        super.copyAttributes(source, flags);
    }

    @Override
    public final ShapeBase2 newInstance()
    {
        return new ShapeFill(this.parent);
    }

    @Override
    public final void copyTo(ShapeBase2 other)
    {
        // other must be a ShapeFill or the cast throws; the parent does the copying.
        super.copyTo((ShapeFill) other);
    }

    @Override
    public final void copyMirroredTo(ShapeBase2 other)
    {
        // Same cast rule: a target of another shape type raises ClassCastException.
        ShapeFill fill = (ShapeFill) other;
        super.copyMirroredTo(fill);
        fill.filled = this.filled;
        fill.outlined = this.outlined;
        fill.mirrored = this.mirrored;
        fill.barType = this.barType;
    }

    @Override
    public final int getSerializedSize()
    {
        return super.getSerializedSize();
    }

    @Override
    public final boolean read(DataReader reader, SlideContext context)
    {
        return super.read(reader, context);
    }

    @Override
    public final boolean write(BinaryOutput writer, SlideContext context)
    {
        return super.write(writer, context);
    }
}
