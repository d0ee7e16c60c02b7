/*
 * Gives each positioning reference an integer code. fromValue walks the constants in declaration
 * order, returns the first whose code equals v, and yields _dhrt_invalid for any code outside 0 to
 * 8.
 */
package formula;

public enum RelativeTo
{
    _dhrt_invalid(0),
    _dhrt_margin(1),
    _dhrt_page(2),
    _dhrt_column(3),
    _dhrt_character(4),
    _dhrt_leftMargin(5),
    _dhrt_rightMargin(6),
    _dhrt_insideMargin(7),
    _dhrt_outsideMargin(8);

    private RelativeTo(int i) {
        this.value = i;
    }

    public static RelativeTo fromValue(int v) {
        RelativeTo result = _dhrt_invalid;

        RelativeTo alnmt[] = values();

        int ahi = alnmt.length;
        int alo = 0;
        while (alo < ahi) {
            RelativeTo a = alnmt[alo];
            if (a.value == v) {
                result = a;
                break;
            }
            ++alo;
        }

        return result;
    }

    /**
     * Each constant's code equals its declaration position, from 0 for _dhrt_invalid up to 8.
     */
    final int value;
}
