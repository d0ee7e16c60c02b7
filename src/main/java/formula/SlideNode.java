/*
 * Represents a slide part whose parent in the style hierarchy is its layout, found through the
 * slide's relationships. The layout and the notes slide are both resolved lazily and cached with a
 * retained reference, which onReleased gives up. The getters return a further retained reference,
 * so each caller must release what it receives.
 */
package formula;

public final class SlideNode extends SlidePart {
  public MasterPart layout = null;
  public NotesSlidePart notes = null;

  public SlideNode(final IdTable idTable) {
    super(idTable);
    this.layout = null;
    this.notes = null;
  }

  @Override
  public final void onReleased() {
    if (this.layout != null) {
      this.layout.release();
      this.layout = null;
    }
    if (this.notes != null) {
      this.notes.release();
      this.notes = null;
    }
  }

  @Override
  public final SlidePart getParent() {
    return this.getLayout();
  }

  public final MasterPart getLayout() {
    // Relationship targets are relative to the slides folder. For example,
    // "../slideLayouts/slideLayout2.xml" becomes "/ppt/slideLayouts/slideLayout2.xml" before it is
    // compared with part names.
    if (this.layout == null) {
      final SlidePartFinder rels = this.getRels();
      final StringValue targetByType = rels == null ? null : rels.getTargetByType(
          new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"));
      if (rels != null) {
        rels.release();
      }
      final TextBuffer textBufferTmp2 = CurrencyData.toBufferOrNull(targetByType, false);
      CurrencyData.replaceAll(
          textBufferTmp2,
          new StringValue("../"),
          new StringValue("/ppt/"),
          true);
      // Look through every master's layouts for the one the relationship points at.
      final int sizeOf = CurrencyData.sizeOf(this.document.slideMasters);
      // Every layout of every master is checked, and the labelled break leaves both loops at the
      // first path match. If nothing matches, layout stays null and the search runs again on the
      // next call.
      search:
      for (int i = 0; sizeOf > i; ++i) {
        final MasterListPart list = this.document.getSlideMaster(i);
        final int sizeOf2 = CurrencyData.sizeOf(list.entries);
        for (int n = 0; sizeOf2 > n; ++n) {
          final MasterPart master = list.getMaster(n);
          if (CurrencyData.samePath(master.partName, textBufferTmp2)) {
            MasterPart retain;
            if (master == null) {
              retain = null;
            } else {
              retain = (MasterPart) master.retain();
            }
            this.layout = retain;
            break search;
          }
        }
      }
      if (textBufferTmp2 != null) {
        textBufferTmp2.release();
      }
    }
    MasterPart retain2;
    if (this.layout == null) {
      retain2 = null;
    } else {
      retain2 = (MasterPart) this.layout.retain();
    }
    return retain2;
  }

  public final NotesSlidePart getNotes() {
    if (this.notes == null) {
      final SlidePartFinder rels = this.getRels();
      final StringValue targetByType = rels == null ? null : rels.getTargetByType(
          new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide"));
      // Without a notes relationship nothing is created, so notes stays null and the lookup is
      // repeated on later calls.
      if (targetByType != null) {
        final TextBuffer textBufferTmp2 = CurrencyData.toBufferOrNull(targetByType, false);
        CurrencyData.replaceAll(
            textBufferTmp2,
            new StringValue("../"),
            new StringValue("/ppt/"),
            true);
        final XmlDeclaration loadDeclaration = this.document.owner.loadPartByName(textBufferTmp2);
        (this.notes = new NotesSlidePart(this.document)).partName = textBufferTmp2;
        this.notes.partRef = loadDeclaration;
        // The new notes part records this slide, so it can reach back to the slide it belongs to.
        this.notes.slide = this;
      }
      if (rels != null) {
        rels.release();
      }
    }
    NotesSlidePart retain;
    if (this.notes == null) {
      retain = null;
    } else {
      retain = (NotesSlidePart) this.notes.retain();
    }
    return retain;
  }

  public final void setNotes(final NotesSlidePart notes) {
    // Passing the same instance does nothing. Otherwise the old notes are released before the new
    // ones are retained.
    if (this.notes != notes) {
      if (this.notes != null) {
        this.notes.release();
        this.notes = null;
      }
      this.notes = (NotesSlidePart) notes.retain();
    }
  }
}
