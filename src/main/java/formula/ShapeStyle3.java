/*
 * Holds the four style references of a shape element, effectRef, fillRef, fontRef and lnRef, each
 * built from the matching child. Three of them share one factory, IndexedRecord.create, and are
 * typed as the base reader. lnRef alone goes through ShapeRecord3.create into a container field.
 * Picture2 and Shape3 both obtain their style through parse.
 */
package formula;

final class ShapeStyle3
extends DrawingObjectBase {
    private ShapeOptionReader effectRef = null;
    private ShapeOptionReader fillRef = null;
    private ShapeOptionReader fontRef = null;
    private SimpleContainer lineRef = null;

    private ShapeStyle3(XmlElement xmlElement) {
        super(xmlElement);
        this.effectRef = null;
        this.fillRef = null;
        this.fontRef = null;
        this.lineRef = null;
    }

    @Override
    public final void onReleased() {
        if (this.effectRef != null) {
            this.effectRef.release();
            this.effectRef = null;
        }
        if (this.fillRef != null) {
            this.fillRef.release();
            this.fillRef = null;
        }
        if (this.fontRef != null) {
            this.fontRef.release();
            this.fontRef = null;
        }
        if (this.lineRef != null) {
            this.lineRef.release();
            this.lineRef = null;
        }
    }

    public static ShapeStyle3 parse(XmlElement xmlElement, ShapeContext shapeContext) {
        ShapeStyle3 shapeStyle3 = new ShapeStyle3(xmlElement);
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        // Children are handled in document order; unknown names are skipped, a repeated reference
        // replaces the earlier one, and a missing reference leaves its field null.
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = (XmlElement) CurrencyData.getAt(valueList, i);
            if (xmlNodeNS.equalsString("a:effectRef")) {
                shapeStyle3.effectRef = IndexedRecord.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:fillRef")) {
                shapeStyle3.fillRef = IndexedRecord.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (xmlNodeNS.equalsString("a:fontRef")) {
                shapeStyle3.fontRef = IndexedRecord.create(xmlNodeNS, shapeContext);
                continue;
            }
            if (!xmlNodeNS.equalsString("a:lnRef")) continue;
            shapeStyle3.lineRef = ShapeRecord3.create(xmlNodeNS, shapeContext);
        }
        return shapeStyle3;
    }
}
