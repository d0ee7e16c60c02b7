/*
 * A ShapeBase variant that carries visible, locked and opacity values in memory. Both copy paths
 * copy these three fields after the base class has copied its own state. Reading, writing and the
 * serialized size come entirely from ShapeBase, so the three fields are not stored in the stream.
 */
package formula;

final class FlagShape
    extends ShapeBase
    {
    public boolean visibleFlag = false;
    public boolean lockedFlag = false;
    public double opacity     = 0.0;

    public FlagShape
        (
            DocumentLayoutHelper parent
        )
    {
        super(parent);
        this.visibleFlag = false;
        this.lockedFlag = false;
        this.opacity = 0.0;
    } /*constructor*/
    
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
     * Returns a blank FlagShape under the same parent, ready to be filled by copyTo.
     */
    @Override
    public final ShapeBase2 newInstance(){return new FlagShape(parent);}

    @Override
    public final void copyTo(ShapeBase2 dst0)
        {
            // The cast requires dst to be a FlagShape; any other ShapeBase2 throws
            // ClassCastException.
            FlagShape dst = (FlagShape)dst0;
            super.copyTo(dst);
            dst.visibleFlag = this.visibleFlag;
            dst.lockedFlag = this.lockedFlag;
            dst.opacity = this.opacity;
        } /*copyTo*/

    @Override
    public final void copyMirroredTo(ShapeBase2 dst0)
        {
            FlagShape dst = (FlagShape)dst0;
            super.copyMirroredTo(dst);
            dst.visibleFlag = this.visibleFlag;
            dst.lockedFlag = this.lockedFlag;
            dst.opacity = this.opacity;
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
