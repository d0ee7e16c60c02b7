/*
 * Adds two optional BorderProps slots on top of the four that StyleSetNode holds, with the same
 * inherit, replace, copy and serialize rules. findPrimary and resolveOwnSecondary walk up through
 * getParentSet when the slot here is empty. setOwn* swap in the retained value and release the old
 * one. The record layout appends the two slots after the base layout, each as a presence byte
 * followed by the slot's bytes when set. createNode is overridden so that the base class's copy()
 * yields this subclass.
 */
package formula;

public final class ExtendedStyleSetNode extends StyleSetNode {
    private BorderProps ownPrimary = null;
    private BorderProps ownSecondary = null;

    public ExtendedStyleSetNode(DocumentLayoutHelper owner) {
        super(owner);
        this.ownPrimary = null;
        this.ownSecondary = null;
    }

    @Override
    public final void onReleased() {
        if (this.ownPrimary != null) {
            this.ownPrimary.release();
            this.ownPrimary = null;
        }
        if (this.ownSecondary != null) {
            this.ownSecondary.release();
            this.ownSecondary = null;
        }
    }

    // Falls back to the parent set when no value is set on this node.
    public final BorderProps findPrimary() {
        // This findPrimary reads ownPrimary only; it cannot see the base class's private primary
        // slot.
        BorderProps result = null;
        if (this.ownPrimary != null) {
            result = this.ownPrimary;
        } else {
            ExtendedStyleSetNode container = this.getParentSet();
            if (container != null) {
                result = container.findPrimary();
            }
        }
        return result;
    }

    public final BorderProps resolveOwnSecondary() {
        return this.findOwnSecondary();
    }

    // Falls back to the parent set when no value is set on this node.
    private BorderProps findOwnSecondary() {
        BorderProps result = null;
        if (this.ownSecondary != null) {
            result = this.ownSecondary;
        } else {
            ExtendedStyleSetNode container = this.getParentSet();
            if (container != null) {
                result = container.findOwnSecondary();
            }
        }
        return result;
    }

    public final void setOwnPrimary(BorderProps props) {
        // Setting the instance already held is a no-op, so that value is never released and then
        // retained back.
        if (props != this.ownPrimary) {
            if (this.ownPrimary != null) {
                this.ownPrimary.release();
                this.ownPrimary = null;
            }
            // Stores the result of retain; passing null clears the slot, after which lookups fall
            // back to the parent set.
            this.ownPrimary = props != null ? (BorderProps) props.retain() : null;
        }
    }

    public final void setOwnSecondary(BorderProps props) {
        if (props != this.ownSecondary) {
            if (this.ownSecondary != null) {
                this.ownSecondary.release();
                this.ownSecondary = null;
            }
            this.ownSecondary = props != null ? (BorderProps) props.retain() : null;
        }
    }

    private BorderProps ensureOwnPrimary() {
        if (this.ownPrimary == null) {
            // The slot is created on demand with this node as its owner, so readFrom has an object
            // to fill.
            this.ownPrimary = new BorderProps(this);
        }
        return this.ownPrimary;
    }

    private BorderProps ensureOwnSecondary() {
        if (this.ownSecondary == null) {
            this.ownSecondary = new BorderProps(this);
        }
        return this.ownSecondary;
    }

    /**
     * The cast requires the container from getContainer to be an ExtendedStyleSetNode; a plain
     * StyleSetNode there makes it throw ClassCastException.
     */
    private ExtendedStyleSetNode getParentSet() {
        return (ExtendedStyleSetNode) super.getContainer();
    }

    @Override
    public final StyleSetNode createNode(DocumentLayoutHelper owner) {
        return new ExtendedStyleSetNode(owner);
    }

    @Override
    public final void copyTo(StyleSetNode target) {
        super.copyTo(target);
        ExtendedStyleSetNode set = (ExtendedStyleSetNode) target;
        // A slot that is empty here leaves the target's slot as it was.
        if (this.ownPrimary != null) {
            BorderProps primaryCopy = this.ownPrimary.copy();
            if (set.ownPrimary != null) {
                set.ownPrimary.release();
            }
            // The target's previous value is released before the copy replaces it.
            set.ownPrimary = primaryCopy;
        }
        if (this.ownSecondary != null) {
            BorderProps secondaryCopy = this.ownSecondary.copy();
            if (set.ownSecondary != null) {
                set.ownSecondary.release();
            }
            set.ownSecondary = secondaryCopy;
        }
    }

    @Override
    public final int getRecordSize() {
        int size = super.getRecordSize();
        // Each own slot adds one presence byte plus 15 bytes when set, on top of the base size.
        // With only ownSecondary set, this adds 1 + 1 + 15 = 17.
        ++size;
        if (this.ownPrimary != null) {
            BorderProps ownPrimary = this.ownPrimary;
            size += 15;
        }
        ++size;
        if (this.ownSecondary != null) {
            BorderProps ownSecondary = this.ownSecondary;
            size += 15;
        }
        return size;
    }

    @Override
    public final void readFrom(byte[] data, IntHolder2 offset) {
        super.readFrom(data, offset);
        // The base slots are read first, so offset already points at this class's first presence
        // byte.
        boolean hasPrimary = data[offset.value] != 0;
        if (offset != null) {
            ++offset.value;
        }
        if (hasPrimary) {
            // The slot is created only when its presence byte is nonzero; an existing object is
            // reused and overwritten.
            this.ensureOwnPrimary();
            this.ownPrimary.readFrom(data, offset);
        }
        boolean hasSecondary = data[offset.value] != 0;
        if (offset != null) {
            ++offset.value;
        }
        if (hasSecondary) {
            this.ensureOwnSecondary();
            this.ownSecondary.readFrom(data, offset);
        }
    }

    @Override
    public final void writeTo(byte[] data, IntHolder2 offset) {
        super.writeTo(data, offset);
        // Writes in the same order readFrom reads. data must have room for getRecordSize bytes
        // from offset onward.
        data[offset.value] = (byte) (this.ownPrimary != null ? 1 : 0);
        if (offset != null) {
            ++offset.value;
        }
        if (this.ownPrimary != null) {
            this.ownPrimary.writeTo(data, offset);
        }
        data[offset.value] = (byte) (this.ownSecondary != null ? 1 : 0);
        if (offset != null) {
            ++offset.value;
        }
        if (this.ownSecondary != null) {
            this.ownSecondary.writeTo(data, offset);
        }
    }
}
