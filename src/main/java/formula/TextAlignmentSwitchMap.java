/*
 * Lookup table that turns a TextAlignment ordinal into case numbers 1 to 4 for left, center, right
 * and justified. Any other constant maps to 0.
 */
package formula;

/**
 * Maps the ordinal of a {@link TextAlignment} to an index in a switch statement.
 */
public final class TextAlignmentSwitchMap {

    public static final int[] $SwitchMap$o2$TextAlignment = new int[TextAlignment.values().length];

    static {
        // A constant missing at run time throws NoSuchFieldError, which is caught so the remaining
        // entries are still set.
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
            $SwitchMap$o2$TextAlignment[TextAlignment._ta_justified.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
