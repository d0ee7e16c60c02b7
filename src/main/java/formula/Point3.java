package formula;

/**
 * A point or vector in chart space (x, y, z), made by SeriesRenderer.newVector3. The chart
 * renderer also keeps an axis range (minimum, maximum, major unit) in one.
 */
final class Point3 extends DocumentLayoutHelper {
    public float x;
    public float y;
    public float z;

    public Point3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }
}
