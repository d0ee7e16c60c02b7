/*
 * Shape kinds with codes 0 to 64, matching the declaration order. fromCode turns a stored number
 * back into a constant. Since code equals ordinal here, inserting a constant in the middle would
 * shift ordinals but leave codes unchanged. Any number without a constant decodes as st_unknown,
 * so unknown shapes do not cause an error.
 */
package formula;

public enum ShapeType3 {
    st_unknown(0),
    st_documentobject(1),
    st_objectgroup(2),
    st_line(3),
    st_elbow_connector(4),
    st_curved_connector(5),
    st_ellipse(6),
    st_triangle(7),
    st_rectangle(8),
    st_parallelogram(9),
    st_image(10),
    st_diamond(11),
    st_pentagon(12),
    st_hexagon(13),
    st_octagon(14),
    st_complex_shape(15),
    st_right_arrow(16),
    st_up_arrow(17),
    st_lr_arrow(18),
    st_curved_left_arrow(19),
    st_curved_right_arrow(20),
    st_chevron(21),
    st_block_arrow_left(22),
    st_right_chiseled_arrow(23),
    st_block_arrow_up(24),
    /**
     * The name stands as spelled; it is code 25.
     */
    st_callout_elipse(25),
    st_lightning(26),
    st_sun(27),
    st_donut(28),
    st_plus(29),
    st_left_arrow(30),
    st_down_arrow(31),
    st_up_down_arrow(32),
    st_bent_arrow(33),
    st_striped_right_arrow(34),
    st_u_turn_arrow(35),
    st_flow_chart_decision(36),
    st_flow_chart_predefined_process(37),
    st_flow_chart_document(38),
    st_flow_chart_multidocument(39),
    st_flow_chart_preparation(40),
    st_flow_chart_manual_input(41),
    st_flow_chart_punched_tape(42),
    st_flow_chart_magnetic_disk(43),
    st_flow_chart_display(44),
    st_flow_chart_delay(45),
    st_flow_chart_input_output(46),
    st_flow_chart_punched_card(47),
    st_flow_chart_online_storage(48),
    st_flow_chart_magnetic_tape(49),
    st_flow_chart_process(50),
    st_flow_chart_offpage_connector(51),
    st_picture_frame(52),
    st_border_callout_1(53),
    st_border_callout_2(54),
    st_border_callout_3(55),
    st_accent_border_callout_1(56),
    st_accent_border_callout_2(57),
    st_accent_border_callout_3(58),
    st_accent_callout_1(59),
    st_accent_callout_2(60),
    st_accent_callout_3(61),
    st_callout_1(62),
    st_callout_2(63),
    st_callout_3(64);
    
    /**
     * The stored numeric form of the constant, read by fromCode.
     */
    final int code;

    ShapeType3(int i) {
        this.code = i;
    }

    /**
     * Checks the constants one by one on each call, without a lookup table. Example: 8 gives
     * st_rectangle, 64 gives st_callout_3, and 65 or -3 gives st_unknown.
     */
    public static ShapeType3 fromCode(int i) {
        ShapeType3 fallback = st_unknown;
        ShapeType3[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            ShapeType3 type = values[i2];
            if (type.code == i) {
                return type;
            }
        }
        return fallback;
    }
}
