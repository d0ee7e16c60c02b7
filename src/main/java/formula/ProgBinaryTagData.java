/*
 * A chain node that picks no child itself; selection always reports success.
 */
package formula;

final class ProgBinaryTagData extends ChainAtom {
    public ProgBinaryTagData() {
    }

    @Override
    public final boolean selectChild(ByteArraySource recordInput, DrawingState docContext) {
        return true;
    }
}
