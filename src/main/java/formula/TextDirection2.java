/*
 * Text direction kinds numbered 0 to 6; the constructor does not keep the numbers.
 */
package formula;

public enum TextDirection2 {
    _tdt_horizontal(0),
    _tdt_90_counterclockwise(1),
    _tdt_90_clockwise(2),
    _tdt_stacked(3),
    _tdt_stacked_rtl(4),
    _tdt_east_asian_vertical(5),
    _tdt_mongolian_vertical(6);

    private TextDirection2(int code) {
    }
}
