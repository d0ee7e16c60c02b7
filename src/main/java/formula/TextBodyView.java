/*
 * Links a shape to a copy of its text body, together with wrap and auto-fit settings. getTextBody
 * takes the parent shape's text box when the placeholder is inherited or a parent exists, and
 * otherwise the shape's own; it clones that box and releases the fetched one. For a body that is
 * not inherited it selects from the start to the end of the first block and applies a fixed text
 * colour to the run found there. isPlaceholderInherited is true only when the shape has a
 * hyperlink, is a Shape2, and its parent shape is pinned.
 */
package formula;

public final class TextBodyView extends ShapeLink {
    public boolean wrapText = false;
    public boolean autoFit = false;

    public TextBodyView(ShapeBase2 shape, boolean wrapText, boolean autoFit) {
        super(shape.parent);
        this.setShape(shape);
        this.wrapText = wrapText;
        this.autoFit = autoFit;
    }

    @Override
    public final void onReleased() {
        //noop
    }

    public final ImageFrame getTextBody() {
        ImageFrame content;
        Shape2 ownShape = (Shape2) this.shape;
        // The inherited branch relies on a parent shape existing, which holds because
        // isPlaceholderInherited returns true only with a non-null parent.
        if (this.isPlaceholderInherited()) {
            content = ownShape.getParentShape().getTextBox(true);
        } else {
            Shape2 parentShape = ownShape.getParentShape();
            if (parentShape != null) {
                content = parentShape.getTextBox(true);
            } else {
                content = ownShape.getTextBox(true);
            }
        }

        // The fetched box is released once cloned, so the caller receives only the clone.
        ImageFrame content2 = (ImageFrame) content.cloneBefore(content.parent);
        if (content != null) {
            content.release();
        }

        // Only a body that is not inherited is recoloured; an inherited one is returned as cloned.
        if (!this.isPlaceholderInherited()) {

            ListParagraph paragraph = content2.imageData;
            TextCursor start = paragraph.getCursor(0);
            TextCursor end = paragraph.getCursor(0);
            // The earlier enabled state is saved here and restored once the colour change is done.
            boolean wasEnabled = paragraph.setEnabled(true);
            end.moveToBlockEnd();
            paragraph.selectRange(start, end);
            // When no run is found at the start cursor, the colour step is skipped but the cursors
            // are still released.
            TextShape run = start.findFrameRun((LayoutNode) null);
            if (run != null) {
                // The CharStyle is temporary: it is applied through updateHolder and then
                // released.
                CharStyle style = new CharStyle();
                style.setTextColorValue(-1987474945);
                run.updateHolder(style, false);
                style.release();
            }

            paragraph.setEnabled(wasEnabled);
            if (start != null) {
                start.release();
            }

            if (end != null) {
                end.release();
            }
        }

        return content2;
    }

    public final boolean isPlaceholderInherited() {
        boolean inherited = false;
        if (this.shape.hasHyperlink() && this.shape instanceof Shape2) {
            Shape2 parentShape = ((Shape2) this.shape).getParentShape();
            if (parentShape != null) {
                inherited = parentShape.isPinned();
            }
        }

        return inherited;
    }
}
