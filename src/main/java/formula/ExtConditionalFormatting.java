/*
 * Holds the extended conditional formatting list of an element, building one block object per
 * x14:conditionalFormatting child the first time getBlocks is called. attachBlock and removeBlock
 * keep that cached list in step with changes made to the element.
 */
package formula;

final class ExtConditionalFormatting extends DocumentLayoutHelper {

    //region class ExtConditionalFormatting
    public ExtConditionalFormatting(XmlElement node) {
        this.node = node;
        this.loaded = false;
        this.blocks = CurrencyData.newDefault();
    }

    public final XmlElement getNode() {
        return this.node;
    }

    @Override
    public final void onReleased() {
        CurrencyData.clearItems(this.blocks);
        if (this.blocks != null) {
            this.blocks.release();
            this.blocks = null;
        }
    }

    //endregion
    public final ArgList getBlocks() {
        load();
        return this.blocks;
    }

    public final void attachBlock(ExtConditionalFormattingBlock block) {
        // Before the first load the block is not added here, because load will later build the
        // list from the element's children.
        if (this.loaded) {
            CurrencyData.insertItem(this.blocks, block, true);
        }
    }

    /**
     * Drops the block from the list; the caller has already taken its element off the node.
     */
    public final void removeBlock(ExtConditionalFormattingBlock block) {
        CurrencyData.removeItem(this.blocks, block, true);
    }

    /**
     * Other child elements are ignored, and blocks keep the children's document order.
     */
    private void load() {
        if (!this.loaded) {
            this.loaded = true;
            ValueList children = this.node.children;
            int count = CurrencyData.sizeOf(children);
            for (int i = 0; i < count; i++) {
                XmlElement child = CurrencyData.getAt(children, i);
                if (((CharSpan) child).equalsString("x14:conditionalFormatting")) {
                    ExtConditionalFormattingBlock extConditionalFormattingBlock = new ExtConditionalFormattingBlock(child);
                    CurrencyData.addItem(this.blocks, extConditionalFormattingBlock, false);
                }
            }
        }
    }

    //region fields
    private boolean loaded;
    /**
     * Filled once by load; attachBlock adds to it only after that has happened.
     */
    private ValueList blocks;
    private XmlElement node;
    //endregion
}
