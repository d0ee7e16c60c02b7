package formula;

/**
 * Gradient of a chart fill as the renderer builds it: packed colours with their stop positions
 * (0..1), of which the first count are used.
 */
final class GradientSamples {
    public int[] colors;
    public float[] positions;
    public int count;

    public GradientSamples(int[] colors, float[] positions, int count) {
        this.colors = colors;
        this.positions = positions;
        this.count = count;
    }
}
