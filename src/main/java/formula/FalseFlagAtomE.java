/*
 * Adds only a constructor that sets the inherited format to false.
 */
package formula;

public final class FalseFlagAtomE extends BoolListRecord {
    @Override
    public final void onReleased() {
    }

    public FalseFlagAtomE() {
        super();
        this.format = TriBool._false;
    }
}
