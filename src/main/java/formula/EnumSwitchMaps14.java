/*
 * Two lookup tables indexed by enum ordinal, one for HorizontalPosition and one for TextAlignment,
 * each sized to its enum's constant count. Five constants per table get the numbers 1 to 5 in the
 * order listed below, and every other ordinal stays 0. Each assignment sits in its own try block,
 * so a constant missing from the loaded enum raises NoSuchFieldError, is skipped, and the other
 * entries are still filled.
 */
package formula;

final class EnumSwitchMaps14 {

    static final int[] $SwitchMap$o2$HorizontalPosition = new int[HorizontalPosition.values().length];
    static final int[] $SwitchMap$o2$TextAlignment;

    static {
        // Example: the slot at _dtp_horz_position_left's ordinal holds 1, so a lookup with that
        // ordinal gives 1, and a lookup with an unlisted constant's ordinal gives 0.
        try {
            $SwitchMap$o2$HorizontalPosition[HorizontalPosition._dtp_horz_position_left.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$HorizontalPosition[HorizontalPosition._dtp_horz_position_right.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$HorizontalPosition[HorizontalPosition._dtp_horz_position_center.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$HorizontalPosition[HorizontalPosition._dtp_horz_position_inside.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$HorizontalPosition[HorizontalPosition._dtp_horz_position_outside.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$o2$TextAlignment = new int[TextAlignment.values().length];
        try {
            $SwitchMap$o2$TextAlignment[TextAlignment._ta_left.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$TextAlignment[TextAlignment._ta_center.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$TextAlignment[TextAlignment._ta_right.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$TextAlignment[TextAlignment._ta_distributed.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$TextAlignment[TextAlignment._ta_justified.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }

}
