/*
 * Adds only a constructor that sets the inherited format to false.
 */
package formula;

public final class FalseFlagAtom extends BoolListRecord {
    @Override
    public final void onReleased() {
    }

    public FalseFlagAtom() {
        super();
        this.format = TriBool._false;
    }
}
