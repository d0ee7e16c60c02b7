package formula;

public enum ExtPropertyType
{
    xfextRGBForeColor(0),        // Foreground color in RGB format
    xfextRGBBackColor(1),        // Background color in RGB format
    xfextForeColor(4),           // Foreground color value
    xfextBackColor(5),           // Background color value
    xfextGradientTint(6),        // Gradient tint
    xfextBorderColorTop(7),      // Border color top
    xfextBorderColorBottom(8),   // Border color bottom
    xfextBorderColorLeft(9),     // Border color left
    xfextBorderColorRight(10),   // Border color right
    xfextBorderColorDiag(11),    // Border color diagonal
    xfextTextColor(13),
    xfextFontScheme(14), // Font scheme
    xfextIndent(15);

    final int value;
    ExtPropertyType(int i) { value = i; }
    public static ExtPropertyType forValue(int i) {
        for (ExtPropertyType p :
                values())
            if (p.value == i) return p;
        return ExtPropertyType.xfextRGBForeColor;
    }
}
