/*
 * Supplies the part-specific answers a shape converter needs while turning a slide, layout or
 * master part into shapes. These include the package, the relationships, how relationship ids
 * resolve, and the insets, scale, offset and anchor of text. Most overrides read the placeholder
 * from the text box info and pass it, together with the part, to a presentation helper.
 * Relationship lookups fall back from the part itself to its layout and then to the master.
 * Hyperlinks are built from the document set by setHyperlinks, which stays null until that call.
 */
package formula;

public final class SlideShapeContext extends ShapeHandler {
  private PresentationDocument hyperlinks = null;
  private SlidePart shape = null;

  public SlideShapeContext(final SlidePart shape) {
    this.hyperlinks = null;
    this.shape = shape;
  }

  @Override
  public final void onReleased() {}

  /**
   * Must be called before drawOutline if click hyperlinks should resolve against a document;
   * otherwise null is passed on.
   */
  public final void setHyperlinks(final PresentationDocument hyperlinks) {
    this.hyperlinks = hyperlinks;
  }

  public final SlidePart getShape() {
    return this.shape;
  }

  @Override
  public final OpcPackage getTextSource() {
    final OpcPackage opcPackage = this.shape.document.owner;
    return opcPackage;
  }

  @Override
  public final RelationshipsPart resolveValue() {
    // The base handler's relationships take priority; the part's own relationships are used only
    // when the base finds none.
    RelationshipsPart searchResult = super.resolveValue();
    if (searchResult == null) {
      searchResult = this.shape.getRels();
    }
    return searchResult;
  }

  @Override
  public final StringValue lookupHandle(final XmlElement node, final boolean flag) {
    StringValue searchResult1 = null;
    // With flag set, the base lookup against the current relationships is skipped and the search
    // starts at the layout level.
    if (!flag) {
      searchResult1 = super.lookupHandle(node, flag);
    }
    StringValue searchResult2 = searchResult1;
    if (searchResult2 == null) {
      // Retry with the layout's relationships, then fall back to the master's.
      this.cachedValue = this.findLayout();
      // During this retry, cachedValue holds the relationships found by findLayout. It is released
      // and cleared below, so later lookups do not see them.
      final StringValue searchResult3 = super.lookupHandle(node, flag);
      searchResult2 = searchResult3;
      if (searchResult3 == null) {
        // The master step matches only by the node's target id. It takes a retained reference to
        // the target, so the target stays valid after the master's relationships are released.
        final StringValue targetId = XmlUtils.getTargetId(node);
        if (targetId != null) {
          final RelationshipsPart findMasterLayout = this.findMasterLayout();
          if (findMasterLayout != null) {
            final StringValue targetById = findMasterLayout.getTargetById(targetId);
            StringValue retained;
            if (targetById == null) {
              retained = null;
            } else {
              retained =
                  (StringValue) targetById.retain();
            }
            searchResult2 = retained;
            if (findMasterLayout != null) {
              findMasterLayout.release();
            }
          }
          if (targetId != null) {
            targetId.release();
          }
        }
      }
      if (this.cachedValue != null) {
        this.cachedValue.release();
        this.cachedValue = null;
      }
    }
    return searchResult2;
  }

  @Override
  public final StringValue defaultHandle() {
    return new StringValue("/ppt");
  }

  @Override
  public final StringValue getNameHandle() {
    StringValue basePath = super.getNameHandle();
    // An empty base path from the handler is replaced by the slides folder, so relative names
    // still resolve under /ppt.
    if (CurrencyData.isEmpty(basePath)) {
      final TriBool invalidBool = TriBool._invalid_bool;
      basePath = CurrencyData.createString("/ppt/slides", false);
    }
    return basePath;
  }

  @Override
  public final void applyStyle(
      final XmlElement xmlElement, final TextBoxInfo textBoxInfo, final ValueHolder propertyBag) {
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    PresentationBuilder.bindNotesSlide(
        this.shape,
        xmlElement,
        placeholder,
        propertyBag);
  }

  @Override
  public final XmlElement getParentNode() {
    return this.shape.getRootElement();
  }

  @Override
  public final XmlDeclaration getShapeRef() {
    return this.shape.getDeclaration();
  }

  @Override
  public final double getLeftInset(final TextBodyChain bodyProperties, final TextBoxInfo textBoxInfo) {
    // All four inset getters work the same way: they take the placeholder from the text box info
    // and let the helper resolve that margin for this part.
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    final double leftMargin =
        PresentationBuilder.getTitleMargin(
            this.shape,
            bodyProperties,
            placeholder);
    return leftMargin;
  }

  @Override
  public final double getRightInset(final TextBodyChain bodyProperties, final TextBoxInfo textBoxInfo) {
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    final double rightMargin =
        PresentationBuilder.getBodyMargin(
            this.shape,
            bodyProperties,
            placeholder);
    return rightMargin;
  }

