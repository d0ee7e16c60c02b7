/*
 * A ShapeBase variant with no state of its own: every override delegates to ShapeBase, so copying,
 * mirroring, reading, writing and the serialized size behave exactly as in the base class, and
 * releasing has nothing to free.
 */
package formula;

final class PlainShape
    extends ShapeBase
    {
    public PlainShape
     (
        DocumentLayoutHelper parent
     )
        {
            super(parent);
        } 
    
    @Override
    public final void onReleased()
        {
            // Nothing to do.
        } /*onReleased*/

    @Override
    public final void copyAttributes(Shape2 src, int transformId)
        {
            super.copyAttributes(src, transformId);
        } /*copyAttributes*/

    /**
     * Returns a blank PlainShape under the same parent, for use as a copy destination.
     */
    @Override
    public final ShapeBase2 newInstance(){return new PlainShape(parent);}

    @Override
    public final void copyTo(ShapeBase2 dst0)
        {
            // dst must be a PlainShape, or the cast throws ClassCastException.
            PlainShape dst = (PlainShape)dst0;
            super.copyTo(dst);
        } /*copyTo*/

    @Override
    public final void copyMirroredTo(ShapeBase2 dst0)
        {
            PlainShape dst = (PlainShape)dst0;
            super.copyMirroredTo(dst);
        } /*copyMirroredTo*/
	
    @Override
    public final int getSerializedSize(){return super.getSerializedSize();}

    @Override
    public final boolean read(DataReader buf, SlideContext ctx)
    {
        boolean ok = super.read(buf, ctx);
        return ok;
    } /*read*/

    @Override
    public final boolean write(BinaryOutput buf, SlideContext ctx)
    {
        boolean ok = super.write(buf, ctx);
        return ok;
    } /*write*/

}
