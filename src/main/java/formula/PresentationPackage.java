/*
 * Loads and rebuilds a presentation package on top of the generic package loader. load runs the
 * base load, then parses the main presentation part into an IdTable of slide master, notes master
 * and slide entries, parses the presentation relationships, and loads sheets. applyContentType
 * sorts each content-type entry into the PresentationParts fields, whose part names later locate
 * the presentation, props, view and table-style parts. buildPartList writes every part back in a
 * fixed order, so load must have set presentation and relationships first, because several steps
 * dereference them.
 */
package formula;

public final class PresentationPackage extends OpcPackage {
  public IdTable presentation;
  public SlidePartFinder relationships;
  public XmlDeclaration presPropsPart;
  public XmlDeclaration viewPropsPart;
  public XmlDeclaration tableStylesPart;
  public PresentationPackage() {
    presentation = null;
    relationships = null;
    presPropsPart = null;
    viewPropsPart = null;
    tableStylesPart = null;
    lenient = true;
  }
  @Override
public final void onReleased() {
    if (presentation != null) {
      presentation.release();
      presentation = null;
    }
    if (relationships != null) {
      relationships.release();
      relationships = null;
    }
    if (presPropsPart != null) {
      presPropsPart.release();
      presPropsPart = null;
    }
    if (viewPropsPart != null) {
      viewPropsPart.release();
      viewPropsPart = null;
    }
    if (tableStylesPart != null) {
      tableStylesPart.release();
      tableStylesPart = null;
    }
  }
  @Override
public final RelationshipsPart newRelationships() {
    return new SlidePartFinder();
  }
  public final boolean readRaw(DataReader data) {
    // Runs only the base load, skipping the presentation parsing, relationship parsing and sheet
    // loading that load performs.
    return super.load(data);
  }
  @Override
public final boolean load(DataReader data) {
    // getAppProps and getCoreProps both return true as written, so the result always equals that
    // of super.load.
    boolean ok = super.load(data);
    if (ok) {
      ok = ok && getAppProps();
      ok = ok && getCoreProps();
      // the result of loading the sheets does not affect the outcome
      loadSheets();
    }
    return ok;
  }
  @Override
public final PackageParts newContentTypes() {
    return new PresentationParts(this);
  }
  @Override
public final boolean applyContentType(ContentTypeEntry type,PackageParts parts) {
    // The base class gets the first chance to match. Single-valued types retain the entry into one
    // field, list types are appended, and the long last group is accepted without being stored;
    // any other type leaves matched false.
    boolean matched = super.applyContentType(type,parts);
    if (!matched) {
      if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.styles+xml")) {
        parts.primaryEntry = (ContentTypeEntry) (type != null ? type.retain() : null);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml")) {
        ((PresentationParts)parts).presentation = (ContentTypeEntry) (type != null ? type.retain() : null);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml")) {
        CurrencyData.addItem(((PresentationParts)parts).slideMasters,type, true);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml")) {
        CurrencyData.addItem(((PresentationParts)parts).slideLayouts,type, true);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml")) {
        CurrencyData.addItem(((PresentationParts)parts).notesMasters,type, true);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml")) {
        CurrencyData.addItem(((PresentationParts)parts).notesSlides,type, true);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.presProps+xml")) {
        ((PresentationParts)parts).presProps = (ContentTypeEntry) (type != null ? type.retain() : null);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml")) {
        ((PresentationParts)parts).viewProps = (ContentTypeEntry) (type != null ? type.retain() : null);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml")) {
        ((PresentationParts)parts).tableStyles = (ContentTypeEntry) (type != null ? type.retain() : null);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.slide+xml")) {
        // Slide parts are kept in the generic partEntries list rather than a presentation-specific
        // one.
        CurrencyData.addItem(parts.partEntries,type, true);
        matched = true;
      }
      else if (CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.tags+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.ms-office.drawingml.diagramDrawing+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.drawingml.chart+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.customXMLProperties+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.custom-properties+xml") || CurrencyData.equalsString(type.contentType,"audio/x-wav") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.commentAuthors+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.oleObject") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.presentationml.comments+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.openxmlformats-officedocument.themeOverride+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.ms-office.chartstyle+xml") || CurrencyData.equalsString(type.contentType,"application/vnd.ms-office.chartcolorstyle+xml")) {
        matched = true;
      }
    }
    return matched;
  }
  private StringValue getPresentationPath() {
    return ((PresentationParts)contentTypes).getPresentationPath();
  }
  private StringValue getPresPropsPath() {
    return ((PresentationParts)contentTypes).getPresPropsPath();
  }
  private StringValue getViewPropsPath() {
    return ((PresentationParts)contentTypes).getViewPropsPath();
  }
  private StringValue getTableStylesPath() {
    return ((PresentationParts)contentTypes).getTableStylesPath();
  }
  @Override
