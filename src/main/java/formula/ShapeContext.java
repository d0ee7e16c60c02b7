/*
 * Carries the OPC package passed to shape readers; releasing it frees nothing.
 */
package formula;

class ShapeContext extends DocumentLayoutHelper {

    public OpcPackage opcPackage = null;

    public ShapeContext(OpcPackage opcPackage) {
        super();

        this.opcPackage = opcPackage;
    }

    @Override
    public void onReleased() {
    }
}
