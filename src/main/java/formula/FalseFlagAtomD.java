/*
 * Adds only a constructor that sets the inherited format to false.
 */
package formula;

public final class FalseFlagAtomD extends BoolListRecord {
    @Override
    public final void onReleased() {
    }

    public FalseFlagAtomD() {
        super();
        this.format = TriBool._false;
    }
}
