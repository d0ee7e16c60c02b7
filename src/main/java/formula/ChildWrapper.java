/*
 * Wraps one DocumentLayoutHelper child together with a 16-bit flag word, and walks through that
 * child to reach the document, layout or style objects behind it. resolveTarget, findShape and
 * getRootFormula recurse while the child is itself a ChildWrapper, so a chain of wrappers resolves
 * to whatever its innermost non-wrapper child yields. The flag word is the only state that
 * readFrom and writeTo move, as two little-endian bytes.
 */
package formula;

public class ChildWrapper extends DocumentLayoutHelper {
    public char flags = 0;
    public DocumentLayoutHelper child = null;

    @Override
    public void onReleased() {
    }

    public ChildWrapper(DocumentLayoutHelper aChild) {
        this.flags = (char) 0;
        this.child = aChild;
    }

    /**
     * Returns the child itself unless it is a Document, a nested wrapper or a LayoutNode; for
     * those it returns the layout helper, the nested target or the content root instead.
     */
    public DocumentLayoutHelper resolveTarget() {
        DocumentLayoutHelper aChild = this.child;
        if (this.child instanceof Document) {
            aChild = ((Document) this.child).getLayoutHelper();
        } else if (this.child instanceof ChildWrapper) {
            aChild = ((ChildWrapper) this.child).resolveTarget();
        } else if (this.child instanceof LayoutNode) {
            aChild = ((LayoutNode) this.child).getContentRoot();
        }
        return aChild;
    }

    /**
     * Yields null when the child is none of the four handled kinds, null included; getStyleRef and
     * evaluateFlag rely on that null.
     */
    public Document findShape() {
        Document shape = null;
        if (this.child instanceof Document) {
            shape = (Document) this.child;
        } else if (this.child instanceof ChildWrapper) {
            shape = ((ChildWrapper) this.child).findShape();
        } else if (this.child instanceof LayoutNode) {
            shape = ((LayoutNode) this.child).getHost();
        } else if (this.child instanceof TextStyleState) {
            shape = ((TextStyleState) this.child).getContainer();
        }
        return shape;
    }

    public BaseDocument getStyleRef() {
        Document pShape = findShape();
        return pShape != null ? pShape.getHost() : null;
    }

    public LayoutNode getRootFormula() {
        // The innermost non-wrapper child must be a LayoutNode or null, since it is cast without a
        // check.
        return this.child instanceof ChildWrapper ? ((ChildWrapper) this.child).getRootFormula() : (LayoutNode) this.child;
    }

    public LayoutNode getBackingFormula() {
        return this.child instanceof LayoutNode ? ((LayoutNode) this.child).parent : null;
    }

    public DocumentLayoutHelper getChild() {
        return this.child;
    }

    public void setChild(DocumentLayoutHelper aChild) {
        this.child = aChild;
    }

    public char getFlags() {
        return this.flags;
    }

    public void setFlags(char uFlags) {
        this.flags = uFlags;
    }

    public void addFlags(char uFlags) {
        this.flags = (char) (this.flags | uFlags);
    }

    public void clearFlags(char uFlags) {
        // uFlags ^ -1 is the bitwise complement, so only the given bits are cleared: flags 0x0F
        // with uFlags 0x05 leaves 0x0A.
        this.flags = (char) (this.flags & (uFlags ^ -1));
    }

    public ChildWrapper getOwner() {
        return null;
    }

    public void copyTo(ChildWrapper oTarget) {
        oTarget.setFlags(this.flags);
        oTarget.setChild(this.child);
    }

    public boolean evaluateFlag(boolean bDef) {
        BaseDocument pProvider = getStyleRef();
        // Without a style reference the result is true whatever bDef is.
        return pProvider != null ? pProvider.suspendUpdates(bDef) : true;
    }

    public int getRecordSize(SlideContext lpCallerInfo) {
        return 2;
    }

    public void readFrom(byte[] lpData, IntHolder2 lpOffset, SlideContext lpCallerInfo) {
        // Little-endian: bytes 0x34 then 0x12 give flags 0x1234, the 2 bytes getRecordSize
        // reports.
        this.flags = (char) ((lpData[lpOffset.value] & 255) + ((lpData[lpOffset.value + 1] & 255) << 8));
        if (lpOffset != null) {
            lpOffset.value += 2;
        }
    }

    public void writeTo(byte[] lpData, IntHolder2 lpOffset, SlideContext lpCallerInfo) {
        // Low byte first, mirroring readFrom, so writing and reading back restores the same flags.
        lpData[lpOffset.value] = (byte) this.flags;
        lpData[lpOffset.value + 1] = (byte) ((this.flags >>> 8) & 255);
        if (lpOffset != null) {
            lpOffset.value += 2;
        }
    }
}
