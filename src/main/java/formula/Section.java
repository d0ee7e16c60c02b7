/*
 * Models one document section as a container node that owns optional format blocks, six
 * header/footer line nodes, border layer objects and a Border, alongside scalar page settings such
 * as margins, columns and the page-break kind. Owned objects are either created lazily by the
 * ensure methods or taken in through setters that release the previous object, and onReleased
 * releases whatever is still held. getLeftLayer and getRightLayer pick one line node per page from
 * the page index, the section index and the document's even/odd setting. serializedSize, writeTo
 * and readFrom walk the same fields in the same order and must be changed together.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Section node holding the page layout settings: the paragraph and spacing format blocks,
 * margins, the six header/footer line nodes, column settings, a page break and the border
 * layers. Sections also pick which line node applies on the first, odd or even pages.
 */
public final class Section extends ContainerNode implements SectionBase
{
    /**
     * Optional block created by ensureHeader or filled by readFrom; while it is null,
     * getHeaderCopy falls back to the parent editor's paragraph format.
     */
    public DoubleFlagRecord header;
    /**
     * Optional block created by ensureFooter with its defaults; while it is null, getFooterCopy
     * falls back to the parent editor's character format. applyIndent also writes into it.
     */
    public ParagraphSpacing footer;
    /**
     * Offset that applyIndent adds to the footer block's spacing or indent; only positive values
     * have any effect.
     */
    public double horizontalOffset;
    /**
     * Margins default to 0.5 each and are serialized as little-endian doubles right after the
     * offset.
     */
    public double leftMargin;
    public double rightMargin;
    /**
     * The six line nodes are indexed 0 to 5 by findAt and getOrCreateLayer as even, primary, odd,
     * secondary, first and firstSecond. Each is optional and written with its own presence byte.
     */
    public NestedSlideNode primaryLine;
    public NestedSlideNode secondaryLine;
    public NestedSlideNode firstLine;
    public NestedSlideNode firstSecondLine;
    public NestedSlideNode evenLine;
    public NestedSlideNode oddLine;
    /**
     * Serialized as the single byte of its code and decoded again with SectionBreakType.fromCode.
     */
    public SectionBreakType pageBreak;
    /**
     * Stored in two bytes, so only the low 16 bits survive a write and read; 70000 comes back as
     * 4464.
     */
    public int columns;
    public double columnGap;
    /**
     * Copied by copyInto but not part of the serialized stream.
     */
    public boolean forceBreak;
    public boolean sectionActive;
    /**
     * Written as four bytes, low byte first.
     */
    public int flags;
    public boolean pageNumbering;
    /**
     * When set, page index 0 takes firstLine on the left and firstSecondLine on the right, with no
     * fallback if that node is null.
     */
    public boolean differentFirstPage;
    // Page numbering restarts at startPageNumber in this section.
    public boolean restartNumbering;
    public int startPageNumber = 1;
    // Page border display mode (Constants.FIRST every page, SECOND first page only, THIRD all but the first)
    public int displayMode;
    // Where page borders are measured from: LineColors.DEFAULT the text, Constants.PAGE_EDGE the page edge
    public int offsetFrom;
    /**
     * Border layers are replaced through their setters, which retain the new layer and release the
     * old one; copyInto fills the target's layers with copy() results.
     */
    public BorderProps headerLayer;
    public BorderProps footerLayer;
    public BorderProps watermarkLayer;
    public BorderProps overlayLayer;
    /**
     * Set through setBorders under the same retain and release rule; copyInto does not carry it to
     * the target.
     */
    public Border borders;
    /**
     * Holder for the Paragraph3 given to setOwner; the holder is also added to that paragraph
     * owner's listeners.
     */
    private ValueHolder paragraphRef;
    
