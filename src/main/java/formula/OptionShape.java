/*
 * A ShapeBase variant with one boolean option. copyMirroredTo carries the option to the
 * destination after the base state, and copyTo copies only the base state. Read, write and the
 * serialized size all come from ShapeBase, so the option is not stored in the stream.
 */
package formula;

final class OptionShape
    extends ShapeBase
    {
    public boolean optionFlag = false;

    public OptionShape
        (
            DocumentLayoutHelper parent
        )
    {
        super(parent);
        this.optionFlag = false;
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
     * Returns a blank OptionShape under the same parent.
     */
    @Override
    public final ShapeBase2 newInstance(){return new OptionShape(parent);}

    @Override
    public final void copyTo(ShapeBase2 dst0)
        {
            // dst must be an OptionShape, or the cast throws ClassCastException.
            OptionShape dst = (OptionShape)dst0;
            super.copyTo(dst);
        } 

    @Override
    public final void copyMirroredTo(ShapeBase2 dst0)
        {
            OptionShape dst = (OptionShape)dst0;
            super.copyMirroredTo(dst);
            dst.optionFlag = this.optionFlag;
        } 
	
	  @Override
	  public final int getSerializedSize(){return super.getSerializedSize();}

    @Override
    public final boolean read(DataReader buf, SlideContext ctx)
    {
        boolean ok = super.read(buf, ctx);
        return ok;
    } 

    @Override
    public final boolean write(BinaryOutput buf, SlideContext ctx)
    {
        boolean ok = super.write(buf, ctx);
        return ok;
    } 
}
