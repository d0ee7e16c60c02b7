/*
 * Serialises a record of type RT_TextMasterStyleAtom whose body is a level count followed by up to
 * five CharStyleLevel entries. Unlike the other master style records, sizing and writing follow
 * the chain of non-null levels rather than the stored count, and writeBody recomputes levelCount
 * from that chain. Both readBody and writeBody point context.fillStyle at this atom, so each
 * CharStyleLevel can test its header instance for the bullet char. getLevel gives callers indexed
 * access.
 */
package formula;

final class TextMasterStyleAtom extends LineStyle
{
    public TextMasterStyleAtom(
    )
    {
        super((byte)0,(char)0,(char)RecordTypes.RT_TextMasterStyleAtom.code);

        this.levelCount = 0;
        this.level1 = null;
        this.level2 = null;
        this.level3 = null;
        this.level4 = null;
        this.level5 = null;
    }

    /**
     * Levels are released and cleared but levelCount is kept, so getLevel can return null for an
     * index below it.
     */
    @Override
    public void onReleased(
    )
    {
        if (null != this.level1)
        {
            this.level1.release();
            this.level1 = null;
        }

        if (null != this.level2)
        {
            this.level2.release();
            this.level2 = null;
        }

        if (null != this.level3)
        {
            this.level3.release();
            this.level3 = null;
        }

        if (null != this.level4)
        {
            this.level4.release();
            this.level4 = null;
        }

        if (null != this.level5)
        {
            this.level5.release();
            this.level5 = null;
        }
    }

    @Override
    public boolean readBody(
        ByteArraySource source,
        IdCounter counter
    )
    {
        boolean cont = true;
        DrawingState context = (DrawingState)counter;

        // readCount supplies the count that writeBody later sends back with writeChar; getCount
        // allows 2 bytes for it.
        this.levelCount = CurrencyData.readCount(source);

        if (this.levelCount > 0)
        {
            // CharStyleLevel.read checks context.fillStyle.style.instance to decide whether each
            // level starts with a bullet char. fillStyle must therefore point at this atom before
            // the first level is read. With a count of zero it is left unchanged.
            context.fillStyle = this;

            this.level1 = new CharStyleLevel();
            cont = this.level1.read(source,context);

            // Levels are nested, so each is read only when all earlier ones were. With a count of
            // 3, levels 1 to 3 are filled and levels 4 and 5 stay null.
            if (this.levelCount > 1)
            {
                this.level2 = new CharStyleLevel();
                // After a failure, later levels are still created but && skips their reads.
                cont = cont && this.level2.read(source,context);

                if (this.levelCount > 2)
                {
                    this.level3 = new CharStyleLevel();
                    cont = cont && this.level3.read(source,context);

                    if (this.levelCount > 3)
                    {
                        this.level4 = new CharStyleLevel();
                        cont = cont && this.level4.read(source,context);

                        if (this.levelCount > 4)
                        {
                            this.level5 = new CharStyleLevel();
                            cont = cont && this.level5.read(source,context);
                        }
                    }
                }
            }
        }

        return cont;
    }

    @Override
    public int getCount(
    )
    {
        // Adds 2 bytes for the count, then the level sizes down to the first null level; nothing
        // after a gap is counted.
        int count = super.getCount() + 2;

        if (null != this.level1)
        {
            count += this.level1.getSize();

            if (null != this.level2)
            {
                count += this.level2.getSize();

                if (null != this.level3)
                {
                    count += this.level3.getSize();

                    if (null != this.level4)
                    {
                        count += this.level4.getSize();

                        if (null != this.level5)
                        {
                            count += this.level5.getSize();
                        }
                    }
                }
            }
        }

        return count;
    }

    @Override
    public boolean writeBody(
        ByteArrayWriter writer,
        IdCounter counter
    )
    {
        boolean cont = true;
        DrawingState context = (DrawingState)counter;

        // levelCount is rebuilt as the length of the unbroken run of non-null levels from level1.
        // For example, level1 and level2 set, level3 null and level4 set give 2, and level4 is
        // neither counted nor written.
        this.levelCount = 0;

        if (null != this.level1)
        {
            ++this.levelCount;

            if (null != this.level2)
            {
                ++this.levelCount;

                if (null != this.level3)
                {
                    ++this.levelCount;

                    if (null != this.level4)
                    {
                        ++this.levelCount;

                        if (null != this.level5)
                        {
                            ++this.levelCount;
                        }
                    }
                }
            }
        }

        cont = CurrencyData.writeChar(writer,this.levelCount);

        // Set even when no level follows; CharStyleLevel.write reads the instance from it to
        // decide whether to emit each bullet char.
        context.fillStyle = this;

        // Levels are written in the same nested order in which they were counted, so the count
        // matches what follows.
        if (null != this.level1)
        {
            cont = cont && this.level1.write(writer, context);

            if (null != this.level2)
            {
                cont = cont && this.level2.write(writer, context);

                if (null != this.level3)
                {
                    cont = cont && this.level3.write(writer, context);

                    if (null != this.level4)
                    {
                        cont = cont && this.level4.write(writer, context);

                        if (null != this.level5)
                        {
                            cont = cont && this.level5.write(writer, context);
                        }
                    }
                }
            }
        }

        return cont;
    }

    /**
     * Returns the level at a zero-based index, or null when the index is not below levelCount or
     * lies outside 0 to 4. levelCount reflects the last readBody or writeBody, so on a fresh atom
     * every index gives null.
     */
    public CharStyleLevel getLevel(
        int level
    )
    {
        CharStyleLevel charStyleLevel = null;

        if (level < this.levelCount)
        {
            switch (level)
            {
            case 0:
                charStyleLevel = this.level1;
                break;

            case 1:
                charStyleLevel = this.level2;
                break;

            case 2:
                charStyleLevel = this.level3;
                break;

            case 3:
                charStyleLevel = this.level4;
                break;

            case 4:
                charStyleLevel = this.level5;
                break;

            default:
                break;
            }
        }

        return charStyleLevel;
    }

    public char levelCount;
    public CharStyleLevel level1;
    public CharStyleLevel level2;
    public CharStyleLevel level3;
    public CharStyleLevel level4;
    public CharStyleLevel level5;
};
