/*
 * Typed integer time variable that adds one public delay int after the base body. Reading and
 * writing handle the base part first, then the int, and getCount adds 4 for it.
 */
package formula;

final class TimeDelayBehavior extends TypedVariable {
    public TimeDelayBehavior() {
        super(TimeValueType.TL_TVT_Int);
        this.delay = 0;
        this.delay = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        boolean accepts = super.readBody(byteArraySource, idCounter);
        this.delay = CurrencyData.readInt(byteArraySource);
        // The result reflects only the base read; reading the delay int does not change it.
        return accepts;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The delay is written only after a successful base write.
        return super.writeBody(byteArrayWriter, idCounter) && CurrencyData.writeInt(byteArrayWriter, this.delay);
    }

    public int delay;
}