public final ValueList buildPartList() {
    // Each step runs only if all earlier ones succeeded, in this order: package-level parts, the
    // main part and its relationships, masters, notes masters, props parts, slides, and finally
    // the zip entries. On any failure the collected entries and the list are released and null is
    // returned, so callers must check for null.
    ValueList entries = CurrencyData.newDefault();
    boolean ok = writeContentTypes(entries);
    ok = ok && writeRootRels(entries);
    ok = ok && writeAppProps(entries);
    ok = ok && writeCoreProps(entries);
    ok = ok && writeSheets(entries);
    ok = ok && addMainPart(entries);
    ok = ok && addPresentationRels(entries);
    ok = ok && addMasterRefs(entries);
    ok = ok && addMasterParts(entries);
    ok = ok && addNotesMasterRefs(entries);
    ok = ok && addPresPropsPart(entries);
    ok = ok && addViewPropsPart(entries);
    ok = ok && addTableStylesPart(entries);
    ok = ok && addSlideRefs(entries);
    ok = ok && addSlideParts(entries);
    ok = ok && writeZipEntries(entries);
    if (!ok) {
      CurrencyData.releaseList(entries);
      if (entries != null) {
        entries.release();
        entries = null;
      }
    }
    return entries;
  }
  // Finds the sheet binding whose path matches the theme target of the presentation relationships.
  private ShapeBinding loadRootRels() {
    // Returns null when sheets fail to load, when there are none, or when the relationships have
    // no theme target.
    if (loadSheets()) {
      int id = CurrencyData.countOf(sheets);
      if (id > 0) {
        StringValue path = relationships.getTargetByType(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"));
        if (!(CurrencyData.isLengthZero(path))) {
          TextBuffer file = CurrencyData.newBuilderFromElc(path, true);
          if (file == null) file = new TextBuffer();
          // A target such as theme/theme1.xml becomes /ppt/theme/theme1.xml, which is then
          // compared with each sheet binding's part name; the first match wins.
          CurrencyData.prependText(file, new StringValue("/ppt/"));
          ShapeBinding found = null;
          for (int i = 0, n = id; i < n; ++i) {
            ShapeBinding binding = (ShapeBinding)CurrencyData.itemAt(sheets,i);
            if (CurrencyData.equalsBuffer(binding.contentType.partName,file)) {
              found = binding;
              break;
            }
          }
          // The built path is released on both the match and no-match paths before returning.
          if (file != null) file.release();
          return found;
        }
      }
    }
    return null;
  }
  private boolean getAppProps() {
    // The part is not released here, because parseContentTypes keeps it in presentationXml and
    // addMainPart writes it back from there. presentation stays null when no presentation part is
    // found.
    XmlDeclaration part = loadPartByName(getPresentationPath());
    IdTable props = parseContentTypes(part);
    presentation = props;
    return true;
  }
  private IdTable parseContentTypes(XmlDeclaration part) {
    IdTable props = null;
    // Returns null when the part is missing or has no root element (endMarker).
    if ((part != null) && (part.endMarker != null)) {
      props = new IdTable();
      ValueList root = part.endMarker.children;
      int id = CurrencyData.sizeOf(root);
      // Only the direct children of the root are scanned, and elements other than the three id
      // lists are ignored. Each child of a list becomes an entry bound to its XML element, with
      // props as its parent, and is appended in document order.
      for (int i = 0, n = id; i < n; ++i) {
        XmlElement elem = (XmlElement)CurrencyData.itemAt(root,i);
        if ((elem.equalsString("p:sldMasterIdLst"))) {
          ValueList children = elem.children;
          int elemId = CurrencyData.sizeOf(children);
          for (int j = 0, len = elemId; j < len; ++j) {
            XmlElement child = (XmlElement)CurrencyData.itemAt(children,j);
            MasterListPart master = new MasterListPart(props);
            master.bindXml(child);
            CurrencyData.addItem(props.slideMasters,master, false);
          }
        }
        else if ((elem.equalsString("p:notesMasterIdLst"))) {
          ValueList children = elem.children;
          int elemId = CurrencyData.sizeOf(children);
          for (int j = 0, len = elemId; j < len; ++j) {
            XmlElement child = (XmlElement)CurrencyData.itemAt(children,j);
            ThemeHolder notes = new ThemeHolder(props);
            notes.bindXml(child);
            CurrencyData.addItem(props.notesMasters,notes, false);
          }
        }
        else if ((elem.equalsString("p:sldIdLst"))) {
          ValueList children = elem.children;
          int elemId = CurrencyData.sizeOf(children);
          for (int j = 0, len = elemId; j < len; ++j) {
            XmlElement child = (XmlElement)CurrencyData.itemAt(children,j);
            SlideNode sheet = new SlideNode(props);
            sheet.bindXml(child);
            CurrencyData.addItem(props.slides,sheet, false);
          }
        }
      }
      props.owner = this;
      props.presentationXml = part;
    }
    return props;
  }
  private boolean getCoreProps() {
    boolean ok = true;
    // The relationships are read from a fixed path, and the loaded part is released once parsed.
    XmlDeclaration part = loadPartByName(new StringValue("/ppt/_rels/presentation.xml.rels"));
    relationships = ((SlidePartFinder)parseRelationships(part));
    if (part != null) {
      part.release();
    }
    return ok;
  }
  private boolean addMainPart(ValueList entries) {
    StringValue path = XmlUtils.copyValue(getPresentationPath());
    // Writes the presentation XML kept by parseContentTypes under a copy of the path taken from
    // the content types; the copy is released afterwards.
    boolean ok = writePart(path,presentation.presentationXml,entries);
    if (path != null) {
      path.release();
    }
    return ok;
  }
  private boolean addMasterRefs(ValueList entries) {
    boolean ok = true;
    ok = ok && addRelatedParts(presentation.slideMasters,entries);
    return ok;
  }
  private boolean addMasterParts(ValueList entries) {
    boolean ok = true;
    // Writes the related parts of each slide master in turn, stopping at the first failure.
    int id = CurrencyData.sizeOf(presentation.slideMasters);
    for (int i = 0, n = id; i < n; ++i) {
      MasterListPart master = (MasterListPart)CurrencyData.itemAt(presentation.slideMasters,i);
      ok = ok && addRelatedParts(master.entries,entries);
    }
    return ok;
  }
  private boolean addPresPropsPart(ValueList entries) {
    boolean ok = true;
    // Each props part is written only when its XmlDeclaration field is set, so a missing part
    // counts as success.
    if (presPropsPart != null) {
      StringValue path = XmlUtils.copyValue(getPresPropsPath());
      ok = writePart(path,presPropsPart,entries);
      if (path != null) {
        path.release();
      }
    }
    return ok;
  }
  private boolean addViewPropsPart(ValueList entries) {
    boolean ok = true;
    if (viewPropsPart != null) {
      StringValue path = XmlUtils.copyValue(getViewPropsPath());
      ok = writePart(path,viewPropsPart,entries);
      if (path != null) {
        path.release();
      }
    }
    return ok;
  }
  private boolean addTableStylesPart(ValueList entries) {
    boolean ok = true;
    if (tableStylesPart != null) {
      StringValue path = XmlUtils.copyValue(getTableStylesPath());
      ok = writePart(path,tableStylesPart,entries);
      if (path != null) {
        path.release();
      }
    }
    return ok;
  }
  private boolean addPresentationRels(ValueList entries) {
    // The output path has no leading slash, unlike the /ppt/_rels/ path used to read this part in
    // getCoreProps.
    StringValue path = new StringValue("ppt/_rels/presentation.xml.rels");
    boolean ok = writePart(path, relationships.xmlDocument,entries);
    return ok;
  }
  private boolean addNotesMasterRefs(ValueList entries) {
    boolean ok = true;
    ok = ok && addRelatedParts(presentation.notesMasters,entries);
    return ok;
  }
  private boolean addSlideParts(ValueList entries) {
    boolean ok = true;
    // Collects the notes of every slide that has them into a temporary list, writes them with
    // their relationships, and then releases the list and its items.
    ValueList notes = CurrencyData.newDefault();
    int id = CurrencyData.sizeOf(presentation.slides);
    for (int i = 0, n = id; i < n; ++i) {
      SlideNode slide = (SlideNode)CurrencyData.itemAt(presentation.slides,i);
      if (slide.notes != null) {
        CurrencyData.addItem(notes,slide.notes, true);
      }
    }
    ok = ok && addRelatedParts(notes,entries);
    CurrencyData.releaseList(notes);
    if (notes != null) {
      notes.release();
    }
    return ok;
  }
  private boolean addSlideRefs(ValueList entries) {
    boolean ok = true;
    ok = ok && addRelatedParts(presentation.slides,entries);
    return ok;
  }
  // Writes each part and, when it has relationships, its rels part as well.
  private boolean addRelatedParts(ArgList list,ValueList entries) {
    boolean ok = true;
    int id = CurrencyData.sizeOf(list);
    for (int i = 0, n = id; i < n; ++i) {
      SlidePart slide = (SlidePart)CurrencyData.itemAt(list,i);
      slide.loadPartRef();
      StringValue path = slide.getPartName();
      StringValue notePath = XmlUtils.copyValue(path);
      if (path != null) {
        path.release();
      }
      ok = ok && writePart(notePath,slide.partRef,entries);
      if (slide.rels != null) {
        StringValue relPath = XmlUtils.normalizePath(notePath);
        ok = ok && writePart(relPath,slide.rels.xmlDocument,entries);
        if (relPath != null) {
          relPath.release();
        }
      }
      if (notePath != null) {
        notePath.release();
      }
    }
    return ok;
  }
  public final StringValue updateNextIdFromParts() {
    // Passes a numbered notes-slide pattern and type to the content types;
    // PresentationParts.nextName numbers that type against its notesSlides list.
    StringValue idPart = new StringValue("/ppt/notesSlides/notesSlide%d.xml");
    StringValue idType = new StringValue("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml");
    idPart = contentTypes.nextName(idPart,idType);
    return idPart;
  }
  public final XmlDeclaration loadContentTypes() {
    // Returns the declaration of the sheet bound to the theme, retained for the caller, or null
    // when no binding matches.
    ShapeBinding binding = loadRootRels();
    if (binding != null) {
      XmlDeclaration themePart = binding.declaration;
      return themePart != null ? (XmlDeclaration)themePart.retain() : null;
    }
    return null;
  }
}