    /**
     * Starts with one column, 0.5 margins, a new-page break, page numbering on, first-page mode
     * off and every owned object null; only the paragraph holder is created up front.
     */
    public Section()
    {
        this.horizontalOffset = 0.0;
        this.leftMargin = 0.5;
        this.rightMargin = 0.5;
        this.pageBreak = SectionBreakType._sbt_new_page;
        this.columns = 1;
        this.columnGap = 0.49166666666666664;
        this.forceBreak = false;
        this.sectionActive = false;
        this.flags = 0;
        this.pageNumbering = true;
        this.differentFirstPage = false;
        this.displayMode = Constants.FIRST;
        this.offsetFrom = LineColors.DEFAULT;
        this.header = null;
        this.footer = null;
        this.primaryLine = null;
        this.evenLine = null;
        this.firstLine = null;
        this.secondaryLine = null;
        this.oddLine = null;
        this.firstSecondLine = null;
        this.headerLayer = null;
        this.footerLayer = null;
        this.watermarkLayer = null;
        this.overlayLayer = null;
        this.borders = null;
        this.paragraphRef = new ValueHolder();
    
    }
    
    /**
     * Releases each owned object that is set and nulls its field, so the section keeps no
     * reference to a released object. The paragraph holder gets release2 before its own release.
     */
    @Override
    public void onReleased()
    {
        if(this.header != null)
        {
            this.header.release();
            this.header = null;
        }
        if(this.footer != null)
        {
            this.footer.release();
            this.footer = null;
        }
        if(this.primaryLine != null)
        {
            this.primaryLine.release();
            this.primaryLine = null;
        }
        if(this.evenLine != null)
        {
            this.evenLine.release();
            this.evenLine = null;
        }
        if(this.firstLine != null)
        {
            this.firstLine.release();
            this.firstLine = null;
        }
        if(this.secondaryLine != null)
        {
            this.secondaryLine.release();
            this.secondaryLine = null;
        }
        if(this.oddLine != null)
        {
            this.oddLine.release();
            this.oddLine = null;
        }
        if(this.firstSecondLine != null)
        {
            this.firstSecondLine.release();
            this.firstSecondLine = null;
        }
        if(this.headerLayer != null)
        {
            this.headerLayer.release();
            this.headerLayer = null;
        }
        if(this.footerLayer != null)
        {
            this.footerLayer.release();
            this.footerLayer = null;
        }
        if(this.watermarkLayer != null)
        {
            this.watermarkLayer.release();
            this.watermarkLayer = null;
        }
        if(this.overlayLayer != null)
        {
            this.overlayLayer.release();
            this.overlayLayer = null;
        }
        if(this.borders != null)
        {
            this.borders.release();
            this.borders = null;
        }
        this.paragraphRef.release2();
        if(this.paragraphRef != null)
        {
            this.paragraphRef.release();
            this.paragraphRef = null;
        }
    
    }
    
    /**
     * Copies the result of isLastChild into the expand flag at the time of the call.
     */
    public void ensureInitialized()
    {
        this.setExpandFlag(this.isLastChild());
    
    }
    
    /**
     * Adds one position to the base extent for every section that is not the last child; a base
     * extent of 10 becomes 11 for a middle section and stays 10 for the last one.
     */
    @Override
    public int computeExtent()
    {
        int extent = super.computeExtent();
        return this.isTerminal() ? extent + 1 : extent;
    
    }
    
    /**
     * Recomputes only while sizeValid is false: the super call is relied on to refresh sizeCache,
     * and a non-last section then adds one, in step with computeExtent. A cached value is returned
     * untouched, so the extra one is not added twice.
     */
    @Override
    public int getSize()
    {
        if(!this.sizeValid)
        {
            super.getSize();
            if(!this.isLastChild())
            {
                this.sizeCache++;
            }
        }
        return this.sizeCache;
    
    }
    
    /**
     * Creates nothing; returns the holder's current value cast to Paragraph3, as stored by
     * setOwner.
     */
    public Paragraph3 ensureChildren()
    {
        return (Paragraph3)this.paragraphRef.value;
    
    }
    
    /**
     * Assigns the paragraph to the holder, then adds the holder to the listeners of that
     * paragraph's owner; a null paragraph is stored without registering anything. Each non-null
     * call adds the holder once more.
     */
    public void setOwner(Paragraph3 paragraph)
    {
        this.paragraphRef.assign(paragraph);
        if(paragraph != null)
        {
            paragraph.getOwner().listeners.add(this.paragraphRef);
        }
    
    }
    
