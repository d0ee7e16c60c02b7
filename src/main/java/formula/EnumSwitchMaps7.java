/*
 * Builds two lookup tables that turn an enum constant's ordinal into a small case number, so code
 * can switch on an int. One table covers FillType with cases 1 to 4, the other PlaceholderType
 * with cases 1 to 30. Both are computed once, when the class is first used. Each slot is filled in
 * its own try block, and any ordinal not listed here stays 0, which matches no case.
 */
package formula;

public final class EnumSwitchMaps7
{
    /**
     * Sized by the number of FillType constants at run time, so every ordinal has a slot; a
     * constant with no entry below reads 0.
     */
    public static final int[] $SwitchMap$o2$bmi = new int[FillType.values().length];
    /**
     * Left unassigned at declaration and set in the static block below, after the FillType table
     * is filled.
     */
    public static final int[] $SwitchMap$o2$bmu;

    static
    {
        // Each assignment has its own try, so a constant missing from the enum at run time throws
        // NoSuchFieldError for that entry alone; the entries after it are still filled.
        try {
            // Ordinals are read at run time, so reordering the enum constants keeps each mapping
            // right; for example, if _ft_solid were declared second, slot 1 would hold 1.
            $SwitchMap$o2$bmi[FillType._ft_solid.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmi[FillType._ft_gradient.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmi[FillType._ft_image.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmi[FillType._ft_empty.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Case numbers restart at 1 here; the two tables are independent, and each number is
        // unique only within its own table.
        $SwitchMap$o2$bmu = new int[PlaceholderType.values().length];
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_title.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_center_title.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_title.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_center_title.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_vertical_title.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_sub_title.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_sub_title.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_other.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_body.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_center_body.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_notes.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_body.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_notes_slide_image.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_notes_body.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_date.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_slide_number.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_footer.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_master_header.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_notes_slide_image.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_notes_body.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_vertical_body.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_object.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_graph.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_table.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_clip_art.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_org_chart.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_media.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_vertical_object.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$bmu[PlaceholderType._st_picture.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            // 30 is the highest case number in this table; a lookup that returns 0 means the
            // constant has no entry here.
            $SwitchMap$o2$bmu[PlaceholderType._st_slide_number.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
    }
}
