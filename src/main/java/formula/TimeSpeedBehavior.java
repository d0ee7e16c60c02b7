/*
 * Typed integer time variable that adds one public speed int after the base body. Reading and
 * writing handle the base part first, then the int, and getCount adds 4 for it.
 */
package formula;

final class TimeSpeedBehavior extends TypedVariable {
    public TimeSpeedBehavior() {
        super(TimeValueType.TL_TVT_Int);
        this.speed = 0;
        this.speed = 0;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        boolean accepts = super.readBody(byteArraySource, idCounter);
        this.speed = CurrencyData.readInt(byteArraySource);
        // The result reflects only the base read; reading the speed int does not change it.
        return accepts;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The speed is written only if the base write succeeded.
        return super.writeBody(byteArrayWriter, idCounter) && CurrencyData.writeInt(byteArrayWriter, this.speed);
    }

    public int speed;
}
