package formula;

/**
 * Per-shape text rendering context. It resolves paragraph and run formatting through a chain that
 * goes from the record, to the slide master, to the document style, to the type default. Layer,
 * style and index counter are inherited through parent contexts.
 */
class TextRunContext extends RenderContext {
   public DocumentContainer style;
   public ValueList layer;
   public SlideRecordBase paragraph;
   public NotesContainer section;
   public ShapeContainer5 activeLayer;
   public LongKeyedMap drawing;
   public int indexCounter;

   public TextRunContext(ShapePropertyCodec var1) {
      super(var1);
      this.style = null;
      this.layer = CurrencyData.newValueList();
      this.paragraph = null;
      this.section = null;
      this.activeLayer = null;
      this.drawing = new LongKeyedMap();
      this.indexCounter = 0;
   }

   @Override
   public void dispose() {
      // Owned references are released and nulled, so a second dispose releases nothing further.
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
   public final boolean readData(DocumentLayoutHelper var1, byte[] var2, IntHolder2 var3) {
      // Options-driven reading runs only when the superclass does not handle the data.
      boolean var5 = super.readData(var1, var2, var3);
      if (!var5) {
         var5 = this.readDataWithOptions(var1, var2, var3, this.source != null ? this.source.options : null);
      }

      return var5;
   }

   @Override
   public final void applyScale(Shape2 var1, int var2, double var3) {
      // Only freeform shapes with a custom path take scaling. The handle index is mapped to an
      // adjust slot, scaled and clamped before being stored.
      if (var1 instanceof FreeformShape) {
         FreeformShape var5 = (FreeformShape)var1;
         if (var5.customPath) {
            int var6 = XmlUtils.resolveAdjustIndex(var5, XmlUtils.mapHandleIndex(var5, var2));
            var5.setAdjustValue(var6, XmlUtils.clampAdjustValue(var5, var6, XmlUtils.scaleAdjustValue(var5, var6, var3)));
         }
      }
   }

   @Override
   public final boolean attachOverlay(ShapeBase2 var1, EscherBlipRecord var2) {
      // The superclass gets the first chance. Otherwise the overlay is added to the active layer's
      // fill format, and the result is true only when a layer existed.
      boolean var4 = super.attachOverlay(var1, var2);
      if (!var4) {
         ShapeContainer5 var3 = this.getActiveLayer();
         if (var3 != null) {
            Drawable2 var5 = IdSource.createDrawable(var2);
            var3.resolveFillFormat().setImageRaw(var5);
            // The local reference is dropped once the drawable has been added to the fill format.
            var5.release();
            var4 = true;
         }
      }

      return var4;
   }

   @Override
   public final int measureWidth(ColorProperty var1) {
      // Resolves the color against the active layer's color scheme, so an active layer is
      // required.
      return XmlUtils.resolveColor(var1, this.getColorScheme().colors);
   }

   /**
    * Starts from center alignment. The slide master style is consulted at level 0 only when the
    * shape's link is a placeholder with an id other than -1. Otherwise the type default applies.
    */
   private TextAlignment buildAlignment(TextBodyType var1) {
      TextAlignment2 var4 = new TextAlignment2(TextAlignType.Tx_ALIGNCenter);
      boolean var3 = false;
      Shape2 var2 = this.getShape();
      if (var2 != null && var2.hyperlink != null && var2.hyperlink instanceof PlaceholderAtom) {
         PlaceholderAtom var6 = (PlaceholderAtom)var2.hyperlink;
         if (var6.m_placeholderId != -1) {
            SlideContainer var5 = this.getSlide();
            if (var5 != null) {
               var3 = this.findAlignment(var5, var1, 0, var4);
            }
         }
      }

      if (!var3) {
         XmlUtils.applyDefaultAlignment(var1, var4);
      }

      return XmlUtils.toTextAlignment(var4.alignment);
   }

   /**
    * Only the first paragraph of the list is written. Its alignment is set before the text shape
    * is built from it.
    */
   public final void writeText(TextBodyType var1, ListParagraph var2, StringValue var3) {
      Paragraph var5 = var2.getFirstSection(0).appendBlock(Integer.MAX_VALUE);
      TextAlignment var6 = this.buildAlignment(var1);
      var5.getListFormat().setAlignment(var6);
      TextShape var7 = XmlUtils.createTextShape(var1, var5, null, this);
      char var11 = '\0';
      int var9 = 0;

      for (int var10 = CurrencyData.length(var3); var9 < var10; var9++) {
         char var8 = CurrencyData.charAt(var3, var9);
         // CR, LF and CR/LF pairs each become a single line separator
         switch (var8) {
            case '\n':
               // An LF right after a CR was already emitted as a separator, so "a\r\nb" yields a,
               // U+2028, b.
               if (var11 != '\r') {
                  ((ShapeText)var7).setNormalizedChar('\u2028');
               }
               break;
            case '\r':
               // A CR right after an LF is folded into that separator. A CR after another CR or
               // after text starts a new one.
               if (var11 != '\n') {
                  ((ShapeText)var7).setNormalizedChar('\u2028');
               }
               break;
            default:
               ((ShapeText)var7).setNormalizedChar(var8);
         }

         // The previous character is tracked for every input character, including folded ones.
         var11 = var8;
      }
   }

   @Override
   public final void renderText(ImageFrame var1, StringValue var2) {
      // The list's enabled state is forced on while writing and restored to its previous value
      // afterwards.
      ListParagraph var3 = var1.getOrCreateImage();
      boolean var4 = var3.setEnabled(true);
      this.writeText(TextBodyType.Tx_TYPE_OTHER, var3, var2);
      var3.setEnabled(var4);
   }

   public final ShapeContainer5 getActiveLayer() {
      ShapeContainer5 var1 = this.activeLayer;
      // With no layer of its own, this context inherits the nearest layer up the owner chain. The
      // parent node must be a NullVisitor whose owner is a TextRunContext.
      if (var1 == null && this.parent != null) {
         NullVisitor var2 = (NullVisitor)this.parent;
         if (var2.parent != null) {
            var1 = ((TextRunContext)var2.parent).getActiveLayer();
         }
      }

      return var1;
   }

   public final void setActiveLayer(ShapeContainer5 var1) {
      // The identity check keeps this from releasing the current layer and then retaining the same
      // object. The old layer is released before the new one is retained, and a null argument only
      // clears the field.
      if (this.activeLayer != var1) {
         if (this.activeLayer != null) {
            this.activeLayer.release();
            this.activeLayer = null;
         }

         ShapeContainer5 var3;
         if (var1 != null) {
            var3 = (ShapeContainer5)var1.retain();
         } else {
            var3 = null;
         }

         this.activeLayer = var3;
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
      if (order == null || shape == null || layer == null || this.drawing == null) {
         return;
      }
      DocumentLayoutHelper other = this.drawing.get4(order.getOptions());
      if (other instanceof ShapeBase2 && other != shape && ((ShapeBase2) other).parent == shape.parent) {
         int own = layer.children.indexOfDescendant(shape);
         int index = layer.children.indexOfDescendant((ShapeBase2) other);
         // Taking the shape out from before the other one moves that one up a place.
         if (own < index) {
            index--;
         }
         layer.children.replaceChild(shape, order.isHighBit() ? index + 1 : index);
      }
   }

   public final int nextIndex() {
      int var1 = this.indexCounter++;
      if (this.source == null && this.parent != null) {
         NullVisitor var2 = (NullVisitor)this.parent;
         if (var2.parent != null) {
            // When this context has no host but the parent has an owner, the increment is undone
            // and the owner's counter supplies the index. Nested contexts therefore share one
            // sequence. Otherwise the first call returns 0, then 1, and so on.
            --this.indexCounter;
            var1 = ((TextRunContext)var2.parent).nextIndex();
         }
      }

      return var1;
   }

   public final SlideContainer getSlide() {
      ShapeContainer5 var2 = this.getActiveLayer();
      SlideContainer var1;
      if (var2 != null) {
         var1 = this.findSlide(var2);
      } else {
         var1 = null;
      }

      return var1;
   }

   private SlideContainer findSlide(ShapeContainer5 var1) {
      SlideContainer var2 = null;
      // Walks up the parent chain to the first layer whose reference is a SlideContainer. It
      // returns null when there is none.
      if (var1.shapeRef != null && var1.shapeRef instanceof SlideContainer) {
         var2 = (SlideContainer)var1.shapeRef;
      } else if (var1.parent != null) {
         var2 = this.findSlide(var1.parent);
      }

      return var2;
   }

   public final DocumentContainer getStyle() {
      DocumentContainer var1 = this.style;
      if (var1 == null) {
         // Uses the nearest ancestor TextRunContext that has a style, skipping other node kinds.
         ShapeVisitor var2 = this.parent;
         while (var1 == null && var2 != null) {
            if (var2 instanceof TextRunContext) {
               var1 = ((TextRunContext)var2).getStyle();
            }

            var2 = var2.parent;
         }
      }

      return var1;
   }

   /**
    * The active layer must be present, because the scheme lookup dereferences it directly.
    */
   public final ColorSchemeAtom getColorScheme() {
      return this.findColorScheme(this.getActiveLayer());
   }

   /**
    * The layer must be non-null. The layer's slide or style record supplies its scheme, unless
    * that record asks to inherit, in which case the parent's scheme is used. Without either record
    * the result is null.
    */
   private ColorSchemeAtom findColorScheme(ShapeContainer5 var1) {
      Object var2 = null;
      if (var1.shapeRef != null) {
         var2 = var1.shapeRef.properties;
         if (var1.shapeRef.header.headerData.flag2 && var1.parent != null) {
            // For a LayoutShape parent that has no slide record, the lookup continues from that
            // parent's own parent.
            if (var1.parent instanceof LayoutShape) {
               if (var1.parent.shapeRef != null) {
                  var2 = this.findColorScheme(var1.parent);
               } else {
                  var2 = this.findColorScheme(var1.parent.parent);
               }
            } else {
               var2 = this.findColorScheme(var1.parent);
            }
         }
      } else if (var1.styleRef != null) {
         var2 = var1.styleRef.colorScheme;
         if (var1.styleRef.notesAtom.notesText.flag2 && var1.parent != null) {
            var2 = this.findColorScheme(var1.parent);
         }
      }

      return (ColorSchemeAtom)var2;
   }

   /**
    * False when there is no active layer.
    */
   private boolean hasVisibleLayer() {
      boolean var2 = false;
      ShapeContainer5 var1 = this.getActiveLayer();
      if (var1 != null) {
         var2 = var1 instanceof VisibleShapeContainer;
      }

      return var2;
   }

   /**
    * True only when the shape's template is a shape container (ShapeBuilder3) that carries a format
    * record.
    */
   private boolean hasTemplateFormat() {
      boolean var2 = false;
      Shape2 var1 = this.getShape();
      if (var1 != null && var1.template instanceof ShapeBuilder3) {
         var2 = ((ShapeBuilder3)var1.template).format != null;
      }

      return var2;
   }

   /**
    * Builds per-level bullet entries from the slide's body style when the shape has a run format,
    * or otherwise from the document master style for visible layers. It returns null when no
    * levels are found.
    */
   public final TextStyleHolder buildAttributes() {
      BulletEntryList var1 = null;
      int var3;
      if (this.hasTemplateFormat()) {
         SlideContainer var2 = this.getSlide();
         if (var2 != null) {
            TextMasterStyleAtom var4 = var2.findTextStyle(TextBodyType.Tx_TYPE_BODY);
            if (var4 != null && var4.levelCount > 0) {
               var1 = new BulletEntryList(true, false);

               for (var3 = 0; var3 < var4.levelCount; var3++) {
                  CharStyleLevel var5 = var4.getLevel(var3);
                  applyCharFormat(var5, var1, var3);
               }
            }
         }
      }

      if (var1 == null) {
         DocumentContainer var6 = this.getStyle();
         if (!this.hasVisibleLayer()) {
            if (var6.documentInfo.paraFormatExceptions != null && var6.documentInfo.paraFormatExceptions.contents.mask.strictFlag) {
            }
         } else if (var6.documentInfo.spanInfo.levelCount > 0) {
            var1 = new BulletEntryList(true, false);

            for (var3 = 0; var3 < var6.documentInfo.spanInfo.levelCount; var3++) {
               CharStyleLevel var8 = var6.documentInfo.spanInfo.getLevel(var3);
               applyCharFormat(var8, var1, var3);
            }
         }
      }

      return var1;
   }

   /**
    * Copies one style level's spacing, hanging indent and bullet character into entry var2 of the
    * list. Only the first element of each property array is read.
    */
   private static void applyCharFormat(CharStyleLevel var0, BulletEntryList var1, int var2) {
      CharStyle var3 = new CharStyle();
      BulletedTextRun var5 = new BulletedTextRun();
      CharacterPropsSet var4 = var0.charProps;
      AccessFlags var9 = var4.mask;
      if (var9.nativeFlag || var9.annotationFlag || var9.enumFlag) {
         ParagraphSpacing var6 = var5.ensureIndent();
         if (var9.nativeFlag) {
            // Non-percent lengths are divided by 576.0, so 1152 becomes 2.0 and 288 becomes 0.5.
            var6.setIndent(var4.underline[0] / 576.0);
         }

         if (var9.annotationFlag) {
            short var7 = var4.baseline[0];
            if (XmlUtils.isPercentValue(var7)) {
               // Percent values use integer division by 100, so 150 becomes 1 and 99 becomes 0.
               var6.setSpacing(var7 / 100, true);
            } else {
               // The stored value is negated before scaling, so -288 becomes 0.5.
               var6.setSpacing(-var7 / 576.0, false);
            }
         }

         if (var9.enumFlag) {
            short var8 = var4.spacingAfter[0];
            if (XmlUtils.isPercentValue(var8)) {
               var6.setSpaceAfter(var8 / 100, true);
            } else {
               // Same sign and scale rule as spacing above: -576 becomes 1.0.
               var6.setSpaceAfter(-var8 / 576.0, false);
            }
         }
      }

      if (var9.abstractFlag) {
         var5.getDefaultLevel().setFirstLineIndent(var4.highlight[0] / 576.0);
      }

      if (var9.publicFlag) {
         BulletProperties2 var10 = (BulletProperties2)var5.getDefaultLevel();
         // A bullet character is set only when both the bullet flag and the character flag are
         // present.
         if (var9.transientFlag) {
            var10.setCharacter(StringValue.ofChars(new char[]{(char)var4.bulletChar[0]}, 1));
         }
      }

      var1.setEntry(var2, var3, var5);
      var3.release();
      var5.release();
   }

   /**
    * Precedence runs from the range's own value, then the slide master style (only when the
    * shape's template has a run format), then the document default or the document master level,
    * then the type default. The return value says whether the holder was set.
    */
   public final boolean resolveAlignment(TextRangeRecord var1, TextBodyType var2, TextAlignment2 var3) {
      int var5 = var1.separator;
      boolean var4;
      if (var1.content.mask.strictFlag) {
         var3.alignment = var1.content.fontRef[0];
         var4 = true;
      } else {
         var4 = false;
         if (this.hasTemplateFormat()) {
            SlideContainer var7 = this.getSlide();
            if (var7 != null) {
               var4 = this.findAlignment(var7, var2, var1.separator, var3);
            }
         }

         if (!var4) {
            DocumentContainer var6 = this.getStyle();
            // Layers that are not VisibleShapeContainer use the document default style. Visible
            // layers use the document master style, but only for levels below its level count.
            if (!this.hasVisibleLayer()) {
               if (var6.documentInfo.paraFormatExceptions != null && var6.documentInfo.paraFormatExceptions.contents.mask.strictFlag) {
                  var3.alignment = var6.documentInfo.paraFormatExceptions.contents.fontRef[0];
                  var4 = true;
               }
            } else if (var5 < var6.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var6.documentInfo.spanInfo.getLevel(var5);
               if (var8 != null && var8.charProps.mask.strictFlag) {
                  var3.alignment = var8.charProps.fontRef[0];
                  var4 = true;
               }
            }

            if (!var4) {
               var4 = XmlUtils.applyDefaultAlignment(var2, var3);
            }
         }
      }

      return var4;
   }

   // Falls back to the body or title style, or to the next lower level.
   private boolean findAlignment(SlideContainer var1, TextBodyType var2, int var3, TextAlignment2 var4) {
      boolean var7 = false;
      TextMasterStyleAtom var5 = var1.findTextStyle(var2);
      if (var5 != null) {
         CharStyleLevel var6 = var5.getLevel(var3);
         if (var6 != null && var6.charProps.mask.strictFlag) {
            var7 = true;
            if (var4 != null) {
               var4.alignment = var6.charProps.fontRef[0];
            }
         }
      }

      if (!var7) {
         // Center, half and quarter body fall back to the body style and center title to the title
         // style, keeping the level. Other types retry one level lower, and level 0 ends the
         // search with false.
         if (var2 != TextBodyType.Tx_TYPE_CENTERBODY && var2 != TextBodyType.Tx_TYPE_HALFBODY && var2 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var2 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var7 = this.findAlignment(var1, TextBodyType.Tx_TYPE_TITLE, var3, var4);
            } else if (var3 > 0) {
               var7 = this.findAlignment(var1, var2, var3 - 1, var4);
            } else {
               var7 = false;
            }
         } else {
            var7 = this.findAlignment(var1, TextBodyType.Tx_TYPE_BODY, var3, var4);
         }
      }

      return var7;
   }

   /**
    * Same precedence as resolveAlignment, except that the last step always assigns the type
    * default, so this always returns true.
    */
   public final boolean resolveBulletFlag(TextRangeRecord var1, TextBodyType var2, FlagHolder var3) {
      boolean var7 = false;
      int var6 = var1.separator;
      if (var1.content.mask.publicFlag) {
         var3.enabled = var1.content.bulletProps.hasBorder;
         var7 = true;
      } else {
         if (this.hasTemplateFormat()) {
            SlideContainer var5 = this.getSlide();
            if (var5 != null) {
               var7 = this.findBulletFlag(var5, var1, var2, var1.separator, var3);
            }
         }

         if (!var7) {
            DocumentContainer var4 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var4.documentInfo.paraFormatExceptions != null && var4.documentInfo.paraFormatExceptions.contents.mask.publicFlag) {
                  var3.enabled = var4.documentInfo.paraFormatExceptions.contents.bulletProps.hasBorder;
                  var7 = true;
               }
            } else if (var6 < var4.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var4.documentInfo.spanInfo.getLevel(var6);
               if (var8 != null && var8.charProps.mask.publicFlag) {
                  var3.enabled = var8.charProps.bulletProps.hasBorder;
                  var7 = true;
               }
            }

            if (!var7) {
               var3.enabled = XmlUtils.defaultBulletFlag(var2);
               var7 = true;
            }
         }
      }

