/*
 * Base output node that belongs to a BlockContainer parent and finds its section properties from
 * the parent's kind. A SectionProps parent is used directly; otherwise they come from a
 * TableCell2's row document, a ContentControl's styles, a FootnoteEntry's owner, a
 * BookmarkVisitor's parent or a ShapeWrapper's source. getName reads the name from those
 * properties.
 */
package formula;

public class ElementNode extends BaseShape
{
    public BlockContainer parent = null;
    public StyleDefinition format = null;
    public boolean dirty = false;

    public ElementNode(BlockContainer parent2) {
        super();
        parent = parent2;
        format = null;
        dirty = false;
    }

    @Override
    public void onReleased() {
    }

    @Override
    public final SectionProps createSpec() {
        SectionProps props = null;
        if (parent instanceof SectionProps) props = (SectionProps)parent;
        else if (parent instanceof TableCell2) props = ((TableCell2)parent).row.document.createSpec();
        else if (parent instanceof ContentControl) props = ((ContentControl)parent).styles;
        else if (parent instanceof FootnoteEntry) props = ((FootnoteEntry)parent).owner;
        else if (parent instanceof BookmarkVisitor) props = ((BookmarkVisitor)parent).parent.createSpec();
        else if (parent instanceof ShapeWrapper) props = ((ShapeWrapper)parent).source.properties;
        return props;
    }

    public int getStart() {
        return 0;
    }

    @Override
    public final StringValue getName() {
        // This needs createSpec to find properties; for any other parent kind, props is null and
        // this call throws NullPointerException.
        SectionProps props = createSpec();
        return props.getName();
    }

    public StyleDefinition getFormat(IntHolder2 value) {
        return format;
    }
}
