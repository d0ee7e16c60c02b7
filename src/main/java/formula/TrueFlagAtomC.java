/*
 * Sets the inherited format to true; read and size3 defer to the bool list base unchanged.
 */
package formula;

public final class TrueFlagAtomC extends BoolListRecord {
    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean read(final DataReader reader) {
        return super.read(reader);
    }

    @Override
    public final int size3() {
        return super.size3();
    }

    public TrueFlagAtomC() {
        super();
        this.format = TriBool._true;
    }
}
