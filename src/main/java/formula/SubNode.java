/*
 * Node2 used as a chain link, with a next node. Its onReleased is empty, so it does not release
 * the key the way Node2 does.
 */
package formula;

final class SubNode extends Node2 {
    public SubNode(StringValue stringValue, boolean z) {
        super(stringValue, z);
        this.next = null;
        this.next = null;
    }

    @Override // formula.Node2, formula.DocumentLayoutHelper
    public final void onReleased() {
    }
    public Node2 next;
}