      return var7;
   }

   /**
    * The slide style is looked up by type with the same type fallback as findAlignment. A null
    * holder only tests for presence.
    */
   private boolean findBulletFlag(SlideContainer var1, TextRangeRecord var2, TextBodyType var3, int var4, FlagHolder var5) {
      CharStyleLevel var9 = null;
      boolean var8 = false;
      TextMasterStyleAtom var6 = var1.findTextStyle(var3);
      if (var6 != null) {
         var9 = var6.getLevel(var2.separator);
      }

      if (var9 != null && var9.charProps.mask.publicFlag) {
         if (var5 != null) {
            var5.enabled = var9.charProps.bulletProps.hasBorder;
         }

         var8 = true;
      }

      if (!var8) {
         if (var3 != TextBodyType.Tx_TYPE_CENTERBODY && var3 != TextBodyType.Tx_TYPE_HALFBODY && var3 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var3 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var8 = this.findBulletFlag(var1, var2, TextBodyType.Tx_TYPE_TITLE, var4, var5);
            } else if (var4 > 0) {
               var8 = this.findBulletFlag(var1, var2, var3, var4 - 1, var5);
            } else {
               var8 = false;
            }
         } else {
            var8 = this.findBulletFlag(var1, var2, TextBodyType.Tx_TYPE_BODY, var4, var5);
         }
      }

      return var8;
   }

   /**
    * Same precedence as resolveAlignment. If nothing matches, the holder stays unchanged and the
    * result comes from the type-default check.
    */
   public final boolean resolveWidthScale(TextRangeRecord var1, TextBodyType var2, ShortHolder var3) {
      int var5 = var1.separator;
      boolean var4;
      if (var1.content.mask.syntheticFlag) {
         var3.value = var1.content.widthScale[0];
         var4 = true;
      } else {
         var4 = false;
         if (this.hasTemplateFormat()) {
            SlideContainer var7 = this.getSlide();
            if (var7 != null) {
               var4 = this.findWidthScale(var7, var1, var2, var1.separator, var3);
            }
         }

         if (!var4) {
            DocumentContainer var6 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var6.documentInfo.paraFormatExceptions != null && var6.documentInfo.paraFormatExceptions.contents.mask.syntheticFlag) {
                  var3.value = var6.documentInfo.paraFormatExceptions.contents.widthScale[0];
                  var4 = true;
               }
            } else if (var5 < var6.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var6.documentInfo.spanInfo.getLevel(var5);
               if (var8 != null && var8.charProps.mask.syntheticFlag) {
                  var3.value = var8.charProps.widthScale[0];
                  var4 = true;
               }
            }

            if (!var4) {
               var4 = XmlUtils.hasDefaultLevelValue(var2);
            }
         }
      }

      return var4;
   }

   /**
    * Fallback by type works as in findAlignment. A null holder only tests for presence.
    */
   private boolean findWidthScale(SlideContainer var1, TextRangeRecord var2, TextBodyType var3, int var4, ShortHolder var5) {
      boolean var6 = false;
      TextMasterStyleAtom var7 = var1.findTextStyle(var3);
      if (var7 != null) {
         CharStyleLevel var8 = var7.getLevel(var2.separator);
         if (var8 != null && var8.charProps.mask.syntheticFlag) {
            var6 = true;
            if (var5 != null) {
               var5.value = var8.charProps.widthScale[0];
            }
         }
      }

      if (!var6) {
         if (var3 != TextBodyType.Tx_TYPE_CENTERBODY && var3 != TextBodyType.Tx_TYPE_HALFBODY && var3 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var3 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var6 = this.findWidthScale(var1, var2, TextBodyType.Tx_TYPE_TITLE, var4, var5);
            } else if (var4 > 0) {
               var6 = this.findWidthScale(var1, var2, var3, var4 - 1, var5);
            } else {
               var6 = false;
            }
         } else {
            var6 = this.findWidthScale(var1, var2, TextBodyType.Tx_TYPE_BODY, var4, var5);
         }
      }

      return var6;
   }

   public final boolean resolveLineSpacing(TextRangeRecord var1, TextBodyType var2, ShortHolder var3) {
      int var5 = var1.separator;
      boolean var4;
      if (var1.content.mask.annotationFlag) {
         var3.value = var1.content.baseline[0];
         var4 = true;
      } else {
         var4 = false;
         if (this.hasTemplateFormat()) {
            SlideContainer var7 = this.getSlide();
            if (var7 != null) {
               var4 = this.findLineSpacing(var7, var1, var2, var1.separator, var3);
            }
         }

         if (!var4) {
            DocumentContainer var6 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var6.documentInfo.paraFormatExceptions != null && var6.documentInfo.paraFormatExceptions.contents.mask.annotationFlag) {
                  var3.value = var6.documentInfo.paraFormatExceptions.contents.baseline[0];
                  var4 = true;
               }
            } else if (var5 < var6.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var6.documentInfo.spanInfo.getLevel(var5);
               if (var8 != null && var8.charProps.mask.annotationFlag) {
                  var3.value = var8.charProps.baseline[0];
                  var4 = true;
               }
            }

            if (!var4) {
               var4 = XmlUtils.hasDefaultSpacing(var2);
            }
         }
      }

      return var4;
   }

   private boolean findLineSpacing(SlideContainer var1, TextRangeRecord var2, TextBodyType var3, int var4, ShortHolder var5) {
      boolean var6 = false;
      TextMasterStyleAtom var7 = var1.findTextStyle(var3);
      if (var7 != null) {
         CharStyleLevel var8 = var7.getLevel(var2.separator);
         if (var8 != null && var8.charProps.mask.annotationFlag) {
            var6 = true;
            if (var5 != null) {
               var5.value = var8.charProps.baseline[0];
            }
         }
      }

      if (!var6) {
         if (var3 != TextBodyType.Tx_TYPE_CENTERBODY && var3 != TextBodyType.Tx_TYPE_HALFBODY && var3 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var3 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var6 = this.findLineSpacing(var1, var2, TextBodyType.Tx_TYPE_TITLE, var4, var5);
            } else if (var4 > 0) {
               var6 = this.findLineSpacing(var1, var2, var3, var4 - 1, var5);
            } else {
               var6 = false;
            }
         } else {
            var6 = this.findLineSpacing(var1, var2, TextBodyType.Tx_TYPE_BODY, var4, var5);
         }
      }

      return var6;
   }

   public final boolean resolveSpaceAfter(TextRangeRecord var1, TextBodyType var2, ShortHolder var3) {
      int var5 = var1.separator;
      boolean var4;
      if (var1.content.mask.enumFlag) {
         var3.value = var1.content.spacingAfter[0];
         var4 = true;
      } else {
         var4 = false;
         if (this.hasTemplateFormat()) {
            SlideContainer var7 = this.getSlide();
            if (var7 != null) {
               var4 = this.findSpaceAfter(var7, var1, var2, var1.separator, var3);
            }
         }

         if (!var4) {
            DocumentContainer var6 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var6.documentInfo.paraFormatExceptions != null && var6.documentInfo.paraFormatExceptions.contents.mask.enumFlag) {
                  var3.value = var6.documentInfo.paraFormatExceptions.contents.spacingAfter[0];
                  var4 = true;
               }
            } else if (var5 < var6.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var6.documentInfo.spanInfo.getLevel(var5);
               if (var8 != null && var8.charProps.mask.enumFlag) {
                  var3.value = var8.charProps.spacingAfter[0];
                  var4 = true;
               }
            }

            if (!var4) {
               var4 = XmlUtils.hasDefaultSpaceAfter(var2);
            }
         }
      }

      return var4;
   }

   private boolean findSpaceAfter(SlideContainer var1, TextRangeRecord var2, TextBodyType var3, int var4, ShortHolder var5) {
      boolean var6 = false;
      TextMasterStyleAtom var7 = var1.findTextStyle(var3);
      if (var7 != null) {
         CharStyleLevel var8 = var7.getLevel(var2.separator);
         if (var8 != null && var8.charProps.mask.enumFlag) {
            var6 = true;
            if (var5 != null) {
               var5.value = var8.charProps.spacingAfter[0];
            }
         }
      }

      if (!var6) {
         if (var3 != TextBodyType.Tx_TYPE_CENTERBODY && var3 != TextBodyType.Tx_TYPE_HALFBODY && var3 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var3 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var6 = this.findSpaceAfter(var1, var2, TextBodyType.Tx_TYPE_TITLE, var4, var5);
            } else if (var4 > 0) {
               var6 = this.findSpaceAfter(var1, var2, var3, var4 - 1, var5);
            } else {
               var6 = false;
            }
         } else {
            var6 = this.findSpaceAfter(var1, var2, TextBodyType.Tx_TYPE_BODY, var4, var5);
         }
      }

      return var6;
   }

   public final boolean resolveIndent(TextRangeRecord var1, TextBodyType var2, ShortHolder var3) {
      int var5 = var1.separator;
      boolean var4;
      if (var1.content.mask.nativeFlag) {
         var3.value = var1.content.underline[0];
         var4 = true;
      } else {
         var4 = false;
         if (this.hasTemplateFormat()) {
            SlideContainer var7 = this.getSlide();
            if (var7 != null) {
               var4 = this.findIndent(var7, var1, var2, var1.separator, var3);
            }
         }

         if (!var4) {
            DocumentContainer var6 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var6.documentInfo.paraFormatExceptions != null && var6.documentInfo.paraFormatExceptions.contents.mask.nativeFlag) {
                  var3.value = var6.documentInfo.paraFormatExceptions.contents.underline[0];
                  var4 = true;
               }
            } else if (var5 < var6.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var6.documentInfo.spanInfo.getLevel(var5);
               if (var8 != null && var8.charProps.mask.nativeFlag) {
                  var3.value = var8.charProps.underline[0];
                  var4 = true;
               }
            }

            if (!var4) {
               var4 = XmlUtils.hasDefaultIndent(var2);
            }
         }
      }

      return var4;
   }

   private boolean findIndent(SlideContainer var1, TextRangeRecord var2, TextBodyType var3, int var4, ShortHolder var5) {
      boolean var6 = false;
      TextMasterStyleAtom var7 = var1.findTextStyle(var3);
      if (var7 != null) {
         CharStyleLevel var8 = var7.getLevel(var2.separator);
         if (var8 != null && var8.charProps.mask.nativeFlag) {
            var6 = true;
            if (var5 != null) {
               var5.value = var8.charProps.underline[0];
            }
         }
      }

      if (!var6) {
         if (var3 != TextBodyType.Tx_TYPE_CENTERBODY && var3 != TextBodyType.Tx_TYPE_HALFBODY && var3 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var3 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var6 = this.findIndent(var1, var2, TextBodyType.Tx_TYPE_TITLE, var4, var5);
            } else if (var4 > 0) {
               var6 = this.findIndent(var1, var2, var3, var4 - 1, var5);
            } else {
               var6 = false;
            }
         } else {
            var6 = this.findIndent(var1, var2, TextBodyType.Tx_TYPE_BODY, var4, var5);
         }
      }

      return var6;
   }

   /**
    * Run attributes follow the same precedence as paragraph attributes, but the run record may be
    * null. The slide master lookup is not gated on a run format, and the style level comes from
    * the caller. It always returns true, with false as the final value.
    */
   private boolean resolveBold(int var1, CharPropsEntry var2, TextBodyType var3, FlagHolder var4) {
      boolean var6 = false;
      if (var2 != null && var2.charProps.flags.flag1) {
         var4.enabled = var2.charProps.paragraphProps.bold;
         var6 = true;
      }

      if (!var6) {
         SlideContainer var7 = this.getSlide();
         if (var7 != null) {
            var6 = this.findBold(var7, var1, var2, var3, var4);
         }

         if (!var6) {
            DocumentContainer var5 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var5.documentInfo.charFormatExceptions != null && var5.documentInfo.charFormatExceptions.charProps.flags.flag1) {
                  var4.enabled = var5.documentInfo.charFormatExceptions.charProps.paragraphProps.bold;
                  var6 = true;
               }
            } else if (var1 < var5.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var5.documentInfo.spanInfo.getLevel(var1);
               if (var8 != null && var8.paraProps.flags.flag1) {
                  var4.enabled = var8.paraProps.paragraphProps.bold;
                  var6 = true;
               }
            }

            if (!var6) {
               var4.enabled = false;
               var6 = true;
            }
         }
      }

      return var6;
   }

   /**
    * The holder may be null when the caller only needs to know whether a value exists.
    */
   private boolean findBold(SlideContainer var1, int var2, CharPropsEntry var3, TextBodyType var4, FlagHolder var5) {
      CharStyleLevel var9 = null;
      boolean var8 = false;
      TextMasterStyleAtom var6 = var1.findTextStyle(var4);
      if (var6 != null) {
         var9 = var6.getLevel(var2);
      }

      if (var9 != null && var9.paraProps.flags.flag1) {
         if (var5 != null) {
            var5.enabled = var9.paraProps.paragraphProps.bold;
         }

         var8 = true;
      }

      if (!var8) {
         if (var4 != TextBodyType.Tx_TYPE_CENTERBODY && var4 != TextBodyType.Tx_TYPE_HALFBODY && var4 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var4 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var8 = this.findBold(var1, var2, var3, TextBodyType.Tx_TYPE_TITLE, var5);
            } else if (var2 > 0) {
               var8 = this.findBold(var1, var2 - 1, var3, var4, var5);
            } else {
               var8 = false;
            }
         } else {
            var8 = this.findBold(var1, var2, var3, TextBodyType.Tx_TYPE_BODY, var5);
         }
      }

      return var8;
   }

   private boolean resolveItalic(int var1, CharPropsEntry var2, TextBodyType var3, FlagHolder var4) {
      boolean var6 = false;
      if (var2 != null && var2.charProps.flags.flag2) {
         var4.enabled = var2.charProps.paragraphProps.italic;
         var6 = true;
      }

      if (!var6) {
         SlideContainer var7 = this.getSlide();
         if (var7 != null) {
            var6 = this.findItalic(var7, var1, var2, var3, var4);
         }

         if (!var6) {
            DocumentContainer var5 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var5.documentInfo.charFormatExceptions != null && var5.documentInfo.charFormatExceptions.charProps.flags.flag2) {
                  var4.enabled = var5.documentInfo.charFormatExceptions.charProps.paragraphProps.italic;
                  var6 = true;
               }
            } else if (var1 < var5.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var5.documentInfo.spanInfo.getLevel(var1);
               if (var8 != null && var8.paraProps.flags.flag2) {
                  var4.enabled = var8.paraProps.paragraphProps.italic;
                  var6 = true;
               }
            }

            if (!var6) {
               var4.enabled = false;
               var6 = true;
            }
         }
      }

      return var6;
   }

   private boolean findItalic(SlideContainer var1, int var2, CharPropsEntry var3, TextBodyType var4, FlagHolder var5) {
      CharStyleLevel var9 = null;
      boolean var8 = false;
      TextMasterStyleAtom var6 = var1.findTextStyle(var4);
      if (var6 != null) {
         var9 = var6.getLevel(var2);
      }

      if (var9 != null && var9.paraProps.flags.flag2) {
         if (var5 != null) {
            var5.enabled = var9.paraProps.paragraphProps.italic;
         }

         var8 = true;
      }

      if (!var8) {
         if (var4 != TextBodyType.Tx_TYPE_CENTERBODY && var4 != TextBodyType.Tx_TYPE_HALFBODY && var4 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var4 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var8 = this.findItalic(var1, var2, var3, TextBodyType.Tx_TYPE_TITLE, var5);
            } else if (var2 > 0) {
               var8 = this.findItalic(var1, var2 - 1, var3, var4, var5);
            } else {
               var8 = false;
            }
         } else {
            var8 = this.findItalic(var1, var2, var3, TextBodyType.Tx_TYPE_BODY, var5);
         }
      }

      return var8;
   }

   private boolean resolveUnderline(int var1, CharPropsEntry var2, TextBodyType var3, FlagHolder var4) {
      boolean var6 = false;
      if (var2 != null && var2.charProps.flags.flag3) {
         var4.enabled = var2.charProps.paragraphProps.strike;
         var6 = true;
      }

      if (!var6) {
         SlideContainer var7 = this.getSlide();
         if (var7 != null) {
            var6 = this.findUnderline(var7, var1, var2, var3, var4);
         }

         if (!var6) {
            DocumentContainer var5 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var5.documentInfo.charFormatExceptions != null && var5.documentInfo.charFormatExceptions.charProps.flags.flag3) {
                  var4.enabled = var5.documentInfo.charFormatExceptions.charProps.paragraphProps.strike;
                  var6 = true;
               }
            } else if (var1 < var5.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var5.documentInfo.spanInfo.getLevel(var1);
               if (var8 != null && var8.paraProps.flags.flag3) {
                  var4.enabled = var8.paraProps.paragraphProps.strike;
                  var6 = true;
               }
            }

            if (!var6) {
               var4.enabled = false;
               var6 = true;
            }
         }
      }

      return var6;
   }

   private boolean findUnderline(SlideContainer var1, int var2, CharPropsEntry var3, TextBodyType var4, FlagHolder var5) {
      CharStyleLevel var9 = null;
      boolean var8 = false;
      TextMasterStyleAtom var6 = var1.findTextStyle(var4);
      if (var6 != null) {
         var9 = var6.getLevel(var2);
      }

      if (var9 != null && var9.paraProps.flags.flag3) {
         if (var5 != null) {
            var5.enabled = var9.paraProps.paragraphProps.strike;
         }

         var8 = true;
      }

      if (!var8) {
         if (var4 != TextBodyType.Tx_TYPE_CENTERBODY && var4 != TextBodyType.Tx_TYPE_HALFBODY && var4 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var4 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var8 = this.findUnderline(var1, var2, var3, TextBodyType.Tx_TYPE_TITLE, var5);
            } else if (var2 > 0) {
               var8 = this.findUnderline(var1, var2 - 1, var3, var4, var5);
            } else {
               var8 = false;
            }
         } else {
            var8 = this.findUnderline(var1, var2, var3, TextBodyType.Tx_TYPE_BODY, var5);
         }
      }

      return var8;
   }

   /**
    * When nothing matches, the result and any value come from the type's default font size.
    */
   private boolean resolveFontSize(int var1, CharPropsEntry var2, TextBodyType var3, ShortHolder var4) {
      boolean var6 = false;
      if (var2 != null && var2.charProps.flags.flag9) {
         var4.value = var2.charProps.shortA[0];
         var6 = true;
      }

      if (!var6) {
         SlideContainer var7 = this.getSlide();
         if (var7 != null) {
            var6 = this.findFontSize(var7, var1, var2, var3, var4);
         }

         if (!var6) {
            DocumentContainer var5 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var5.documentInfo.charFormatExceptions != null && var5.documentInfo.charFormatExceptions.charProps.flags.flag9) {
                  var4.value = var5.documentInfo.charFormatExceptions.charProps.shortA[0];
                  var6 = true;
               }
            } else if (var1 < var5.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var8 = var5.documentInfo.spanInfo.getLevel(var1);
               if (var8 != null && var8.paraProps.flags.flag9) {
                  var4.value = var8.paraProps.shortA[0];
                  var6 = true;
               }
            }

            if (!var6) {
               var6 = XmlUtils.applyDefaultFontSize(var3, var4);
            }
         }
      }

      return var6;
   }

   private boolean findFontSize(SlideContainer var1, int var2, CharPropsEntry var3, TextBodyType var4, ShortHolder var5) {
      boolean var6 = false;
      TextMasterStyleAtom var7 = var1.findTextStyle(var4);
      if (var7 != null) {
         CharStyleLevel var8 = var7.getLevel(var2);
         if (var8 != null && var8.paraProps.flags.flag9) {
            var6 = true;
            if (var5 != null) {
               var5.value = var8.paraProps.shortA[0];
            }
         }
      }

      if (!var6) {
         if (var4 != TextBodyType.Tx_TYPE_CENTERBODY && var4 != TextBodyType.Tx_TYPE_HALFBODY && var4 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var4 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var6 = this.findFontSize(var1, var2, var3, TextBodyType.Tx_TYPE_TITLE, var5);
            } else if (var2 > 0) {
               var6 = this.findFontSize(var1, var2 - 1, var3, var4, var5);
            } else {
               var6 = false;
            }
         } else {
            var6 = this.findFontSize(var1, var2, var3, TextBodyType.Tx_TYPE_BODY, var5);
         }
      }

      return var6;
   }

   /**
    * Every color is resolved against the active layer's scheme, so an active layer is required.
    * When nothing matches, a fixed value is used, so this always returns true.
    */
   private boolean resolveTextColor(int var1, CharPropsEntry var2, TextBodyType var3, IntHolder2 var4) {
      boolean var7 = false;
      CharStyleLevel var9 = null;
      ColorSchemeAtom var8 = this.getColorScheme();
      if (var2 != null && var2.charProps.flags.flag10) {
         var4.value = XmlUtils.resolveSchemeColor(var2.charProps.colorProps, var8);
         var7 = true;
      }

      if (!var7) {
         SlideContainer var6 = this.getSlide();
         if (var6 != null) {
            var7 = this.findTextColor(var6, var1, var2, var3, var4);
         }

         if (!var7) {
            DocumentContainer var5 = this.getStyle();
            if (!this.hasVisibleLayer()) {
               if (var5.documentInfo.charFormatExceptions != null && var5.documentInfo.charFormatExceptions.charProps.flags.flag10) {
                  var4.value = XmlUtils.resolveSchemeColor(var5.documentInfo.charFormatExceptions.charProps.colorProps, var8);
                  var7 = true;
               }
            } else if (var1 < var5.documentInfo.spanInfo.levelCount) {
               var9 = var5.documentInfo.spanInfo.getLevel(var1);
               if (var9 != null && var9.paraProps.flags.flag10) {
                  var4.value = XmlUtils.resolveSchemeColor(var9.paraProps.colorProps, var8);
                  var7 = true;
               }
            }

            if (!var7) {
               var4.value = 255;
               var7 = true;
            }
         }
      }

      return var7;
   }

   private boolean findTextColor(SlideContainer var1, int var2, CharPropsEntry var3, TextBodyType var4, IntHolder2 var5) {
      boolean var8 = false;
      CharStyleLevel var9 = null;
      TextMasterStyleAtom var6 = var1.findTextStyle(var4);
      if (var6 != null) {
         var9 = var6.getLevel(var2);
         if (var9 != null && var9.paraProps.flags.flag10) {
            ColorSchemeAtom var7 = this.getColorScheme();
            if (var5 != null) {
               var5.value = XmlUtils.resolveSchemeColor(var9.paraProps.colorProps, var7);
            }

            var8 = true;
         }
      }

      if (!var8) {
         if (var4 != TextBodyType.Tx_TYPE_CENTERBODY && var4 != TextBodyType.Tx_TYPE_HALFBODY && var4 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var4 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var8 = this.findTextColor(var1, var2, var3, TextBodyType.Tx_TYPE_TITLE, var5);
            } else if (var2 > 0) {
               var8 = this.findTextColor(var1, var2 - 1, var3, var4, var5);
            } else {
               var8 = false;
            }
         } else {
            // Heading the fallback chain, center, half and quarter body switch to the body style
            // at the same level, center title switches to title, and any other type steps one
            // level down until level 0. For example, half body at level 2 tries body at 2, then
            // body at 1, then body at 0.
            var8 = this.findTextColor(var1, var2, var3, TextBodyType.Tx_TYPE_BODY, var5);
         }
      }

      return var8;
   }

   /**
    * When nothing matches, a fixed default font name is used, so this always returns true.
    */
   private boolean resolveFontName(int var1, CharPropsEntry var2, TextBodyType var3, ValueHolder var4) {
      DocumentContainer var5 = this.getStyle();
      boolean var6 = false;
      if (var2 != null && var2.charProps.flags.flag8) {
         var4.value = XmlUtils.resolveFontName(var5, var2.charProps.spellChars[0]);
         var6 = true;
      }

      if (!var6) {
         SlideContainer var9 = this.getSlide();
         if (var9 != null) {
            var6 = this.findFontName(var9, var1, var2, var3, var4);
         }

         if (!var6) {
            if (!this.hasVisibleLayer()) {
               if (var5.documentInfo.charFormatExceptions != null && var5.documentInfo.charFormatExceptions.charProps.flags.flag8) {
                  var4.value = XmlUtils.resolveFontName(var5, var5.documentInfo.charFormatExceptions.charProps.spellChars[0]);
                  var6 = true;
               }
            } else if (var1 < var5.documentInfo.spanInfo.levelCount) {
               CharStyleLevel var7 = var5.documentInfo.spanInfo.getLevel(var1);
               if (var7 != null && var7.paraProps.flags.flag8) {
                  var4.value = XmlUtils.resolveFontName(var5, var7.paraProps.spellChars[0]);
                  var6 = true;
               }
            }

            if (!var6) {
               TriBool var10 = TriBool._invalid_bool;
               var4.value = CurrencyData.createText("Calibri", false);
               var6 = true;
            }
         }
      }

      return var6;
   }

   /**
    * Unlike the other lookups, this writes the holder unconditionally, so the holder must be
    * non-null.
    */
   private boolean findFontName(SlideContainer var1, int var2, CharPropsEntry var3, TextBodyType var4, ValueHolder var5) {
      boolean var6 = false;
      TextMasterStyleAtom var7 = var1.findTextStyle(var4);
      if (var7 != null) {
         CharStyleLevel var8 = var7.getLevel(var2);
         if (var8 != null && var8.paraProps.flags.flag8) {
            DocumentContainer var9 = this.getStyle();
            var5.value = XmlUtils.resolveFontName(var9, var8.paraProps.spellChars[0]);
            var6 = true;
         }
      }

      if (!var6) {
         if (var4 != TextBodyType.Tx_TYPE_CENTERBODY && var4 != TextBodyType.Tx_TYPE_HALFBODY && var4 != TextBodyType.Tx_TYPE_QUARTERBODY) {
            if (var4 == TextBodyType.Tx_TYPE_CENTERTITLE) {
               var6 = this.findFontName(var1, var2, var3, TextBodyType.Tx_TYPE_TITLE, var5);
            } else if (var2 > 0) {
               var6 = this.findFontName(var1, var2 - 1, var3, var4, var5);
            } else {
               var6 = false;
            }
         } else {
            var6 = this.findFontName(var1, var2, var3, TextBodyType.Tx_TYPE_BODY, var5);
         }
      }

      return var6;
   }

   public final void renderRun(TextBodyType var1, TextShape var2, int var3, CharPropsEntry var4) {
      CharStyle var8 = new CharStyle();
      FlagHolder var5 = new FlagHolder(false);
      // Each attribute is copied into the style only when its resolver reports a value. The bold,
      // italic, underline and color resolvers always end with a fallback, so they always report
      // one. Size depends on the type default.
      boolean var10 = this.resolveBold(var3, var4, var1, var5);
      if (var10) {
         var8.setBold(var5.enabled);
      }

      FlagHolder var6 = new FlagHolder(false);
      var10 = this.resolveItalic(var3, var4, var1, var6);
      if (var10) {
         var8.setItalic(var6.enabled);
      }

      FlagHolder var7 = new FlagHolder(false);
      var10 = this.resolveUnderline(var3, var4, var1, var7);
      if (var10) {
         var8.setSingleUnderline(var7.enabled);
      }

      // These initial holder values are used only when a resolver reports no value, which cannot
      // happen for these resolvers.
      IntHolder2 var9 = new IntHolder2(-256);
      var10 = this.resolveTextColor(var3, var4, var1, var9);
      if (var10) {
         var8.setTextColorValue(var9.value);
      }

      ShortHolder var12 = new ShortHolder((short)0);
      var10 = this.resolveFontSize(var3, var4, var1, var12);
      if (var10) {
         var8.setFontScaleAndSpacing(var12.value, 1.0);
      }

      ValueHolder var11 = new ValueHolder();
      var10 = this.resolveFontName(var3, var4, var1, var11);
      if (var10) {
         // The font text is taken from the holder and released after being handed to the style.
         // The holder itself is always released.
         StringValue var13 = var11.takeText();
         var8.setShading(var13);
         if (var13 != null) {
            var13.release();
         }
      }

      var11.release();
      var2.updateHolder(var8, false);
      var8.release();
   }
}
