/*
 * Adds only a constructor that sets the inherited format to false.
 */
package formula;

public final class FalseFlagAtomB extends BoolListRecord {
    @Override
    public final void onReleased() {
    }

    public FalseFlagAtomB() {
        super();
        this.format = TriBool._false;
    }
}
