/*
 * A slide-level container holding LayoutShape children plus retained title and body strings, which
 * it reports as its primary and secondary names. Adding a child sets the child's parent to this
 * container. The visible-only lookups skip hidden children, while countChildren and getChild cover
 * all of them. onReleased releases the list and both strings.
 */
package formula;

public final class SlideContainer2 extends VisibleShapeContainer {
    private ValueList children2;
    private StringValue title;
    private StringValue body;

    public SlideContainer2(final PresentationDocument host) {
        super(host);
        children2 = CurrencyData.newDefault();
        title = null;
        body = null;
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(children2);
        if (children2 != null) {
            children2.release();
            children2 = null;
        }
        if (title != null) {
            title.release();
            title = null;
        }
        if (body != null) {
            body.release();
            body = null;
        }
    }

    /**
     * The creation reference is released after adding; the returned shape relies on the reference
     * held through the list.
     */
    public final LayoutShape newChild() {
        LayoutShape child = new LayoutShape(host);
        addChild(child);
        child.release();
        return child;
    }

    public final int countVisibleChildren() {
        return VisibleShapeContainer.countVisible(children2);
    }

    public final LayoutShape getVisibleChild(final int index) {
        // The index counts visible children only; with children visible, hidden, visible, index 1
        // returns the third child. Past the end the result is null.
        return (LayoutShape) VisibleShapeContainer.findVisible(children2, index);
    }

    public final int countChildren() {
        return CurrencyData.sizeOf(children2);
    }

    public final LayoutShape getChild(final int index) {
        return (LayoutShape) CurrencyData.itemAt(children2, index);
    }

    public final void addChild(final LayoutShape slice) {
        slice.parent = this;
        CurrencyData.appendItem(children2, slice, true);
    }

    @Override
    public final StringValue getPrimaryName() {
        return title;
    }

    @Override
    public final StringValue getSecondaryName() {
        return body;
    }

    public final void setTitle(final StringValue title) {
        // Passing the current instance is a no-op, which avoids releasing it before retaining it
        // again; null just clears the title.
        if (title != this.title) {
            if (this.title != null) {
                this.title.release();
                this.title = null;
            }
            this.title = (StringValue) ((title != null) ? title.retain() : null);
        }
    }

    public final void setBody(final StringValue body) {
        // Same release-then-retain rule as setTitle.
        if (body != this.body) {
            if (this.body != null) {
                this.body.release();
                this.body = null;
            }
            this.body = (StringValue) ((body != null) ? body.retain() : null);
        }
    }
}
