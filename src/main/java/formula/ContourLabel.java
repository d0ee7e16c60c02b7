package formula;

/**
 * One face that SeriesRenderer queues for a 3D chart: four corners, their centre and unit normal,
 * the fill style and the two end points of its gradient line (all zero when none is given).
 * flag marks a lit quad; flag2 a line, which gets only an outline.
 */
final class ContourLabel extends DocumentLayoutHelper {
    public Point3 corner1;
    public Point3 corner2;
    public Point3 corner3;
    public Point3 corner4;
    public Point3 normal;
    public Point3 center;
    public FormatRecord2 style;
    public boolean flag;
    public boolean flag2;
    public Point3[] stops = { SeriesRenderer.newVector3(0.0f, 0.0f, 0.0f), SeriesRenderer.newVector3(0.0f, 0.0f, 0.0f) };

    @Override
    public void onReleased() {
        Point3[] held = { corner1, corner2, corner3, corner4, normal, center, stops[0], stops[1] };
        for (Point3 p : held) {
            if (p != null)
                p.release();
        }
        if (style != null)
            style.release();
        corner1 = corner2 = corner3 = corner4 = normal = center = null;
        style = null;
        super.onReleased();
    }
}
