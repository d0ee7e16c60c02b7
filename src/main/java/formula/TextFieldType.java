/*
 * Text field kinds. The constructor discards its int, leaving only ordinals.
 */
package formula;

public enum TextFieldType {
    _ft_unknown(0),
    _ft_hyperlink(1),
    _ft_toc(2),
    _ft_index(3),
    _ft_page_number(4),
    _ft_page_ref(5),
    _ft_ref(6);

    TextFieldType(int i) {
    }
}
