/*
 * A TableReader that adds nothing and holds no resources, so its release hook is empty.
 */
package formula;

final class EmptyCodec extends TableReader {
    public EmptyCodec() {
    }

    @Override
    public final void onReleased() {
    }
}
