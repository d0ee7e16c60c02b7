/*
 * Keeps four optional BorderProps slots for a node and resolves each one through a chain of
 * containers. The get* methods call the private find* walkers, which return this node's slot or
 * ask the StyleSetNode from getContainer, and give null when nothing up the chain is set. set*
 * forward to assign*, which retain the new value and release the old one; ensure* create a slot on
 * demand. copy builds the target through the overridable createNode and fills it with copyTo.
 * getRecordSize, writeTo and readFrom share one byte layout.
 */
package formula;

/**
 * Holds four optional border slots; an unset slot is inherited from the container resolved through
 * the owner. The slots run in the order of the w:pBdr and w:tcBorders sides: top, left, bottom, right.
 */
public class StyleSetNode extends DocumentLayoutHelper {
    /**
     * owner drives inheritance: only a Paragraph2 owner yields a container in getContainer, and
     * setOwner can change it later.
     */
    private DocumentLayoutHelper owner = null;
    private BorderProps primary = null;
    private BorderProps secondary = null;
    private BorderProps tertiary = null;
    private BorderProps quaternary = null;

    public StyleSetNode(DocumentLayoutHelper owner) {
        this.owner = owner;
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        this.quaternary = null;
    }

    @Override
    public void onReleased() {
        // Each slot is released and then nulled, so a second onReleased does nothing.
        if (this.primary != null) {
            this.primary.release();
            this.primary = null;
        }
        if (this.secondary != null) {
            this.secondary.release();
            this.secondary = null;
        }
        if (this.tertiary != null) {
            this.tertiary.release();
            this.tertiary = null;
        }
        if (this.quaternary != null) {
            this.quaternary.release();
            this.quaternary = null;
        }
    }

    public final void setOwner(DocumentLayoutHelper owner) {
        this.owner = owner;
    }

    public final BorderProps getPrimary() {
        return this.findPrimary();
    }

    public final BorderProps getSecondary() {
        return this.findSecondary();
    }

    public final BorderProps getTertiary() {
        return this.findTertiary();
    }

    public final BorderProps getQuaternary() {
        return this.findQuaternary();
    }

    // The find* methods fall back to the container's value when none is set here.
    private BorderProps findPrimary() {
        // Recursion stops at the first node whose slot is set, or at a node with no container. For
        // example, if only the style paragraph's frame has a primary, a node with none returns
        // that frame's value.
        BorderProps result = null;
        if (this.primary != null) {
            result = this.primary;
        } else {
            StyleSetNode container = this.getContainer();
            if (container != null) {
                result = container.findPrimary();
            }
        }
        return result;
    }

    private BorderProps findSecondary() {
        BorderProps result = null;
        if (this.secondary != null) {
            result = this.secondary;
        } else {
            StyleSetNode container = this.getContainer();
            if (container != null) {
                result = container.findSecondary();
            }
        }
        return result;
    }

    private BorderProps findTertiary() {
        BorderProps result = null;
        if (this.tertiary != null) {
            result = this.tertiary;
        } else {
            StyleSetNode container = this.getContainer();
            if (container != null) {
                result = container.findTertiary();
            }
        }
        return result;
    }

    private BorderProps findQuaternary() {
        BorderProps result = null;
        if (this.quaternary != null) {
            result = this.quaternary;
        } else {
            StyleSetNode container = this.getContainer();
            if (container != null) {
                result = container.findQuaternary();
            }
        }
        return result;
    }

    /**
     * set* and assign* behave the same; each set* simply forwards.
     */
    public final void setPrimary(BorderProps props) {
        this.assignPrimary(props);
    }

    public final void setSecondary(BorderProps props) {
        this.assignSecondary(props);
    }

    public final void setTertiary(BorderProps props) {
        this.assignTertiary(props);
    }

    public final void setQuaternary(BorderProps props) {
        this.assignQuaternary(props);
    }

    public final void assignPrimary(BorderProps props) {
        // Assigning the slot's current value does nothing, so that value is never released and
        // then retained back.
        if (props != this.primary) {
            if (this.primary != null) {
                this.primary.release();
                this.primary = null;
            }
            // null clears the slot, after which lookups fall back to the container again.
            this.primary = props != null ? (BorderProps) props.retain() : null;
        }
    }

    public final void assignSecondary(BorderProps props) {
        if (props != this.secondary) {
            if (this.secondary != null) {
                this.secondary.release();
                this.secondary = null;
            }
            this.secondary = props != null ? (BorderProps) props.retain() : null;
        }
    }

    public final void assignTertiary(BorderProps props) {
        if (props != this.tertiary) {
            if (this.tertiary != null) {
                this.tertiary.release();
                this.tertiary = null;
            }
            this.tertiary = props != null ? (BorderProps) props.retain() : null;
        }
    }

    public final void assignQuaternary(BorderProps props) {
        if (props != this.quaternary) {
            if (this.quaternary != null) {
                this.quaternary.release();
                this.quaternary = null;
            }
            this.quaternary = props != null ? (BorderProps) props.retain() : null;
        }
    }

    public final BorderProps ensurePrimary() {
        if (this.primary == null) {
            // An empty slot gets a new BorderProps owned by this node; an existing one is returned
            // unchanged, which readFrom relies on.
            this.primary = new BorderProps(this);
        }
        return this.primary;
    }

