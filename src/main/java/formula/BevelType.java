/*
 * Bevel and bar-shape kinds. The constructor discards its int, so only ordinal and name identify a
 * constant.
 */
package formula;

public enum BevelType {
    _bt_bar(0),
    _bt_cylinder(1),
    _bt_cone(2),
    _bt_pyramid(3),
    _bs_none(4),
    _bs_angle(5),
    _bs_art_deco(6),
    _bs_circle(7),
    _bs_convex(8),
    _bs_cool_slant(9),
    _bs_cross(10),
    _bs_divot(11),
    _bs_hard_edge(12),
    _bs_relaxed_inset(13),
    _bs_riblet(14),
    _bs_slope(15),
    _bs_soft_round(16);

    BevelType(int i) {
    }
}
