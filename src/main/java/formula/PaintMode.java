package formula;

/**
 * How a canvas paints a path or rectangle: fill (non-zero or even-odd rule), stroke, or both.
 */
public enum PaintMode {
    _o2canvas_pdm_fill,
    _o2canvas_pdm_eo_fill,
    _o2canvas_pdm_stroke,
    _o2canvas_pdm_fill_stroke,
    _o2canvas_pdm_eo_fill_stroke;
}
