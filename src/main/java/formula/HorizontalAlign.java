/*
 * Maps the four event-side horizontal alignments to and from the layout's HorizontalAlignment
 * constants.
 */
package formula;

public enum HorizontalAlign {
    GENERAL, CENTER, RIGHT, LEFT;

    public final HorizontalAlignment toLayout()
    {
        // GENERAL keeps this default; each other constant overwrites it in the switch.
        HorizontalAlignment alignment = HorizontalAlignment._cf_ha_general;
        switch (this) {
            case GENERAL:
                break;
            case CENTER:
                alignment = HorizontalAlignment._cf_ha_center;
                break;
            case RIGHT:
                alignment = HorizontalAlignment._cf_ha_right;
                break;
            case LEFT:
                alignment = HorizontalAlignment._cf_ha_left;
        }
        return alignment;
    }

    public static HorizontalAlign fromLayout(HorizontalAlignment alignment)
    {
        // Any layout constant not listed below falls back to GENERAL; a null argument throws
        // NullPointerException from the switch.
        HorizontalAlign result = HorizontalAlign.GENERAL;
        switch (alignment) {
            case _cf_ha_general:
                break;
            case _cf_ha_center:
                result = HorizontalAlign.CENTER;
                break;
            case _cf_ha_left:
                result = HorizontalAlign.LEFT;
                break;
            case _cf_ha_right:
                result = HorizontalAlign.RIGHT;
        }
        return result;
    }
}
