/*
 * Holds per-story reading state for a word document: the current section, the header and footer
 * nodes, and fragment lists. The two resolve methods choose where the story reads from. When a
 * section with a source is set, they use that section's values. Otherwise they fall back to the
 * document's relationships or default styles. onReleased empties and releases scratchList and
 * fragments, and releases pendingFragments.
 */
package formula;

final class ParagraphContext extends ShapeContext
{
  public ShapeGroup docContext = null;

  public ContentControl section = null;
  public ValueList pendingFragments = null;

  public NestedSlideNode headerFirst = null;
  public NestedSlideNode headerEven = null;
  public NestedSlideNode headerOdd = null;
  public NestedSlideNode footerFirst = null;
  public NestedSlideNode footerEven = null;
  public NestedSlideNode footerOdd = null;

  /**
   * Created in the constructor, emptied and released in onReleased.
   */
  private ValueList scratchList = null;
  
  public ValueList fragments = null;
  
  public ParagraphContext(WordDocument document, ShapeGroup docContext)
  {
    super(document);
    this.docContext = docContext;
    this.section = null;
    this.pendingFragments = CurrencyData.newDefault();

    this.headerFirst = null;
    this.headerEven = null;
    this.headerOdd = null;
    this.footerFirst = null;
    this.footerEven = null;
    this.footerOdd = null;
    this.scratchList = CurrencyData.newDefault();
    this.fragments = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased()
  {
    if (this.pendingFragments != null)
    {
      this.pendingFragments.release();
      this.pendingFragments = null;
    }
    CurrencyData.clearEntries(this.scratchList);
    if (this.scratchList != null)
    {
      this.scratchList.release();
      this.scratchList = null;
    }

    CurrencyData.clearEntries(this.fragments);
    if (this.fragments != null)
    {
      this.fragments.release();
      this.fragments = null;
    }
  }

  public final boolean resolveStory(OpcPackage parent, ValueHolder container)
  {
    // Use the current section's source if set, else the document's.
    boolean success = false;
    WordDocument context = (WordDocument)parent;
    // A section without a source counts as no section, so the document relationships are used.
    if (this.section != null && this.section.source != null)
    {
      container.value = this.section.source;
      success = true;
    }

    if (!success)
      container.value = context.documentRels;

    // Both paths store a value, so true is returned whichever source was chosen.
    return true;
  }

  public final boolean resolveStoryAlt(OpcPackage parent, ValueHolder container)
  {
    boolean success = false;
    WordDocument context = (WordDocument)parent;
    if (this.section != null && this.section.source != null)
    {
      // This branch is taken under the same source test as resolveStory, but it stores the
      // section's styles value.
      container.value = this.section.styles.body.lastBlock;
      success = true;
    }

    if (!success)
      container.value = context.defaultStyles;

    return true;
  }

}
