/*
 * Maps integer border codes to named border styles. Each constant carries its code in value, and
 * fromValue searches the constants linearly, returning _brc_type_none when no constant has the
 * requested code.
 */
package formula;

public enum BorderType {
    _brc_type_none(0),
    _brc_type_single(1),
    _brc_type_double(3),
    _brc_type_this_single(5),
    _brc_type_dotted(6),
    _brc_type_dashed(7),
    _brc_type_dotDash(8),
    _brc_type_dotDotDash(9),
    _brc_type_triple(10),
    _brc_type_thinThickSmallGap(11),
    _brc_type_thickThinSmallGap(12),
    _brc_type_thinThickThinSmallGap(13),
    _brc_type_thinThickMediumGap(14),
    _brc_type_thickThinMediumGap(15),
    _brc_type_thinThickThinMediumGap(16),
    _brc_type_thinThickLargeGap(17),
    _brc_type_thickThinLargeGap(18),
    _brc_type_thinThickThinLargeGap(19),
    _brc_type_wave(20),
    _brc_type_doubleWave(21),
    _brc_type_dashSmallGap(22),
    _brc_type_dashDotStroked(23),
    _brc_type_threeDEmboss(24),
    _brc_type_threeDEngrave(25),
    _brc_type_outset(26),
    _brc_type_inset(27);

    public final int value;

    BorderType(int i) {
        this.value = i;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals value.
     * Codes that no constant uses, such as 2 or 4, fall back to _brc_type_none, so the result is
     * never null.
     */
    public static BorderType fromValue(int value) {
        BorderType borderType;
        BorderType fallback = _brc_type_none;
        BorderType[] types = values();
        int length = types.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                borderType = fallback;
                break;
            }
            borderType = types[index];
            if (borderType.value == value) {
                break;
            }
            index++;
        }
        return borderType;
    }
}
