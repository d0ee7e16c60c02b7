/*
 * Base shape model that owns text, two lists of leaf blocks and item lists, and up to three
 * optional bounds records, all reference-counted and released in onReleased. copyMirroredTo
 * deep-copies flags, text and bounds onto another instance, reusing the target's existing bounds
 * objects where it has them. getSerializedSize, write and read must stay in step. The layout is
 * the parent's data, a leaf count and the leaf blocks, then an item count and the item lists. Last
 * comes a one-byte presence flag for each bounds record, followed by its data when present.
 */
package formula;

public class ShapeBase extends Shape2
{
    public StringValue text;
    public ChartSpace chartSpace;
    public boolean hasFill;
    public boolean hasStroke;
    public boolean hasShadow;
    public boolean hasText;
    public ValueList leafBlocks;
    public ValueList itemLists;
    public ShapeBounds boundsA;
    public ShapeBounds boundsB;
    public ShapeBounds boundsC;
    public DocumentLayoutHelper extra;
    public XmlDeclaration xmlDecl;
    public int kind;

    public ShapeBase(DocumentLayoutHelper owner)
    {
        super(owner);
        this.text = null;
        this.hasFill = false;
        this.hasStroke = false;
        this.hasShadow = false;
        this.hasText = false;
        this.leafBlocks = null;
        this.itemLists = null;
        this.kind = 0;
        this.boundsA = null;
        this.boundsB = null;
        this.boundsC = null;
        this.extra = null;
        this.xmlDecl = null;
        this.text = null;
        this.hasFill = false;
        this.hasStroke = false;
        this.hasShadow = false;
        // These later assignments set the final state: hasText starts true and both lists exist,
        // empty, so lookups and reads can use them right after construction.
        this.hasText = true;
        this.leafBlocks = CurrencyData.newDefault();
        this.itemLists = CurrencyData.newDefault();
        this.kind = 0;
        this.boundsA = null;
        this.boundsB = null;
        this.boundsC = null;
        this.extra = null;
        this.xmlDecl = null;
    }

    @Override
    public void onReleased()
    {
        if (this.text != null)
        {
            this.text.release();
            this.text = null;
        }
        CurrencyData.clear(this.leafBlocks);
        if (this.leafBlocks != null)
        {
            this.leafBlocks.release();
            this.leafBlocks = null;
        }
        CurrencyData.clear(this.itemLists);
        if (this.itemLists != null)
        {
            this.itemLists.release();
            this.itemLists = null;
        }
        if (this.boundsA != null)
        {
            this.boundsA.release();
            this.boundsA = null;
        }
        if (this.boundsB != null)
        {
            this.boundsB.release();
            this.boundsB = null;
        }
        if (this.boundsC != null)
        {
            this.boundsC.release();
            this.boundsC = null;
        }
        if (this.extra != null)
        {
            this.extra.release();
            this.extra = null;
        }
    }

    @Override
    public void copyAttributes(Shape2 source, int flags)
    {
        super.copyAttributes(source, flags);
    }

    @Override
    public ShapeBase2 newInstance()
    {
        return new ShapeBase(this.parent);
    }

    @Override
    public void copyTo(ShapeBase2 other)
    {
        // other must be a ShapeBase or the cast throws; the copying itself is done by the parent.
        super.copyTo((ShapeBase2) (ShapeBase) other);
    }

    @Override
    public void copyMirroredTo(ShapeBase2 other)
    {
        // Only kind, the flags, text and the three bounds are copied here; leafBlocks, itemLists
        // and extra on the target are left as they are.
        ShapeBase shape = (ShapeBase) other;
        super.copyMirroredTo(shape);
        // Text goes through copyStringValue rather than being shared by reference.
        shape.text = CurrencyData.copyStringValue(this.text, false, TriBool._invalid_bool);
        shape.hasFill = this.hasFill;
        shape.hasStroke = this.hasStroke;
        shape.hasShadow = this.hasShadow;
        shape.hasText = this.hasText;
        shape.kind = this.kind;
        // Example: if this shape has boundsA and the target already has one, the target's object
        // is reused and overwritten. If this shape has none, the target's is released and set to
        // null. The same holds for boundsB and boundsC.
        if (this.boundsA != null)
        {
            shape.boundsA = (shape.boundsA == null) ? new ShapeBounds() : shape.boundsA;
            this.boundsA.copyTo(shape.boundsA);
        }
        else if (shape.boundsA != null)
        {
            shape.boundsA.release();
            shape.boundsA = null;
        }
        if (this.boundsB != null)
        {
            shape.boundsB = (shape.boundsB == null) ? new ShapeBounds() : shape.boundsB;
            this.boundsB.copyTo(shape.boundsB);
        }
        else if (shape.boundsB != null)
        {
            shape.boundsB.release();
            shape.boundsB = null;
        }
        if (this.boundsC != null)
        {
            shape.boundsC = (shape.boundsC == null) ? new ShapeBounds() : shape.boundsC;
            this.boundsC.copyTo(shape.boundsC);
        }
        else if (shape.boundsC != null)
        {
            shape.boundsC.release();
            shape.boundsC = null;
        }
    }

    /**
     * Returns the item list stored under index, and on a miss creates an empty one and stores it,
     * so a miss still yields a usable object. The local reference is released right after the put,
     * and the stored entry is what the caller receives.
     */
    public final ItemList getItemList(int index)
    {
        ItemList itemList = (ItemList) CurrencyData.lookup(this.itemLists, index);
        if (itemList == null)
        {
            itemList = new ItemList();
            CurrencyData.put(this.itemLists, index, itemList);
            itemList.release();
        }
        return itemList;
    }

