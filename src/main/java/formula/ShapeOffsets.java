/*
 * Keeps two integer offsets in IndexedFlag objects created by the constructor, plus an applied
 * flag that starts true. Copies write the index values into the target's own flags instead of
 * sharing the objects.
 */
package formula;

public final class ShapeOffsets extends ShapeBase3
{
    public IndexedFlag offsetX;
    public IndexedFlag offsetY;
    public boolean applied;

    public ShapeOffsets(DocumentLayoutHelper owner)
    {
        super(owner);
        this.offsetX = null;
        this.offsetY = null;
        this.applied = false;
        this.offsetX = new IndexedFlag();
        this.offsetY = new IndexedFlag();
        this.applied = true;
    }

    @Override
    public final void onReleased()
    {
        if (this.offsetX != null)
        {
            this.offsetX.release();
            this.offsetX = null;
        }
        if (this.offsetY != null)
        {
            this.offsetY.release();
            this.offsetY = null;
        }
    }

    public final void setOffsetX(int value)
    {
        // Writes into the existing flag, so this works only before onReleased sets it to null.
        this.offsetX.index = value;
    }

    public final void setOffsetY(int value)
    {
        this.offsetY.index = value;
    }

    @Override
    public final ShapeBase3 copy()
    {
        ShapeOffsets shape = new ShapeOffsets(this.target);
        this.copyTo(shape);
        return shape;
    }

    @Override
    public final void copyTo(ShapeBase3 other)
    {
        // other must be a ShapeOffsets or the cast throws.
        ShapeOffsets shape = (ShapeOffsets) other;
        shape.setOffsetX(this.offsetX.index);
        shape.setOffsetY(this.offsetY.index);
        shape.applied = this.applied;
    }
}
