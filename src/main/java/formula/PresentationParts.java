/*
 * Keeps the content-type entries that PresentationPackage.applyContentType sorts out: one entry
 * each for the presentation, presProps, viewProps and tableStyles parts, and lists of slide
 * masters, slide layouts, notes masters and notes slides. The path getters hand the stored part
 * names to the package, and findEntry and removeEntry extend the base lookups over these fields in
 * a fixed order. nextName numbers new notes slides against this class's own list.
 */
package formula;

final class PresentationParts extends PackageParts {
  public ContentTypeEntry presentation;
  public ValueList slideMasters;
  public ValueList slideLayouts;
  public ValueList notesMasters;
  public ValueList notesSlides;
  public ContentTypeEntry presProps;
  public ContentTypeEntry viewProps;
  public ContentTypeEntry tableStyles;
  public PresentationParts(PresentationPackage pkg) {
    super(pkg);
    presentation = null;
    // The lists are created up front, so applyContentType can append to them without null checks.
    slideMasters = CurrencyData.newDefault();
    slideLayouts = CurrencyData.newDefault();
    notesMasters = CurrencyData.newDefault();
    notesSlides = CurrencyData.newDefault();
    presProps = null;
    viewProps = null;
    tableStyles = null;
  }
  @Override
public final void onReleased() {
    if (presentation != null) {
      presentation.release();
      presentation = null;
    }
    CurrencyData.releaseList(slideMasters);
    if (slideMasters != null) {
      slideMasters.release();
      slideMasters = null;
    }
    CurrencyData.releaseList(slideLayouts);
    if (slideLayouts != null) {
      slideLayouts.release();
      slideLayouts = null;
    }
    CurrencyData.releaseList(notesMasters);
    if (notesMasters != null) {
      notesMasters.release();
      notesMasters = null;
    }
    CurrencyData.releaseList(notesSlides);
    if (notesSlides != null) {
      notesSlides.release();
      notesSlides = null;
    }
    if (presProps != null) {
      presProps.release();
      presProps = null;
    }
    if (viewProps != null) {
      viewProps.release();
      viewProps = null;
    }
    if (tableStyles != null) {
      tableStyles.release();
      tableStyles = null;
    }
  }
  public final StringValue getPresentationPath() {
    // Each path getter returns null when no entry of that type was registered.
    return presentation != null ? presentation.partName : null;
  }
  public final StringValue getPresPropsPath() {
    return presProps != null ? presProps.partName : null;
  }
  public final StringValue getViewPropsPath() {
    return viewProps != null ? viewProps.partName : null;
  }
  public final StringValue getTableStylesPath() {
    return tableStyles != null ? tableStyles.partName : null;
  }
  @Override
public final ContentTypeEntry findEntry(StringValue name) {
    // The base entries are searched first, then the presentation entry, the four lists in
    // declaration order, and the three props entries; the first name match is returned, or null.
    ContentTypeEntry entry = super.findEntry(name);
    if (entry == null) {
      if ((presentation != null) && CurrencyData.equalsText(presentation.partName,name)) {
        entry = presentation;
      }
      else {
        entry = findInList(slideMasters,name);
        if (entry == null) {
          entry = findInList(slideLayouts,name);
          if (entry == null) {
            entry = findInList(notesMasters,name);
            if (entry == null) {
              entry = findInList(notesSlides,name);
              if (entry == null) {
                if ((presProps != null) && CurrencyData.equalsText(presProps.partName,name)) {
                  entry = presProps;
                }
                else if ((viewProps != null) && CurrencyData.equalsText(viewProps.partName,name)) {
                  entry = viewProps;
                }
                else if ((tableStyles != null) && CurrencyData.equalsText(tableStyles.partName,name)) {
                  entry = tableStyles;
                }
              }
            }
          }
        }
      }
    }
    return entry;
  }
  @Override
public final boolean removeEntry(ContentTypeEntry ref) {
    // Entries are matched by identity, not by name. A matched single field is released and
    // cleared, while a list match is handed to removeFromList; the result is true once any step
    // removes something.
    boolean removed = super.removeEntry(ref);
    if (!removed) {
      if (presentation == ref) {
        if (presentation != null) {
          presentation.release();
          presentation = null;
        }
        removed = true;
        return removed;
      }
      removed = removeFromList(slideMasters,ref);
      if (!removed) {
        removed = removeFromList(slideLayouts,ref);
        if (!removed) {
          removed = removeFromList(notesMasters,ref);
          if (!removed) {
            removed = removeFromList(notesSlides,ref);
            if (!removed) {
              if (presProps == ref) {
                if (presProps != null) {
                  presProps.release();
                  presProps = null;
                }
                removed = true;
                return removed;
              }
              if (viewProps == ref) {
                if (viewProps != null) {
                  viewProps.release();
                  viewProps = null;
                }
                removed = true;
                return removed;
              }
              if (tableStyles == ref) {
                if (tableStyles != null) {
                  tableStyles.release();
                  tableStyles = null;
                }
                removed = true;
                return removed;
              }
            }
          }
        }
      }
    }
    return removed;
  }
  @Override
public final StringValue nextName(StringValue root,StringValue pattern) {
    StringValue name = null;
    // Only the notes-slide type is numbered against notesSlides; every other type falls back to
    // the base rule.
    if (CurrencyData.equalsString(pattern,"application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml")) {
      name = nextNameIn(root,pattern,notesSlides);
    }
    else {
      name = super.nextName(root,pattern);
    }
    return name;
  }
}
