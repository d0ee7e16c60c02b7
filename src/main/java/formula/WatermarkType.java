/*
 * Watermark kinds. The int passed to the constructor is discarded.
 */
package formula;

public enum WatermarkType {
    _watermark_none(0),
    _watermark_image(1),
    _watermark_text(2);

    WatermarkType(int i) {
    }
}
