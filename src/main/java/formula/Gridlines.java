/*
 * Element built without an XML source: the protected constructor passes null to the base class.
 */
package formula;

final class Gridlines extends ValueElement2 {
    protected Gridlines() {
        super(null);
    }
    
    @Override
    public final void onReleased() {
    }
}
