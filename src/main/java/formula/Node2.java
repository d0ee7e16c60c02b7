/*
 * Tree node keyed by a string, with left and right children, a chain of SubNode links and a
 * StreamRecord entry. setChain passes a chain link down through the whole subtree. matches
 * rebuilds the node's full path from that chain and compares it with a given string. The
 * one-argument constructor marks the node as root and shared; the two-argument one leaves isRoot
 * false and takes isShared from the caller.
 */
package formula;

public class Node2 extends DocumentLayoutHelper {
    public Node2(StringValue stringValue) {
        this.chain = null;
        this.key = null;
        this.left = null;
        this.right = null;
        this.entry = null;
        this.isRoot = false;
        this.isShared = false;
        // The key comes from CurrencyData.copyOrDefault and is released in onReleased.
        this.key = CurrencyData.copyOrDefault(stringValue, false, TriBool._invalid_bool);
        this.left = null;
        this.right = null;
        this.entry = null;
        this.isRoot = true;
        this.isShared = true;
    }

    public Node2(StringValue stringValue, boolean z) {
        this.chain = null;
        this.key = null;
        this.left = null;
        this.right = null;
        this.entry = null;
        this.isRoot = false;
        this.isShared = false;
        this.key = CurrencyData.copyOrDefault(stringValue, false, TriBool._invalid_bool);
        this.left = null;
        this.right = null;
        this.entry = null;
        this.isRoot = false;
        this.isShared = z;
    }

    @Override // formula.DocumentLayoutHelper
    public void onReleased() {
        StringValue stringValue = this.key;
        if (stringValue != null) {
            stringValue.release();
            this.key = null;
        }
    }

    public void setChain(SubNode subNode) {
        // A node that already holds this chain stops the walk; otherwise the chain is set here and
        // in both subtrees, recursing as deep as the tree goes.
        if (this.chain != subNode) {
            this.chain = subNode;
            Node2 node = this.left;
            if (node != null) {
                node.setChain(subNode);
            }
            Node2 node2 = this.right;
            if (node2 != null) {
                node2.setChain(subNode);
            }
        }
    }

    public boolean matches(StringValue stringValue) {
        boolean z = false;
        // The path is built back to front: first the key, then a backslash in front of it, then
        // each chain link's key with another backslash in front. Example: key c whose chain is b
        // and then a gives \a\b\c.
        TextBuffer newBuilderFrom = CurrencyData.newBuilderFrom(this.key, false);
        // If no builder comes back, an empty one is used, so the path still begins with a
        // backslash.
        if (newBuilderFrom == null) {
            newBuilderFrom = new TextBuffer();
        }
        CurrencyData.prependChar(newBuilderFrom, '\\');
        for (SubNode subNode = this.chain; subNode != null; subNode = subNode.chain) {
            TextBuffer textBufferAsBase = newBuilderFrom;
            if (newBuilderFrom == null) {
                textBufferAsBase = new TextBuffer();
            }
            CurrencyData.prepend(textBufferAsBase, subNode.key);
            if (textBufferAsBase == null) {
                textBufferAsBase = new TextBuffer();
            }
            CurrencyData.prependChar(textBufferAsBase, '\\');
            newBuilderFrom = textBufferAsBase;
        }
        // The comparison goes through CurrencyData.equalsText, and the builder is released
        // afterwards whatever the result.
        if (CurrencyData.equalsText(stringValue, newBuilderFrom)) {
            z = true;
        }
        if (newBuilderFrom != null) {
            newBuilderFrom.release();
        }
        return z;
    }
    public SubNode chain;
    public StringValue key;
    public Node2 left;
    public Node2 right;
    public StreamRecord entry;
    public boolean isRoot;
    public boolean isShared;
}
