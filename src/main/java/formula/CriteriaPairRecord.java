/*
 * Holds a record of two char keys, two ValueRecord5 slots and one formula text per slot. readFrom,
 * getLength and writeTo share one layout: the two keys, the two slots, and then a text for each
 * slot whose createHandler() returns 6. Text byte order is big-endian when the codepage code is
 * 1536 or more. attachTo deep-copies another record, and onReleased drops the slots and releases
 * both texts.
 */
package formula;

final class CriteriaPairRecord extends TextNode
   {
   private char keyA = 0;
   private char keyB = 0;
   private ValueRecord5 left = new ValueRecord5();
   private ValueRecord5 right = new ValueRecord5();
   private StringValue leftFormula = new StringValue("");
   private StringValue rightFormula = new StringValue("");

   /**
    * The old text is released before a copy of val is stored, so the record owns its own text and
    * callers may release theirs.
    */
   private void setLeftFormula( StringValue val )
      {
      if ( leftFormula != null ) { leftFormula.release(); leftFormula = null; }
      leftFormula = CurrencyData.copyElcOrDefault( val, true, TriBool._invalid_bool );
      }

   private void setRightFormula( StringValue val )
      {
      if ( rightFormula != null ) { rightFormula.release(); rightFormula = null; }
      rightFormula = CurrencyData.copyElcOrDefault( val, true, TriBool._invalid_bool );
      }

   public CriteriaPairRecord()
      {
      }

   @ Override
   public final void onReleased()
      {
      left = null;
      right = null;
      if ( leftFormula != null ) { leftFormula.release(); leftFormula = null; }
      if ( rightFormula != null ) { rightFormula.release(); rightFormula = null; }
      }

   @ Override
   public final TextNode createCopy()
      {
      return new CriteriaPairRecord();
      }

   @ Override
   public final void attachTo( TextNode that )
      {
      super.attachTo( that );
      // The cast assumes that the copy source is also a CriteriaPairRecord, which is the type
      // createCopy creates.
      CriteriaPairRecord that_rec = (CriteriaPairRecord) that;
      keyA = that_rec.keyA;
      keyB = that_rec.keyB;

      left = null;
      ValueRecord5 that_a = that_rec.left;
      // Each slot is copied rather than shared, so later reads into one record do not change the
      // other.
      if ( that_a != null ) left = (ValueRecord5) that_a.copy();

      right = null;
      ValueRecord5 that_b = that_rec.right;
      if ( that_b != null ) right = (ValueRecord5) that_b.copy();

      setLeftFormula( that_rec.leftFormula );
      setRightFormula( that_rec.rightFormula );
      }

   @ Override
   public final boolean readFrom( CharCode sheet_codepage_a, DataReader src, int record_size )
      {
      // Fields are read in the same order writeTo writes them: the keys, then both slots, then the
      // optional texts.
      keyA = CurrencyData.readChar( src );
      keyB = CurrencyData.readChar( src );
      ValueRecord5 slot0 = left;
      ValueRecord5 slot1 = right;

      // The slots are read into the existing left and right objects, so this method needs a record
      // whose slots have not been released.
      slot0.readFrom( src );
      slot1.readFrom( src );

      boolean big_endian = false;
      if ( sheet_codepage_a.code >= 1536 ) big_endian = true;
      // A slot is followed by a text only when its handler code is 6. The text length comes from
      // the slot's getChar().
      if ( slot0.createHandler() == 6 ) // string value
         {
         StringValue tmp_text = ColorUtil.readText( big_endian, slot0.getChar(), src );
         setLeftFormula( tmp_text );
         // The setter keeps its own copy, so the temporary text can be released right away.
         if ( tmp_text != null ) tmp_text.release();
         }
      if ( slot1.createHandler() == 6 ) // string value
         {
         StringValue tmp_text = ColorUtil.readText( big_endian, slot1.getChar(), src );
         setRightFormula( tmp_text );
         if ( tmp_text != null ) tmp_text.release();
         }
      return true;
      }

   @ Override
   public final int getLength( CharCode sheet_codepage_a )
      {
      ValueRecord5 slot0 = left;
      ValueRecord5 slot1 = right;

      // The fixed part counts 6+6+6+6 = 24, and each text is added only for a slot with handler 6,
      // matching what writeTo emits.
      int len = 6+6+6+6;
      boolean big_endian = false;
      if ( sheet_codepage_a.code >= 1536 ) big_endian = true;
      if ( slot0.createHandler() == 6 ) len += ColorUtil.measureText( big_endian, leftFormula, false );
      if ( slot1.createHandler() == 6 ) len += ColorUtil.measureText( big_endian, rightFormula, false );
      return len;
      }

   @ Override
   public final boolean writeTo( CharCode sheet_codepage_a, BinaryOutput dstbuf )
      {
      boolean ok_all = true;
      // The && chain short-circuits, so after the first failed write no later field is written and
      // false is returned.
      ok_all = ok_all && CurrencyData.writeChar( dstbuf, keyA );
      ok_all = ok_all && CurrencyData.writeChar( dstbuf, keyB );

      ValueRecord5 slot0 = left;
      ValueRecord5 slot1 = right;
      ok_all = ok_all && slot0.write( dstbuf );
      ok_all = ok_all && slot1.write( dstbuf );
      boolean big_endian = false;
      if ( sheet_codepage_a.code >= 1536 ) big_endian = true;
      if ( slot0.createHandler() == 6 ) ok_all = ok_all && ColorUtil.writeText( big_endian, leftFormula, false, dstbuf );
      if ( slot1.createHandler() == 6 ) ok_all = ok_all && ColorUtil.writeText( big_endian, rightFormula, false, dstbuf );
      return ok_all;
      }
   }
