/*
 * Element node that owns a BookmarkVisitor built on itself and, when resolving without a style,
 * asks that visitor before handing the request to its parent node.
 */
package formula;

final class ChainedResolver extends ElementNode {

    public BookmarkVisitor resolver = null;

    public ChainedResolver(BlockContainer container) {
        super(container);
        resolver = new BookmarkVisitor(this);
    }

    @Override
    public final void onReleased() {
        if (resolver != null) {
            resolver.release();
            resolver = null;
        }
    }

    @Override
    public final Paragraph3 resolveWith(BaseShape style, IntHolder2 level) {
        Paragraph3 styleResult = null;
        if (style == null) {
            styleResult = resolver.resolveWith(null, level);
        }
        // A non-null style, or a null answer from the visitor, passes this node itself up to the
        // parent as the style argument.
        return (styleResult == null) ? parent.resolveWith(this, level) : styleResult;
    }

}
