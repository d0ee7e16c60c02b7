/*
 * Tree node that keeps its children in a ValueList, which is created in the constructor and owned
 * by the node. handleRecord passes each record up the parent chain until a node with no parent
 * returns false.
 */
package formula;

class ShapeVisitor extends DocumentLayoutHelper {

    public ShapeVisitor parent = null;
    public ValueList content = null;

    public ShapeVisitor() {
        parent = null;
        content = CurrencyData.newValueList();
    }

    @Override
    public void onReleased() {
        // The entries are handed to CurrencyData.releaseList first, and then the list itself is
        // released.
        CurrencyData.releaseList(content);
        if (content != null) {
            content.release();
            content = null;
        }
    }

    public NullVisitor findChild() {
        return null;
    }

    /**
     * Handles null, so callers need not check before passing a node.
     */
    public static void releaseNode(NullVisitor nullVisitor) {
        if (nullVisitor != null) {
            CurrencyData.releaseList(nullVisitor.content);
            nullVisitor.release();
        }
    }

    public void attachChild(DocumentLayoutHelper child) {
        CurrencyData.addEntry(content, child, true);
    }

    public void detachChild(DocumentLayoutHelper child) {
        // Whatever removeEntry returns is released here, so the caller does not release the child
        // again.
        DocumentLayoutHelper result = CurrencyData.removeEntry(content, child, false);
        if (result != null) {
            result.release();
        }
    }

    public boolean handleRecord(DocumentLayoutHelper record, byte[] b, IntHolder2 off) {
        if (parent != null) {
            // A subclass that overrides this can handle a record itself before deferring to its
            // parent.
            return parent.handleRecord(record, b, off);
        }
        return false;
    }
}
