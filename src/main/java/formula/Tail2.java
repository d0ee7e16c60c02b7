/*
 * Wraps one child element of a run, held in properties, and works out what kind of content it is
 * only when first asked: text, deleted text, a drawing, a break, a tab, a field character,
 * instruction text, or a note or comment reference. The has and is methods and getLength run
 * parseContent first, so the classification is fixed after the first query. getText and getLength
 * give this element's share of the run's text. insertText, appendText and split edit the cached
 * text and write it back through saveText. moveDrawingToPackage removes the package parts or notes
 * this content refers to.
 */
package formula;

public final class Tail2 extends BaseShape {
   public Run owner = null;
   /**
    * Set once parseContent has run, or by split for a tail it built; after that the element is
    * never classified again.
    */
   public boolean parsed = false;
   /**
    * Editable copy of the text of t or delText; null for every other kind.
    */
   public TextBuffer textElement = null;
   public ShapeElement3 drawing = null;
   private boolean hasTab = false;
   private boolean hasPtab = false;
   private boolean hasBreak = false;
   public StringValue breakType = null;
   public StringValue fldCharType = null;
   private boolean hasInstrText = false;
   /**
    * Tells footnote references from endnote references, which share footnoteId: true for
    * footnoteReference and false for endnoteReference.
    */
   public boolean isFootnoteReference = false;
   public StringValue footnoteId = null;
   private boolean isFootnoteRef = false;
   private boolean isEndnoteRef = false;
   public StringValue commentId = null;

   public Tail2(Run owner) {
      this.owner = owner;
      this.parsed = false;
      this.textElement = null;
      this.drawing = null;
      this.hasTab = false;
      this.hasPtab = false;
      this.hasBreak = false;
      this.breakType = null;
      this.fldCharType = null;
      this.hasInstrText = false;
      this.isFootnoteReference = false;
      this.footnoteId = null;
      this.isFootnoteRef = false;
      this.isEndnoteRef = false;
      this.commentId = null;
   }

   /**
    * Releases the cached text, drawing and attribute strings; properties itself is not released
    * here.
    */
   @Override
   public final void onReleased() {
      if (this.textElement != null) {
         this.textElement.release();
         this.textElement = null;
      }

      if (this.drawing != null) {
         this.drawing.release();
         this.drawing = null;
      }

      if (this.breakType != null) {
         this.breakType.release();
         this.breakType = null;
      }

      if (this.fldCharType != null) {
         this.fldCharType.release();
         this.fldCharType = null;
      }

      if (this.footnoteId != null) {
         this.footnoteId.release();
         this.footnoteId = null;
      }

      if (this.commentId != null) {
         this.commentId.release();
         this.commentId = null;
      }
   }

   // Classifies the run child element once, on first access.
   private void parseContent() {
      if (!this.parsed) {
         // Names are matched under the namespace reported by the owner's owner.
         StringValue ns = this.owner.owner.getNamespace();
         if (this.properties.matchesQName(ns, "t")) {
            this.textElement = this.properties.getTextString(true);
         } else if (this.properties.matchesQName(ns, "delText")) {
            this.textElement = this.properties.getTextString(true);
         } else if (this.properties.matchesQName(ns, "drawing")) {
            // drawing, pict and object all become a ShapeElement3 over this same element.
            this.drawing = new ShapeElement3(this, true);
            this.drawing.element = this.properties;
         } else if (this.properties.matchesQName(ns, "pict")) {
            this.drawing = new ShapeElement3(this, true);
            this.drawing.element = this.properties;
         } else if (this.properties.matchesQName(ns, "object")) {
            this.drawing = new ShapeElement3(this, true);
            this.drawing.element = this.properties;
         } else if (this.properties.matchesQName(ns, "br")) {
            this.hasBreak = true;
            this.breakType = this.properties.getQualifiedAttributeString(ns, "type");
         } else if (this.properties.matchesQName(ns, "tab")) {
            this.hasTab = true;
         } else if (this.properties.matchesQName(ns, "ptab")) {
            this.hasPtab = true;
         } else if (this.properties.matchesQName(ns, "fldChar")) {
            this.fldCharType = this.properties.getQualifiedAttributeString(ns, "fldCharType");
         } else if (this.properties.matchesQName(ns, "instrText")) {
            this.hasInstrText = true;
         } else if (this.properties.matchesQName(ns, "footnoteReference")) {
            this.isFootnoteReference = true;
            this.footnoteId = this.properties.getQualifiedAttributeString(ns, "id");
         } else if (this.properties.matchesQName(ns, "footnoteRef")) {
            this.isFootnoteRef = true;
         } else if (this.properties.matchesQName(ns, "endnoteReference")) {
            // Leaving the flag false is what marks footnoteId as an endnote id for
            // isEndnoteReferenceMark.
            this.isFootnoteReference = false;
            this.footnoteId = this.properties.getQualifiedAttributeString(ns, "id");
         } else if (this.properties.matchesQName(ns, "endnoteRef")) {
            this.isEndnoteRef = true;
         } else if (this.properties.matchesQName(ns, "commentReference")) {
            this.commentId = this.properties.getQualifiedAttributeString(ns, "id");
         } else if (this.properties.equalsString("mc:AlternateContent")) {
            // Only the Fallback branch is used: its pict child becomes the drawing element, and
            // the Choice child is kept on the drawing's run field. Without a Fallback, nothing is
            // recorded.
            XmlElement fallback = this.properties.findChildNamed("mc:Fallback", 0);
            if (fallback != null) {
               this.drawing = new ShapeElement3(this, true);
               this.drawing.element = fallback.findQualifiedChild(ns, "pict", 0);
               XmlElement choice = this.properties.findChildByValue(new StringValue("mc:Choice"), 0);
               this.drawing.run = choice;
            }
         }

         this.parsed = true;
      }
   }

