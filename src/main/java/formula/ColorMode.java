/*
 * Associates color-mode constants with codes 0 to 2; fromValue returns the constant whose code
 * matches.
 */
package formula;

public enum ColorMode {
    CM_BlackAndWhite(0),
    CM_Grayscale(1),
    CM_Color(2);

    final int value;

    private ColorMode(int v) { value = v; }

    public static ColorMode fromValue(int v)
    {
        // Codes other than 0, 1 or 2 resolve to CM_BlackAndWhite.
        ColorMode result = ColorMode.CM_BlackAndWhite;
        ColorMode[] arrayOfAfterEffect = values();
        int len = arrayOfAfterEffect.length;
        for (int i = 0; i < len; i++) {
            ColorMode element = arrayOfAfterEffect[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
