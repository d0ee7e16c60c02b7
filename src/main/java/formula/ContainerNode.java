package formula;

/**
 * Single-child container node in the document tree, derived from LayoutNode.
 * Holds one child ElementNode.
 */
public class ContainerNode extends LayoutNode {
    public ElementNode child = null;

    public ContainerNode() {
        this.child = null;
    }

    @Override
    public void onReleased() {
        if (this.child != null) {
            this.child.release();
            this.child = null;
        }
    }

    /**
     * Duplicate this container node within an editing batch.
     */
    public final ContainerNode duplicate() {
        // The batch flag is saved and restored so that duplicating leaves the caller's batch state
        // unchanged. The parent must be a TextBlockContainer.
        boolean savedBatchFlag = this.beginBatch(true);
        ContainerNode result = ((TextBlockContainer) this.parent).duplicateChild(this);
        this.beginBatch(savedBatchFlag);
        return result;
    }

    /**
     * Returns this node if it already holds the given element, else defers to the base lookup.
     */
    @Override
    public final ContainerNode findFor(ElementNode element) {
        if (this.child == element) {
            return this;
        }
        return super.findFor(element);
    }

    /**
     * Set the child element, releasing the old one if different.
     */
    public final void setChild(ElementNode newChild) {
        // Passing the current child changes nothing, so it is never released before being retained
        // again.
        if (this.child != newChild) {
            if (this.child != null) {
                this.child.release();
                this.child = null;
            }
            this.child = (newChild != null) ? (ElementNode) newChild.retain() : null;
        }
    }

    /**
     * Create a view (retain the child).
     */
    @Override
    public DocumentLayoutHelper createView() {
        // The caller receives a retained reference and must release it. The result is null when
        // there is no child.
        return (this.child == null) ? null : this.child.retain();
    }
}
