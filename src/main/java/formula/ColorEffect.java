/*
 * Stores scalar recolor settings and two optional reference-counted markers. copyTo assigns every
 * scalar and hands the markers to the setters, so a copy retains the same marker objects rather
 * than duplicating them. copy and copyFrom both route through copyTo. read and write touch no
 * stream and report success, and getKind returns 0.
 */
package formula;

public final class ColorEffect extends ShapeBase3
{
    private double gain;
    private boolean enabled;
    private double brightness;
    private double contrast;
    private double hue;
    private RecolorType recolorType;
    private double scale;
    private int temperature;
    /**
     * Held as a retained reference, which is released when a new marker is set and in onReleased.
     */
    private IndexedFlag startMarker;
    private IndexedFlag endMarker;

    public ColorEffect(DocumentLayoutHelper owner)
    {
        super(owner);
        this.gain = 0.0;
        this.enabled = false;
        this.brightness = 0.0;
        this.contrast = 0.0;
        this.hue = 0.0;
        this.recolorType = RecolorType._rt_no_recolor;
        // Defaults after construction: recolor type _rt_no_recolor, scale 100.0, temperature 6500,
        // and every other field zero, false or null.
        this.scale = 100.0;
        this.temperature = 6500;
        this.startMarker = null;
        this.endMarker = null;
    }

    @Override
    public final void onReleased()
    {
        if (this.startMarker != null)
        {
            this.startMarker.release();
            this.startMarker = null;
        }
        if (this.endMarker != null)
        {
            this.endMarker.release();
            this.endMarker = null;
        }
    }

    public final void setGain(double gain)
    {
        this.gain = gain;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final double getBrightness()
    {
        return this.brightness;
    }

    public final void setBrightness(double brightness)
    {
        this.brightness = brightness;
    }

    public final double getContrast()
    {
        return this.contrast;
    }

    public final void setContrast(double contrast)
    {
        this.contrast = contrast;
    }

    public final RecolorType getRecolorType()
    {
        return this.recolorType;
    }

    public final void setRecolorType(RecolorType recolorType)
    {
        this.recolorType = recolorType;
    }

    public final IndexedFlag getStartMarker()
    {
        return this.startMarker;
    }

    public final void setStartMarker(IndexedFlag marker)
    {
        if (this.startMarker != null)
        {
            this.startMarker.release();
            this.startMarker = null;
        }
        // The old marker is released before the new one is retained; passing null clears the slot.
        this.startMarker = (marker != null) ? (IndexedFlag) marker.retain() : null;
    }

    public final IndexedFlag getEndMarker()
    {
        return this.endMarker;
    }

    public final void setEndMarker(IndexedFlag marker)
    {
        if (this.endMarker != null)
        {
            this.endMarker.release();
            this.endMarker = null;
        }
        this.endMarker = (marker != null) ? (IndexedFlag) marker.retain() : null;
    }

    @Override
    public final ShapeBase3 copy()
    {
        // The new effect shares this one's target, and copyTo then fills in every setting.
        ColorEffect result = new ColorEffect(this.target);
        this.copyTo(result);
        return result;
    }

    /**
     * Copies other into this by running other's copyTo, so both directions use one list of fields.
     */
    public final void copyFrom(ColorEffect other)
    {
        other.copyTo(this);
    }

    public final void copyTo(ColorEffect other)
    {
        other.gain = this.gain;
        other.enabled = this.enabled;
        other.brightness = this.brightness;
        other.contrast = this.contrast;
        other.hue = this.hue;
        other.recolorType = this.recolorType;
        other.scale = this.scale;
        other.temperature = this.temperature;
        // Markers are shared, not cloned: the setter retains this effect's marker for the target
        // and releases whatever the target held.
        other.setStartMarker(this.startMarker);
        other.setEndMarker(this.endMarker);
    }

    @Override
    public final int getKind()
    {
        return 0;
    }

    @Override
    public final boolean read(DataReader reader, SlideContext context)
    {
        // Nothing is read from the stream; the effect reports success regardless.
        return true;
    }

    @Override
    public final boolean write(BinaryOutput writer, SlideContext context)
    {
        return true;
    }
}
