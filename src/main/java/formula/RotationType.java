/*
 * Rotation kinds numbered 0 to 7. The constructor keeps no codes, so the 7 shared by the last two
 * constants has no effect.
 */
package formula;

public enum RotationType {
    _rt_no_rotation(0),
    _rt_free_rotation_parallel(1),
    _rt_free_rotation_perspective(2),
    _rt_oblique_top_left(3),
    _rt_oblique_top_right(4),
    _rt_oblique_bottom_left(5),
    _rt_oblique_bottom_right(6),
    _rt_heroic_extreme_right_facing_perspective(7),
    _rt_perspective_relaxed(7);

    private RotationType(int code) {
    }
}
