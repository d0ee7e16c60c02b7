/*
 * Typed integer time variable that adds one height int after the base body. Reading and writing
 * handle the base part first, then the int, and getCount adds 4 for it.
 */
package formula;

final class TimeHeightBehavior extends TypedVariable {
    public TimeHeightBehavior() {
        super(TimeValueType.TL_TVT_Int);
        this.height = 0;
        this.height = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        boolean accepts = super.readBody(byteArraySource, idCounter);
        this.height = CurrencyData.readInt(byteArraySource);
        // The result reflects only the base read; reading the height int does not change it.
        return accepts;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The height is written only if the base write succeeded.
        return super.writeBody(byteArrayWriter, idCounter) && CurrencyData.writeInt(byteArrayWriter, this.height);
    }

    private int height;
}