  @Override
  public final double getTopInset(final TextBodyChain bodyProperties, final TextBoxInfo textBoxInfo) {
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    final double topMargin =
        PresentationBuilder.getTopMargin(
            this.shape,
            bodyProperties,
            placeholder);
    return topMargin;
  }

  @Override
  public final double getBottomInset(final TextBodyChain bodyProperties, final TextBoxInfo textBoxInfo) {
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    final double bottomMargin =
        PresentationBuilder.getBottomMargin(
            this.shape,
            bodyProperties,
            placeholder);
    return bottomMargin;
  }

  @Override
  public final double getDefaultScale(final XmlElement xmlElement, final TextBoxInfo textBoxInfo) {
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    final double shapeScale =
        PresentationBuilder.getShapeScale(
            this.shape,
            xmlElement,
            placeholder);
    return shapeScale;
  }

  @Override
  public final double getDefaultOffset(final XmlElement xmlElement, final TextBoxInfo textBoxInfo) {
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    final double shapeOffset =
        PresentationBuilder.getShapeOffset(
            this.shape,
            xmlElement,
            placeholder);
    return shapeOffset;
  }

  @Override
  public final TextAnchor2 getAnchor(final ShapeProperties2 shapeProperties, final TextBoxInfo textBoxInfo) {
    final XmlElement placeholder = textBoxInfo.getPlaceholder();
    final TextAnchor2 anchorStyle =
        PresentationBuilder.getTitleAnchor(
            this.shape,
            shapeProperties,
            placeholder);
    return anchorStyle;
  }

  @Override
  public final void prepare(
      final ListParagraph filledShape,
      final TextBoxInfo textBoxInfo,
      final XmlElement xmlElement,
      final XmlElement xmlElement2,
      final XmlElement xmlElement3) {
    // Scale and offset come from the overridable getters, so both are computed first and then
    // passed together to the paragraph conversion.
    final double defaultScale =
        this.getDefaultScale(
            xmlElement,
            textBoxInfo);
    final double defaultOffset =
        this.getDefaultOffset(
            xmlElement,
            textBoxInfo);
    ShapeConverter.applyTextParagraphs(
        filledShape,
        this.shape,
        xmlElement,
        textBoxInfo,
        xmlElement3,
        defaultScale,
        defaultOffset);
  }

  @Override
  public final void drawOutline(final Shape2 shape2, final XmlElement xmlElement) {
    // Only an a:hlinkClick child produces a hyperlink; the local reference is released once it has
    // been handed to the shape.
    final XmlElement hlinkClick = xmlElement.findChildNamed("a:hlinkClick", 0);
    if (hlinkClick != null) {
      final Hyperlink2 hyperlink =
          ShapeConverter.createHyperlink(
              this.hyperlinks,
              this.shape,
              hlinkClick);
      shape2.setHyperlink(hyperlink);
      if (hyperlink != null) {
        hyperlink.release();
      }
    }
  }

  @Override
  public final void draw(
      final Shape2 shape2, final XmlElement xmlElement, final TextBoxInfo textBoxInfo, final Rect2 rect2) {
    ShapeConverter.resolveIfMissing(
        this.shape,
        shape2,
        xmlElement,
        textBoxInfo,
        rect2);
  }

  /**
   * Picks the relationships one level up: a slide's layout relationships, or for a master part the
   * relationships of its master list. Any other part gives null.
   */
  private RelationshipsPart findLayout() {
    RelationshipsPart relationshipsPart = null;
    if (this.shape instanceof SlideNode) {
      final MasterPart layout = ((SlideNode) this.shape).getLayout();
      final RelationshipsPart rels = layout != null ? layout.getRels() : null;
      if (layout != null) {
        layout.release();
      }
      relationshipsPart = rels;
    } else if (this.shape instanceof MasterPart) {
      final MasterListPart masterList = ((MasterPart) this.shape).getMasterList();
      final RelationshipsPart relationshipsPart2 = masterList.getRels();
      if (masterList != null) {
        masterList.release();
      }
      relationshipsPart = relationshipsPart2;
    }
    return relationshipsPart;
  }

  /**
   * Goes two levels up, to the relationships of the master list that owns a slide's layout.
   * Non-slide parts and missing links give null.
   */
  private RelationshipsPart findMasterLayout() {
    RelationshipsPart relationshipsPart = null;
    if (this.shape instanceof SlideNode) {
      final MasterPart layout = ((SlideNode) this.shape).getLayout();
      final MasterListPart masterList = layout != null ? layout.getMasterList() : null;
      final RelationshipsPart rels = masterList != null ? masterList.getRels() : null;
      if (layout != null) {
        layout.release();
      }
      if (masterList != null) {
        masterList.release();
      }
      relationshipsPart = rels;
    }
    return relationshipsPart;
  }
}
