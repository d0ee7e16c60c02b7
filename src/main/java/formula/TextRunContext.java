/*
 * Builds text for slide shapes and works out each paragraph and character format by a fixed
 * cascade: first a value set on the range or run itself, then the slide's master text style, then
 * document-wide defaults, then a built-in default. Which document source is read depends on the
 * active layer: span levels when it is a VisibleShapeContainer, the format exception records
 * otherwise. Contexts chain through parent, and the active layer, the style document and the index
 * counter fall back to an ancestor when this context has none of its own. References this context
 * creates or retains are released in dispose.
 */
package formula;

class TextRunContext extends RenderContext {
   /**
    * Document whose info records supply the document-level defaults; null means getStyle borrows
    * the nearest TextRunContext ancestor's document.
    */
   public DocumentContainer style;
   /**
    * Value list made in the constructor through CurrencyData; dispose unregisters and releases it.
    */
   public ValueList layer;
   public SlideRecordBase slide;
   public NotesContainer notes;
   /**
    * Retained reference changed only through setActiveLayer and read through getActiveLayer, which
    * falls back to ancestors while this is null.
    */
   public ShapeContainer5 activeLayer;
   /**
    * Shapes keyed by id; applyDepth reads it to find the shape a place record points at.
    */
   public LongKeyedMap drawing;
   /**
    * Next number handed out by nextIndex when this context counts for itself rather than
    * delegating to an ancestor.
    */
   public int indexCounter;

   /**
    * Every field starts empty except the value list and the drawing map, which this context
    * creates and therefore releases in dispose.
    */
   public TextRunContext(ShapePropertyCodec source) {
      super(source);
      this.style = null;
      this.layer = CurrencyData.newValueList();
      this.slide = null;
      this.notes = null;
      this.activeLayer = null;
      this.drawing = new LongKeyedMap();
      this.indexCounter = 0;
   }

   @Override
   public void dispose() {
      // Unregistering comes first, before the null check and the release. Each field is nulled
      // after its release, so a second dispose call releases nothing twice.
      CurrencyData.unregister(this.layer);
      if (this.layer != null) {
         this.layer.release();
         this.layer = null;
      }

      if (this.activeLayer != null) {
         this.activeLayer.release();
         this.activeLayer = null;
      }

      if (this.drawing != null) {
         this.drawing.release();
         this.drawing = null;
      }
   }

   @Override
   public final boolean readData(DocumentLayoutHelper record, byte[] data, IntHolder2 offset) {
      // The base reader gets the record first. Only when it declines does the options-aware reader
      // run, with the source's options, or null when there is no source.
      boolean handled = super.readData(record, data, offset);
      if (!handled) {
         handled = this.readDataWithOptions(record, data, offset, this.source != null ? this.source.options : null);
      }

      return handled;
   }

   @Override
   public final void applyScale(Shape2 shape, int handle, double value) {
      // Only freeform shapes built on a custom path take the value; any other shape ignores the
      // call.
      if (shape instanceof FreeformShape) {
         FreeformShape freeform = (FreeformShape)shape;
         if (freeform.customPath) {
            // The handle is first mapped to an adjust index. The value is then scaled, and then
            // clamped for that index, before it is stored.
            int index = XmlUtils.resolveAdjustIndex(freeform, XmlUtils.mapHandleIndex(freeform, handle));
            freeform.setAdjustValue(index, XmlUtils.clampAdjustValue(freeform, index, XmlUtils.scaleAdjustValue(freeform, index, value)));
         }
      }
   }

   @Override
   public final boolean attachOverlay(ShapeBase2 shape, EscherBlipRecord blip) {
      // Base handling wins. Otherwise the blip becomes the raw image of the active layer's fill,
      // whether the layer is this context's own or inherited. With no layer anywhere in the chain,
      // the call returns false.
      boolean attached = super.attachOverlay(shape, blip);
      if (!attached) {
         ShapeContainer5 layer = this.getActiveLayer();
         if (layer != null) {
            Drawable2 drawable = IdSource.createDrawable(blip);
            layer.resolveFillFormat().setImageRaw(drawable);
            // Only this method's own reference to the drawable is dropped here, after it has been
            // handed to the fill format.
            drawable.release();
            attached = true;
         }
      }

      return attached;
   }

   @Override
   public final int resolveColor(ColorProperty color) {
      // Colors come from the scheme found through the active layer, so an active layer must be
      // reachable; findColorScheme dereferences the layer it is given.
      return XmlUtils.resolveColor(color, this.getColorScheme().colors);
   }

   /**
    * Starts from centre alignment and asks the slide master only for a placeholder shape, meaning
    * one whose hyperlink field holds a PlaceholderAtom with an id other than -1. The master is
    * read at level 0 with the normal type and level fallback.
    */
   private TextAlignment buildAlignment(TextBodyType type) {
      TextAlignment2 holder = new TextAlignment2(TextAlignType.Tx_ALIGNCenter);
      boolean found = false;
      Shape2 shape = this.getShape();
      if (shape != null && shape.hyperlink != null && shape.hyperlink instanceof PlaceholderAtom) {
         PlaceholderAtom placeholder = (PlaceholderAtom)shape.hyperlink;
         if (placeholder.m_placeholderId != -1) {
            SlideContainer slide = this.getSlide();
            if (slide != null) {
               found = this.findAlignment(slide, type, 0, holder);
            }
         }
      }

      if (!found) {
         // The per-type default also covers a placeholder whose master had no alignment at any
         // type or level it tried.
         XmlUtils.applyDefaultAlignment(type, holder);
      }

      return XmlUtils.toTextAlignment(holder.alignment);
   }

