/*
 * Maps alignment constants to integer codes and back. fromValue scans the constants in order and
 * returns _dha_invalid when no constant carries the code.
 */
package formula;

public enum Alignment
{
    _dha_invalid(0),
    _dha_left(1),
    _dha_right(2),
    _dha_center(3),
    _dha_inside(4),
    _dha_outside(5),
    _dha_absolute(6),
    _dha_percentage(7);

    private Alignment(int i) {
        this.value = i;
    }

    /**
     * Returns the first constant whose code equals v, for example 3 gives _dha_center, and 9 gives
     * the default.
     */
    public static Alignment fromValue(int v) {
        Alignment result = _dha_invalid;

        Alignment alnmt[] = values();

        int ahi = alnmt.length;
        int alo = 0;
        while (alo < ahi) {
            Alignment a = alnmt[alo];
            if (a.value == v) {
                result = a;
                break;
            }
            ++alo;
        }

        return result;
    }

    final int value;
}
