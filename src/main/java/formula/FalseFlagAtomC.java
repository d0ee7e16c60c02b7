/*
 * Adds only a constructor that sets the inherited format to false.
 */
package formula;

public final class FalseFlagAtomC extends BoolListRecord {
    @Override
    public final void onReleased() {
    }

    public FalseFlagAtomC() {
        super();
        this.format = TriBool._false;
    }
}
