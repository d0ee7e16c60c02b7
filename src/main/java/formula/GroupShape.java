/*
 * A ShapeBase3 that holds group position, scale and flags in memory only. Its read and write
 * consume and emit nothing yet report success, and getKind returns 0.
 */
package formula;

public final class GroupShape
    extends ShapeBase3
    {
        
    public boolean groupFlag   = false;
    public double groupX   = 0.0; 
    public double groupY   = 0.0; 
    public double groupScale   = 0.0;
    public boolean groupVisible   = false; 
    
    public GroupShape
        (
        DocumentLayoutHelper target
        )
        {
            super(target);
            this.groupFlag = false;
            this.groupX = 0.0;
            this.groupY = 0.0;
            this.groupScale = 0.0;
            // The constructor sets visibility to true, overriding the false field initializer.
            this.groupVisible = true;
        } /*constructor*/
    
    
    @Override
    public final void onReleased()
        {
        } /*onReleased*/
    
        
    @Override
    public final int getKind()
        {
            return 0;
        } /*getKind*/
    @Override
    public final boolean read(DataReader buf, SlideContext ctx)
        {
            boolean ok = true;
            return ok;
        } /*read*/
    @Override
    public final boolean write(BinaryOutput buf, SlideContext ctx)
        {
            boolean ok = true;        
            return ok;
        } /*write*/
}