    /**
     * Creates a paragraph at the given child position (a position past the end appends it) and
     * returns it; the section holds the only reference.
     */
    public Paragraph appendBlock(int position) {
        Paragraph block = new Paragraph(true);
        // The position is clamped to the child count, so 9 with 3 children inserts at 3, the end.
        this.addChildAt(block, Math.min(position, this.getChildCount()));
        // Drops the construction reference after insertion, so the caller receives the block
        // without owning a reference to it.
        block.release();
        return block;
    }

    /**
     * Returns the owner paragraph with an extra reference taken by retain, which the caller then
     * holds, or null when no paragraph is set.
     */
    @Override
    public DocumentLayoutHelper createView()
    {
        Paragraph3 paragraph = this.ensureChildren();
        return paragraph == null ? null : paragraph.retain();
    
    }
    
    /**
     * Looks a line node up by index without creating it: 0 even, 1 primary, 2 odd, 3 secondary, 4
     * first, 5 firstSecond. Any other index, or a node that is not set, gives null.
     */
    public NestedSlideNode findAt(int index)
    {
        NestedSlideNode node = null;
        switch(index)
        {
            case 0:
                node = this.evenLine;
                break;
            case 1:
                node = this.primaryLine;
                break;
            case 2:
                node = this.oddLine;
                break;
            case 3:
                node = this.secondaryLine;
                break;
            case 4:
                node = this.firstLine;
                break;
            case 5:
                node = this.firstSecondLine;
                break;
        }
        return node;
    
    }
    
    /**
     * Reads from the base node except at the last position of the extent and beyond, which report
     * a carriage return. With start 100 and extent 11, indices up to 109 come from the base and
     * 110 gives '\r'.
     */
    @Override
    public char charAt(int index)
    {
        return this.getStart() + this.getExtent() - 1 > index ? super.charAt(index) : '\r';
    
    }
    
    /**
     * True for every section except the parent's last child; computeExtent uses it to add its
     * extra position.
     */
    @Override
    public boolean isTerminal()
    {
        return !this.isLastChild();
    
    }
    
    /**
     * Leaves the slot alone when the same object is passed, so a repeat call cannot release the
     * layer it keeps. Otherwise releases the old layer, then stores the new one with a reference
     * taken by retain; null empties the slot.
     */
    public void setHeaderLayer(BorderProps layer)
    {
        DocumentLayoutHelper none = null;
        if(layer != this.headerLayer)
        {
            if(this.headerLayer != null)
            {
                this.headerLayer.release();
                this.headerLayer = null;
            }
            this.headerLayer = (BorderProps)(layer != null ? layer.retain() : none);
        }
    
    }
    
    /**
     * Same identity check and release-then-retain order as setHeaderLayer, applied to the footer
     * layer.
     */
    public void setFooterLayer(BorderProps layer)
    {
        DocumentLayoutHelper none = null;
        if(layer != this.footerLayer)
        {
            if(this.footerLayer != null)
            {
                this.footerLayer.release();
                this.footerLayer = null;
            }
            this.footerLayer = (BorderProps)(layer != null ? layer.retain() : none);
        }
    
    }
    
    /**
     * Same rule as setHeaderLayer, applied to the watermark layer.
     */
    public void setWatermarkLayer(BorderProps layer)
    {
        DocumentLayoutHelper none = null;
        if(layer != this.watermarkLayer)
        {
            if(this.watermarkLayer != null)
            {
                this.watermarkLayer.release();
                this.watermarkLayer = null;
            }
            this.watermarkLayer = (BorderProps)(layer != null ? layer.retain() : none);
        }
    
    }
    
