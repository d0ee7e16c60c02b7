/*
 * A character-property block: a flags word, an optional CfFlags block, then optional single chars,
 * shorts and a four-byte color record. read, getSize and write walk these parts in one fixed
 * order, and each part is present only when its flag bit is set. write first rebuilds the bits for
 * the optional values from which fields are non-null, so the setters or direct field assignment
 * decide what gets written. Each optional value is held in a one-element array that is null when
 * absent.
 */
package formula;

final class TextCharProps extends DocumentLayoutHelper
   {
   
   /**
    * Presence bits: read fills them, and write rewrites the optional-value bits before writing
    * them.
    */
   public CellFlags2 flags = null;
   /**
    * Set by read only when one of flag1..flag7 is set or depth is nonzero.
    */
   public CfFlags paragraphProps = null;
   public char[] spellChars = null;
   public char[] langChars = null;
   public char[] altChars = null;
   public char[] extChars = null;
   public short[] shortA = null;
   public ByteQuadRecord2 colorProps = null;
   public short[] shortB = null;
   
   
   public TextCharProps()
      {
      this.flags = new CellFlags2();
      this.paragraphProps = null;
      this.spellChars = null;
      this.langChars = null;
      this.altChars = null;
      this.extChars = null;
      this.shortA = null;
      this.colorProps = null;
      this.shortB = null;
      }


   /**
    * Releases the owned objects and nulls every field, so a second release finds nothing to do.
    */
   @Override
   public final void onReleased()
      {
      if (this.flags != null)
         {
         this.flags.release();
         this.flags = null;
         }
      if (this.paragraphProps != null)
         {
         this.paragraphProps.release();
         this.paragraphProps = null;
         }
      this.spellChars = null;
      this.langChars = null;
      this.altChars = null;
      this.extChars = null;
      this.shortA = null;
      if (this.colorProps != null)
         {
         this.colorProps.release();
         this.colorProps = null;
         }
      this.shortB = null;
      }
   
   public final boolean read(ByteArraySource reader, DrawingState ds)
      {
      this.flags.readFlags(reader);
      // Any of the seven flags or a nonzero depth means a CfFlags block follows the flags word;
      // for example depth 2 with all seven flags clear still reads the block.
      if (this.flags.flag1 || this.flags.flag2 || this.flags.flag3 || this.flags.flag4 || this.flags.flag5 || this.flags.flag6 || this.flags.flag7 || (this.flags.depth != 0))
         {
         this.paragraphProps = new CfFlags();
         this.paragraphProps.read(reader);
         }
      // The optional values follow in stream order: flag8, flag13, flag14 and flag15 chars, the
      // flag9 short, the flag10 color record, then the flag11 short. getSize and write use the
      // same order.
      if (this.flags.flag8)
         {
         this.spellChars = new char[1];
         this.spellChars[0] = CurrencyData.readChar(reader);
         }
      if (this.flags.flag13)
         {
         this.langChars = new char[1];
         this.langChars[0] = CurrencyData.readChar(reader);
         }
      if (this.flags.flag14)
         {
         this.altChars = new char[1];
         this.altChars[0] = CurrencyData.readChar(reader);
         }
      if (this.flags.flag15)
         {
         this.extChars = new char[1];
         this.extChars[0] = CurrencyData.readChar(reader);
         }
      if (this.flags.flag9)
         {
         this.shortA = new short[1];
         this.shortA[0] = CurrencyData.readShort(reader);
         }
      if (this.flags.flag10)
         {
         this.colorProps = new ByteQuadRecord2();
         this.colorProps.read(reader);
         }
      if (this.flags.flag11)
         {
         this.shortB = new short[1];
         this.shortB[0] = CurrencyData.readShort(reader);
         }
      return true;
      }
   
   
   public final int getSize()
      {
      int size;
      // The base 4 is the flags word, and a present paragraphProps adds 2. For example,
      // paragraphProps present with flag8 and flag10 set gives 6 + 2 + 4 = 12.
      if (this.paragraphProps != null)
         { size = 6; }
      else
         { size = 4; }
      // Sizes follow the flag bits, not the fields. A field assigned directly without its flag is
      // counted only after write has synced the flags.
      if (this.flags.flag8)
         { size += 2; }
      if (this.flags.flag13)
         { size += 2; }
      if (this.flags.flag14)
         { size += 2; }
      if (this.flags.flag15)
         { size += 2; }
      if (this.flags.flag9)
         { size += 2; }
      if (this.flags.flag10)
         { size += 4; }
      if (this.flags.flag11)
         { size += 2; }
      return size;
      }


   public final boolean write(ByteArrayWriter writer, DrawingState ds)
      {
      boolean matches = true;
      
      // The bits are rebuilt from the fields so the flags word written below announces exactly the
      // optional values that follow it.
      this.flags.flag8 = (this.spellChars != null);
      this.flags.flag13 = (this.langChars != null);
      this.flags.flag14 = (this.altChars != null);
      this.flags.flag15 = (this.extChars != null);
      this.flags.flag9 = (this.shortA != null);
      this.flags.flag10 = (this.colorProps != null);
      this.flags.flag11 = (this.shortB != null);
      
      // Once matches is false, the && skips every later write and matches stays false.
      if (this.flags.writeFlags(writer))
         { matches = true; }
      else
         { matches = false; }
      // paragraphProps is written whenever it is present; the flag1..flag7 bits and depth are
      // written as they stand.
      if (this.paragraphProps != null)
         {
         if (matches && this.paragraphProps.write(writer))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag8)
         {
         if (matches && CurrencyData.writeChar(writer, this.spellChars[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag13)
         {
         if (matches && CurrencyData.writeChar(writer, this.langChars[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag14)
         {
         if (matches && CurrencyData.writeChar(writer, this.altChars[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag15)
         {
         if (matches && CurrencyData.writeChar(writer, this.extChars[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag9)
         {
         if (matches && CurrencyData.writeShort(writer, this.shortA[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag10)
         {
         if (matches && this.colorProps.write(writer))
            { matches = true; }
         else
            { matches = false; }
         }
      if (this.flags.flag11)
         {
         if (matches && CurrencyData.writeShort(writer, this.shortB[0]))
            { matches = true; }
         else
            { matches = false; }
         }
      return matches;
      }

   
   /**
    * Each setter sets its flag along with the value, so getSize counts the value even before write
    * resyncs the flags.
    */
   public final void setSpellChar(char spellChar)
      {
      this.flags.flag8 = true;
      this.spellChars = new char[1];
      this.spellChars[0] = spellChar;
      }

   public final void setLangChar(char langChar)
      {
      this.flags.flag13 = true;
      this.langChars = new char[1];
      this.langChars[0] = langChar;
      }

   public final void setAltChar(char altChar)
      {
      this.flags.flag14 = true;
      this.altChars = new char[1];
      this.altChars[0] = altChar;
      }

   /**
    * Unlike the char setters, this reuses an existing array instead of allocating a new one.
    */
   public final void setShort(short value)
      {
      this.flags.flag9 = true;
      if (this.shortA == null)
         { this.shortA = new short[1]; }
      this.shortA[0] = value;
      }
   
   /**
    * Builds a new four-byte color record, which getSize counts as 4 bytes.
    */
   public final void setColor(byte color1, byte color2, byte color3, byte color4)
      {
      this.flags.flag10 = true;
      this.colorProps = new ByteQuadRecord2();
      this.colorProps.first = color1;
      this.colorProps.second = color2;
      this.colorProps.third = color3;
      this.colorProps.fourth = color4;
      }
   
   }
