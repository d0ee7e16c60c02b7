/*
 * Holds an icon-set type, which defaults to _ist_noicons, and an index, which defaults to 0. It
 * adds no behaviour of its own.
 */
package formula;

final class IconSetRule2 extends DocumentLayoutHelper {
    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    private int index = 0;

    public final void setIconSet(IconSetType iconSet) {
        this.iconSet = iconSet;
    }

    public final IconSetType getIconSet() {
        return iconSet;
    }

    private IconSetType iconSet = IconSetType._ist_noicons;




    public IconSetRule2()

    {
        super();
    }


    public final void onReleased() {
    }
}