    public final BorderProps ensureSecondary() {
        if (this.secondary == null) {
            this.secondary = new BorderProps(this);
        }
        return this.secondary;
    }

    public final BorderProps ensureTertiary() {
        if (this.tertiary == null) {
            this.tertiary = new BorderProps(this);
        }
        return this.tertiary;
    }

    public final BorderProps ensureQuaternary() {
        if (this.quaternary == null) {
            this.quaternary = new BorderProps(this);
        }
        return this.quaternary;
    }

    public final StyleSetNode copy() {
        // createNode is overridable, so a subclass's copy comes back as the subclass type before
        // copyTo fills it. The copy keeps the same owner.
        StyleSetNode result = this.createNode(this.owner);
        this.copyTo(result);
        return result;
    }

    public StyleSetNode createNode(DocumentLayoutHelper owner) {
        return new StyleSetNode(owner);
    }

    public void copyTo(StyleSetNode target) {
        // Only set slots are copied, each through BorderProps.copy; empty slots leave the target's
        // slot untouched.
        if (this.primary != null) {
            target.primary = this.primary.copy();
        }
        if (this.secondary != null) {
            target.secondary = this.secondary.copy();
        }
        if (this.tertiary != null) {
            target.tertiary = this.tertiary.copy();
        }
        if (this.quaternary != null) {
            target.quaternary = this.quaternary.copy();
        }
    }

    public final StyleSetNode getContainer() {
        // Inheritance goes only through a Paragraph2 owner: its style is resolved, and that
        // paragraph's frame becomes the container. Any other owner, or an unresolved style, gives
        // null.
        if (this.owner instanceof Paragraph2) {
            ShapeStyleResolver resolver = new ShapeStyleResolver((Paragraph2) this.owner, true);
            Paragraph2 paragraph = resolver.resolveStyle();
            // The resolver is released right after resolving. Every call builds a new one, and an
            // inherited lookup calls getContainer once per level.
            resolver.release();
            if (paragraph != null) {
                return paragraph.getFrame();
            }
        }
        return null;
    }

    // One presence byte per slot, plus 15 bytes for each slot that is set.
    public int getRecordSize() {
        // For example, with primary and tertiary set the size is 1 + 15 + 1 + 1 + 15 + 1 = 34, and
        // with no slot set it is 4.
        int size = 1;
        if (this.primary != null) {
            BorderProps primary = this.primary;
            // size is still 1 at this point, so assigning 16 equals adding 15.
            size = 16;
        }
        ++size;
        if (this.secondary != null) {
            BorderProps secondary = this.secondary;
            size += 15;
        }
        ++size;
        if (this.tertiary != null) {
            BorderProps tertiary = this.tertiary;
            size += 15;
        }
        ++size;
        if (this.quaternary != null) {
            BorderProps quaternary = this.quaternary;
            size += 15;
        }
        return size;
    }

    public void readFrom(byte[] data, IntHolder2 offset) {
        // Each slot, from primary to quaternary, is one presence byte (nonzero means set) followed
        // by the slot's own bytes from BorderProps.readFrom.
        boolean hasPrimary = data[offset.value] != 0;
        if (offset != null) {
            ++offset.value;
        }
        if (hasPrimary) {
            // A set slot is created if empty and then overwritten. An unset slot is left as it
            // was, so reading never clears earlier values.
            this.ensurePrimary();
            this.primary.readFrom(data, offset);
        }
        boolean hasSecondary = data[offset.value] != 0;
        if (offset != null) {
            ++offset.value;
        }
        if (hasSecondary) {
            this.ensureSecondary();
            this.secondary.readFrom(data, offset);
        }
        boolean hasTertiary = data[offset.value] != 0;
        if (offset != null) {
            ++offset.value;
        }
        if (hasTertiary) {
            this.ensureTertiary();
            this.tertiary.readFrom(data, offset);
        }
        boolean hasQuaternary = data[offset.value] != 0;
        if (offset != null) {
            ++offset.value;
        }
        if (hasQuaternary) {
            this.ensureQuaternary();
            this.quaternary.readFrom(data, offset);
        }
    }

    public void writeTo(byte[] data, IntHolder2 offset) {
        // Presence is written as 1 or 0. offset advances past each byte and each slot, ending just
        // after the last byte written.
        data[offset.value] = (byte) (this.primary != null ? 1 : 0);
        if (offset != null) {
            ++offset.value;
        }
        if (this.primary != null) {
            this.primary.writeTo(data, offset);
        }
        data[offset.value] = (byte) (this.secondary != null ? 1 : 0);
        if (offset != null) {
            ++offset.value;
        }
        if (this.secondary != null) {
            this.secondary.writeTo(data, offset);
        }
        data[offset.value] = (byte) (this.tertiary != null ? 1 : 0);
        if (offset != null) {
            ++offset.value;
        }
        if (this.tertiary != null) {
            this.tertiary.writeTo(data, offset);
        }
        data[offset.value] = (byte) (this.quaternary != null ? 1 : 0);
        if (offset != null) {
            ++offset.value;
        }
        if (this.quaternary != null) {
            this.quaternary.writeTo(data, offset);
        }
    }
}
