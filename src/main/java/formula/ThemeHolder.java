/*
 * An IntermediatePart bound to an IdTable, with nothing extra to release.
 */
package formula;

public final class ThemeHolder extends IntermediatePart {

    public ThemeHolder(IdTable table) {
        super(table);
    }

    @Override
    public final void onReleased() {
        // nothing
    }

}
