/*
 * A set of six on/off switches, one per border side plus inside borders and an overall enabled
 * flag, each with a plain setter and getter. New instances show top and bottom borders only and
 * start enabled. copyTo overwrites every switch of another instance, which is how FrameProps
 * duplicates these flags. The object holds only booleans, so onReleased has nothing to drop.
 */
package formula;

public final class BorderFlags extends DocumentLayoutHelper
{
    public BorderFlags()
    {
        // Default: rules above and below, with no vertical or inside lines.
        showTop = true;	
        showBottom = true;	
        showLeft = false;
        showRight = false;	
        showInside = false;
        this.enabled = true;
    }

    public final void setShowTop(boolean value)
    {
        showTop = value;
    }
    public final boolean isShowTop()
    {
        return showTop;
    }
    public final void setShowBottom(boolean value)
    {
        showBottom = value;
    }
    public final boolean isShowBottom()
    {
        return showBottom;
    }
    public final void setShowLeft(boolean value)
    {
        showLeft = value;
    }
    public final boolean isShowLeft()
    {
        return showLeft;
    }
    public final void setShowRight(boolean value)
    {
        showRight = value;
    }
    public final boolean isShowRight()
    {
        return showRight;
    }
    public final void setShowInside(boolean value)
    {
        showInside = value;
    }
    public final boolean isShowInside()
    {
        return showInside;
    }
    public final void setEnabled(boolean value)
    {
        enabled = value;
    }
    public final boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public final void onReleased()
    {
    }

    /**
     * Copies all six switches; dest must not be null, and copying onto itself changes nothing.
     */
    public final void copyTo(BorderFlags dest )
    {
        dest.showTop = this.showTop;
        dest.showBottom = this.showBottom;
        dest.showLeft = this.showLeft;
        dest.showRight = this.showRight;
        dest.showInside = this.showInside;
        dest.enabled = this.enabled;
    }

    private boolean showTop;	
    private boolean showBottom;	
    private boolean showLeft;
    private boolean showRight;	
    private boolean showInside;
    private boolean enabled;
}
