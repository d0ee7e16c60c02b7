package formula;

/**
 * Slide layouts of the binary slide atom (its geometry code); value is the code in the file.
 * SlideLayoutType is the layout kind of the package format.
 */
public enum SlideLayoutType2 {
    SL_TitleSlide(0),
    SL_TitleBody(1),
    SL_MasterTitle(2),
    SL_TitleOnly(7),
    SL_TwoColumns(8),
    SL_TwoRows(9),
    SL_ColumnTwoRows(10),
    SL_TwoRowsColumn(11),
    SL_TwoColumnsRow(13),
    SL_FourObjects(14),
    SL_BigObject(15),
    SL_Blank(16),
    SL_VerticalTitleBody(17),
    SL_VerticalTwoRows(18);

    public final int value;

    SlideLayoutType2(int value) {
        this.value = value;
    }

    /** The layout with the given code; SL_TitleSlide for a code that names none. */
    public static SlideLayoutType2 fromValue(int code) {
        for (SlideLayoutType2 t : values())
            if (t.value == code)
                return t;
        return SL_TitleSlide;
    }
}
