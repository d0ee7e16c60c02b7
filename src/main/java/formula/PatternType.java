/*
 * Fill pattern kinds, each keeping a numeric code; fromCode maps a code back to its constant.
 */
package formula;

public enum PatternType {
    _pt_custom(-1),
    _pt_cross(0),
    _pt_dashDnDiag(1),
    _pt_dashHorz(2),
    _pt_dashUpDiag(3),
    _pt_dashVert(4),
    _pt_diagBrick(5),
    _pt_diagCross(6),
    _pt_divot(7),
    _pt_dkDnDiag(8),
    _pt_dkHorz(9),
    _pt_dkUpDiag(10),
    _pt_dkVert(11),
    _pt_dnDiag(12),
    _pt_dotDmnd(13),
    _pt_dotGrid(14),
    _pt_horz(15),
    _pt_horzBrick(16),
    _pt_lgCheck(17),
    _pt_lgConfetti(18),
    _pt_lgGrid(19),
    _pt_ltDnDiag(20),
    _pt_ltHorz(21),
    _pt_ltUpDiag(22),
    _pt_ltVert(23),
    _pt_narHorz(24),
    _pt_narVert(25),
    _pt_openDmnd(26),
    _pt_pct10(27),
    _pt_pct20(28),
    _pt_pct25(29),
    _pt_pct30(30),
    _pt_pct40(31),
    _pt_pct5(32),
    _pt_pct50(33),
    _pt_pct60(34),
    _pt_pct70(35),
    _pt_pct75(36),
    _pt_pct80(37),
    _pt_pct90(38),
    _pt_plaid(39),
    _pt_shingle(40),
    _pt_smCheck(41),
    _pt_smConfetti(42),
    _pt_smGrid(43),
    _pt_solidDmnd(44),
    _pt_sphere(45),
    _pt_trellis(46),
    _pt_upDiag(47),
    _pt_vert(48),
    _pt_wave(49),
    _pt_wdDnDiag(50),
    _pt_wdUpDiag(51),
    _pt_weave(52),
    _pt_zigZag(53);

    /**
     * Scans values() in declaration order and returns the first constant whose code equals i. The
     * codes -1 to 53 are all distinct, so each of them finds exactly one constant. Example:
     * fromCode(15) gives _pt_horz, and fromCode(99) falls back to _pt_custom, which is also the
     * constant for -1.
     */
    public static PatternType fromCode(int i) {
        PatternType patternType2 = _pt_custom;
        for (PatternType patternType3 : values()) {
            if (patternType3.code == i) {
                return patternType3;
            }
        }
        return patternType2;
    }
    public final int code;

    private PatternType(int code) {
        this.code = code;
    }
}
