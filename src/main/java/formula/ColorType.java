/*
 * Maps four color kinds to integer codes. forValue returns the matching constant, or xclrAuto for
 * any code not listed.
 */
package formula;

public enum ColorType
{
    xclrAuto(0),
    xclrIndexed(1),      // indexed color value
    xclrRGB(2),
    xclrThemed(3);       // theme color
    final int value;
    ColorType(int i) { value = i; }
    public static ColorType forValue(int i) {
        for (ColorType p :
                values())
            if (p.value == i) return p;
        return ColorType.xclrAuto;
    }
}
