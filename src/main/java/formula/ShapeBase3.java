/*
 * Base for styles attached to a target helper. By default copy returns null, getKind returns 0,
 * and read and write report failure, so subclasses override what they support. applyTo forwards a
 * boolean to the target according to its runtime class.
 */
package formula;

public class ShapeBase3
    extends DocumentLayoutHelper
    {
    public DocumentLayoutHelper target = null;

    
    public ShapeBase3
         (
            DocumentLayoutHelper target
         )
        {
            this.target = target;
        } /*constructor*/

    @Override
    public void onReleased()
        {
           
        }
    public ShapeBase3 copy()
    {
      return null;
    }

    public void copyTo(ShapeBase3 dst){}
    

    
    public int getKind()
        {
            return 0;
        } /*getKind*/

    // Size in bytes of what write emits; 0 for styles that write nothing.
    public int getSerializedSize()
        {
            return 0;
        }

    public boolean read(DataReader buf, SlideContext ctx)
        {
            boolean ok = false;
            //.. do nothing,
            return ok;
        } /*read*/

    public boolean write(BinaryOutput buf, SlideContext ctx)
        {
            boolean ok = false;
            //.. do nothing,
            return ok;
        } /*write*/

    public final boolean applyTo(boolean val)
        {
            // ShapeBase2 targets get setGroupFlag, while PlaceholderContainer and LayoutShape
            // targets get isRedrawAllowed; any other target, or a null one, yields false. The
            // checks run in this order, so a target matching several types takes the first
            // matching branch.
            boolean flag = false;
            if (this.target instanceof ShapeBase2)
            {
                flag = ((ShapeBase2)this.target).setGroupFlag(val);
            }
            else if (this.target instanceof PlaceholderContainer)
            {
              flag = ((PlaceholderContainer)this.target).isRedrawAllowed(val);
            }
            else if (this.target instanceof LayoutShape)
            {
              flag = ((LayoutShape)this.target).isRedrawAllowed(val);
            } /*if*/
            return flag;
        } 

}