   public final void writeText(TextBodyType type, ListParagraph list, StringValue text) {
      // A new block is appended to the first section, with Integer.MAX_VALUE passed as its
      // argument. It is then aligned as buildAlignment decides for the text type.
      Paragraph paragraph = list.getFirstSection(0).appendBlock(Integer.MAX_VALUE);
      TextAlignment alignment = this.buildAlignment(type);
      paragraph.getListFormat().setAlignment(alignment);
      // Every character of the loop below goes through this single text shape, so the whole text
      // lands in one paragraph block.
      TextShape run = XmlUtils.createTextShape(type, paragraph, null, this);
      // Starting from NUL means a leading LF is not taken for the tail of a CR/LF pair and still
      // yields a separator.
      char previous = '\0';
      int i = 0;

      for (int length = CurrencyData.length(text); i < length; i++) {
         char c = CurrencyData.charAt(text, i);
         // CR, LF and CR/LF pairs each become a single line separator
         switch (c) {
            case '\n':
               // An LF right after a CR adds nothing. So "a\r\nb" yields a, U+2028, b, while
               // "a\n\nb" yields two separators.
               if (previous != '\r') {
                  run.setNormalizedChar('\u2028');
               }
               break;
            case '\r':
               // A CR always starts a new separator, also right after an LF, so "a\r\n\r\nb"
               // keeps its blank line.
               run.setNormalizedChar('\u2028');
               break;
            default:
               run.setNormalizedChar(c);
         }

         previous = c;
      }
   }

   @Override
   public final void renderText(ImageFrame frame, StringValue text) {
      // The list is enabled only while the text is written, and the earlier state returned by
      // setEnabled is put back afterwards. Alignment and defaults are those of Tx_TYPE_OTHER.
      ListParagraph list = frame.getOrCreateImage();
      boolean wasEnabled = list.setEnabled(true);
      this.writeText(TextBodyType.Tx_TYPE_OTHER, list, text);
      list.setEnabled(wasEnabled);
   }

   public final ShapeContainer5 getActiveLayer() {
      // This context's own layer wins. Otherwise the lookup skips one level and asks the parent's
      // parent, recursively. That step expects the parent to be a NullVisitor and the grandparent
      // a TextRunContext. Returns null when no context up the chain has a layer.
      ShapeContainer5 layer = this.activeLayer;
      if (layer == null && this.parent != null) {
         NullVisitor parentVisitor = (NullVisitor)this.parent;
         if (parentVisitor.parent != null) {
            layer = ((TextRunContext)parentVisitor.parent).getActiveLayer();
         }
      }

      return layer;
   }

   public final void setActiveLayer(ShapeContainer5 layer) {
      // Setting the layer already held is a no-op, so the held layer is never released before it
      // could be retained again. Otherwise the old layer is released and the new one retained;
      // passing null just clears the field.
      if (this.activeLayer != layer) {
         if (this.activeLayer != null) {
            this.activeLayer.release();
            this.activeLayer = null;
         }

         ShapeContainer5 retained;
         if (layer != null) {
            retained = (ShapeContainer5)layer.retain();
         } else {
            retained = null;
         }

         this.activeLayer = retained;
      }
   }

   /**
    * A shape's place record (ShapeContainer3.order) moves the context's shape next to the shape of
    * that id in the drawing (drawing, filled as shapes are made): after it when the record's top
    * bit is set, else before it. Without a record, or for an id not seen yet or in another group,
    * the shape stays where it was added.
    */
   public final void applyDepth(EscherBoolProperty order) {
      Shape2 shape = this.getShape();
      ShapeContainer5 layer = this.getActiveLayer();
      // Without a record, a shape, a reachable layer or the drawing map, there is nothing to move.
      if (order == null || shape == null || layer == null || this.drawing == null) {
         return;
      }
      // The record's options value is the id key looked up in the drawing map.
      DocumentLayoutHelper other = this.drawing.get4(order.getOptions());
      // Only a different ShapeBase2 under the same parent qualifies as the anchor.
      if (other instanceof ShapeBase2 && other != shape && ((ShapeBase2) other).parent == shape.parent) {
         // Both positions are taken among the active layer's children, even when that layer is
         // inherited from an ancestor.
         int own = layer.children.indexOfDescendant(shape);
         int index = layer.children.indexOfDescendant((ShapeBase2) other);
         // Taking the shape out from before the other one moves that one up a place.
         if (own < index) {
            index--;
         }
         // Example: the shape is at 1 and the anchor at 4. The anchor index becomes 3 once the
         // shape is taken out, so the shape goes to 4 (after the anchor) with the top bit set, or
         // to 3 (before it) without it.
         layer.children.replaceChild(shape, order.isHighBit() ? index + 1 : index);
      }
   }

   public final int nextIndex() {
      // Counts locally first. A context without its own source that has a grandparent undoes that
      // step and takes the number from the grandparent, which may delegate further. Example: a
      // grandparent with a source at 5 returns 5 and moves to 6, while this context's counter
      // stays where it was.
      int index = this.indexCounter++;
      if (this.source == null && this.parent != null) {
         NullVisitor parentVisitor = (NullVisitor)this.parent;
         if (parentVisitor.parent != null) {
            --this.indexCounter;
            index = ((TextRunContext)parentVisitor.parent).nextIndex();
         }
      }

      return index;
   }

   public final SlideContainer getSlide() {
      // With no active layer anywhere in the chain there is no slide, and the master-style step of
      // every resolver is skipped.
      ShapeContainer5 layer = this.getActiveLayer();
      SlideContainer slide;
      if (layer != null) {
         slide = this.findSlide(layer);
      } else {
         slide = null;
      }

      return slide;
   }

