/*
 * A ShapeBase variant carrying three booleans. copyMirroredTo copies them after the base state,
 * and copyTo copies only the base state. Read, write and size defer entirely to ShapeBase, so the
 * flags are never serialized.
 */
package formula;

final class FlagShape3
    extends ShapeBase
    {
    public boolean flagA = false;
    public boolean flagB = false;
    public boolean flagC = false;

    public FlagShape3
        (
            DocumentLayoutHelper parent
        )
    {
        super(parent);
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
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
     * Returns a blank FlagShape3 under the same parent.
     */
    @Override
    public final ShapeBase2 newInstance(){return new FlagShape3(parent);}

    @Override
    public final void copyTo(ShapeBase2 dst0)
        {
            // dst must be a FlagShape3, or the cast throws ClassCastException.
            FlagShape3 dst = (FlagShape3)dst0;
            super.copyTo(dst);
        } /*copyTo*/

    @Override
    public final void copyMirroredTo(ShapeBase2 dst0)
        {
            FlagShape3 dst = (FlagShape3)dst0;
            super.copyMirroredTo(dst);
            // The flags are copied unchanged.
            dst.flagA = this.flagA;
            dst.flagB = this.flagB;
            dst.flagC = this.flagC;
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
