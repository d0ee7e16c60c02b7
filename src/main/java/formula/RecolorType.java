/*
 * Recolor modes numbered 0 to 5; the constructor does not keep the numbers.
 */
package formula;

public enum RecolorType {
    _rt_no_recolor(0),
    _rt_greyscale(1),
    _rt_bw_25_pct(2),
    _rt_bw_50_pct(3),
    _rt_bw_75_pct(4),
    _rt_duotone(5);

    private RecolorType(int code) {
    }
}
