/*
 * Holds one text style level: an optional bullet char followed by a CharacterPropsSet and a
 * TextCharProps, read, sized and written in that order. Whether the bullet char is present depends
 * on context.fillStyle, so read and write both need the owning atom set there first.
 */
package formula;

final class CharStyleLevel extends DocumentLayoutHelper
{
    public CharStyleLevel(
    )
    {
        this.bulletChar = null;
        this.charProps = new CharacterPropsSet();
        this.paraProps = new TextCharProps();
    }

    @Override
    public void onReleased(
    )
    {
        this.bulletChar = null;

        if (null != this.charProps)
        {
            this.charProps.release();
            this.charProps = null;
        }

        if (null != this.paraProps)
        {
            this.paraProps.release();
            this.paraProps = null;
        }
    }

    public boolean read(
        ByteArraySource source,
        DrawingState context
    )
    {
        boolean cont = true;

        // The bullet char is present only when the owning atom's header instance (its text type) is at least 5, so the
        // caller must set context.fillStyle first.
        if (context.fillStyle.style.instance >= 5)
        {
            this.bulletChar = new char[1];
            this.bulletChar[0] = CurrencyData.readChar(source);
        }

        // A false result from the character props makes the && below skip the paragraph props
        // read.
        cont = this.charProps.read(source,context);
        cont = cont && this.paraProps.read(source,context);

        return cont;
    }

    public int getSize(
    )
    {
        int size = 0;

        if (null != this.bulletChar)
        {
            // Character.BYTES is 2, so a present bullet adds 2 bytes to the two nested sizes.
            size += this.bulletChar.length * Character.BYTES;
        }

        size += this.charProps.getSize();
        size += this.paraProps.getSize();

        return size;
    }

    public boolean write(
        ByteArrayWriter writer,
        DrawingState context
    )
    {
        boolean cont = true;

        if (context.fillStyle.style.instance >= 5)
        {
            // bulletChar must be non-null whenever the instance is 5 or more, or indexing it
            // throws.
            cont = cont && CurrencyData.writeChar(writer,this.bulletChar[0]);
        }

        cont = cont && this.charProps.write(writer,context);
        cont = cont && this.paraProps.write(writer,context);

        return cont;
    }

    public char[] bulletChar;
    public CharacterPropsSet charProps;
    public TextCharProps paraProps;
};
