/*
 * Reads a 3D scene element. Its backdrop, camera and light rig children are kept as bare
 * ShapeOptionReader wrappers, and its extension list is parsed as a SoftEdgeEffect. parse fills
 * the instance through parseAll, and onReleased releases whichever of the four fields were set.
 */
package formula;

final class DiagramScene3D extends ShapeOptionReader {
    private ShapeOptionReader backdrop;
    private ShapeOptionReader camera;
    private SoftEdgeEffect extLst;
    private ShapeOptionReader lightRig;

    private DiagramScene3D(XmlElement element) {
        super(element);
        this.backdrop = null;
        this.camera = null;
        this.extLst = null;
        this.lightRig = null;
    }

    @Override
    public final void onReleased() {
        if (this.backdrop != null) {
            this.backdrop.release();
            this.backdrop = null;
        }
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.lightRig != null) {
            this.lightRig.release();
            this.lightRig = null;
        }
    }

    public static DiagramScene3D parse(XmlElement scope, ShapeContext holder) {
        DiagramScene3D element = new DiagramScene3D(scope);
        element.parseAll(holder);
        return element;
    }

    /**
     * The three wrappers are made with the constructor alone, and parseAll is not called on them
     * here. extLst is different: it goes through SoftEdgeEffect.parse with the context. loaded
     * starts true, so only the fallback branch can change it.
     */
    @Override
    public final boolean readComplex(XmlElement child, ShapeContext holder) {
        boolean loaded = true;
        if (child.equalsString("a:backdrop")) {
            this.backdrop = new ShapeOptionReader(child);
        } else if (child.equalsString("a:camera")) {
            this.camera = new ShapeOptionReader(child);
        } else if (child.equalsString("a:extLst")) {
            this.extLst = SoftEdgeEffect.parse(child, holder);
        } else if (child.equalsString("a:lightRig")) {
            this.lightRig = new ShapeOptionReader(child);
        } else {
            loaded = super.readComplex(child, holder);
        }
        return loaded;
    }
}
