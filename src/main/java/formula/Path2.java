/*
 * Builds a vector path as an ordered list of PathPoint commands, plus fill and stroke settings;
 * each builder method appends one command in call order. The path owns its points: onReleased
 * releases every point and then the list, and copy gives the result its own copy of every point.
 * The private fillOnly value is read only by copy.
 */
package formula;

public final class Path2
    extends DocumentLayoutHelper
    {
    /**
     * Created empty in the constructor; the builder methods only append to it.
     */
    public ValueList points          = null;
    private double fillOnly         = 0.0;
    public boolean closed           = false;
    public int fillRule             = BlendMode.DEFAULT;
    public double strokeWidth     = 0.0;
    public double miterLimit      = 0.0;
    public boolean dashed           = false;
    public Path2()
        {
            points = CurrencyData.newDefault();
            this.fillOnly = 0.0;
            // A new path starts closed, overriding the false field initializer.
            this.closed = true;
            this.fillRule = BlendMode.DEFAULT;
            this.strokeWidth = 0.0;
            this.miterLimit = 0.0;
            this.dashed = false;
        } 
    
    @Override
    public final void onReleased()
        { 
            CurrencyData.releaseItems(this.points);
            if (this.points != null)
            {
                this.points.release();
                this.points = null;
            }
        }
        
   public final Path2 copy()
        {
            Path2 result = new Path2();
            // Each point is copied rather than shared, so neither path holds the other's points.
            int count = CurrencyData.countItems(this.points);
            for (int i = 0; i < count; ++i)
            {
                PathPoint p =
                    ((PathPoint)CurrencyData.listItemAt(this.points, i)).copy();
                CurrencyData.appendItem(result.points, p, false);
            }
            result.fillOnly = this.fillOnly;
            result.closed = this.closed;
            result.fillRule = this.fillRule;
            result.strokeWidth = this.strokeWidth;
            result.miterLimit = this.miterLimit;
            result.dashed = this.dashed;
            return result;
        } /*copy*/

  
    public final void moveTo
      (
        double x,
        double y
      )
        {
            // The command type decides which coordinate fields matter; move and line commands
            // carry only the main point.
            PathPoint p = new PathPoint(PathPointType._ppt_move_to, x, y);
            CurrencyData.appendItem(this.points, p, false);
        } 
  
    public final void lineTo
      (
        double x,
        double y
      )
        {
            PathPoint p = new PathPoint(PathPointType._ppt_line_to, x, y);
            CurrencyData.appendItem(this.points, p, false);
        } 
   
    public final void arcTo
            (
                double arcX,
                double arcY,
                double arcWidth,
                double arcHeight
            )
        {
            // Arc commands leave x and y at 0.0 and carry their geometry in the arc fields.
            PathPoint p = new PathPoint(PathPointType._ppt_arc_to);
            p.arcX = arcX;
            p.arcY = arcY;
            p.arcWidth = arcWidth;
            p.arcHeight = arcHeight;
            CurrencyData.appendItem(this.points, p, false);
        } 
    
    public final void quadTo
       (
        double x,
        double y,
        double x1,
        double y1)
    {
        // (x, y) goes in the main fields and (x1, y1) in the first control fields.
        PathPoint p = new PathPoint(PathPointType._ppt_quad_bez_to, x, y);
        p.x1 = x1;
        p.y1 = y1;
        CurrencyData.appendItem(this.points, p, false);
    } 
   
   public final void cubicTo
            (
                double x,
                double y,
                double x1,
                double y1,
                double x2,
                double y2
            )
    {
        // (x1, y1) and (x2, y2) fill both control slots.
        PathPoint p = new PathPoint(PathPointType._ppt_cubic_bez_to, x, y);
        p.x1 = x1;
        p.y1 = y1;
        p.x2 = x2;
        p.y2 = y2;
        CurrencyData.appendItem(this.points, p, false);
    } 
    
    public final void close()
      {
        PathPoint p = new PathPoint(PathPointType._ppt_close);
        CurrencyData.appendItem(this.points, p, false);
      }

    /**
     * Appends an end marker after whatever commands come before it; further appends are still
     * accepted after it.
     */
    public final void end()
      {
        PathPoint p = new PathPoint(PathPointType._ppt_end);
        CurrencyData.appendItem(this.points, p, false);
      }

    public final PathPoint getPoint
        (
            int index
        )
        {
            // The cast assumes the list holds only PathPoint items, which the builder methods
            // ensure.
            return (PathPoint)CurrencyData.itemAt(this.points, index);
        } 
   
}
