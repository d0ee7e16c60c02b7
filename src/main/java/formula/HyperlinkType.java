/*
 * Hyperlink target kinds with no numeric codes, so only name and ordinal identify them. Reordering
 * them changes the ordinals.
 */
package formula;

public enum HyperlinkType {
    _hyperlink_none,
    _hyperlink_url,
    _hyperlink_top,
    _hyperlink_bookmark,
    _hyperlink_first_slide,
    _hyperlink_last_slide,
    _hyperlink_next_slide,
    _hyperlink_previous_slide,
    _hyperlink_specific_slide,
    _hyperlink_cell,
    _hyperlink_defined_name
}
