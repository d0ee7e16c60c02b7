/*
 * Presents a shape's cached base entries through a local copy, and for the twelve callout presets
 * splits the final entry off as a separate path. Both getCachedLines and clearBehaviors rebuild
 * that copy from the base on every call before returning it, so neither hands out entries from an
 * earlier sync. Size, read and write defer entirely to the parent, so values and path never reach
 * the stream.
 */
package formula;

public final class CalloutShape extends Shadow
{
    /**
     * Owned copy of the base entries, created lazily by syncFromBase and cleared before it is
     * released.
     */
    private ValueList values;
    /**
     * Assigned only for callout presets; any other preset leaves it as it was, which is null from
     * construction.
     */
    private Path2 path;

    public CalloutShape(DocumentLayoutHelper owner, StringValue name)
    {
        super(owner, name);
        this.values = null;
        this.path = null;
    }

    @Override
    public final void onReleased()
    {
        CurrencyData.clear(this.values);
        if (this.values != null)
        {
            this.values.release();
            this.values = null;
        }
        if (this.path != null)
        {
            this.path.release();
            this.path = null;
        }
    }

    @Override
    public final ArgList getCachedLines()
    {
        this.syncFromBase();
        return this.values;
    }

    @Override
    public final Path2 clearBehaviors()
    {
        this.syncFromBase();
        return this.path;
    }

    @Override
    public final ShapeBase2 newInstance()
    {
        // The new shape shares this one's parent and preset name; values and path are rebuilt on
        // demand, not copied.
        return new CalloutShape(this.parent, this.shapeRecord);
    }

    @Override
    public final int getSerializedSize()
    {
        return super.getSerializedSize();
    }

    @Override
    public final boolean read(DataReader reader, SlideContext context)
    {
        return super.read(reader, context);
    }

    @Override
    public final boolean write(BinaryOutput writer, SlideContext context)
    {
        return super.write(writer, context);
    }

    // Rebuilds the local copy of the base values; callout presets move the last entry out into the path.
    private void syncFromBase()
    {
        ArgList args = super.getCachedLines();
        if (this.values == null)
        {
            this.values = CurrencyData.newDefault();
        }
        // Cleared on every call so that repeated calls do not append the base entries twice.
        CurrencyData.clear(this.values);
        int count = CurrencyData.size(args);
        for (int i = 0; i < count; i++)
        {
            DocumentLayoutHelper item = CurrencyData.get(args, i);
            CurrencyData.add(this.values, item, true);
        }
        // Example: with three base entries and preset callout2, values first receives all three,
        // then the third becomes path and values keeps two.
        if (CurrencyData.equalsString(this.shapeRecord, "borderCallout1") || CurrencyData.equalsString(this.shapeRecord, "borderCallout2") || CurrencyData.equalsString(this.shapeRecord, "borderCallout3") || CurrencyData.equalsString(this.shapeRecord, "accentBorderCallout1") || CurrencyData.equalsString(this.shapeRecord, "accentBorderCallout2") || CurrencyData.equalsString(this.shapeRecord, "accentBorderCallout3") || CurrencyData.equalsString(this.shapeRecord, "accentCallout1") || CurrencyData.equalsString(this.shapeRecord, "accentCallout2") || CurrencyData.equalsString(this.shapeRecord, "accentCallout3") || CurrencyData.equalsString(this.shapeRecord, "callout1") || CurrencyData.equalsString(this.shapeRecord, "callout2") || CurrencyData.equalsString(this.shapeRecord, "callout3"))
        {
            if (this.path != null)
            {
                this.path.release();
                this.path = null;
            }
            this.path = (Path2) CurrencyData.last(this.values);
            CurrencyData.removeLast(this.values);
        }
    }
}
