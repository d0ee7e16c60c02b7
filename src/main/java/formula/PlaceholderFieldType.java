/*
 * Names placeholder field kinds: empty, slide number, and fourteen date-time variants numbered 2
 * through 15. The constructor discards its number, but since the numbers run 0 to 15 in
 * declaration order, ordinal() gives the same value.
 */
package formula;

public enum PlaceholderFieldType {
    _pft_empty(0),
    _pft_slidenum(1),
    _pft_datetime(2),
    _pft_datetime1(3),
    _pft_datetime2(4),
    _pft_datetime3(5),
    _pft_datetime4(6),
    _pft_datetime5(7),
    _pft_datetime6(8),
    _pft_datetime7(9),
    _pft_datetime8(10),
    _pft_datetime9(11),
    _pft_datetime10(12),
    _pft_datetime11(13),
    _pft_datetime12(14),
    _pft_datetime13(15);

    private PlaceholderFieldType(int value) {
    }
}
