/*
 * Reads an element that carries a useDef option and a nested dgm:dataModel child, and holds that
 * child as DiagramData. parse builds the instance and runs parseAll with the context. The two
 * overrides each take one name and defer the rest to ShapeOptionReader.
 */
package formula;

final class DataModel extends ShapeOptionReader {
    private StringValue useDef;
    private DiagramData dataModelPoints;

    private DataModel(XmlElement element) {
        super(element);
        this.useDef = null;
        this.dataModelPoints = null;
    }

    /**
     * Both fields are set to null after release, so a second call does nothing.
     */
    @Override
    public final void onReleased() {
        if (this.useDef != null) {
            this.useDef.release();
            this.useDef = null;
        }
        if (this.dataModelPoints != null) {
            this.dataModelPoints.release();
            this.dataModelPoints = null;
        }
    }

    public static DataModel parse(XmlElement scope, ShapeContext holder) {
        DataModel element = new DataModel(scope);
        element.parseAll(holder);
        return element;
    }

    @Override
    public final boolean readOption(LiteralValue child, ShapeContext holder) {
        boolean loaded = true;
        if (child.isNamed("useDef")) {
            this.useDef = child.unquoted(true);
        } else {
            loaded = super.readOption(child, holder);
        }
        return loaded;
    }

    /**
     * The nested dgm:dataModel is handed to DiagramData.parse with null as its first argument,
     * together with the shared context.
     */
    @Override
    public final boolean readComplex(XmlElement child, ShapeContext holder) {
        boolean loaded;
        if (child.equalsString("dgm:dataModel")) {
            this.dataModelPoints = DiagramData.parse(null, child, holder);
            loaded = true;
        } else {
            loaded = super.readComplex(child, holder);
        }
        return loaded;
    }
}
