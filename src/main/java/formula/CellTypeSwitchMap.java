/*
 * Maps each NumberDataType constant's ordinal to a fixed case number, from 1 to 13, for switch
 * statements. The array has one slot per constant present at run time. Each assignment sits in its
 * own try block, so a constant missing at run time (NoSuchFieldError) leaves its slot at 0 without
 * stopping the remaining assignments.
 */
package formula;

// Ordinal lookup table for switches over NumberDataType.
final class CellTypeSwitchMap {
    /**
     * A slot that stays 0 matches no case number. For example, the slot at _dt_general's ordinal
     * holds 1, so a switch on that value takes case 1.
     */
    static final int[] $SwitchMap$formula$NumberDataType = new int[NumberDataType.values().length];

    static {
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_general.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_number.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_currency.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_accounting.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_date.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_time.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_percentage.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_fraction.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_scientific.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_text.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_special.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_custom.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$formula$NumberDataType[NumberDataType._dt_invalid.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
    }
}
