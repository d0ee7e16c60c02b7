/*
 * Holds a gradient setting for a target helper: a flag, a ShadowStyle mode, an angle, scale,
 * offset, skew and rotation values, and an optional reference-counted IndexedFlag. The IndexedFlag
 * is created on the first getGradient call, retained by setGradient and released when replaced or
 * in onReleased. Copies deep-copy the IndexedFlag, so a source and its copy never share it. Read
 * and write move no data and report success.
 */
package formula;

public final class GradientShape
    extends ShapeBase3
    {
    public boolean    flagged    = false;
    public ShadowStyle mode       = ShadowStyle._ss_outer;
    public double       angle      = 0.0;
   /**
    * Owned reference; assign it through setGradient to keep retain and release paired.
    */
   private IndexedFlag gradient    = null;
    public double       scaleX     = 1.0;
    public double       scaleY     = 1.0;
    public double       offsetX    = 0.0;
    public double       offsetY    = 0.0;
    public double       skewX      = 0.0;
    public double       skewY      = 0.0;
    public double       rotation   = 0.0;


   public GradientShape
     (
        DocumentLayoutHelper target
     )
        {
            super(target);
            this.flagged = false;
            this.mode = ShadowStyle._ss_outer;
            this.angle = 0.0;
            this.gradient = null;
            this.scaleX = 1.0;
            this.scaleY = 1.0;
            this.offsetX = 0.0;
            this.offsetY = 0.0;
            this.skewX = 0.0;
            this.skewY = 0.0;
            this.rotation = 0.0;
        } /*constructor*/
  
   
    @Override
    public final void onReleased()
        {
            if (this.gradient != null)
            {
                this.gradient.release();
                this.gradient = null;
            }
        }
    public final IndexedFlag getGradient()
        {
            // Lazily creates an empty IndexedFlag, so callers never get null here.
            if (this.gradient == null)
                this.gradient = new IndexedFlag();
            return this.gradient;
        }
    
    public final void setGradient(IndexedFlag x)
        {
            // Skipping the same object avoids releasing it before it is retained again.
            if (x != this.gradient)
            {
                if (this.gradient != null)
                {
                    this.gradient.release();
                    this.gradient = null;
                }
                this.gradient = (IndexedFlag)(x != null ? x.retain() : null);
            } /*if*/
        } 
    
    @Override
    public final int getKind()
        {
            return 0;
        } 
   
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
    
    @Override
    public final ShapeBase3 copy()
        {
            GradientShape result = new GradientShape(this.target);
            this.copyTo(result);
            return result;
        } /*copy*/
      
    /**
     * Same as copy, but attaches the result to another target.
     */
    public final GradientShape copyWithTarget(DocumentLayoutHelper newTarget)
        {
            GradientShape result = new GradientShape(newTarget);
            this.copyTo(result);
            return result;
        }
    
    private void copyTo(GradientShape dst)
        {
            dst.flagged = this.flagged;
            dst.angle = this.angle;
            dst.mode = this.mode;
            dst.skewX = this.skewX;
            dst.scaleX = this.scaleX;
            dst.scaleY = this.scaleY;
            dst.offsetX = this.offsetX;
            dst.offsetY = this.offsetY;
            dst.skewY = this.skewY;
            dst.rotation = this.rotation;
            // A null gradient here clears any gradient dst already had.
            if (this.gradient == null)
            {
                dst.setGradient(null);
            }
            else
            {
                // copy() hands back its own reference; once setGradient has retained one for dst,
                // the local reference is released, so only dst's reference to this copy remains.
                IndexedFlag copyOfGradient = this.gradient.copy();
                dst.setGradient(copyOfGradient);
                copyOfGradient.release();
            } 
           
        }
   
}
