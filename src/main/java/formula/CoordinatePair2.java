/*
 * Stores two values in points converted by EmuConverter.toPoints, taken either from an extent's
 * width and height or from a point's x and y offsets. The XML context goes to the superclass.
 */
package formula;

final class CoordinatePair2 extends ContextHolder2 {
    public double first;
    public double second;

    public CoordinatePair2(final ExtentSize ext, final XmlElement context) {
        super(context);
        this.first = 0.0;
        this.second = 0.0;
        this.first = EmuConverter.toPoints(ext.width);
        this.second = EmuConverter.toPoints(ext.height);
    }

    public CoordinatePair2(final Point2 off, final XmlElement context) {
        super(context);
        this.first = 0.0;
        this.second = 0.0;
        this.first = EmuConverter.toPoints(off.offsetX);
        this.second = EmuConverter.toPoints(off.offsetY);
    }

    @Override
    public final void onReleased() {
    }
}
