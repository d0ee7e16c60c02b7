/*
 * Shared object holding a ColorTypeEnum that starts at _ct_rgba, plus a static version string.
 */
package formula;

public final class ColorType2 extends DocumentLayoutHelper {
    public ColorType2() {
        this.colorType = ColorTypeEnum._ct_rgba;
        this.colorType = ColorTypeEnum._ct_rgba;
    }

    /**
     * Each call builds a new StringValue.
     */
    public static StringValue version() {
        return new StringValue("60.01");
    }

    /**
     * The first call creates the instance and later calls return that same object, so any change
     * to colorType is seen by every caller.
     */
    public static ColorType2 getInstance() {
        if (instance == null) {
            instance = new ColorType2();
        }
        return instance;
    }

    @Override // formula.DocumentLayoutHelper
    public final void onReleased() {
    }
    private static ColorType2 instance = null;
    public ColorTypeEnum colorType;
}
