/*
 * Typed integer time variable that adds one public count int after the base body. Reading and
 * writing handle the base part first, then the int, and getCount adds 4 for the int.
 */
package formula;

final class TimeCountBehavior extends TypedVariable {
    public TimeCountBehavior() {
        super(TimeValueType.TL_TVT_Int);
        this.count = 0;
        this.count = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        boolean accepts = super.readBody(byteArraySource, idCounter);
        this.count = CurrencyData.readInt(byteArraySource);
        // The result reflects only the base read, not the read of the int.
        return accepts;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The count is written only if the base write succeeded.
        return super.writeBody(byteArrayWriter, idCounter) && CurrencyData.writeInt(byteArrayWriter, this.count);
    }

    public int count;
}
