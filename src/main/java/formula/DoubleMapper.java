/*
 * Base mapper whose mapValue returns 0.0 for any input unless a subclass overrides it.
 */
package formula;

public class DoubleMapper extends DocumentLayoutHelper {
    public double mapValue(double d) {
        return 0.0d;
    }
}
