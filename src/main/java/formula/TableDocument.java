package formula;

/**
 * A piece of a text document on the clipboard: the copied nodes of a range (kind 0), of a table
 * row (kind 1) or of a table cell (kind 2), detached from their document. Document.copyRange,
 * copyGrid, copyRow and copyCell fill it; Document.pasteFragment puts copies of its nodes back
 * into a text. toData and fromData carry it through the clipboard cache in the layout nodes' own
 * serialized form (LayoutNode.writeTo/readFrom).
 */
public final class TableDocument extends DocumentLayoutHelper
{
    /** The document the nodes were copied from; not retained. */
    public Document source = null;
    public char kind = 0;
    public ValueList elements = null;
    /** Set when a copy across table cells ended exactly at the start of the last cell. */
    public boolean endsAtBoundary = false;

    public TableDocument(Document source, char kind)
    {
        this.source = source;
        this.kind = kind;
        this.elements = CurrencyData.newDefault();
    }

    @Override
    public void onReleased()
    {
        CurrencyData.clearList(this.elements);
        if (this.elements != null)
        {
            this.elements.release();
            this.elements = null;
        }
    }

    /** Takes over the nodes of a copied fragment; the fragment's list itself is dropped. */
    public final void addFragment(ValueList nodes)
    {
        int count = CurrencyData.sizeOf(nodes);
        for (int i = 0; i < count; i++)
        {
            CurrencyData.addItem(this.elements, CurrencyData.itemAt(nodes, i), false);
        }
        if (nodes != null)
        {
            nodes.clear();
            nodes.release();
        }
    }

    public final void addRow(TableRow3 row)
    {
        CurrencyData.addItem(this.elements, row, false);
    }

    public final void addCell(Column cell)
    {
        CurrencyData.addItem(this.elements, cell, false);
    }

    /** The text of the copied nodes, paragraph marks included. */
    public final StringValue getPlainText()
    {
        TextBuffer buffer = CurrencyData.newBuilder();
        int count = CurrencyData.sizeOf(this.elements);
        for (int i = 0; i < count; i++)
        {
            ((LayoutNode) CurrencyData.itemAt(this.elements, i)).collectInto(buffer, false);
        }
        return buffer;
    }

    /**
     * version, kind and endsAtBoundary (one byte each), then the nodes as the children of a holder
     * node written by LayoutNode.writeTo. The nodes are written from copies, so this piece keeps
     * its own.
     */
    public final ByteBlock2 toData(int version)
    {
        LayoutNode holder = new LayoutNode();
        int count = CurrencyData.sizeOf(this.elements);
        for (int i = 0; i < count; i++)
        {
            LayoutNode copy = ((LayoutNode) CurrencyData.itemAt(this.elements, i)).copyWith(null);
            holder.addChildAt(copy, Integer.MAX_VALUE);
            copy.release();
        }
        SlideContext context = new SlideContext(this.source, false);
        byte[] data = new byte[3 + holder.serializedSize(context)];
        data[0] = (byte) version;
        data[1] = (byte) this.kind;
        data[2] = (byte) (this.endsAtBoundary ? 1 : 0);
        holder.writeTo(data, new IntHolder2(3), context);
        context.release();
        holder.release();
        return new ByteBlock2().assignData(data);
    }

    /** The piece toData wrote, its nodes bound to no document until they are pasted into doc. */
    public static TableDocument fromData(Document doc, ByteBlock2 block)
    {
        byte[] data = block.getData();
        TableDocument result = new TableDocument(doc, (char) (data[1] & 0xff));
        result.endsAtBoundary = data[2] != 0;
        LayoutNode holder = new LayoutNode();
        SlideContext context = new SlideContext(doc, false);
        holder.readFrom(data, new IntHolder2(3), context);
        context.release();
        int count = holder.getChildCount();
        for (int i = 0; i < count; i++)
        {
            LayoutNode node = holder.getChildRaw(i);
            node.retain();
            node.setParent(null);
            CurrencyData.addItem(result.elements, node, false);
        }
        holder.release();
        return result;
    }
}
