/*
 * Typed integer time variable that adds one alpha int after the base body. Reading and writing
 * both handle the base part first, then the int, and getCount adds 4 for that int.
 */
package formula;

final class TimeAlphaBehavior extends TypedVariable {
    public TimeAlphaBehavior() {
        super(TimeValueType.TL_TVT_Int);
        this.alpha = 0;
        this.alpha = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        boolean accepts = super.readBody(byteArraySource, idCounter);
        this.alpha = CurrencyData.readInt(byteArraySource);
        // The result comes only from the base read; reading the int does not change it.
        return accepts;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The alpha int is written only if the base write succeeded.
        return super.writeBody(byteArrayWriter, idCounter) && CurrencyData.writeInt(byteArrayWriter, this.alpha);
    }

    private int alpha;
}
