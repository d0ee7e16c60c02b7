/*
 * Text run node holding an optional text buffer, an optional CharStyle holder whose child points
 * back at this run, and an optional retained Hyperlink2 record. It copies, edits and releases
 * these. It serializes into a byte array as: the base node data, a 4-byte little-endian byte
 * count, the text as two bytes per character, a one-byte holder flag, then the holder's own data.
 * serializedSize must match writeTo so the buffer can be sized first.
 */
package formula;

public class ShapeText extends BoundaryNode
{
    public TextBuffer text;/*optional*/

    public CharStyle holder;/*optional*/

    private Hyperlink2 formatRecord = null;/*optional*/

    public ShapeText()
    {
        super();

        this.text = null;
        this.holder = null;
        this.formatRecord = null;
    }

    @Override
    public void onReleased()
    {
        if (this.text != null)
        {
            this.text.release();
            this.text = null;
        }
        if (this.holder != null)
        {
            this.holder.release();
            this.holder = null;
        }
        if (this.formatRecord != null)
        {
            this.formatRecord.release();
            this.formatRecord = null;
        }
    }

    // #region properties

    public StringValue getText()
    {
        return this.text;
    }

    public int getLength()
    {
        return CurrencyData.lengthOrZero((StringValue)this.text);
    }

    public Hyperlink2 getFormatRecord()
    {
        return this.formatRecord;
    }

    @Override
    public LayoutNode getParent()
    {
        return this.parent;
    }
    
    @Override
    public int getSize()
    {
        // Counts characters of text, not serialized bytes; serializedSize gives the bytes.
        return CurrencyData.lengthOrZero((StringValue)this.text);
    }
    
    @Override
    public void copyInto(LayoutNode node, ShapeOptions2 shape)
    {
        // The holder goes through setHolder, so the target releases any old holder and becomes the
        // new holder's child.
        super.copyInto(node, shape);

        ((ShapeText)node).setHolder(this.holder);
        ((ShapeText)node).text = CurrencyData.newBuilderFrom(this.text, false);
    }
    
    public void setNormalizedChar(char chr)
    {
        // map typographic punctuation to plain ASCII
        switch (chr)
        {
            case '\u0091':
            case '\u0092':
                chr = '\'';
                break;
            case '\u0093':
            case '\u0094':
                chr = '"';
                break;
            case '\u0095':
                chr = '.';
                break;
            case '\u0096':
            case '\u0097':
                chr = '-';
                break;
            case '\u0098':
                chr = '~';
                break;
            case '\u008b':
                chr = '<';
                break;
            case '\u009b':
                chr = '>';
                break;
            default:
                break;
        }

        // The buffer is created only on the first appended character, so a run that never gets
        // text keeps null and serializes a zero length. Example: the code 0x93 is appended as a
        // double quote.
        this.text = (this.text == null) ? new TextBuffer() : this.text;

        CurrencyData.appendChar(this.text, chr);
    }

    public void setText(StringValue text)
    {
        if (this.text != null)
        {
            this.text.release();
            this.text = null;
        }
        // The old buffer is released first, so the run never keeps two buffers.
        this.text = CurrencyData.newBuilderFrom(text, false);
    }

    public void attachHolder(CharStyle holder)
    {
        // Unlike setHolder, this keeps the given object itself, does not release a previous
        // holder, and ignores null.
        if (holder != null)
        {
            this.holder = holder;
            ((ChildWrapper)this.holder).setChild(this);
        }
    }

    public void replaceHolder(CharStyle holder)
    {
        // Skips the identical object because setHolder would release it before using it again.
        if (this.holder != holder)
        {
            this.setHolder(holder);
        }
    }

    public void setHolder(CharStyle holder)
    {
        if (this.holder != null)
        {
            this.holder.release();
            this.holder = null;
        }

        // attach the new text style
        if (holder != null)
        {
            // Stores the holder's owner and points that holder's child back at this run.
            this.holder = (CharStyle)holder.getOwner();
            ((ChildWrapper)this.holder).setChild(this);
        }
    }

    @Override
    public void setParent(LayoutNode parent)
    {
        super.setParent(parent);
    }
    
    public void setFormatRecord(Hyperlink2 record)
    {
        // The identity check avoids releasing the record about to be kept; a non-null record is
        // retained, a null one clears the field.
        if (record != this.formatRecord)
        {
            if (this.formatRecord != null)
            {
                this.formatRecord.release();
                this.formatRecord = null;
            }
            this.formatRecord =
                (record != null) ? (Hyperlink2)record.retain() : null;
        }
    }
    
    // #endregion properties

    @Override
    public int serializedSize(SlideContext shape)
    {
        // 4 bytes for the text byte count.
        int size = super.serializedSize(shape) + 4;

        if (this.text != null)
        {
            // Two bytes per character, matching the length that writeTo stores.
            size += CurrencyData.length((StringValue)this.text) * 2;
        }

        // One byte for the holder flag.
        ++size;

        if (this.holder != null)
        {
            // text properties
            size += this.holder.getRecordSize(shape);
        }

        return size;
    }

    @Override
    public void readFrom(byte[] buffer, IntHolder2 pos, SlideContext shape)
    {
        super.readFrom(buffer, pos, shape);

        // little-endian byte count of the text
        int textSize = (buffer[pos.value] & 0xFF)
            + ((buffer[pos.value + 1] & 0xFF) << 8)
            + ((buffer[pos.value + 2] & 0xFF) << 16)
            + ((buffer[pos.value + 3] & 0xFF) << 24);
        pos.value += 4;

        // A zero count leaves text unchanged and reads no text bytes.
        if (textSize > 0)
        {
            StringValue value = CurrencyData.createFromBytesWithEncoding(buffer, pos.value, textSize, TextEncoding.NSUnicodeStringEncoding);
            this.text = CurrencyData.newBuilderFrom(value, false);
            if (value != null)
            {
                value.release();
                value = null;
            }
            // The temporary value was released after the builder took it; here the position moves
            // past the raw text bytes.
            pos.value += textSize;
        }

        // Any non-zero byte means holder data follows.
        boolean hasHolder = buffer[pos.value++] != 0;

        if (hasHolder)
        {
            this.holder = new CharStyle(this);
            this.holder.readFrom(buffer, pos, shape);
        }
    }

    @Override
    public void writeTo(byte[] buffer, IntHolder2 pos, SlideContext shape)
    {
        super.writeTo(buffer, pos, shape);

        // length is in bytes, two per character. Example: 3 characters give 6, stored as bytes 06
        // 00 00 00.
        int length = this.text == null ? 0 : CurrencyData.length((StringValue)this.text) * 2;
        buffer[pos.value++] = (byte)(length & 0xFFFFFFFF);
        buffer[pos.value++] = (byte)((length >>> 8) & 0xFF);
        buffer[pos.value++] = (byte)((length >>> 16) & 0xFF);
        buffer[pos.value++] = (byte)((length & 0xFF000000) >> 24);

        if (length > 0)
        {
            // The converted array must hold at least length bytes, or arraycopy throws.
            byte[] bytes = CurrencyData.toUtf16Bytes(this.text);
            System.arraycopy(bytes, 0, buffer, pos.value, length);
            pos.value += length;
        }

        // The flag byte tells readFrom whether holder data follows.
        buffer[pos.value++] = (byte)(this.holder != null ? 1 : 0);
        if (this.holder != null)
        {
            this.holder.writeTo(buffer, pos, shape);
        }
    }
}
