/*
 * Owns a ValueList created at construction and, when released, releases the list's items and then
 * the list, clearing the field.
 */
package formula;

final class ScratchBuffer extends DocumentLayoutHelper {
    public ValueList lpBuffer = null;

    @Override
    public final void onReleased() {
        CurrencyData.releaseItems(this.lpBuffer);
        if (this.lpBuffer != null) {
            this.lpBuffer.release();
            this.lpBuffer = null;
        }
    }

    public ScratchBuffer() {
        this.lpBuffer = CurrencyData.newDefault();
    }
}
