/*
 * Builds lookup tables that turn enum ordinals into small case numbers starting at 1. There is one
 * table each for render kind, underline type, Paint.Align, vertical alignment, icon set type and
 * horizontal alignment. Each table is sized from its enum's values() and filled once in the static
 * initializer, and a value's number is read by indexing with its ordinal. A slot that is never
 * assigned keeps 0, which matches no case. Every store sits in its own try block, so a constant
 * missing at run time (NoSuchFieldError) leaves only that slot at 0 and the rest of the table is
 * still filled.
 */
package formula;

import android.graphics.Paint;

public final class ConstantSwitchMaps {

    /**
     * Unlike the other tables, this one is filled at fixed indices 1 to 4, each holding its own
     * index, so slot 0 stays 0; for example, index 3 reads back case 3.
     */
    public static final int[] $SwitchMap$o2$RenderKind = new int[RenderKind.values().length];
    /**
     * These final fields are assigned in the static block after the RenderKind table, and each is
     * set exactly once there.
     */
    public static final int[] $SwitchMap$o2$UnderlineType;
    public static final int[] $SwitchMap$android$graphics$Paint$Align;
    public static final int[] $SwitchMap$o2$VerticalAlignment;
    public static final int[] $SwitchMap$o2$IconSetType;
    public static final int[] $SwitchMap$o2$HorizontalAlignment;

    static {
        try {
            int kind = RenderKind.SECOND;
            $SwitchMap$o2$RenderKind[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int kind = RenderKind.THIRD;
            $SwitchMap$o2$RenderKind[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int kind = RenderKind.FOURTH;
            $SwitchMap$o2$RenderKind[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            int kind = RenderKind.FIFTH;
            $SwitchMap$o2$RenderKind[4] = 4;
        } catch (NoSuchFieldError e) {
        }
        // The five underline types get 1 to 5 in the listed order: none 1, single 2, double 3,
        // single accounting 4, double accounting 5.
        $SwitchMap$o2$UnderlineType = new int[UnderlineType2.values().length];
        try {
            $SwitchMap$o2$UnderlineType[UnderlineType2._ut_none.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$UnderlineType[UnderlineType2._ut_single.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$UnderlineType[UnderlineType2._ut_double.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$UnderlineType[UnderlineType2._ut_single_accounting.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$UnderlineType[UnderlineType2._ut_double_accounting.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // Paint.Align has only LEFT, CENTER and RIGHT, so every slot of this table gets a number:
        // 1, 2 and 3 in that order.
        $SwitchMap$android$graphics$Paint$Align = new int[Paint.Align.values().length];
        try {
            $SwitchMap$android$graphics$Paint$Align[Paint.Align.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$graphics$Paint$Align[Paint.Align.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$graphics$Paint$Align[Paint.Align.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Bottom is 1, center 2 and top 3; any other vertical alignment constant stays 0.
        $SwitchMap$o2$VerticalAlignment = new int[VerticalAlignment.values().length];
        try {
            $SwitchMap$o2$VerticalAlignment[VerticalAlignment._cf_va_bottom.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$VerticalAlignment[VerticalAlignment._cf_va_center.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$VerticalAlignment[VerticalAlignment._cf_va_top.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Twenty icon set types get 1 to 20 in the order listed, from _ist_3arrows through
        // _ist_5boxes; for example, the slot for _ist_4rating reads back 12 and the slot for
        // _ist_3stars reads back 18.
        $SwitchMap$o2$IconSetType = new int[IconSetType.values().length];
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3arrows.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3arrowsgray.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3flags.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3trafficlights1.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3trafficlights2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3signs.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3symbols.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3symbols2.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_4arrows.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_4arrowsgray.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_4redtoblack.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_4rating.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_4trafficlights.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_5arrows.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_5arrowsgray.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_5rating.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_5quarters.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3stars.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_3triangles.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$IconSetType[IconSetType._ist_5boxes.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        // Left is 1, right 2, center 3 and general 4. A case number means something only within
        // its own table: 3 is center here but top in the vertical table.
        $SwitchMap$o2$HorizontalAlignment = new int[HorizontalAlignment.values().length];
        try {
            $SwitchMap$o2$HorizontalAlignment[HorizontalAlignment._cf_ha_left.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$HorizontalAlignment[HorizontalAlignment._cf_ha_right.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$HorizontalAlignment[HorizontalAlignment._cf_ha_center.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$o2$HorizontalAlignment[HorizontalAlignment._cf_ha_general.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
