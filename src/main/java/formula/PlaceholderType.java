/*
 * Placeholder kinds whose codes 0 to 29 follow the declaration order, so each code equals the
 * constant's ordinal. fromCode reads a stored code back.
 */
package formula;

public enum PlaceholderType {
    _st_other(0),
    _st_title(1),
    _st_body(2),
    _st_center_title(3),
    _st_center_body(4),
    _st_notes(5),
    _st_master_title(6),
    _st_master_body(7),
    _st_master_center_title(8),
    _st_master_sub_title(9),
    _st_master_notes_slide_image(10),
    _st_master_notes_body(11),
    _st_master_date(12),
    _st_master_slide_number(13),
    _st_master_footer(14),
    _st_master_header(15),
    _st_notes_slide_image(16),
    _st_notes_body(17),
    _st_sub_title(18),
    _st_vertical_title(19),
    _st_vertical_body(20),
    _st_object(21),
    _st_graph(22),
    _st_table(23),
    _st_clip_art(24),
    _st_org_chart(25),
    _st_media(26),
    _st_vertical_object(27),
    _st_picture(28),
    _st_slide_number(29);
    
    /**
     * Kept so fromCode can match codes without relying on ordinal.
     */
    final int code;

    PlaceholderType(int i) {
        this.code = i;
    }

    /**
     * Example: 17 gives _st_notes_body. Any code outside 0 to 29, such as 30 or -1, gives
     * _st_other.
     */
    public static PlaceholderType fromCode(int i) {
        PlaceholderType fallback = _st_other;
        PlaceholderType[] values = values();
        int length = values.length;
        for (int index = 0; index < length; index++) {
            PlaceholderType type = values[index];
            if (type.code == i) {
                return type;
            }
        }
        return fallback;
    }
}
