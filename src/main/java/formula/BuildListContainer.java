package formula;

/**
 * Container (version 15, type RT_BuildList) whose number of children is set by recLength rather
 * than by a count field.
 */
final class BuildListContainer extends LineStyle {
    private ValueList children = null;

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(this.children);
        if (children != null) {
            children.release();
            children = null;
        }

    }

    public BuildListContainer() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_BuildList.code);
        this.children = CurrencyData.newDefault();
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        boolean ok = true;
        int start;

        // Reads child records until the container's length is used up.
        for (int remaining = this.style.length; remaining > 0; remaining -= source.position - start) {
            BuildChildRecord child = new BuildChildRecord();
            // The child is added before it is read, so a child whose read failed is still counted
            // by getCount and written by writeBody.
            CurrencyData.addToList(this.children, child, false);
            start = source.position;
            if (ok && child.readContents(source, context)) {
                ok = true;
            } else {
                ok = false;
            }
            if (!ok || source.position == start) {
                ok = false;
                break;
            }
        }

        return ok;
    }

    @Override
    public final int getCount() {
        int count = super.getCount();
        int size = CurrencyData.sizeOf(this.children);

        // Total is the container's own count plus every child's count.
        for (int index = 0; index < size; ++index) {
            BuildChildRecord child = (BuildChildRecord) CurrencyData.itemAt(this.children, index);
            count += child.getCount();
        }

        return count;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter sink, IdCounter context) {
        int size = CurrencyData.sizeOf(this.children);
        boolean ok = true;

        for (int index = 0; index < size; ++index) {
            BuildChildRecord child = (BuildChildRecord) CurrencyData.itemAt(this.children, index);
            // Once one child fails, the remaining children are not written.
            ok = ok && child.writeContents(sink, context);
        }

        return ok;
    }
}
