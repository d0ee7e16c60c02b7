/*
 * Adds only a constructor that sets the inherited format to true.
 */
package formula;

public final class TrueFlagAtomB extends BoolListRecord {
    @Override
    public final void onReleased() {
    }

    public TrueFlagAtomB() {
        super();
        this.format = TriBool._true;
    }
}
