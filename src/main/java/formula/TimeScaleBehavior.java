/*
 * Typed integer time variable that adds one scale int after the base body. Reading and writing
 * handle the base part first, then the int, and getCount adds 4 for it.
 */
package formula;

final class TimeScaleBehavior extends TypedVariable {
    public TimeScaleBehavior() {
        super(TimeValueType.TL_TVT_Int);
        this.scale = 0;
        this.scale = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        boolean accepts = super.readBody(byteArraySource, idCounter);
        this.scale = CurrencyData.readInt(byteArraySource);
        // The result reflects only the base read; reading the scale int does not change it.
        return accepts;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The scale is written only if the base write succeeded.
        return super.writeBody(byteArrayWriter, idCounter) && CurrencyData.writeInt(byteArrayWriter, this.scale);
    }

    private int scale;
}