   private SlideContainer findSlide(ShapeContainer5 layer) {
      // Walks up layer parents until one refers to a SlideContainer; returns null when the top is
      // reached first.
      SlideContainer slide = null;
      if (layer.shapeRef != null && layer.shapeRef instanceof SlideContainer) {
         slide = (SlideContainer)layer.shapeRef;
      } else if (layer.parent != null) {
         slide = this.findSlide(layer.parent);
      }

      return slide;
   }

   public final DocumentContainer getStyle() {
      // Unlike getActiveLayer, every ancestor is tried, not only every second one. Each
      // TextRunContext ancestor applies this same rule, and the first non-null style wins. The
      // resolvers below read the document's info directly, so a style must be reachable when they
      // run.
      DocumentContainer style = this.style;
      if (style == null) {
         ShapeVisitor visitor = this.parent;
         while (style == null && visitor != null) {
            if (visitor instanceof TextRunContext) {
               style = ((TextRunContext)visitor).getStyle();
            }

            visitor = visitor.parent;
         }
      }

      return style;
   }

   public final ColorSchemeAtom getColorScheme() {
      // Starts at the active layer, so one must be reachable.
      return this.findColorScheme(this.getActiveLayer());
   }

   private ColorSchemeAtom findColorScheme(ShapeContainer5 layer) {
      // A layer that refers to a shape takes that shape's properties as the scheme, unless the
      // header's flag2 defers to the parent. A LayoutShape parent with no shape of its own is
      // skipped in favour of its parent. A layer with only a style takes the style's scheme, again
      // deferring to the parent when its notes flag2 is set. A layer with neither yields null.
      Object scheme = null;
      if (layer.shapeRef != null) {
         scheme = layer.shapeRef.properties;
         if (layer.shapeRef.header.headerData.flag2 && layer.parent != null) {
            if (layer.parent instanceof LayoutShape) {
               if (layer.parent.shapeRef != null) {
                  scheme = this.findColorScheme(layer.parent);
               } else {
                  scheme = this.findColorScheme(layer.parent.parent);
               }
            } else {
               scheme = this.findColorScheme(layer.parent);
            }
         }
      } else if (layer.styleRef != null) {
         scheme = layer.styleRef.colorScheme;
         if (layer.styleRef.notesAtom.notesText.flag2 && layer.parent != null) {
            scheme = this.findColorScheme(layer.parent);
         }
      }

      return (ColorSchemeAtom)scheme;
   }

   private boolean hasVisibleLayer() {
      // Chooses the document-level source for every resolver below: span levels for a
      // VisibleShapeContainer, and the format exception record for any other layer or when there
      // is no layer.
      boolean visible = false;
      ShapeContainer5 layer = this.getActiveLayer();
      if (layer != null) {
         visible = layer instanceof VisibleShapeContainer;
      }

      return visible;
   }

   /**
    * True only when the shape's template is a shape container (ShapeBuilder3) that carries a format
    * record.
    */
   private boolean hasTemplateFormat() {
      boolean hasFormat = false;
      Shape2 shape = this.getShape();
      if (shape != null && shape.template instanceof ShapeBuilder3) {
         hasFormat = ((ShapeBuilder3)shape.template).format != null;
      }

      return hasFormat;
   }

   public final TextStyleHolder buildAttributes() {
      // Returns null unless some level data was found. The master style is tried before the
      // document's span levels.
      BulletEntryList entries = null;
      int level;
      // Master levels are read only for a shape whose template carries a format record and whose
      // layer chain reaches a slide with a body style of at least one level.
      if (this.hasTemplateFormat()) {
         SlideContainer slide = this.getSlide();
         if (slide != null) {
            TextMasterStyleAtom masterStyle = slide.findTextStyle(TextBodyType.Tx_TYPE_BODY);
            if (masterStyle != null && masterStyle.levelCount > 0) {
               entries = new BulletEntryList(true, false);

               // Each master level fills the entry at the same index, so entry n mirrors master
               // level n.
               for (level = 0; level < masterStyle.levelCount; level++) {
                  CharStyleLevel styleLevel = masterStyle.getLevel(level);
                  applyCharFormat(styleLevel, entries, level);
               }
            }
         }
      }

      if (entries == null) {
         // The document's span levels are used only on a visible layer; on any other layer no
         // entries are built here.
         DocumentContainer document = this.getStyle();
         if (!this.hasVisibleLayer()) {
            if (document.documentInfo.paraFormatExceptions != null && document.documentInfo.paraFormatExceptions.contents.mask.strictFlag) {
            }
         } else if (document.documentInfo.spanInfo.levelCount > 0) {
            entries = new BulletEntryList(true, false);

            for (level = 0; level < document.documentInfo.spanInfo.levelCount; level++) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               applyCharFormat(styleLevel, entries, level);
            }
         }
      }

