/*
 * Split tile transition with base flags 48 and or-flags 512.
 */
package formula;

public final class TimingConfig extends SplitTileTransition {
    @Override
    public final int getBaseFlags() {
        return 48;
    }

    @Override
    public final int getOrFlags() {
        return 512;
    }
}
