/*
 * A single path command: a PathPointType plus slots for a main point, two control points and arc
 * bounds, with each command type using only some of them. Unused slots stay at 0.0, and copy
 * reproduces every field, including the two private flags.
 */
package formula;

public final class PathPoint
    extends DocumentLayoutHelper
    {
    public PathPointType type = PathPointType._ppt_move_to;
    public double x                = 0.0;
    public double y                = 0.0;
    public double x1               = 0.0;
    public double y1               = 0.0;
    public double x2               = 0.0;
    public double y2               = 0.0;
    public double arcX             = 0.0;
    public double arcY             = 0.0;
    public double arcWidth         = 0.0;
    public double arcHeight        = 0.0;
    /**
     * Set to false by every constructor and otherwise touched only by copy.
     */
    private boolean flagA            = false;
    private boolean flagB            = false;

    public PathPoint()
        {
            this.type = PathPointType._ppt_move_to;
            this.x = 0.0;
            this.y = 0.0;
            this.x1 = 0.0;
            this.y1 = 0.0;
            this.x2 = 0.0;
            this.y2 = 0.0;
            this.arcX = 0.0;
            this.arcY = 0.0;
            this.arcWidth = 0.0;
            this.arcHeight = 0.0;
            this.flagA = false;
            this.flagB = false;
        } 

    /**
     * Sets only the type; Path2 uses it for arc, close and end commands, which have no main point.
     */
    public PathPoint
       (
        PathPointType type
       )
        {
            this.type = type;
            this.x = 0.0;
            this.y = 0.0;
            this.x1 = 0.0;
            this.y1 = 0.0;
            this.x2 = 0.0;
            this.y2 = 0.0;
            this.arcX = 0.0;
            this.arcY = 0.0;
            this.arcWidth = 0.0;
            this.arcHeight = 0.0;
            this.flagA = false;
            this.flagB = false;
        } 
 
    /**
     * Type plus main point; all control and arc slots start at 0.0.
     */
    public PathPoint
      (
        PathPointType type,
        double x,
        double y
      )
        {
            this.type = type;
            this.x = x;
            this.y = y;
            this.x1 = 0.0;
            this.y1 = 0.0;
            this.x2 = 0.0;
            this.y2 = 0.0;
            this.arcX = 0.0;
            this.arcY = 0.0;
            this.arcWidth = 0.0;
            this.arcHeight = 0.0;
            this.flagA = false;
            this.flagB = false;
        } 
    
    @Override
    public final void onReleased()
        { 
            // Nothing to do.
        } /*onReleased*/
    
    public final PathPoint copy()
        {
            // Starts from the three-argument constructor, then overwrites the remaining slots so
            // the copy matches field for field.
            PathPoint result = new PathPoint(this.type, this.x, this.y);
            result.x1 = this.x1;
            result.y1 = this.y1;
            result.x2 = this.x2;
            result.y2 = this.y2;
            result.arcX = this.arcX;
            result.arcY = this.arcY;
            result.arcWidth = this.arcWidth;
            result.arcHeight = this.arcHeight;
            result.flagA = this.flagA;
            result.flagB = this.flagB;
            return result;
        } /*copy*/
    
}
