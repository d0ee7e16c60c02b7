/*
 * One gradient stop: an alpha defaulting to 255 and a position defaulting to 0.0, read and written
 * in that order as an unsigned int and then a double.
 */
package formula;

public final class GradientStop extends DocumentLayoutHelper {
    public int alpha = 255;
    public double position = 0.0;
    
    public GradientStop() {
        this.alpha = 255;
        this.position = 0.0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    public final int getAlphaValue() {
        // The stored alpha is kept as given; only this getter passes it through
        // ColorUtil.normalizeAlpha.
        return ColorUtil.normalizeAlpha(this.alpha);
    }
    
    public final boolean readFrom(final DataReader reader) {
        this.alpha = CurrencyData.readUInt(reader);
        this.position = CurrencyData.readDouble(reader);
        return true;
    }
    
    public final boolean writeTo(final BinaryOutput writer) {
        return CurrencyData.writeUInt(writer, this.alpha) && CurrencyData.writeDouble(writer, this.position);
    }
}
