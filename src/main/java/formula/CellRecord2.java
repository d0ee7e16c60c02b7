/*
 * Reads one character-text body after skipping a leading count; the body is created up front, so
 * readFrom must run before onReleased sets it to null.
 */
package formula;

public final class CellRecord2 extends DocumentLayoutHelper {
    public CharTextRecord2 body = null;

    public CellRecord2() {
        body = new CharTextRecord2();
    }

    // Required override.
    @Override
    public final void onReleased() {
        if (body != null) {
            body.release();
            body = null;
        }
    }

    public final boolean readFrom(ByteArraySource bas) {
        CurrencyData.readCount(bas); // Leading value is not used.

        return body.readChars(bas);
    }
}