    /**
     * Same rule as setHeaderLayer, applied to the overlay layer.
     */
    public void setOverlayLayer(BorderProps layer)
    {
        DocumentLayoutHelper none = null;
        if(layer != this.overlayLayer)
        {
            if(this.overlayLayer != null)
            {
                this.overlayLayer.release();
                this.overlayLayer = null;
            }
            this.overlayLayer = (BorderProps)(layer != null ? layer.retain() : none);
        }
    
    }
    
    /**
     * Same identity check and release-then-retain order as the layer setters, applied to the
     * Border object.
     */
    public void setBorders(Border border)
    {
        DocumentLayoutHelper none = null;
        if(border != this.borders)
        {
            if(this.borders != null)
            {
                this.borders.release();
                this.borders = null;
            }
            this.borders = (Border)(border != null ? border.retain() : none);
        }
    
    }
    
    /**
     * Picks the left line node. firstLine is used when pageIdx is 0 and differentFirstPage is set;
     * otherwise evenLine when sectionIdx + 1 is even, evenLine exists and the document store uses
     * even/odd pages; otherwise primaryLine. For sectionIdx 1 and pageIdx 3, 2 % 2 is 0, so
     * evenLine wins if set. The choice is resolved to its root, and a null choice returns null
     * without trying the next rule.
     */
    public NestedSlideNode getLeftLayer(int sectionIdx, int pageIdx)
    {
        // The store is asked about even/odd pages only after the parity and evenLine tests pass,
        // because && stops at the first false.
        Document doc = this.getHost();
        NestedSlideNode rootNode;
        if(pageIdx == 0 && this.differentFirstPage)
        {
            rootNode = this.firstLine;
        }
        else if((sectionIdx + 1) % 2 == 0 && this.evenLine != null && doc.store.usesEvenOddPages())
        {
            rootNode = this.evenLine;
        }
        else
        {
            rootNode = this.primaryLine;
        }
        return rootNode != null ? rootNode.getRoot() : rootNode;
    
    }
    
    /**
     * Mirror of getLeftLayer for the right side: firstSecondLine on the first page, oddLine under
     * the same parity and store test, otherwise secondaryLine. The parity test is the same as on
     * the left, so oddLine is chosen on the same pages as evenLine.
     */
    public NestedSlideNode getRightLayer(int sectionIdx, int pageIdx)
    {
        Document doc = this.getHost();
        NestedSlideNode rootNode;
        if(pageIdx == 0 && this.differentFirstPage)
        {
            rootNode = this.firstSecondLine;
        }
        else if((sectionIdx + 1) % 2 == 0 && this.oddLine != null && doc.store.usesEvenOddPages())
        {
            rootNode = this.oddLine;
        }
        else
        {
            rootNode = this.secondaryLine;
        }
        return rootNode != null ? rootNode.getRoot() : rootNode;
    
    }
    
    /**
     * Creates the block with this section on the first call and returns the same object
     * afterwards; readFrom calls it before reading into the block.
     */
    public DoubleFlagRecord ensureHeader()
    {
        if(this.header == null)
        {
            this.header = new DoubleFlagRecord(this);
        }
        return this.header;
    
    }
    
    /**
     * Creates the block and sets its defaults only on the first call, so an existing footer keeps
     * its values.
     */
    public ParagraphSpacing ensureFooter()
    {
        if(this.footer == null)
        {
            this.footer = new ParagraphSpacing(this);
            this.footer.setDefaults();
        }
        return this.footer;
    
    }
    
    /**
     * Runs inside a batch and restores the previous batch state before returning. With a header
     * set, returns it with an added reference; without one, returns the parent editor's paragraph
     * format owner after linking it to this section with setChild. The fallback needs the parent
     * to be a DocumentEditor and the owner to be a ChildWrapper.
     */
    public DoubleFlagRecord getHeaderCopy()
    {
        boolean previous = this.beginBatch(true);
        DoubleFlagRecord result;
        if(this.header != null)
        {
            result = (DoubleFlagRecord)(this.header == null ? null : this.header.retain());
        }
        else
        {
            result = (DoubleFlagRecord)((DocumentEditor)this.parent).getParagraphFormat().getOwner();
            ((ChildWrapper)result).setChild(this);
        }
        this.beginBatch(previous);
        return result;
    
    }
    
