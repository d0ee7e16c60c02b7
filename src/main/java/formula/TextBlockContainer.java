package formula;

/**
 * Container for block-level text content (paragraphs, text boxes).
 * Derived from LayoutNode. Provides methods to create and retrieve individual blocks.
 */
public class TextBlockContainer extends LayoutNode {
    /**
     * Set to true by the constructor. While it is on, first access to an empty container creates
     * its first block.
     */
    public boolean autoPopulate = false;
    public BlockContainer currentBlock = null;

    public TextBlockContainer() {
        this.autoPopulate = true;
        this.currentBlock = null;
    }

    @Override
    public void onReleased() {
        if (this.currentBlock != null) {
            this.currentBlock.release();
            this.currentBlock = null;
        }
    }

    /**
     * Get the number of child blocks. Ensures initialization before returning.
     */
    @Override
    public final int getChildCount() {
        // Counting creates the first block, so an auto-populating container never reports 0
        // children.
        this.ensureInitialized();
        return super.getChildCount();
    }

    /**
     * Get the child block at the given index. Ensures initialization.
     */
    @Override
    public final LayoutNode getChild(int index) {
        this.ensureInitialized();
        return super.getChild(index);
    }

    /**
     * Makes sure the first block exists.
     */
    public void ensureInitialized() {
        // The first block is always created expanded on this path.
        this.setExpandedState(true);
    }

    /**
     * If auto-populate mode is on and there are no children yet,
     * creates the first block, handing the flag on to it.
     */
    public final void setExpandedState(boolean expanded) {
        // Creates only the first block, at position 0; once any child exists this does nothing.
        if (this.autoPopulate && CurrencyData.countOf(this.children) == 0) {
            this.createBlock(0, expanded);
        }
    }

    /**
     * Copies child (with its children) and puts the copy right after it; the container holds the
     * copy's only reference.
     */
    public final ContainerNode duplicateChild(ContainerNode child) {
        ContainerNode copy = (ContainerNode) child.copyWith(null);
        this.addChildAt(copy, this.indexOfChild(child) + 1);
        copy.release();
        return copy;
    }

    /**
     * Create a new block at the given position.
     */
    public final Paragraph appendBlock(int position) {
        return this.createBlock(position, true);
    }

    /**
     * Create a new block at the given position.
     */
    public final Paragraph createBlock(int position, boolean expanded) {
        Paragraph block = new Paragraph(expanded);
        this.addChildAt(block, position);
        // The local reference is dropped after insertion. The returned block stays valid while the
        // container holds it.
        block.release();
        return block;
    }

    /**
     * Helper to create a border line (used by createTextBox).
     */
    private static BorderProps createLine(PairedNode parent) {
        BorderProps line = new BorderProps(parent);
        IndexedFlag colorRef = new IndexedFlag();
        // Every border line gets color index 255.
        colorRef.index = 255;
        line.setColor(colorRef);
        colorRef.release();
        return line;
    }

    /**
     * Create a text box (bordered frame) at the given position.
     */
    public final DayProfile createTextBox(int position) {
        DayProfile textBox = new DayProfile();

        PairedNode borders = new PairedNode();

        BorderProps topLine = TextBlockContainer.createLine(borders);
        borders.setPrimary(topLine);
        // Each line is released right after being set; borders keeps its own reference.
        topLine.release();

        BorderProps bottomLine = TextBlockContainer.createLine(borders);
        borders.setSecondary(bottomLine);
        bottomLine.release();

        BorderProps innerHLine = TextBlockContainer.createLine(borders);
        borders.setTertiary(innerHLine);
        innerHLine.release();

        BorderProps innerVLine = TextBlockContainer.createLine(borders);
        borders.setQuaternary(innerVLine);
        innerVLine.release();

        BorderProps leftLine = TextBlockContainer.createLine(borders);
        borders.setLeft(leftLine);
        leftLine.release();

        BorderProps rightLine = TextBlockContainer.createLine(borders);
        borders.setRight(rightLine);
        rightLine.release();

        FrameProps shading = new FrameProps();
        shading.setCellRange(borders);

        textBox.setSource(shading);
        shading.release();
        this.addChildAt(textBox, position);
        return textBox;
    }

    /**
     * Measure block elements between the given start and length positions.
     * Iterates through block children, summing paragraph measures.
     */
    @Override
    public final int measure(int start, int length, ValueList marks) {
        int total = 0;
        int rangeEnd = start + length;
        int count = this.getChildCount();

        // Stops as soon as total reaches length, so later children are not visited.
        for (int i = 0; i < count && total < length; i++) {
            // Every child is assumed to be a ContainerNode.
            ContainerNode block = (ContainerNode) this.getChildRaw(i);
            int blockStart = block.getStart();

            // Skip if block ends before range starts
            if (block.getExtent() + blockStart <= start) {
                continue;
            }

            // Stop if block starts after range ends
            if (blockStart >= rangeEnd) {
                break;
            }

            // Only paragraphs contribute
            if (block instanceof Paragraph) {
                // Each paragraph receives the whole requested range, not one clipped to the block.
                total += block.measure(start, length, marks);
            }
        }
        return total;
    }

    /**
     * Create a view of the container (retain the current block).
     */
    @Override
    public DocumentLayoutHelper createView() {
        // The caller receives a retained reference and must release it; null when there is no
        // current block.
        return (this.currentBlock == null) ? null : this.currentBlock.retain();
    }
}
