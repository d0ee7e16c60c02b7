/*
 * A ShapeBase subtype with no fields of its own. Each copy override narrows the target to
 * ShapeOutline and forwards to the base, and newInstance builds another outline on the same
 * parent. Size, read and write are unchanged from the base.
 */
package formula;

final class ShapeOutline extends ShapeBase
{
    public ShapeOutline(DocumentLayoutHelper owner)
    {
        super(owner);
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
        return new ShapeOutline(this.parent);
    }

    @Override
    public final void copyTo(ShapeBase2 other)
    {
        // A target that is not a ShapeOutline raises ClassCastException before any copying.
        super.copyTo((ShapeOutline) other);
    }

    @Override
    public final void copyMirroredTo(ShapeBase2 other)
    {
        super.copyMirroredTo((ShapeOutline) other);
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