    /**
     * Takes the block without retain, unlike the layer setters, so the section keeps the caller's
     * reference and releases it later in onReleased. Passing the current header does nothing, so
     * that header is not released.
     */
    public void setHeaderBlock(DoubleFlagRecord block)
    {
        if(this.header != block)
        {
            if(this.header != null)
            {
                this.header.release();
                this.header = null;
            }
            this.header = block;
        }
    
    }
    
    /**
     * Same batch handling as getHeaderCopy, falling back to the parent editor's character format
     * owner when no footer is set.
     */
    public ParagraphSpacing getFooterCopy()
    {
        boolean previous = this.beginBatch(true);
        ParagraphSpacing result;
        if(this.footer != null)
        {
            result = (ParagraphSpacing)(this.footer == null ? null : this.footer.retain());
        }
        else
        {
            result = (ParagraphSpacing)((DocumentEditor)this.parent).getCharacterFormat().getOwner();
            ((ChildWrapper)result).setChild(this);
        }
        this.beginBatch(previous);
        return result;
    
    }
    
    /**
     * Same ownership rule as setHeaderBlock: the block is kept without retain and the old one is
     * released.
     */
    public void setFooterBlock(ParagraphSpacing block)
    {
        if(this.footer != block)
        {
            if(this.footer != null)
            {
                this.footer.release();
                this.footer = null;
            }
            this.footer = block;
        }
    
    }
    
    /**
     * Does nothing unless horizontalOffset is positive; then the footer block is created if
     * needed. When the theme is a ShapeGroup, a modified one gets the offset added to spacing and
     * an unmodified one to indent, so indent 0.25 with offset 0.5 becomes 0.75. Any other theme
     * changes nothing beyond creating the footer. Each call adds the offset again.
     */
    public void applyIndent()
    {
        if(this.horizontalOffset > 0.0)
        {
            ParagraphSpacing spacing = this.ensureFooter();
            BaseDocument base = this.getTheme();
            if(base instanceof ShapeGroup)
            {
                if(((ShapeGroup)base).isModified())
                {
                    spacing.setSpacing(spacing.getSpacing() + this.horizontalOffset, false);
                }
                else
                {
                    spacing.setIndent(spacing.getIndent() + this.horizontalOffset);
                }
            }
        }
    
    }
    
    /**
     * Each ensure method for the line nodes creates its node with this section on first use and
     * returns that same node on later calls.
     */
    public NestedSlideNode ensureFirstLine()
    {
        if(this.firstLine == null)
        {
            this.firstLine = new NestedSlideNode(this);
        }
        return this.firstLine;
    
    }
    
    public NestedSlideNode ensureFirstSecondLine()
    {
        if(this.firstSecondLine == null)
        {
            this.firstSecondLine = new NestedSlideNode(this);
        }
        return this.firstSecondLine;
    
    }
    
    public NestedSlideNode ensurePrimaryLine()
    {
        if(this.primaryLine == null)
        {
            this.primaryLine = new NestedSlideNode(this);
        }
        return this.primaryLine;
    
    }
    
    public NestedSlideNode ensureSecondaryLine()
    {
        if(this.secondaryLine == null)
        {
            this.secondaryLine = new NestedSlideNode(this);
        }
        return this.secondaryLine;
    
    }
    
    public NestedSlideNode ensureEvenLine()
    {
        if(this.evenLine == null)
        {
            this.evenLine = new NestedSlideNode(this);
        }
        return this.evenLine;
    
    }
    
    public NestedSlideNode ensureOddLine()
    {
        if(this.oddLine == null)
        {
            this.oddLine = new NestedSlideNode(this);
        }
        return this.oddLine;
    
    }
    
