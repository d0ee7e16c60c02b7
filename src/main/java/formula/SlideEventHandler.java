/*
 * Tracks which slide and notes containers are being visited and copies settings onto the active
 * layer as records are left. attachChild stores slide and notes containers, and detachChild
 * applies a SlideContainer4's format and hidden flags or converts a SlideShowSlideInfoAtom's text
 * frame, but only when activeLayer is a PlaceholderContainer. findChild makes a ShapeImporter
 * whose parent is this handler and whose content gets this handler's content.
 */
package formula;

final class SlideEventHandler extends TextRunContext {
  public SlideEventHandler(ShapeStyler converter) {
    super(converter);
  }
  @Override
  public final void dispose() {
  }
  @Override
  public final NullVisitor findChild() {
    NullVisitor copy = new ShapeImporter();
    copy.parent = this;
    CurrencyData.addItem(copy.content,this.content, true);
    return copy;
  }
  @Override
public final void attachChild(DocumentLayoutHelper object) {
    if (object instanceof SlideRecordBase) {
      slide = (SlideRecordBase)object;
    }
    else if (object instanceof NotesContainer) {
      notes = (NotesContainer)object;
    }
    super.attachChild(object);
  }
  @Override
public final void detachChild(DocumentLayoutHelper converted) {
    if (converted instanceof SlideContainer4) {
      applyShapeStyle((SlideContainer4)converted);
    }
    else if (converted instanceof SlideShowSlideInfoAtom) {
      applyTheme((SlideShowSlideInfoAtom)converted);
    }
    super.detachChild(converted);
  }
  private void applyShapeStyle(SlideContainer4 data) {
    if (activeLayer instanceof PlaceholderContainer) {
      ((PlaceholderContainer)activeLayer).ownsFormat = !data.header.headerData.flag1;
      if (data.slideInfo != null) {
        ((PlaceholderContainer)activeLayer).hidden = data.slideInfo.hidden;
      }
    }
  }
  private void applyTheme(SlideShowSlideInfoAtom object) {
    if (activeLayer instanceof PlaceholderContainer) {
      ShapeConverter.convertTextFrame(object,(PlaceholderContainer)activeLayer);
    }
  }
}
