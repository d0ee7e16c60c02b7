/*
 * Stores a line's start and end as two lazily created CoordinatePair objects and serializes them
 * as four doubles. An endpoint that was never set reads as 0.0 through the getters and is written
 * as 0.0, so reading back such a record gives a set endpoint at the origin. Both pairs are owned:
 * onReleased releases them, and copyTo gives the destination fresh pairs rather than sharing them.
 */
package formula;

public final class EndpointPair
    extends DocumentLayoutHelper
    {
    /**
     * Null until setStart, setEnd, read or copyTo creates them.
     */
    private CoordinatePair start, end;     

    
    public EndpointPair()
        {
            this.start = null;
            this.end = null;
        } /*constructor*/

    
    @Override
    public final void onReleased()
        {
            if (this.start != null)
            {
                this.start.release();
                this.start = null;
            }
            if (this.end != null)
            {
                this.end.release();
                this.end = null;
            }
        } /*onReleased*/
   
    /**
     * A null endpoint reports 0.0 instead of failing.
     */
    public final double getStartX(){return this.start != null ? this.start.positionX : 0.0;}
    public final double getStartY(){return this.start != null ?  this.start.positionY : 0.0;}
    public final double getEndX(){return this.end != null ? this.end.positionX : 0.0;}
    public final double getEndY()
        {
            return this.end != null ? this.end.positionY : 0.0;
        }
    
    public final void setStart
      (
        double x,
        double y
      )
        {
            // Reuses the existing pair when there is one, so repeated calls only move it.
            this.start = this.start != null ? this.start : new CoordinatePair();
        this.start.setPosition(x, y);
        } /*setStart*/

   
    public final void setEnd
      (
        double x,
        double y
      )
        {
            this.end = this.end != null ? this.end : new CoordinatePair();
            this.end.setPosition(x, y);
        } 
    
    public final void copyTo
      (
        EndpointPair dst
      )
        {
            // Only endpoints present here are copied; an endpoint absent here leaves dst's
            // corresponding pair as it was.
            if (this.start != null)
            {
                dst.start = new CoordinatePair();
                this.start.copyPositionTo(dst.start);
            }
            if (this.end != null)
            {
                dst.end = new CoordinatePair();
                this.end.copyPositionTo(dst.end);
            }
        }
    
    public final boolean read
         (
            DataReader buf
         )
        {
            boolean ok = true;
            // Stream order is start x, start y, end x, end y; all four values are read before
            // either pair is created or changed.
            double startX = CurrencyData.readDouble(buf);
            if (ok)
            {
                double startY = CurrencyData.readDouble(buf);
                if (ok)
                {
                    double endX = CurrencyData.readDouble(buf);
                    if (ok)
                    {
                        double endY = CurrencyData.readDouble(buf);
                        if (ok)
                        {
                            this.start = this.start != null ? this.start : new CoordinatePair();
                            this.end = this.end != null ? this.end : new CoordinatePair();
                            this.start.setPosition(startX, startY);
                            this.end.setPosition(endX, endY);
                        } 
                    } 
                } 
            } 
            return ok;
        } /*read*/

    public final boolean write(BinaryOutput buf)
        {
            boolean ok = true;
            // Absent endpoints are written as 0.0, so a missing point still fills its place in the
            // four-double record.
            double startX = this.start != null ? this.start.positionX : 0.0;
            double startY = this.start != null ? this.start.positionY : 0.0;
            double endX = this.end != null ? this.end.positionX : 0.0;
            double endY = this.end != null ? this.end.positionY : 0.0;
            if (ok)
            {
                // Writing stops at the first failed double and returns false.
                ok = CurrencyData.writeDouble(buf, startX);
                if (ok)
                {
                    ok = CurrencyData.writeDouble(buf, startY);
                    if (ok)
                    {
                        ok = CurrencyData.writeDouble(buf, endX);
                        if (ok)
                        {
                            ok = CurrencyData.writeDouble(buf, endY);
                        } 
                    } 
                } 
            } 
            return ok;
        } 

    
}