    /**
     * Same index mapping as findAt, but a missing node is created; an index outside 0 to 5 returns
     * null and creates nothing.
     */
    public NestedSlideNode getOrCreateLayer(int index)
    {
        NestedSlideNode node = null;
        switch(index)
        {
            case 0:
                node = this.ensureEvenLine();
                break;
            case 1:
                node = this.ensurePrimaryLine();
                break;
            case 2:
                node = this.ensureOddLine();
                break;
            case 3:
                node = this.ensureSecondaryLine();
                break;
            case 4:
                node = this.ensureFirstLine();
                break;
            case 5:
                node = this.ensureFirstSecondLine();
                break;
        }
        return node;
    
    }
    
    /**
     * Walks the parent's children until it finds this section and returns the child right after
     * it; returns null when this is the last child or is not among them. Each child visited is
     * cast to Section, so every child up to that one must be a Section.
     */
    public Section nextPage()
    {
        Section next = null;
        int count = this.parent.getChildCount();
        boolean nextFound = false;
        for(int index = 0; index < count && next == null; index++)
        {
            Section candidate = (Section)this.parent.getChild(index);
            if(candidate == this)
            {
                nextFound = true;
            }
            else if(nextFound)
            {
                next = candidate;
            }
        }
        return next;
    
    }
    
    @Override
    public LayoutNode newInstance()
    {
        return new Section();
    
    }
    
    /**
     * Runs the base copy first, then copies the settings into dest, which must be a Section.
     * Header and footer take their getOwner results, each set line node is copied with the context
     * and each set border layer with copy(); unset ones become null. borders, offsetFrom,
     * restartNumbering and startPageNumber keep the values dest already has.
     */
    @Override
    public void copyInto(LayoutNode dest, ShapeOptions2 context)
    {
        BorderProps none = null;
        super.copyInto(dest, context);
        Section target = (Section)dest;
        target.header = this.header == null ? null : (DoubleFlagRecord)this.header.getOwner();
        target.footer = this.footer == null ? null : (ParagraphSpacing)this.footer.getOwner();
        target.horizontalOffset = this.horizontalOffset;
        target.leftMargin = this.leftMargin;
        target.rightMargin = this.rightMargin;
        target.primaryLine = (NestedSlideNode)(this.primaryLine == null ? null : this.primaryLine.copyWith(context));
        target.secondaryLine = (NestedSlideNode)(this.secondaryLine == null ? null : this.secondaryLine.copyWith(context));
        target.firstLine = (NestedSlideNode)(this.firstLine == null ? null : this.firstLine.copyWith(context));
        target.firstSecondLine = (NestedSlideNode)(this.firstSecondLine == null ? null : this.firstSecondLine.copyWith(context));
        target.evenLine = (NestedSlideNode)(this.evenLine == null ? null : this.evenLine.copyWith(context));
        target.oddLine = (NestedSlideNode)(this.oddLine == null ? null : this.oddLine.copyWith(context));
        target.pageBreak = this.pageBreak;
        target.columns = this.columns;
        target.columnGap = this.columnGap;
        target.sectionActive = this.sectionActive;
        target.flags = this.flags;
        target.pageNumbering = this.pageNumbering;
        target.differentFirstPage = this.differentFirstPage;
        target.forceBreak = this.forceBreak;
        target.displayMode = this.displayMode;
        target.headerLayer = this.headerLayer == null ? null : this.headerLayer.copy();
        target.footerLayer = this.footerLayer == null ? null : this.footerLayer.copy();
        target.watermarkLayer = this.watermarkLayer == null ? null : this.watermarkLayer.copy();
        target.overlayLayer = this.overlayLayer != null ? this.overlayLayer.copy() : none;
    
    }
    
    /**
     * Returns a pinned PlaceholderSection rather than a Section, so it carries none of the
     * section's settings.
     */
    @Override
    public LayoutNode newBlank()
    {
        return new PlaceholderSection();
    
    }
    
