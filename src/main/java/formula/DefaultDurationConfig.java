/*
 * A layer transition that differs from its parent only by returning 64 from getOrFlags.
 */
package formula;

public class DefaultDurationConfig extends LayerTransition {
    public DefaultDurationConfig() {
    }

    @Override
    public int getOrFlags() {
        return 64;
    }
}
