/*
 * Element built without an XML source: its protected constructor passes null to the base class.
 */
package formula;

final class Placeholder extends ValueElement2 {
    protected Placeholder() {
        super(null);
    }
    
    @Override
    public final void onReleased() {
    }
}
