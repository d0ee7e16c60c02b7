/*
 * Holds an autofit type, an amount and a step count, which start as _tat_none, 0.0 and 0. copy
 * builds a new effect on the same target, and copyTo assigns all three fields. read and write
 * leave the stream untouched and return true, and getKind returns 0.
 */
package formula;

public final class ShadowEffect extends ShapeBase3
{
    private AutofitType fitType;
    private double amount;
    private int steps;

    public ShadowEffect(DocumentLayoutHelper owner)
    {
        super(owner);
        this.fitType = AutofitType._tat_none;
        this.amount = 0.0;
        this.steps = 0;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final ShapeBase3 copy()
    {
        ShadowEffect result = new ShadowEffect(this.target);
        this.copyTo(result);
        return result;
    }

    public final void copyTo(ShadowEffect other)
    {
        other.fitType = this.fitType;
        other.amount = this.amount;
        other.steps = this.steps;
    }

    @Override
    public final int getKind()
    {
        return 0;
    }

    @Override
    public final boolean read(DataReader reader, SlideContext context)
    {
        return true;
    }

    @Override
    public final boolean write(BinaryOutput writer, SlideContext context)
    {
        return true;
    }
}
