/*
 * Subclass that only fixes the record type to RT_TextCharsAtom; all reading and writing come from
 * ByteStringRecord.
 */
package formula;

/**
 * Text RecordTypes.RT_TextCharsAtom
 */
final class TextCharsRecord extends ByteStringRecord
   {


   public TextCharsRecord()
      {
      super((byte)0, (char)0, (char)RecordTypes.RT_TextCharsAtom.code);
      }


   @Override
   public final void onReleased()
      {
      }

   }
