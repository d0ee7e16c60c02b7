/*
 * Parses a text value with toInt and divides the result by 914400.0.
 */
package formula;

final class EmuConverter extends DocumentLayoutHelper
{
    // 914400 EMU per inch
    public static double toPoints(StringValue value)
    {
        return value.toInt() / 914400.0;
    }
}
