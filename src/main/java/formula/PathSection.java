/*
 * Represents one drawing command of a path, chosen from the element's name: close, arc, quadratic
 * or cubic curve, line, or move. It also holds the segments that carry the command's coordinates.
 * An arc reads its four values from the command element itself into a single ArcSegment, while
 * other commands get one PointSegment per child element. Each segment keeps a reference back to
 * this section, which it uses to reach the geometry's size when evaluated.
 */
package formula;

final class PathSection extends DocumentLayoutHelper {
    public PathGeometry pathGeometry = null;    //   not retained
    public int segmentType = 0;                 //  0 close, 1 arcTo, 2 quadBezTo, 3 cubicBezTo, 4 lnTo, 5 moveTo

    public ValueList segments = null;           //  path segments

    public PathSection(/* not retained */PathGeometry pathGeometry) {
        super();

        // Back-reference only; it is not released in onReleased.
        this.pathGeometry = pathGeometry;
        this.segmentType = 0;
        this.segments = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseItems(segments);

        if(segments != null) {
            segments.release();
            segments = null;
        }
    }

    /**
     * An unrecognised element name leaves segmentType unchanged, which is 0 (close) for a fresh
     * section.
     */
    public final void readAttributes(/* not retained */XmlElement element) {
        //  determine segment type
        if(element.equalsString("close"))
            segmentType = 0;
        else if(element.equalsString("arcTo"))
            segmentType = 1;
        else if(element.equalsString("quadBezTo"))
            segmentType = 2;
        else if(element.equalsString("cubicBezTo"))
            segmentType = 3;
        else if(element.equalsString("lnTo"))
            segmentType = 4;
        else if(element.equalsString("moveTo"))
            segmentType = 5;

        //  read section elements...

        if(1 == segmentType) {
            //  only have one segment for arcs
            ArcSegment segment = new ArcSegment(this);
            // The arc's attributes sit on this element itself, so the segment reads it directly
            // instead of its children.
            segment.readAttributes(element);
            CurrencyData.appendItem(segments, segment, false);

        } else {
            ValueList list = element.children;
            // A null children list leaves the section with no segments.
            if(list != null) {
                int count = CurrencyData.countOf(list);
                for(int index=0; index < count; index++) {
                    XmlElement item = (XmlElement)CurrencyData.itemAt(list, index);
                    //  read segment element
                    PointSegment newSegment = new PointSegment(this);
                    newSegment.readAttributes(item);
                    CurrencyData.appendItem(segments, newSegment, false);
                }
            }
        }
    }

    public final PathSection copy() {
        // The new section keeps the same geometry; PathGeometry.copy re-points it when a whole
        // geometry is copied.
        PathSection section = new PathSection(pathGeometry);
        section.segmentType = segmentType;

        int count = CurrencyData.countOf(segments);
        for(int index=0; index < count; index++) {
            DocumentLayoutHelper object = CurrencyData.itemAt(segments, index);
            DocumentLayoutHelper objectCopy = null;
            if(object instanceof PointSegment) {
                PointSegment segment = (PointSegment)object;
                PointSegment newSegment = new PointSegment(section);
                // The strings are taken with retain rather than re-parsed, and the new segment
                // points at the new section, not the source one.
                newSegment.x = (segment.x == null) ? null : (StringValue)segment.x.retain();
                newSegment.y = (segment.y == null) ? null : (StringValue)segment.y.retain();
                objectCopy = newSegment;
            } else if(object instanceof ArcSegment) {
                ArcSegment segment = (ArcSegment)object;
                // Arc fields are carried over the same way, and a null field stays null.
                ArcSegment newSegment = new ArcSegment(section);
                newSegment.radiusX = (segment.radiusX == null) ? null : (StringValue)segment.radiusX.retain();
                newSegment.startAngle = (segment.startAngle == null) ? null : (StringValue)segment.startAngle.retain();
                newSegment.sweepAngle = (segment.sweepAngle == null) ? null : (StringValue)segment.sweepAngle.retain();
                newSegment.radiusY = (segment.radiusY == null) ? null : (StringValue)segment.radiusY.retain();
                objectCopy = newSegment;
            }
            CurrencyData.appendItem(section.segments, objectCopy, false);
        }

        return section;
    }
};
