/*
 * Twelve independent character-effect switches attached to a CellFormat. Every switch starts off
 * and changes only through its own setter. copyTo transfers all of them at once, and
 * CellFormat.copyTo relies on it to deep-copy its flags. No switch constrains another, so caps and
 * smallCaps both set to true are stored exactly as given.
 */
package formula;

public final class CellFlags extends DocumentLayoutHelper
{
    /**
     * All effects start off, so a fresh instance describes plain text.
     */
    public CellFlags()
    {
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strike = false;
        this.caps = false;
        this.smallCaps = false;
        this.hidden = false;
        this.shadow = false;
        this.outline = false;
        this.emboss = false;
        this.imprint = false;
        this.vanish = false;
    }

    public final void setBold(boolean value)
    {
        bold = value;
    }
    public final void setItalic(boolean value)
    {
        italic = value;
    }
    public final void setUnderline(boolean value)
    {
        underline = value;
    }
    public final void setStrike(boolean value)
    {
        strike = value;
    }
    public final void setCaps(boolean value)
    {
        caps = value;
    }
    public final void setSmallCaps(boolean value)
    {
        smallCaps = value;
    }
    public final void setHidden(boolean value)
    {
        hidden = value;
    }
    public final void setShadow(boolean value)
    {
        shadow = value;
    }
    public final void setOutline(boolean value)
    {
        outline = value;
    }
    public final void setEmboss(boolean value)
    {
        emboss = value;
    }
    public final void setImprint(boolean value)
    {
        imprint = value;
    }
    public final void setVanish(boolean value)
    {
        vanish = value;
    }

    /**
     * Only booleans are held, so there is nothing to drop on release.
     */
    @Override
    public final void onReleased()
    {
    }

    /**
     * Overwrites every switch in dest with this object's value; dest must not be null, and passing
     * this object itself changes nothing.
     */
    public final void copyTo(CellFlags dest )
    {
        dest.bold = this.bold;
        dest.italic = this.italic;
        dest.underline = this.underline;
        dest.strike = this.strike;
        dest.caps = this.caps;
        dest.smallCaps = this.smallCaps;
        dest.hidden = this.hidden;
        dest.shadow = this.shadow;
        dest.outline = this.outline;
        dest.emboss = this.emboss;
        dest.imprint = this.imprint;
        dest.vanish = this.vanish;
    }

    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean caps;
    private boolean smallCaps;
    private boolean hidden;
    private boolean shadow;
    private boolean outline;
    private boolean emboss;
    private boolean imprint;
    private boolean vanish;
}