   /**
    * Builds the text this element stands for: its text, a tab character, or the single character
    * used for ptab. Every other kind yields an empty builder.
    */
   public final StringValue getText() {
      TextBuffer text = CurrencyData.newBuilder();
      if (this.hasText()) {
         CurrencyData.appendIfPresent(text, this.textElement);
      } else if (this.isTab()) {
         CurrencyData.appendChar(text, '\t');
      } else if (this.isPtab()) {
         CurrencyData.appendChar(text, '\u008a');
      } else if (!this.isFldChar()) {
         this.isInstrText();
      }

      return text;
   }

   public final boolean hasText() {
      this.parseContent();
      return this.textElement != null;
   }

   public final boolean hasNonEmptyText() {
      this.parseContent();
      return !CurrencyData.isLengthZero(this.textElement);
   }

   public final boolean hasDrawing() {
      this.parseContent();
      return this.drawing != null;
   }

   private int getTextLength() {
      StringValue text = this.getText();
      int length = CurrencyData.lengthOrZero(text);
      if (text != null) {
         text.release();
      }

      return length;
   }

   /**
    * Text counts its characters; field characters, instruction text and unrecognized elements
    * count 0; every other recognized kind counts 1. For example, "abc" gives 3, a tab gives 1 and
    * a fldChar gives 0.
    */
   public final int getLength() {
      int length = 0;
      this.parseContent();
      if (this.hasText()) {
         length = this.getTextLength();
      } else if (!this.isFldChar()
         && !this.isInstrText()
         && (
            this.hasDrawing()
               || this.isBreak()
               || this.isTab()
               || this.isPtab()
               || this.isFootnoteReferenceMark()
               || this.isEndnoteReferenceMark()
               || this.isCommentReference()
         )) {
         length = 1;
      }

      return length;
   }

   /**
    * Requires a text element. An index past the end is ignored and nothing changes; otherwise the
    * XML is rewritten.
    */
   public final void insertText(StringValue text, int index) {
      if (index <= this.textElement.length()) {
         this.textElement.insertBuffer(text, index);
         this.saveText();
      }
   }

   /**
    * Empty text is skipped, so the XML is not rewritten.
    */
   public final void appendText(StringValue text) {
      if (!CurrencyData.isLengthZero(text)) {
         this.textElement.appendBuffer(text);
         this.saveText();
      }
   }

   /**
    * Call after every change to textElement: it writes the text into the element and then decides
    * whether xml:space is needed.
    */
   public final void saveText() {
      this.properties.setTextValue(this.textElement);
      this.setXmlSpacePreserve();
   }

   // Leading or trailing whitespace requires xml:space="preserve".
   private void setXmlSpacePreserve() {
      if (!CurrencyData.isLengthZero(this.textElement)) {
         char first = CurrencyData.charAtIndex(this.textElement, 0);
         char last = CurrencyData.charAtIndex(this.textElement, CurrencyData.lengthOfElc(this.textElement) - 1);
         // The first and last characters are checked against tab through carriage return, space
         // and two further space characters. The attribute is only ever added here and never
         // removed.
         if (first >= '\t' && first <= '\r'
            || first == ' '
            || first == 8194
            || first == 8195
            || last >= '\t' && last <= '\r'
            || last == ' '
            || last == 8194
            || last == 8195) {
            this.properties.setNamedAttribute("xml:space", new StringValue("preserve"));
         }
      }
   }

