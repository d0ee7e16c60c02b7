package formula;

final class TextPropertyGroup extends LineStyle {
   public IntGroupRecord kinsoku = null;
   public ListRecordAlt fontCollection = null;
   public TextCharPropsAtom charFormatExceptions = null;
   public ParagraphFormatAtom paraFormatExceptions = null;
   private StateRecordWrapper defaultRuler = null;
   public TimeNodeRecord textInfo = null;
   public TextMasterStyleAtom spanInfo = null;

   public TextPropertyGroup() {
      super((byte)15, (char)0, (char)RecordTypes.RT_Environment.code);
      this.kinsoku = null;
      this.fontCollection = null;
      this.charFormatExceptions = null;
      this.paraFormatExceptions = null;
      this.defaultRuler = null;
      this.textInfo = new TimeNodeRecord();
      this.spanInfo = new TextMasterStyleAtom();
   }

   @Override
   public final void onReleased() {
      if (this.kinsoku != null) {
         this.kinsoku.release();
         this.kinsoku = null;
      }

      if (this.fontCollection != null) {
         this.fontCollection.release();
         this.fontCollection = null;
      }

      if (this.charFormatExceptions != null) {
         this.charFormatExceptions.release();
         this.charFormatExceptions = null;
      }

      if (this.paraFormatExceptions != null) {
         this.paraFormatExceptions.release();
         this.paraFormatExceptions = null;
      }

      if (this.defaultRuler != null) {
         this.defaultRuler.release();
         this.defaultRuler = null;
      }

      if (this.textInfo != null) {
         this.textInfo.release();
         this.textInfo = null;
      }

      if (this.spanInfo != null) {
         this.spanInfo.release();
         this.spanInfo = null;
      }

   }

   @Override
   public final boolean readBody(ByteArraySource src, IdCounter context) {
      int start = src.position;
      DrawingState g = (DrawingState)context;
      BorderSpec rec = new BorderSpec();
      rec.readFrom(src);
      boolean valid = true;
      if (rec.recordType == (char)RecordTypes.RT_Kinsoku.code) {
         this.kinsoku = new IntGroupRecord();
         this.kinsoku.readFrom(rec);
         valid = this.kinsoku.readBody(src, g);
         if (valid) {
            rec.readFrom(src);
         }
      }

      if (rec.recordType == (char)RecordTypes.RT_FontCollection.code) {
         this.fontCollection = new ListRecordAlt();
         this.fontCollection.readFrom(rec);
         if (valid) {
            valid = this.fontCollection.readBody(src, g);
         }

         if (valid) {
            rec.readFrom(src);
         }
      }

      if (rec.recordType == (char)RecordTypes.RT_TextCharFormatExceptionAtom.code) {
         this.charFormatExceptions = new TextCharPropsAtom();
         this.charFormatExceptions.readFrom(rec);
         if (valid) {
            valid = this.charFormatExceptions.readBody(src, g);
         }

         if (valid) {
            rec.readFrom(src);
         }
      }

      if (rec.recordType == (char)RecordTypes.RT_TextParagraphFormatExceptionAtom.code) {
         this.paraFormatExceptions = new ParagraphFormatAtom();
         this.paraFormatExceptions.readFrom(rec);
         if (valid) {
            valid = this.paraFormatExceptions.readBody(src, g);
         }

         if (valid) {
            rec.readFrom(src);
         }
      }

      if (rec.recordType == (char)RecordTypes.RT_DefaultRulerAtom.code) {
         this.defaultRuler = new StateRecordWrapper();
         this.defaultRuler.readFrom(rec);
         if (valid) {
            valid = this.defaultRuler.readBody(src, g);
         }

         if (valid) {
            rec.readFrom(src);
         }
      }

      this.textInfo.readFrom(rec);
      if (valid) {
         valid = this.textInfo.readBody(src, g);
      }

      if (valid) {
         valid = this.spanInfo.parseFrom(src, g);
      }

      rec.release();

      // remaining child records up to the length given in this record's header
      while(valid && (src.position - start < this.style.length)) {
         ByteStringRecord sub = new ByteStringRecord((byte)0, (char)0, '\u0000');
         if (valid) {
            valid = sub.parseFrom(src, g);
         }

         if (this.dashes == null) {
            this.dashes = new ValueList();
         }

         CurrencyData.addEntry(this.dashes, sub, false);
      }

      return valid;
   }

   @Override
   public final int getCount() {
      int n = super.getCount();
      if (this.kinsoku != null) {
         n += this.kinsoku.getCount();
      }

      if (this.fontCollection != null) {
         n += this.fontCollection.getCount();
      }

      if (this.charFormatExceptions != null) {
         n += this.charFormatExceptions.getCount();
      }

      if (this.paraFormatExceptions != null) {
         n += this.paraFormatExceptions.getCount();
      }

      if (this.defaultRuler != null) {
         n += this.defaultRuler.getCount();
      }

      n += this.textInfo.getCount();
      n += this.spanInfo.getCount();
      return n + this.getRemainingChildrenSize();
   }

   @Override
   public final boolean writeBody(ByteArrayWriter dst, IdCounter context) {
      boolean valid = true;
      if (this.kinsoku != null) {
         valid = this.kinsoku.writeContents(dst, context);
      }

      if (this.fontCollection != null) {
         valid = valid && this.fontCollection.writeContents(dst, context);
      }

      if (this.charFormatExceptions != null) {
         valid = valid && this.charFormatExceptions.writeContents(dst, context);
      }

      if (this.paraFormatExceptions != null) {
         valid = valid && this.paraFormatExceptions.writeContents(dst, context);
      }

      if (this.defaultRuler != null) {
         valid = valid && this.defaultRuler.writeContents(dst, context);
      }

      valid = valid && this.textInfo.writeContents(dst, context);
      valid = valid && this.spanInfo.writeContents(dst, context);
      return valid && this.writeRemainingChildren(dst, context);
   }
}