    /**
     * Byte count that writeTo emits: a presence byte plus record size for header and footer, 24
     * for the three doubles, a presence byte plus body for each line node, then 17 for break code
     * 1, columns 2, gap 8, active 1, flags 4 and page numbering 1. With no optional blocks that is
     * the base size plus 49.
     */
    @Override
    public int serializedSize(SlideContext context)
    {
        int size = super.serializedSize(context) + 1;
        if(this.header != null)
        {
            size += this.header.getRecordSize(context);
        }
        size++;
        if(this.footer != null)
        {
            size += this.footer.getRecordSize(context);
        }
        // The three doubles: horizontal offset and both margins.
        size += 8 + 8 + 8;
        int total = size + 1;
        if(this.primaryLine != null)
        {
            total += this.primaryLine.serializedSize(context);
        }
        total++;
        if(this.secondaryLine != null)
        {
            total += this.secondaryLine.serializedSize(context);
        }
        total++;
        if(this.firstLine != null)
        {
            total += this.firstLine.serializedSize(context);
        }
        total++;
        if(this.firstSecondLine != null)
        {
            total += this.firstSecondLine.serializedSize(context);
        }
        total++;
        if(this.evenLine != null)
        {
            total += this.evenLine.serializedSize(context);
        }
        total++;
        if(this.oddLine != null)
        {
            total += this.oddLine.serializedSize(context);
        }
        // The trailing 17 bytes, in writeTo's order.
        return total + 1 + 2 + 8 + 1 + 4 + 1;
    
    }
    
