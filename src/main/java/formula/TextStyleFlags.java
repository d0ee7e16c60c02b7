/*
 * Carries five boolean states, an underline-type value, a fill FontStyle and a count for a shape,
 * each behind a plain setter and getter.
 */
package formula;

final class TextStyleFlags extends DocumentLayoutHelper
{
    public TextStyleFlags()
    {
        // hidden and selected are not set here; they start false as Java field defaults.
        visible = false;
        enabled = false;
        locked = false;
        units = UnderlineType2._ut_none;
        fill = null;
        count = 0;
    }

    @Override
    public final void onReleased()
    {
        // Only the fill reference is dropped; release is not called on it.
        fill = null;
    }

    public final void setVisible(boolean v)
    {
        this.visible = v;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setEnabled(boolean v)
    {
        this.enabled = v;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setLocked(boolean v)
    {
        this.locked = v;
    }

    public final boolean isLocked()
    {
        return locked;
    }

    public final void setHidden(boolean v)
    {
        hidden = v;
    }

    public final boolean isHidden()
    {
        return hidden;
    }

    public final void setSelected(boolean v)
    {
        selected = v;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    public final void setUnits(UnderlineType2 v)
    {
        units = v;
    }

    public final UnderlineType2 getUnits()
    {
        return units;
    }

    public final void setFill(FontStyle v)
    {
        fill = v;
    }

    public final FontStyle getFill()
    {
        return fill;
    }

    public final void setCount(int v)
    {
        count = v;
    }

    /**
     * A plain stored count, not derived from any other field.
     */
    public final int getCount()
    {
        return count;
    }

    private boolean visible = false;
    private boolean enabled = false;
    private boolean locked = false;
    private boolean hidden;
    private boolean selected;
    /**
     * Starts at UnderlineType2._ut_none until setUnits changes it.
     */
    private UnderlineType2 units = UnderlineType2._ut_none;
    private FontStyle fill = null;
    private int count = 0;
}
