package formula;

/**
 * A colour as four floats from 0 to 1 (red, green, blue, alpha), as SeriesRenderer.colorFromArgb
 * splits a packed ARGB value for shading.
 */
final class ColorF extends DocumentLayoutHelper {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public ColorF(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
