/*
 * Holds an integer index with x and y coordinates that start at 0.0; releasing it frees nothing.
 */
package formula;

final class AnchorPoint extends DocumentLayoutHelper
{
    public int index;
    public double x;
    public double y;

    public AnchorPoint(int index)
    {
        this.index = 0;
        this.x = 0.0;
        this.y = 0.0;
        this.index = index;
        this.x = 0.0;
        this.y = 0.0;
    }

    @Override
    public final void onReleased()
    {
    }
}
