/*
 * Holds one font-like record: fixed numeric fields, an extension block, a name string and a list
 * of TextStyleRecord entries, plus further strings and blocks that exist only when their bits are
 * set in 'flags'. readFrom, getLength and writeTo walk the same field order, so getLength gives
 * the byte count writeTo emits for the same state. In all three, the character code decides
 * whether strings use the wide form. applyRange keeps the entry list, where entry i stands for
 * column min + i, in step with a column shift, and then passes the move on to each entry.
 */
package formula;

final class FontRecord2
  extends TextNode
{
  /**
   * This is the bit mask tested by hasFlag: 16384 and 1048576 gate the style and alternate
   * strings, and 32, 32768 and 2097152 gate dataBlock, patternBlock and dimensionBlock.
   */
  private int                 flags         = 0;

  private int                 size          = 0;
  private int                 weight        = 0;

  private boolean italic        = false;
  private boolean underline     = false;

  private int                 escapement    = 0;
  private int                 family        = 0;
  private char                charset       = 0;
  private char                pitch         = 0;
  private int                 colorIndex    = 0;

  private int                 borderStyle   = 0;
  private int                 alignment     = 0;
  private int                 rotation      = 0;

  private ByteBlock2 extension = null;

  private StringValue nameText   = new StringValue("");
  private StringValue styleText  = new StringValue("");
  private StringValue altText = new StringValue("");

  private ValueList entries      = CurrencyData.newList();

  private IntArrayRecord dataBlock = null;
  private IntArrayRecord patternBlock = null;
  private ItemListRecord dimensionBlock = null;

  public final int createHandler()
  // - accessor method
  {
    return size;
  }


  public final boolean isItalic()
  // - accessor method
  {
    return italic;
  }


  /**
   * Releases the current string before storing what copyStringOrDefault returns for the new value;
   * the other two setters follow the same pattern.
   */
  private void setNameText(StringValue newValue)
  // - setter method
  {
    if (nameText != null)
    {
      nameText.release();
      nameText = null;
    }

    nameText = CurrencyData.copyStringOrDefault(newValue, true, TriBool._invalid_bool);
  }


  private void setStyleText(StringValue newValue)
  // - setter method
  {
    if (styleText != null)
    {
      styleText.release();
      styleText = null;
    }

    styleText = CurrencyData.copyStringOrDefault(newValue, true, TriBool._invalid_bool);
  }


  private void setAltText(StringValue newValue)
  // - setter method
  {
    if (altText != null)
    {
      altText.release();
      altText = null;
    }

    altText = CurrencyData.copyStringOrDefault(newValue, true, TriBool._invalid_bool);
  }


  public FontRecord2()
  {
    flags        = 0;
  }


  @Override
  public final void onReleased()
  {
    // The strings and the entry list are released, while extension and the optional blocks are
    // only dropped.
    extension = null;

    if (nameText != null)
    {
      nameText.release();
      nameText = null;
    }

    if (styleText != null)
    {
      styleText.release();
      styleText = null;
    }

    if (altText != null)
    {
      altText.release();
      altText = null;
    }

    CurrencyData.clearList(entries);

    if (entries != null)
    {
      entries.release();
      entries = null;
    }

    dataBlock = null;
    patternBlock = null;
    dimensionBlock = null;
  }


  public final boolean readFrom(CharCode cur, DataReader src)
  {
    boolean oK = true;
    int count;
    char i;

    // Optional parts are cleared first, so a record read twice keeps nothing from the earlier read
    // when a flag is now clear.
    extension = null;
    dataBlock = null;
    patternBlock = null;
    dimensionBlock = null;
    CurrencyData.clearList(this.entries);

    // Character codes at or above U+0600 select the wide string form for every string in this
    // record.
    boolean wide = cur.code >= '\u0600';

    size = CurrencyData.readInt(src);
    weight = CurrencyData.readInt(src);
    italic = CurrencyData.readInt(src) != 0;
    underline = CurrencyData.readInt(src) != 0;
    escapement = CurrencyData.readInt(src);
    family = CurrencyData.readInt(src);
    charset = CurrencyData.readChar(src);
    pitch = CurrencyData.readChar(src);
    flags = CurrencyData.readFlags(src);
    colorIndex = CurrencyData.readInt(src);
    borderStyle = CurrencyData.readInt(src);
    alignment = CurrencyData.readInt(src);
    rotation = CurrencyData.readInt(src);
    extension = CurrencyData.readBlock(src, 0x10, true);

    StringValue nameValue = ColorUtil.readString(wide, src);
    this.setNameText(nameValue);

    if (nameValue != null) { nameValue.release(); nameValue = null; }


    // The entry count comes before the optional strings in the stream, but the entries themselves
    // come after them.
    count = (int)CurrencyData.readChar(src);

    if (this.hasFlag(16384))
    {
      StringValue m_strStyle = ColorUtil.readString(wide, src);
      this.setStyleText(m_strStyle);

      if (m_strStyle != null) { m_strStyle.release(); m_strStyle = null; }
    }

    if (this.hasFlag(1048576))
    {
      StringValue m_strAltName = ColorUtil.readString(wide, src);
      this.setAltText(m_strAltName);
      if (m_strAltName != null) { m_strAltName.release(); m_strAltName = null; }
    }

    i = 0;
    while (oK && (i < count))
    {
      TextStyleRecord foo = new TextStyleRecord();

      oK = foo.read(cur, src, this);

      if (oK)
      {
        CurrencyData.addItem(this.entries, foo, true);
      }

      // The local reference is released whether or not the entry was added; a failed read stops
      // the loop and the method returns false.
      foo.release();
      foo = null;
      i++;
    }

    // Each optional block is read only if everything before it succeeded.
    if (oK && hasFlag(32))
    {
      dataBlock = new IntArrayRecord();
      oK = dataBlock.read(src);
    }

    if (oK && hasFlag(32768))
    {
      patternBlock = new IntArrayRecord();
      oK = patternBlock.read(src);
    }

    if (oK && hasFlag(2097152))
    {
      dimensionBlock = new ItemListRecord();
      oK = dimensionBlock.read(src);
    }

    return oK;
  }


  @Override
  public final int getLength(CharCode cur)
  {
    boolean wide = cur.code >= '\u0600';
    // This sums the fixed-size fields, the extension and the name string, and it expects extension
    // to be non-null, as it is after readFrom.
    int retVal = 47 + 3 + extension.length() + ColorUtil.stringLength(wide, nameText, false);

    if (hasFlag(16384))
    {
      retVal += ColorUtil.stringLength(wide, styleText, false);
    }

    if (hasFlag(1048576))
    {
      retVal += ColorUtil.stringLength(wide, altText, false);
    }

    ValueList entryData = this.entries;
    char entryCount = (char) CurrencyData.getCount(entryData);
    char i = 0;

    while (i < entryCount)
    {
      TextStyleRecord foo = CurrencyData.getItem(entryData, i);
      retVal += foo.sizeIn(cur, this);
      i++;
    }

    // Each optional block is counted only when its bit is set, and that block must then exist.
    if (hasFlag(32))
    {
      retVal += dataBlock.getByteLength();
    }

    if (hasFlag(32768))
    {
      retVal += patternBlock.getByteLength();
    }

    if (hasFlag(2097152))
    {
      retVal += dimensionBlock.getByteLength();
    }

    return retVal;
  }


  @Override
  public final boolean writeTo(CharCode cur, BinaryOutput outPipe)
  {
    boolean oK = true;
    ValueList entryData = this.entries;
    char entryCount = (char) CurrencyData.getCount(entryData);
    char i;

    boolean wide = cur.code >= '\u0600';

    // The size write decides whether the rest of the fixed part is attempted; once oK is false,
    // the later steps are skipped through the && chain.
    if (oK && CurrencyData.writeInt(outPipe, this.size))
    {
      oK = CurrencyData.writeInt(outPipe, this.weight)
        && CurrencyData.writeInt(outPipe, this.italic ? 1 : 0)
        && CurrencyData.writeInt(outPipe, this.underline ? 1 : 0)
        && CurrencyData.writeInt(outPipe, this.escapement)
        && CurrencyData.writeInt(outPipe, this.family)
        && CurrencyData.writeChar(outPipe, this.charset)
        && CurrencyData.writeChar(outPipe, this.pitch)
        && CurrencyData.writeFlags(outPipe, this.flags)
        && CurrencyData.writeInt(outPipe, this.colorIndex)
        && CurrencyData.writeInt(outPipe, this.borderStyle)
        && CurrencyData.writeInt(outPipe, this.alignment)
        && CurrencyData.writeInt(outPipe, this.rotation)
        && CurrencyData.writeBlock(outPipe, this.extension)
        && ColorUtil.writeString(wide, nameText, false, outPipe)
        && CurrencyData.writeChar(outPipe, entryCount);
    }
    else
    {
      oK = false;
    }

    if (this.hasFlag(16384))
    {
      oK = oK && ColorUtil.writeString(wide, this.styleText, false, outPipe);
    }

    if (this.hasFlag(1048576))
    {
      oK = oK && ColorUtil.writeString(wide, this.altText, false, outPipe);
    }

    for (i=0; i<entryCount; i++)
    {
      TextStyleRecord foo = CurrencyData.getItem(entryData, i);

      // Entries are written through validate, in list order.
      oK = (oK && foo.validate(cur, outPipe, this));
    }

    if (this.hasFlag(32))
    {
      oK = oK && dataBlock.validate(outPipe);
    }

    if (this.hasFlag(32768))
    {
      oK = oK && patternBlock.validate(outPipe);
    }

    if (this.hasFlag(2097152))
    {
      oK = oK && dimensionBlock.validate(outPipe);
    }

    return oK;
  }


  /**
   * True only when every bit of 'flag' is set: with flags 0x8020, hasFlag(32), hasFlag(0x8000) and
   * hasFlag(0x8020) all hold, but hasFlag(64) does not.
   */
  public final boolean hasFlag(int flag)
  {
    return (flags & flag) == flag;
  }


  public final boolean applyRange(CellRangeMover proxy, char min, char minCol)
  {
    ValueList entries = this.entries;

    // Only a SHIFT with a nonzero column delta changes the list's shape; any other move just
    // reaches the entries in the final loop.
    if (proxy.getType() == MoveMode.SHIFT)
    {
      int oldDisp = proxy.getDeltaCol();

      if (oldDisp != 0)
      {
        // 'last' is the column of the final entry: with min 10 and three entries, it is 12.
        char last = (char)(min + CurrencyData.getCount(entries) - 1);
        char oldMinOld, src;

        if (oldDisp > 0)
        {
          oldMinOld = proxy.getMinCol();

          // A positive shift inserts 'delta' copies only when the first moved column lies after
          // min and not past last. For example, with min 10, entries for columns 10 to 12, first
          // moved column 11 and delta 2, copies of entry 0 go in at indexes 1 and 2.
          if ((oldMinOld > min) && (oldMinOld <= last))
          // - the minimum column lies somewhere between the range's endpoints
          {
            oldMinOld = MathUtil.maxChar(oldMinOld, min);
            char oldMaxOld = (char)(oldDisp + oldMinOld - 1);
            char count = (char)CurrencyData.getCount(entries);
            TextStyleRecord lastRef = CurrencyData.getItem(entries, oldMinOld - min - 1);
            CellRangeTarget target = proxy.getTarget();
            int lastIndent = 0;
            ValueList names = CurrencyData.newList();
            TextStyleRecord nameRef;
            TextBuffer styleName;
            StringValue className;

            // Collects every current entry's name and the highest indent, so each copy gets an
            // indent above all existing ones.
            for(src=0; src<count; src++)
            {
              nameRef = CurrencyData.getItem(entries, src);
              lastIndent = MathUtil.maxInt(lastIndent, nameRef.getIndent());
              CurrencyData.addItem(names, nameRef.createHandler(), true);
            }

            // The suffix counter lives outside the loop, so successive copies never try the same
            // suffix.
            int nameIndex = 2;

            for(; oldMinOld<=oldMaxOld; oldMinOld++)
            {
              TextStyleRecord newClass = (TextStyleRecord)lastRef.copy();
              newClass.setIndent(++lastIndent);

              className = CurrencyData.formatInt(lastIndent, 0);
              newClass.setName(className);
              if (className != null) { className.release(); className = null; }

              newClass.reset();

              // find a style name that is not taken yet
              while (true)
              {
                // Each candidate is lastRef's name with the counter appended, trying 2, then 3 and
                // so on, checked only against the names gathered from the existing entries.
                styleName = CurrencyData.copyText(lastRef.createHandler(), false);
                className = CurrencyData.formatInt(nameIndex++, 0);
                CurrencyData.appendIfPresent(styleName, className);
                if (className != null) { className.release(); className = null; }

                if (CurrencyData.indexOf(names, styleName) == -1)
                {
                  break;
                }

                if (styleName != null) { styleName.release(); styleName = null; }
              }

              newClass.setStyleName(styleName);
              // The target receives the new style name only when this record's underline field is
              // set.
              if (this.underline)
              {
                target.applyStyleName(oldMinOld, minCol, styleName);
              }

              if (styleName != null) { styleName.release(); styleName = null; }

              // Each copy goes in at its column's index, pushing later entries one place on.
              CurrencyData.insertItem(entries, newClass, oldMinOld - min, false);
            }

            CurrencyData.clearList(names);
            if (names != null) { names.release(); names = null; }
          }
        }
        else
        {
          // A negative shift removes the entries from oldMax to oldMin. For example, with min 10,
          // last 16, first moved column 15 and delta -2, oldMin is 14 and oldMax is 13, so the
          // entries for columns 13 and 14 go.
          char oldMin = (char)(proxy.getMinCol() - 1);
          char oldMax = (char)(oldDisp + oldMin + 1);
          char minIdx, maxIdx;

          if ((oldMax <= last) && (oldMin >= min))
          {
            minIdx = MathUtil.maxChar(oldMax, min);
            maxIdx = MathUtil.minChar(oldMin, last);
            for (src=minIdx; src<=maxIdx; src++)
            {
              // Removing at the same index on each pass works because the list closes up after
              // every removal.
              CurrencyData.removeAt(entries, minIdx - min, true);
            }
          }
        }
      }
    }

    char count = (char)CurrencyData.getCount(entries);
    TextStyleRecord foo;

    // Every remaining entry then gets the move with its own column, min + index.
    for (char index=0; index<count; index++)
    {
      foo = CurrencyData.getItem(entries, index);
      foo.applyRange(proxy, (char) (min + index), minCol);
    }

    return true;
  }
}