   // Moves the text from index on into a new text element placed right after this one.
   public final Tail2 split(int index) {
      // Example: "hello" split at 2 leaves "he" here and makes a tail holding "llo".
      StringValue ns = this.owner.owner.getNamespace();
      Tail2 tail = new Tail2(this.owner);
      int length = CurrencyData.lengthOrZero(this.textElement);
      StringValue rest = CurrencyData.substringFrom(this.textElement, index);
      tail.textElement = CurrencyData.newBuilderFromElc(rest, false);
      // The tail is marked parsed so it is not reclassified, and it is always written as t, even
      // when this element is delText.
      tail.parsed = true;
      if (rest != null) {
         rest.release();
      }

      ValueHolder holder = new ValueHolder();
      int position = this.owner.element.findChildIndex(this.properties, holder);
      holder.take();
      // The tail goes right after this element in the run's XML and right after this object in
      // owner.contents, so both orders stay the same.
      tail.properties = this.owner.element.insertChildQualified(ns, "t", false, position + 1);
      tail.saveText();
      CurrencyData.remove(this.textElement, index, length - index);
      this.saveText();
      int selfIndex = CurrencyData.indexOfElement(this.owner.contents, this);
      CurrencyData.insertElement(this.owner.contents, tail, selfIndex + 1, false);
      return tail;
   }

   /**
    * Called when the run is removed: a drawing's image part leaves the package (its zip entry and
    * relationship); otherwise a footnote or endnote mark takes its note out of the notes part.
    */
   public final void moveDrawingToPackage() {
      // The section gives access to the document relationships, the zip package and the notes
      // parts used below.
      SectionProps section = this.owner.owner.createSpec();
      if (this.drawing != null) {
         StringValue embedId = this.drawing.getEmbedId();
         if (embedId != null) {
            RelationshipsPart relations = section.sectionRef.documentRels;
            // The part name is built from the relationship target together with "word/". The
            // relationship is removed only after the part is dropped, because the target is read
            // from it.
            StringValue target = relations.getTargetById(embedId);
            TextBuffer partName = CurrencyData.newBuilderFromElc(target, false);
            if (partName == null) {
               partName = new TextBuffer();
            }

            CurrencyData.prepend(partName, new StringValue("word/"));
            section.sectionRef.zip.delete(partName);
            relations.removeById(embedId);
            if (partName != null) {
               partName.release();
            }
         }

         if (embedId != null) {
            embedId.release();
         }
      } else if (this.isFootnoteReferenceMark()) {
         // The note is removed by the id read from this reference.
         section.sectionRef.getFootnotes().removeFootnote(this.footnoteId);
      } else if (this.isEndnoteReferenceMark()) {
         section.sectionRef.getEndnotes().removeEndnote(this.footnoteId);
      }
   }

   public final boolean isBreak() {
      this.parseContent();
      return this.hasBreak;
   }

   public final boolean isTab() {
      this.parseContent();
      return this.hasTab;
   }

   public final boolean isPtab() {
      this.parseContent();
      return this.hasPtab;
   }

   public final boolean isFldChar() {
      this.parseContent();
      return this.fldCharType != null;
   }

   public final boolean isInstrText() {
      this.parseContent();
      return this.hasInstrText;
   }

   /**
    * True for a footnoteReference that has an id; isFootnoteRefMark instead reports a bare
    * footnoteRef mark.
    */
   public final boolean isFootnoteReferenceMark() {
      this.parseContent();
      return this.isFootnoteReference && this.footnoteId != null;
   }

   public final boolean isFootnoteRefMark() {
      this.parseContent();
      return this.isFootnoteRef;
   }

   public final boolean isEndnoteReferenceMark() {
      this.parseContent();
      // True for an endnoteReference that has an id; isEndnoteRefMark instead reports a bare
      // endnoteRef mark.
      return !this.isFootnoteReference && this.footnoteId != null;
   }

   public final boolean isEndnoteRefMark() {
      this.parseContent();
      return this.isEndnoteRef;
   }

   public final boolean isCommentReference() {
      this.parseContent();
      return this.commentId != null;
   }
}