    /**
     * The same lookup-or-create as getItemList, applied to leafBlocks.
     */
    public final LeafBlock getLeafBlock(int index)
    {
        LeafBlock leafBlock = (LeafBlock) CurrencyData.lookup(this.leafBlocks, index);
        if (leafBlock == null)
        {
            leafBlock = new LeafBlock();
            CurrencyData.put(this.leafBlocks, index, leafBlock);
            leafBlock.release();
        }
        return leafBlock;
    }

    @Override
    public int getSerializedSize()
    {
        // The 2 counts the leaf-count char written after the parent's data.
        int size = super.getSerializedSize() + 2;
        int leafCount = CurrencyData.size(this.leafBlocks);
        for (int i = 0; i < leafCount; i++)
        {
            LeafBlock leafBlock = (LeafBlock) CurrencyData.get(this.leafBlocks, i);
            size += leafBlock.getByteSize();
        }
        int itemCount = CurrencyData.size(this.itemLists);
        // Two more bytes for the item-count char.
        size += 2;
        for (int i = 0; i < itemCount; i++)
        {
            ItemList itemList = (ItemList) CurrencyData.get(this.itemLists, i);
            size += itemList.getByteSize();
        }
        // One byte per bounds presence flag, counted whether or not that bounds exists. Example:
        // with no blocks, no lists and only boundsA holding endpoints, the total is the parent's
        // size plus 2 + 2 + 1 + 34 + 1 + 1, that is the parent plus 41.
        size++;
        if (this.boundsA != null)
        {
            size += this.boundsA.getSerializedSize();
        }
        size++;
        if (this.boundsB != null)
        {
            size += this.boundsB.getSerializedSize();
        }
        size++;
        if (this.boundsC != null)
        {
            size += this.boundsC.getSerializedSize();
        }
        return size;
    }

    @Override
    public boolean read(DataReader reader, SlideContext context)
    {
        boolean ok = true;
        // The initial true is overwritten by the parent's result, so a failure there also stops
        // every nested read below.
        ok = super.read(reader, context);
        // Counts are unsigned 16-bit chars, so each list holds 0 to 65535 entries on the wire.
        char leafCount = CurrencyData.readChar(reader);
        for (int i = 0; i < leafCount; i++)
        {
            boolean read = true;
            LeafBlock leafBlock = new LeafBlock();
            // Once ok is false, readFrom is skipped by short-circuiting, but the loop still runs
            // to the count and adds the unread block, so the list length matches the header.
            read = (ok && leafBlock.readFrom(reader)) ? true : false;
            ok = read;
            // Entries are appended after whatever the list already holds.
            CurrencyData.add(this.leafBlocks, leafBlock, false);
        }
        char itemCount = CurrencyData.readChar(reader);
        for (int i = 0; i < itemCount; i++)
        {
            boolean read = true;
            ItemList itemList = new ItemList();
            read = (ok && itemList.readFrom(reader)) ? true : false;
            ok = read;
            CurrencyData.add(this.itemLists, itemList, false);
        }
        // Each presence flag is read even after a failure, but the bounds body is read only while
        // ok is still true.
        if (CurrencyData.readBoolean(reader))
        {
            this.boundsA = new ShapeBounds();
            ok = (ok && this.boundsA.read(reader, context)) ? true : false;
        }
        if (CurrencyData.readBoolean(reader))
        {
            this.boundsB = new ShapeBounds();
            ok = (ok && this.boundsB.read(reader, context)) ? true : false;
        }
        if (CurrencyData.readBoolean(reader))
        {
            this.boundsC = new ShapeBounds();
            ok = (ok && this.boundsC.read(reader, context)) ? true : false;
        }
        return ok;
    }

    @Override
    public boolean write(BinaryOutput writer, SlideContext context)
    {
        boolean ok = true;
        // Each list is written as a char count followed by its entries, which is the layout read
        // expects; the cast limits the count to 16 bits.
        ok = (super.write(writer, context) && CurrencyData.writeChar(writer, (char) CurrencyData.count(this.leafBlocks))) ? true : false;
        int leafCount = CurrencyData.size(this.leafBlocks);
        for (int i = 0; i < leafCount; i++)
        {
            LeafBlock leafBlock = (LeafBlock) CurrencyData.get(this.leafBlocks, i);
            ok = (ok && leafBlock.writeTo(writer)) ? true : false;
        }
        ok = ok && CurrencyData.writeChar(writer, (char) CurrencyData.count(this.itemLists));
        int itemCount = CurrencyData.size(this.itemLists);
        for (int i = 0; i < itemCount; i++)
        {
            ItemList itemList = (ItemList) CurrencyData.get(this.itemLists, i);
            ok = ok && itemList.writeTo(writer);
        }
        // The presence flag comes first, and the bounds body follows only when present, matching
        // read and getSerializedSize.
        ok = ok && CurrencyData.writeBoolean(writer, this.boundsA != null);
        if (this.boundsA != null)
        {
            ok = ok && this.boundsA.write(writer, context);
        }
        ok = ok && CurrencyData.writeBoolean(writer, this.boundsB != null);
        if (this.boundsB != null)
        {
            ok = ok && this.boundsB.write(writer, context);
        }
        ok = ok && CurrencyData.writeBoolean(writer, this.boundsC != null);
        if (this.boundsC != null)
        {
            ok = ok && this.boundsC.write(writer, context);
        }
        return ok;
    }
}
