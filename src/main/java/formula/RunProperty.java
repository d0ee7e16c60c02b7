/*
 * Enumerates text run formatting properties, from font name index and size through styles, colors,
 * gradient, shadow and run delegate.
 */
package formula;

public enum RunProperty {
    _font_name_index,
    _font_size,
    _bold,
    _italic,
    _underline,
    _underline_color,
    _script_style,
    _strikethrough,
    _small_caps,
    _text_color,
    _text_highlight,
    _gradient,
    _shadow,
    _run_delegate;
}