      return entries;
   }

   /**
    * Copies one style level's spacing, hanging indent and bullet character into entry level of the
    * list. Only the first element of each property array is read.
    */
   private static void applyCharFormat(CharStyleLevel styleLevel, BulletEntryList entries, int level) {
      CharStyle style = new CharStyle();
      BulletedTextRun run = new BulletedTextRun();
      CharacterPropsSet props = styleLevel.charProps;
      AccessFlags mask = props.mask;
      if (mask.nativeFlag || mask.annotationFlag || mask.enumFlag) {
         // The spacing object is created only when at least one of the three spacing fields is
         // present.
         ParagraphSpacing spacing = run.ensureIndent();
         if (mask.nativeFlag) {
            // Lengths are stored values divided by 576.0; for example, 288 gives 0.5.
            spacing.setIndent(props.indent[0] / 576.0);
         }

         if (mask.annotationFlag) {
            short lineSpacing = props.lineSpacing[0];
            // A value the helper classes as a percentage is passed on divided by 100 with the flag
            // set, for example 200 as 2. Any other value is negated and divided by 576.0, so -288
            // becomes 0.5 with the flag clear.
            if (XmlUtils.isPercentValue(lineSpacing)) {
               spacing.setSpacing(lineSpacing / 100, true);
            } else {
               spacing.setSpacing(-lineSpacing / 576.0, false);
            }
         }

         if (mask.enumFlag) {
            short spaceAfter = props.spacingAfter[0];
            // Space after follows the same two forms as line spacing.
            if (XmlUtils.isPercentValue(spaceAfter)) {
               spacing.setSpaceAfter(spaceAfter / 100, true);
            } else {
               spacing.setSpaceAfter(-spaceAfter / 576.0, false);
            }
         }
      }

      if (mask.abstractFlag) {
         // The hanging indent, like the other lengths, is the first stored value divided by 576.0.
         run.getDefaultLevel().setFirstLineIndent(props.firstLineIndent[0] / 576.0);
      }

      if (mask.publicFlag) {
         // The default level is used as bullet properties. Its character is set only when
         // transientFlag is also present, as a one-character string built from the first stored
         // bullet code.
         BulletProperties2 bullet = (BulletProperties2)run.getDefaultLevel();
         if (mask.transientFlag) {
            bullet.setCharacter(StringValue.ofChars(new char[]{(char)props.bulletChar[0]}, 1));
         }
      }

      // The list receives the entry before this method drops its own references to the style and
      // the run.
      entries.setEntry(level, style, run);
      style.release();
      run.release();
   }

   /**
    * Cascade: first an alignment set on the range itself, read from fontRef[0]. Next comes the
    * master style for the range's level, when the template has a format and a slide is reachable.
    * Then the document source picked by hasVisibleLayer is tried, and last the per-type default,
    * whose own result becomes the return value.
    */
   public final boolean resolveAlignment(TextRangeRecord range, TextBodyType type, TextAlignment2 holder) {
      int level = range.separator;
      boolean found;
      if (range.content.mask.strictFlag) {
         holder.alignment = range.content.fontRef[0];
         found = true;
      } else {
         found = false;
         if (this.hasTemplateFormat()) {
            SlideContainer slide = this.getSlide();
            if (slide != null) {
               found = this.findAlignment(slide, type, range.separator, holder);
            }
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.paraFormatExceptions != null && document.documentInfo.paraFormatExceptions.contents.mask.strictFlag) {
                  holder.alignment = document.documentInfo.paraFormatExceptions.contents.fontRef[0];
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.charProps.mask.strictFlag) {
                  holder.alignment = styleLevel.charProps.fontRef[0];
                  found = true;
               }
            }

            if (!found) {
               found = XmlUtils.applyDefaultAlignment(type, holder);
            }
         }
      }

      return found;
   }

   // Falls back to the body or title style, or to the next lower level.
   private boolean findAlignment(SlideContainer slide, TextBodyType type, int level, TextAlignment2 holder) {
      // A null holder only probes whether a value exists. Example: Tx_TYPE_CENTERTITLE at level 2
      // tries its own style, then TITLE at levels 2, 1 and 0, and fails after that. HALFBODY at
      // level 1 tries itself, then BODY at 1 and then at 0.
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         CharStyleLevel styleLevel = masterStyle.getLevel(level);
         if (styleLevel != null && styleLevel.charProps.mask.strictFlag) {
            found = true;
            if (holder != null) {
               holder.alignment = styleLevel.charProps.fontRef[0];
            }
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findAlignment(slide, TextBodyType.Tx_TYPE_TITLE, level, holder);
            } else if (level > 0) {
               found = this.findAlignment(slide, type, level - 1, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findAlignment(slide, TextBodyType.Tx_TYPE_BODY, level, holder);
         }
      }

      return found;
   }

   /**
    * Same cascade as resolveAlignment, keyed on publicFlag and reading bulletProps.hasBorder. The
    * last step always stores a per-type default and sets found, so this method always returns
    * true.
    */
   public final boolean resolveBulletFlag(TextRangeRecord range, TextBodyType type, FlagHolder holder) {
      boolean found = false;
      int level = range.separator;
      if (range.content.mask.publicFlag) {
         holder.enabled = range.content.bulletProps.hasBorder;
         found = true;
      } else {
         if (this.hasTemplateFormat()) {
            SlideContainer slide = this.getSlide();
            if (slide != null) {
               found = this.findBulletFlag(slide, range, type, range.separator, holder);
            }
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.paraFormatExceptions != null && document.documentInfo.paraFormatExceptions.contents.mask.publicFlag) {
                  holder.enabled = document.documentInfo.paraFormatExceptions.contents.bulletProps.hasBorder;
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.charProps.mask.publicFlag) {
                  holder.enabled = styleLevel.charProps.bulletProps.hasBorder;
                  found = true;
               }
            }

            if (!found) {
               holder.enabled = XmlUtils.defaultBulletFlag(type);
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * Centre, half and quarter bodies retry as Tx_TYPE_BODY, and a centre title retries as
    * Tx_TYPE_TITLE; a null holder only probes.
    */
   private boolean findBulletFlag(SlideContainer slide, TextRangeRecord range, TextBodyType type, int level, FlagHolder holder) {
      CharStyleLevel styleLevel = null;
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         styleLevel = masterStyle.getLevel(range.separator);
      }

      if (styleLevel != null && styleLevel.charProps.mask.publicFlag) {
         if (holder != null) {
            holder.enabled = styleLevel.charProps.bulletProps.hasBorder;
         }

         found = true;
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findBulletFlag(slide, range, TextBodyType.Tx_TYPE_TITLE, level, holder);
            } else if (level > 0) {
               found = this.findBulletFlag(slide, range, type, level - 1, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findBulletFlag(slide, range, TextBodyType.Tx_TYPE_BODY, level, holder);
         }
      }

      return found;
   }

   /**
    * Same cascade, keyed on syntheticFlag and the widthScale array. The final step only asks
    * whether the type has a default and writes nothing to holder, so on that path holder keeps the
    * value the caller put in it.
    */
   public final boolean resolveWidthScale(TextRangeRecord range, TextBodyType type, ShortHolder holder) {
      int level = range.separator;
      boolean found;
      if (range.content.mask.syntheticFlag) {
         holder.value = range.content.widthScale[0];
         found = true;
      } else {
         found = false;
         if (this.hasTemplateFormat()) {
            SlideContainer slide = this.getSlide();
            if (slide != null) {
               found = this.findWidthScale(slide, range, type, range.separator, holder);
            }
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.paraFormatExceptions != null && document.documentInfo.paraFormatExceptions.contents.mask.syntheticFlag) {
                  holder.value = document.documentInfo.paraFormatExceptions.contents.widthScale[0];
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.charProps.mask.syntheticFlag) {
                  holder.value = styleLevel.charProps.widthScale[0];
                  found = true;
               }
            }

            if (!found) {
               found = XmlUtils.hasDefaultLevelValue(type);
            }
         }
      }

      return found;
   }

   /**
    * Uses the same type fallback as the other master lookups; a null holder only probes.
    */
   private boolean findWidthScale(SlideContainer slide, TextRangeRecord range, TextBodyType type, int level, ShortHolder holder) {
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         CharStyleLevel styleLevel = masterStyle.getLevel(range.separator);
         if (styleLevel != null && styleLevel.charProps.mask.syntheticFlag) {
            found = true;
            if (holder != null) {
               holder.value = styleLevel.charProps.widthScale[0];
            }
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findWidthScale(slide, range, TextBodyType.Tx_TYPE_TITLE, level, holder);
            } else if (level > 0) {
               found = this.findWidthScale(slide, range, type, level - 1, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findWidthScale(slide, range, TextBodyType.Tx_TYPE_BODY, level, holder);
         }
      }

      return found;
   }

   /**
    * Keyed on annotationFlag and the lineSpacing array, the field applyCharFormat converts. Here
    * the raw stored short is returned, not the converted form. The default step reports without
    * writing, so holder keeps the caller's value on that path.
    */
   public final boolean resolveLineSpacing(TextRangeRecord range, TextBodyType type, ShortHolder holder) {
      int level = range.separator;
      boolean found;
      if (range.content.mask.annotationFlag) {
         holder.value = range.content.lineSpacing[0];
         found = true;
      } else {
         found = false;
         if (this.hasTemplateFormat()) {
            SlideContainer slide = this.getSlide();
            if (slide != null) {
               found = this.findLineSpacing(slide, range, type, range.separator, holder);
            }
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.paraFormatExceptions != null && document.documentInfo.paraFormatExceptions.contents.mask.annotationFlag) {
                  holder.value = document.documentInfo.paraFormatExceptions.contents.lineSpacing[0];
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.charProps.mask.annotationFlag) {
                  holder.value = styleLevel.charProps.lineSpacing[0];
                  found = true;
               }
            }

            if (!found) {
               found = XmlUtils.hasDefaultSpacing(type);
            }
         }
      }

      return found;
   }

   /**
    * Master lookup with the same type fallback as findBulletFlag; a null holder only probes.
    */
   private boolean findLineSpacing(SlideContainer slide, TextRangeRecord range, TextBodyType type, int level, ShortHolder holder) {
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         CharStyleLevel styleLevel = masterStyle.getLevel(range.separator);
         if (styleLevel != null && styleLevel.charProps.mask.annotationFlag) {
            found = true;
            if (holder != null) {
               holder.value = styleLevel.charProps.lineSpacing[0];
            }
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findLineSpacing(slide, range, TextBodyType.Tx_TYPE_TITLE, level, holder);
            } else if (level > 0) {
               found = this.findLineSpacing(slide, range, type, level - 1, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findLineSpacing(slide, range, TextBodyType.Tx_TYPE_BODY, level, holder);
         }
      }

      return found;
   }

   /**
    * Keyed on enumFlag and spacingAfter. As with line spacing, the raw stored short is returned,
    * and the default step reports whether one exists without writing it.
    */
   public final boolean resolveSpaceAfter(TextRangeRecord range, TextBodyType type, ShortHolder holder) {
      int level = range.separator;
      boolean found;
      if (range.content.mask.enumFlag) {
         holder.value = range.content.spacingAfter[0];
         found = true;
      } else {
         found = false;
         if (this.hasTemplateFormat()) {
            SlideContainer slide = this.getSlide();
            if (slide != null) {
               found = this.findSpaceAfter(slide, range, type, range.separator, holder);
            }
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.paraFormatExceptions != null && document.documentInfo.paraFormatExceptions.contents.mask.enumFlag) {
                  holder.value = document.documentInfo.paraFormatExceptions.contents.spacingAfter[0];
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.charProps.mask.enumFlag) {
                  holder.value = styleLevel.charProps.spacingAfter[0];
                  found = true;
               }
            }

            if (!found) {
               found = XmlUtils.hasDefaultSpaceAfter(type);
            }
         }
      }

      return found;
   }

   /**
    * Master lookup with the same type fallback; a null holder only probes.
    */
   private boolean findSpaceAfter(SlideContainer slide, TextRangeRecord range, TextBodyType type, int level, ShortHolder holder) {
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         CharStyleLevel styleLevel = masterStyle.getLevel(range.separator);
         if (styleLevel != null && styleLevel.charProps.mask.enumFlag) {
            found = true;
            if (holder != null) {
               holder.value = styleLevel.charProps.spacingAfter[0];
            }
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findSpaceAfter(slide, range, TextBodyType.Tx_TYPE_TITLE, level, holder);
            } else if (level > 0) {
               found = this.findSpaceAfter(slide, range, type, level - 1, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findSpaceAfter(slide, range, TextBodyType.Tx_TYPE_BODY, level, holder);
         }
      }

      return found;
   }

   /**
    * Keyed on nativeFlag and the indent array, returned raw and unconverted. The default step
    * behaves as in the other spacing resolvers and writes nothing.
    */
   public final boolean resolveIndent(TextRangeRecord range, TextBodyType type, ShortHolder holder) {
      int level = range.separator;
      boolean found;
      if (range.content.mask.nativeFlag) {
         holder.value = range.content.indent[0];
         found = true;
      } else {
         found = false;
         if (this.hasTemplateFormat()) {
            SlideContainer slide = this.getSlide();
            if (slide != null) {
               found = this.findIndent(slide, range, type, range.separator, holder);
            }
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.paraFormatExceptions != null && document.documentInfo.paraFormatExceptions.contents.mask.nativeFlag) {
                  holder.value = document.documentInfo.paraFormatExceptions.contents.indent[0];
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.charProps.mask.nativeFlag) {
                  holder.value = styleLevel.charProps.indent[0];
                  found = true;
               }
            }

            if (!found) {
               found = XmlUtils.hasDefaultIndent(type);
            }
         }
      }

      return found;
   }

   /**
    * Master lookup with the same type fallback; a null holder only probes.
    */
   private boolean findIndent(SlideContainer slide, TextRangeRecord range, TextBodyType type, int level, ShortHolder holder) {
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         CharStyleLevel styleLevel = masterStyle.getLevel(range.separator);
         if (styleLevel != null && styleLevel.charProps.mask.nativeFlag) {
            found = true;
            if (holder != null) {
               holder.value = styleLevel.charProps.indent[0];
            }
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findIndent(slide, range, TextBodyType.Tx_TYPE_TITLE, level, holder);
            } else if (level > 0) {
               found = this.findIndent(slide, range, type, level - 1, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findIndent(slide, range, TextBodyType.Tx_TYPE_BODY, level, holder);
         }
      }

      return found;
   }

   /**
    * Character cascade: first the run's own value when flag1 is set, then the master style, then
    * the document source chosen by hasVisibleLayer. There the exception record is
    * charFormatExceptions, and span levels are read through paraProps. Unlike the paragraph
    * resolvers, the master is tried whenever a slide is reachable, with no template-format check.
    * A null run starts at the master. The final default is false, so this always returns true.
    */
   private boolean resolveBold(int level, CharPropsEntry run, TextBodyType type, FlagHolder holder) {
      boolean found = false;
      if (run != null && run.charProps.flags.flag1) {
         holder.enabled = run.charProps.paragraphProps.bold;
         found = true;
      }

      if (!found) {
         SlideContainer slide = this.getSlide();
         if (slide != null) {
            found = this.findBold(slide, level, run, type, holder);
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.charFormatExceptions != null && document.documentInfo.charFormatExceptions.charProps.flags.flag1) {
                  holder.enabled = document.documentInfo.charFormatExceptions.charProps.paragraphProps.bold;
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.paraProps.flags.flag1) {
                  holder.enabled = styleLevel.paraProps.paragraphProps.bold;
                  found = true;
               }
            }

            if (!found) {
               holder.enabled = false;
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * The level argument is what is read, so Tx_TYPE_BODY at level 3 tries levels 3, 2, 1 and 0
    * before failing; a null holder only probes.
    */
   private boolean findBold(SlideContainer slide, int level, CharPropsEntry run, TextBodyType type, FlagHolder holder) {
      CharStyleLevel styleLevel = null;
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         styleLevel = masterStyle.getLevel(level);
      }

      if (styleLevel != null && styleLevel.paraProps.flags.flag1) {
         if (holder != null) {
            holder.enabled = styleLevel.paraProps.paragraphProps.bold;
         }

         found = true;
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findBold(slide, level, run, TextBodyType.Tx_TYPE_TITLE, holder);
            } else if (level > 0) {
               found = this.findBold(slide, level - 1, run, type, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findBold(slide, level, run, TextBodyType.Tx_TYPE_BODY, holder);
         }
      }

      return found;
   }

   /**
    * Same cascade as resolveBold, on flag2 and the italic field. It also defaults to false and
    * always returns true.
    */
   private boolean resolveItalic(int level, CharPropsEntry run, TextBodyType type, FlagHolder holder) {
      boolean found = false;
      if (run != null && run.charProps.flags.flag2) {
         holder.enabled = run.charProps.paragraphProps.italic;
         found = true;
      }

      if (!found) {
         SlideContainer slide = this.getSlide();
         if (slide != null) {
            found = this.findItalic(slide, level, run, type, holder);
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.charFormatExceptions != null && document.documentInfo.charFormatExceptions.charProps.flags.flag2) {
                  holder.enabled = document.documentInfo.charFormatExceptions.charProps.paragraphProps.italic;
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.paraProps.flags.flag2) {
                  holder.enabled = styleLevel.paraProps.paragraphProps.italic;
                  found = true;
               }
            }

            if (!found) {
               holder.enabled = false;
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * Same type and level fallback as findBold.
    */
   private boolean findItalic(SlideContainer slide, int level, CharPropsEntry run, TextBodyType type, FlagHolder holder) {
      CharStyleLevel styleLevel = null;
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         styleLevel = masterStyle.getLevel(level);
      }

      if (styleLevel != null && styleLevel.paraProps.flags.flag2) {
         if (holder != null) {
            holder.enabled = styleLevel.paraProps.paragraphProps.italic;
         }

         found = true;
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findItalic(slide, level, run, TextBodyType.Tx_TYPE_TITLE, holder);
            } else if (level > 0) {
               found = this.findItalic(slide, level - 1, run, type, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findItalic(slide, level, run, TextBodyType.Tx_TYPE_BODY, holder);
         }
      }

      return found;
   }

   /**
    * Reads the strike field under flag3 through the same cascade; renderRun applies the result as
    * single underline. Defaults to false and always returns true.
    */
   private boolean resolveUnderline(int level, CharPropsEntry run, TextBodyType type, FlagHolder holder) {
      boolean found = false;
      if (run != null && run.charProps.flags.flag3) {
         holder.enabled = run.charProps.paragraphProps.strike;
         found = true;
      }

      if (!found) {
         SlideContainer slide = this.getSlide();
         if (slide != null) {
            found = this.findUnderline(slide, level, run, type, holder);
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.charFormatExceptions != null && document.documentInfo.charFormatExceptions.charProps.flags.flag3) {
                  holder.enabled = document.documentInfo.charFormatExceptions.charProps.paragraphProps.strike;
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.paraProps.flags.flag3) {
                  holder.enabled = styleLevel.paraProps.paragraphProps.strike;
                  found = true;
               }
            }

            if (!found) {
               holder.enabled = false;
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * Same type and level fallback as findBold, on flag3 and the strike field.
    */
   private boolean findUnderline(SlideContainer slide, int level, CharPropsEntry run, TextBodyType type, FlagHolder holder) {
      CharStyleLevel styleLevel = null;
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         styleLevel = masterStyle.getLevel(level);
      }

      if (styleLevel != null && styleLevel.paraProps.flags.flag3) {
         if (holder != null) {
            holder.enabled = styleLevel.paraProps.paragraphProps.strike;
         }

         found = true;
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findUnderline(slide, level, run, TextBodyType.Tx_TYPE_TITLE, holder);
            } else if (level > 0) {
               found = this.findUnderline(slide, level - 1, run, type, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findUnderline(slide, level, run, TextBodyType.Tx_TYPE_BODY, holder);
         }
      }

      return found;
   }

   /**
    * Flag9 selects the first shortA value. The last step is the per-type default helper, which
    * writes holder itself and decides the return value, so this is the one character resolver that
    * can return false.
    */
   private boolean resolveFontSize(int level, CharPropsEntry run, TextBodyType type, ShortHolder holder) {
      boolean found = false;
      if (run != null && run.charProps.flags.flag9) {
         holder.value = run.charProps.shortA[0];
         found = true;
      }

      if (!found) {
         SlideContainer slide = this.getSlide();
         if (slide != null) {
            found = this.findFontSize(slide, level, run, type, holder);
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.charFormatExceptions != null && document.documentInfo.charFormatExceptions.charProps.flags.flag9) {
                  holder.value = document.documentInfo.charFormatExceptions.charProps.shortA[0];
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.paraProps.flags.flag9) {
                  holder.value = styleLevel.paraProps.shortA[0];
                  found = true;
               }
            }

            if (!found) {
               found = XmlUtils.applyDefaultFontSize(type, holder);
            }
         }
      }

      return found;
   }

   /**
    * Type and level fallback as in findBold; a null holder only probes.
    */
   private boolean findFontSize(SlideContainer slide, int level, CharPropsEntry run, TextBodyType type, ShortHolder holder) {
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         CharStyleLevel styleLevel = masterStyle.getLevel(level);
         if (styleLevel != null && styleLevel.paraProps.flags.flag9) {
            found = true;
            if (holder != null) {
               holder.value = styleLevel.paraProps.shortA[0];
            }
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findFontSize(slide, level, run, TextBodyType.Tx_TYPE_TITLE, holder);
            } else if (level > 0) {
               found = this.findFontSize(slide, level - 1, run, type, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findFontSize(slide, level, run, TextBodyType.Tx_TYPE_BODY, holder);
         }
      }

      return found;
   }

   /**
    * The scheme is fetched up front, so an active layer must be reachable even when the run sets
    * its own color. Each color found goes through resolveSchemeColor against that scheme. With
    * nothing found anywhere, 255 is stored and true returned.
    */
   private boolean resolveTextColor(int level, CharPropsEntry run, TextBodyType type, IntHolder2 holder) {
      boolean found = false;
      CharStyleLevel styleLevel = null;
      ColorSchemeAtom scheme = this.getColorScheme();
      if (run != null && run.charProps.flags.flag10) {
         holder.value = XmlUtils.resolveSchemeColor(run.charProps.colorProps, scheme);
         found = true;
      }

      if (!found) {
         SlideContainer slide = this.getSlide();
         if (slide != null) {
            found = this.findTextColor(slide, level, run, type, holder);
         }

         if (!found) {
            DocumentContainer document = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.charFormatExceptions != null && document.documentInfo.charFormatExceptions.charProps.flags.flag10) {
                  holder.value = XmlUtils.resolveSchemeColor(document.documentInfo.charFormatExceptions.charProps.colorProps, scheme);
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.paraProps.flags.flag10) {
                  holder.value = XmlUtils.resolveSchemeColor(styleLevel.paraProps.colorProps, scheme);
                  found = true;
               }
            }

            if (!found) {
               holder.value = 255;
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * Fetches the scheme again from the active layer rather than using the one the caller already
    * holds.
    */
   private boolean findTextColor(SlideContainer slide, int level, CharPropsEntry run, TextBodyType type, IntHolder2 holder) {
      boolean found = false;
      CharStyleLevel styleLevel = null;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         styleLevel = masterStyle.getLevel(level);
         if (styleLevel != null && styleLevel.paraProps.flags.flag10) {
            ColorSchemeAtom scheme = this.getColorScheme();
            if (holder != null) {
               holder.value = XmlUtils.resolveSchemeColor(styleLevel.paraProps.colorProps, scheme);
            }

            found = true;
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findTextColor(slide, level, run, TextBodyType.Tx_TYPE_TITLE, holder);
            } else if (level > 0) {
               found = this.findTextColor(slide, level - 1, run, type, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findTextColor(slide, level, run, TextBodyType.Tx_TYPE_BODY, holder);
         }
      }

      return found;
   }

   /**
    * Each source's font reference is its first spellChars value, turned into a name by
    * resolveFontName against the style document. That document is fetched first and so must be
    * reachable. With nothing found, the name is a new text value, Calibri, and every path returns
    * true.
    */
   private boolean resolveFontName(int level, CharPropsEntry run, TextBodyType type, ValueHolder holder) {
      DocumentContainer document = this.getStyle();
      boolean found = false;
      if (run != null && run.charProps.flags.flag8) {
         holder.value = XmlUtils.resolveFontName(document, run.charProps.spellChars[0]);
         found = true;
      }

      if (!found) {
         SlideContainer slide = this.getSlide();
         if (slide != null) {
            found = this.findFontName(slide, level, run, type, holder);
         }

         if (!found) {
            if (!this.hasVisibleLayer()) {
               if (document.documentInfo.charFormatExceptions != null && document.documentInfo.charFormatExceptions.charProps.flags.flag8) {
                  holder.value = XmlUtils.resolveFontName(document, document.documentInfo.charFormatExceptions.charProps.spellChars[0]);
                  found = true;
               }
            } else if (level < document.documentInfo.spanInfo.levelCount) {
               CharStyleLevel styleLevel = document.documentInfo.spanInfo.getLevel(level);
               if (styleLevel != null && styleLevel.paraProps.flags.flag8) {
                  holder.value = XmlUtils.resolveFontName(document, styleLevel.paraProps.spellChars[0]);
                  found = true;
               }
            }

            if (!found) {
               TriBool invalid = TriBool._invalid_bool;
               holder.value = CurrencyData.createText("Calibri", false);
               found = true;
            }
         }
      }

      return found;
   }

   /**
    * Unlike the other master lookups, this one writes holder without a null test, so the holder
    * passed in must not be null.
    */
   private boolean findFontName(SlideContainer slide, int level, CharPropsEntry run, TextBodyType type, ValueHolder holder) {
      boolean found = false;
      TextMasterStyleAtom masterStyle = slide.findTextStyle(type);
      if (masterStyle != null) {
         CharStyleLevel styleLevel = masterStyle.getLevel(level);
         if (styleLevel != null && styleLevel.paraProps.flags.flag8) {
            DocumentContainer document = this.getStyle();
            holder.value = XmlUtils.resolveFontName(document, styleLevel.paraProps.spellChars[0]);
            found = true;
         }
      }

      if (!found) {
         if (type != TextBodyType.Tx_TYPE_CENTERBODY && type != TextBodyType.Tx_TYPE_HALFBODY && type != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (type == TextBodyType.Tx_TYPE_CENTERTITLE) {
               found = this.findFontName(slide, level, run, TextBodyType.Tx_TYPE_TITLE, holder);
            } else if (level > 0) {
               found = this.findFontName(slide, level - 1, run, type, holder);
            } else {
               found = false;
            }
         } else {
            found = this.findFontName(slide, level, run, TextBodyType.Tx_TYPE_BODY, holder);
         }
      }

      return found;
   }

   /**
    * Resolves six character attributes in a fixed order and copies each one found into a fresh
    * style, which is then pushed to the text shape and released. Bold, italic, underline, color
    * and font name always report found, so only the font size can be left unset.
    */
   public final void renderRun(TextBodyType type, TextShape shape, int level, CharPropsEntry run) {
      CharStyle style = new CharStyle();
      FlagHolder bold = new FlagHolder(false);
      boolean found = this.resolveBold(level, run, type, bold);
      if (found) {
         style.setBold(bold.enabled);
      }

      FlagHolder italic = new FlagHolder(false);
      found = this.resolveItalic(level, run, type, italic);
      if (found) {
         style.setItalic(italic.enabled);
      }

      FlagHolder underline = new FlagHolder(false);
      found = this.resolveUnderline(level, run, type, underline);
      if (found) {
         style.setSingleUnderline(underline.enabled);
      }

      // The starting -256 is always replaced, since every path through resolveTextColor writes a
      // value and reports found.
      IntHolder2 color = new IntHolder2(-256);
      found = this.resolveTextColor(level, run, type, color);
      if (found) {
         style.setTextColorValue(color.value);
      }

      ShortHolder size = new ShortHolder((short)0);
      found = this.resolveFontSize(level, run, type, size);
      if (found) {
         // The resolved size goes in with a fixed second argument of 1.0.
         style.setFontScaleAndSpacing(size.value, 1.0);
      }

      ValueHolder font = new ValueHolder();
      found = this.resolveFontName(level, run, type, font);
      if (found) {
         // This method's reference to the name is released once the style has it. The holder
         // itself is released afterwards, whether or not a name was taken.
         StringValue fontName = font.takeText();
         style.setFontName(fontName);
         if (fontName != null) {
            fontName.release();
         }
      }

      font.release();
      // The style is pushed to the shape with false as the second argument before this method
      // drops its reference.
      shape.updateHolder(style, false);
      style.release();
   }
}
