/*
 * An IndexedValue row holding one CharRunProperties, which is created with the holder and released
 * with it; nulling the field makes a repeated release harmless.
 */
package formula;

final class EntryHolder extends IndexedValue {
    public CharRunProperties entry = null;

    public EntryHolder() {
        this.entry = new CharRunProperties();
    }

    @Override
    public final void onReleased() {
        if (this.entry != null) {
            this.entry.release();
            this.entry = null;
        }
    }
}