    /**
     * Reads the layout written by writeTo, moving offset past every field. A nonzero presence byte
     * creates the block if needed and reads into it. A zero byte skips the block and leaves any
     * block this section already holds in place. The differentFirstPage flag, border display and offset, border
     * layers and borders are not in this stream and keep their current values.
     */
    @Override
    public void readFrom(byte[] buffer, IntHolder2 offset, SlideContext context)
    {
        boolean yes = true;
        // Base fields come first, leaving offset at this section's own fields.
        super.readFrom(buffer, offset, context);
        // Each optional block is preceded by one presence byte, and its body follows only when
        // that byte is nonzero.
        boolean hasHeader = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasHeader)
        {
            this.ensureHeader();
            this.header.readFrom(buffer, offset, context);
        }
        boolean hasFooter = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasFooter)
        {
            this.ensureFooter();
            this.footer.readFrom(buffer, offset, context);
        }
        // Doubles are 8 bytes, little-endian, as writeTo stores them.
        this.horizontalOffset = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if(offset != null)
        {
            offset.value += 8;
        }
        this.leftMargin = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if(offset != null)
        {
            offset.value += 8;
        }
        this.rightMargin = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if(offset != null)
        {
            offset.value += 8;
        }
        // The six line nodes follow in the fixed order primary, secondary, first, firstSecond,
        // even, odd, which writeTo matches.
        boolean hasPrimary = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasPrimary)
        {
            this.ensurePrimaryLine();
            this.primaryLine.readFrom(buffer, offset, context);
        }
        boolean hasSecondary = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasSecondary)
        {
            this.ensureSecondaryLine();
            this.secondaryLine.readFrom(buffer, offset, context);
        }
        boolean hasFirst = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasFirst)
        {
            this.ensureFirstLine();
            this.firstLine.readFrom(buffer, offset, context);
        }
        boolean hasFirstSecond = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasFirstSecond)
        {
            this.ensureFirstSecondLine();
            this.firstSecondLine.readFrom(buffer, offset, context);
        }
        boolean hasEven = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasEven)
        {
            this.ensureEvenLine();
            this.evenLine.readFrom(buffer, offset, context);
        }
        boolean hasOdd = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        if(hasOdd)
        {
            this.ensureOddLine();
            this.oddLine.readFrom(buffer, offset, context);
        }
        // The break kind is one byte, decoded by its code.
        this.pageBreak = SectionBreakType.fromCode(buffer[offset.value]);
        if(offset != null)
        {
            offset.value++;
        }
        // Columns is two bytes read unsigned, low first: 0x02, 0x00 gives 2 and 0xFF, 0xFF gives
        // 65535.
        this.columns = (char)((buffer[offset.value] & 255) + ((buffer[offset.value + 1] & 255) << 8));
        if(offset != null)
        {
            offset.value += 2;
        }
        this.columnGap = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if(offset != null)
        {
            offset.value += 8;
        }
        this.sectionActive = buffer[offset.value] != 0;
        if(offset != null)
        {
            offset.value++;
        }
        // Flags are four bytes, low first; bytes 0x01, 0x00, 0x00, 0x80 give 0x80000001, which is
        // negative as an int.
        this.flags = (buffer[offset.value] & 255) + ((buffer[offset.value + 1] & 255) << 8) + ((buffer[offset.value + 2] & 255) << 16) + ((buffer[offset.value + 3] & 255) << 24);
        if(offset != null)
        {
            offset.value += 4;
        }
        // Any nonzero byte turns page numbering on.
        this.pageNumbering = buffer[offset.value] != 0 ? yes : false;
        if(offset != null)
        {
            offset.value++;
        }
    
    }
    
    /**
     * Writes the same fields in the same order readFrom reads them, advancing offset past each;
     * the buffer needs serializedSize bytes free from the starting offset.
     */
    @Override
    public void writeTo(byte[] buffer, IntHolder2 offset, SlideContext context)
    {
        int one = 1;
        super.writeTo(buffer, offset, context);
        // Presence byte 1 or 0, followed by the block's body only when it is present.
        buffer[offset.value] = (byte)(this.header != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.header != null)
        {
            this.header.writeTo(buffer, offset, context);
        }
        buffer[offset.value] = (byte)(this.footer != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.footer != null)
        {
            this.footer.writeTo(buffer, offset, context);
        }
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.horizontalOffset);
        if(offset != null)
        {
            offset.value += 8;
        }
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.leftMargin);
        if(offset != null)
        {
            offset.value += 8;
        }
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.rightMargin);
        if(offset != null)
        {
            offset.value += 8;
        }
        buffer[offset.value] = (byte)(this.primaryLine != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.primaryLine != null)
        {
            this.primaryLine.writeTo(buffer, offset, context);
        }
        buffer[offset.value] = (byte)(this.secondaryLine != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.secondaryLine != null)
        {
            this.secondaryLine.writeTo(buffer, offset, context);
        }
        buffer[offset.value] = (byte)(this.firstLine != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.firstLine != null)
        {
            this.firstLine.writeTo(buffer, offset, context);
        }
        buffer[offset.value] = (byte)(this.firstSecondLine != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.firstSecondLine != null)
        {
            this.firstSecondLine.writeTo(buffer, offset, context);
        }
        buffer[offset.value] = (byte)(this.evenLine != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.evenLine != null)
        {
            this.evenLine.writeTo(buffer, offset, context);
        }
        buffer[offset.value] = (byte)(this.oddLine != null ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        if(this.oddLine != null)
        {
            this.oddLine.writeTo(buffer, offset, context);
        }
        buffer[offset.value] = (byte)this.pageBreak.code;
        if(offset != null)
        {
            offset.value++;
        }
        // Columns is cut to 16 bits and written low byte first.
        buffer[offset.value] = (byte)((short)this.columns);
        buffer[offset.value + 1] = (byte)(((short)this.columns >>> 8) & 255);
        if(offset != null)
        {
            offset.value += 2;
        }
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.columnGap);
        if(offset != null)
        {
            offset.value += 8;
        }
        buffer[offset.value] = (byte)(this.sectionActive ? 1 : 0);
        if(offset != null)
        {
            offset.value++;
        }
        // Flags go out low byte first; the mask and shift on the last byte leave only bits 24 to
        // 31.
        buffer[offset.value] = (byte)this.flags;
        buffer[offset.value + 1] = (byte)((this.flags >>> 8) & 255);
        buffer[offset.value + 2] = (byte)((this.flags >>> 16) & 255);
        buffer[offset.value + 3] = (byte)((this.flags & ~0xffffff) >> 24);
        if(offset != null)
        {
            offset.value += 4;
        }
        // Page numbering is written as 1 when on and 0 when off.
        buffer[offset.value] = (byte)(!this.pageNumbering ? 0 : one);
        if(offset != null)
        {
            offset.value++;
        }
    
    }
    
}
