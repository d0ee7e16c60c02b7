/*
 * A Shape2 carrying three boolean flags that only copyMirroredTo transfers. copyTo, copyAttributes
 * and the size, read and write methods all defer to the superclass, so copyTo does not copy the
 * flags and the binary form does not store them.
 */
package formula;

final class FlaggedShape extends Shape2
{
    public boolean locked3 = false;
    public boolean hidden2 = false;
    public boolean selectable = false;
    
    public FlaggedShape(final DocumentLayoutHelper parent) {
        super(parent);
        this.locked3 = false;
        this.hidden2 = false;
        this.selectable = false;
    }
    
    @Override
    public final void onReleased() {
    }
    
    @Override
    public final void copyAttributes(final Shape2 s, final int flags) {
        super.copyAttributes(s, flags);
    }
    
    @Override
    public final ShapeBase2 newInstance() {
        return new FlaggedShape(this.parent);
    }
    
    @Override
    public final void copyTo(final ShapeBase2 copy) {
        // The cast throws ClassCastException when copy is not a FlaggedShape, even though the
        // superclass call would accept any ShapeBase2.
        super.copyTo((ShapeBase2)(FlaggedShape)copy);
    }
    
    @Override
    public final void copyMirroredTo(final ShapeBase2 copy) {
        final FlaggedShape s = (FlaggedShape)copy;
        super.copyMirroredTo(s);
        s.locked3 = this.locked3;
        s.hidden2 = this.hidden2;
        s.selectable = this.selectable;
    }
    
    @Override
    public final int getSerializedSize() {
        return super.getSerializedSize();
    }
    
    @Override
    public final boolean read(final DataReader reader, final SlideContext context) {
        return super.read(reader, context);
    }
    
    @Override
    public final boolean write(final BinaryOutput writer, final SlideContext context) {
        return super.write(writer, context);
    }
}
