/*
 * Gives a bitmap transition fixed flags: 448 as base flags and no OR flags.
 */
package formula;

public final class DefaultConfig extends BitmapTransitionBase {
    @Override
    public final int getBaseFlags() {
        return 448;
    }

    @Override
    public final int getOrFlags() {
        return 0;
    }
}
