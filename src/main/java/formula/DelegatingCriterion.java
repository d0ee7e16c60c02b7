/*
 * Wraps a BitFlags2 and forwards reading and writing to it, returning its results unchanged. The
 * wrapped object is created in the constructor and released, then cleared, in onReleased, so
 * neither method may be called after release.
 */
package formula;

final class DelegatingCriterion extends LookupEntry {
    private BitFlags2 inner;

    public DelegatingCriterion() {
        inner = new BitFlags2();
    }

    @Override
    public final void onReleased() {
        if (inner != null) {
            inner.release();
            inner = null;
        }
    }

    @Override
    public final boolean readFrom(ByteArraySource src) {
        // The result of the inner read is reported to the caller.
        return inner.read(src);
    }

    @Override
    public final boolean writeTo(ByteArrayWriter out) {
        return inner.write(out);
    }
}
