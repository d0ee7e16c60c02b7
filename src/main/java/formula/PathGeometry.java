/*
 * Models one path list of a shape's geometry. readAttributes sets stroke, extrusion, fill and the
 * path's coordinate size from XML attributes, then builds a PathSection for each child element.
 * Segments later divide their evaluated coordinates by this object's width and height. copy
 * produces a geometry that shares the same shape and has its sections pointed at the copy.
 * Releasing frees the fill string, then each section, then the list itself.
 */
package formula;

final class PathGeometry extends DocumentLayoutHelper {
    public ShapeGeometry shape = null;      //  shape object (not retained)

    private boolean extrusionOk = false;    //  extrusions allowed?
    public boolean stroke = false;          //  does the path get stroked?
    public StringValue fill = null;         //  fill mode
    /**
     * Starts at 1, so an unsized path leaves coordinates unscaled; a 0 read from the attribute
     * also leaves them unscaled, because the segment getters skip division by zero.
     */
    public double height = 0;               //  default path height
    public double width = 0;                //  default path width
    public boolean sizeSet = false;         //  if height or width set here
    public ValueList sections = null;       //  path sections array

    public PathGeometry(/* not retained */ShapeGeometry shape) {
        super();

        this.shape = shape;

        this.extrusionOk = false;
        // Defaults are stroked, fill "norm", size 1×1 and no extrusion; sizeSet stays false until
        // h or w is read.
        this.stroke = true;
        TriBool invalidFlag = TriBool._invalid_bool;
        this.fill = CurrencyData.copyStringOrDefault("norm", false);
        this.height = 1;
        this.width = 1;
        this.sizeSet = false;
        this.sections = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if(fill != null) {
            fill.release();
            fill = null;
        }

        CurrencyData.releaseItems(sections);

        if(sections != null) {
            sections.release();
            sections = null;
        }
    }

    public final void readAttributes(/* not retained */XmlElement element) {
        //  check extrusion
        LiteralValue literal = element.findAttribute("extrusionOk");
        if(literal != null) {
            StringValue string = literal.unquoted(false);
            // Any nonzero integer enables extrusion: "1" gives true and "0" gives false.
            if(string.toInt() == 0)
                extrusionOk = false;
            else
                extrusionOk = true;
            if(string != null)
                string.release();
        }

        //  check stroke
        literal = element.findAttribute("stroke");
        if(literal != null) {
            StringValue string = literal.unquoted(false);
            if(string.toInt() == 0)
                stroke = false;
            else
                stroke = true;
            if(string != null)
                string.release();
        }

        //  check fill style
        literal = element.findAttribute("fill");
        if(literal != null) {
            StringValue string = literal.unquoted(false);
            if(fill != null) {
                fill.release();
                fill = null;
            }
            // The previous fill is released first, since only one fill string is held.
            fill = string;      //   retained
        }

        //  check path height
        literal = element.findAttribute("h");
        if(literal != null) {
            StringValue string = literal.unquoted(false);
            height = string.toDouble();
            // Either attribute alone sets sizeSet; the other dimension keeps its current value,
            // which is 1 by default.
            sizeSet = true;
            if(string != null)
                string.release();
        }

        //  check path width
        literal = element.findAttribute("w");
        if(literal != null) {
            StringValue string = literal.unquoted(false);
            width = string.toDouble();
            sizeSet = true;
            if(string != null)
                string.release();
        }

        //  read section elements...

        ValueList list = element.children;
        int count = CurrencyData.countOf(list);
        // Sections are appended, so each call adds to any sections already held; every child
        // element becomes a PathSection whatever its name.
        for(int index=0; index < count; index++) {
            XmlElement item = (XmlElement)CurrencyData.itemAt(list, index);
            //  read path section
            PathSection newSection = new PathSection(this);
            newSection.readAttributes(item);
            CurrencyData.appendItem(sections, newSection, false);
        }
    }

    public final PathGeometry copy() {
        PathGeometry newObject = new PathGeometry(shape);
        if(newObject.fill != null) {
            newObject.fill.release();
            newObject.fill = null;
        }
        // The copy's default fill is released before the source's fill is copied in.
        newObject.fill = CurrencyData.copyValue(fill, false, TriBool._invalid_bool);   //   retained
        newObject.extrusionOk = extrusionOk;
        newObject.stroke = stroke;
        newObject.height = height;
        newObject.width = width;
        newObject.sizeSet = sizeSet;
        int count = CurrencyData.countOf(sections);
        for(int index=0; index < count; index++) {
            PathSection section = ((PathSection)CurrencyData.itemAt(sections, index)).copy();
            // PathSection.copy keeps the source geometry, so the back-reference is reset here;
            // without this, the copied segments would scale by the original's width and height.
            section.pathGeometry = newObject;
            CurrencyData.appendItem(newObject.sections, section, false);
        }

        return newObject;
    }
};
