/*
 * A ShapeBase variant with two booleans. copyMirroredTo copies both after the base state, and
 * copyTo copies only the base state. Reading, writing and the serialized size defer to ShapeBase,
 * so neither flag reaches the stream.
 */
package formula;

final class PairFlagShape
    extends ShapeBase
    {
    public boolean firstFlag  = false;
    public boolean secondFlag = false;

    public PairFlagShape
        (
            DocumentLayoutHelper parent
        )
    {
        super(parent);
        this.firstFlag = false;
        this.secondFlag = false;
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
     * Returns a blank PairFlagShape under the same parent.
     */
    @Override
    public final ShapeBase2 newInstance(){return new PairFlagShape(parent);}

    @Override
    public final void copyTo(ShapeBase2 dst0)
        {
            // dst must be a PairFlagShape, or the cast throws ClassCastException.
            PairFlagShape dst = (PairFlagShape)dst0;
            super.copyTo(dst);
        } /*copyTo*/

    @Override
    public final void copyMirroredTo(ShapeBase2 dst0)
        {
            PairFlagShape dst = (PairFlagShape)dst0;
            super.copyMirroredTo(dst);
            // Both flags are copied unchanged after the base call.
            dst.firstFlag = this.firstFlag;
            dst.secondFlag = this.secondFlag;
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
