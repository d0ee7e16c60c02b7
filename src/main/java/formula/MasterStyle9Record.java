/*
 * Serialises a record whose body is a character level count followed by up to five LevelStyle
 * entries, using RT_TextMasterStyle9Atom as its type. readBody, getCount and writeBody all test
 * levelCount against 0 to 4 in the same order, which keeps reading, sizing and writing aligned.
 * The IdCounter passed in is cast to DrawingState.
 */
package formula;

final class MasterStyle9Record extends LineStyle
{
    public MasterStyle9Record(
    )
    {
        super((byte)0,(char)0,(char)RecordTypes.RT_TextMasterStyle9Atom.code);

        this.levelCount = 0;
        this.level1 = null;
        this.level2 = null;
        this.level3 = null;
        this.level4 = null;
        this.level5 = null;
    }

    /**
     * Drops all five levels but keeps levelCount, so sizing or writing afterwards with a non-zero
     * count throws.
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

        // A count above five reads only five levels; bytes after them are not consumed here.
        this.levelCount = CurrencyData.readChar(source);

        if (this.levelCount > 0)
        {
            this.level1 = new LevelStyle();
            // cont takes the first level's result directly. Once it is false, && skips the
            // following reads, though their objects are still created.
            cont = this.level1.read(source, context);
        }

        if (this.levelCount > 1)
        {
            this.level2 = new LevelStyle();
            cont = cont && this.level2.read(source, context);
        }

        if (this.levelCount > 2)
        {
            this.level3 = new LevelStyle();
            cont = cont && this.level3.read(source, context);
        }

        if (this.levelCount > 3)
        {
            this.level4 = new LevelStyle();
            cont = cont && this.level4.read(source, context);
        }

        if (this.levelCount > 4)
        {
            this.level5 = new LevelStyle();
            cont = cont && this.level5.read(source, context);
        }

        return cont;
    }

    @Override
    public int getCount(
    )
    {
        // Adds 2 bytes for the count. For example, levelCount 2 with levels of 10 and 14 bytes
        // gives super.getCount() + 26.
        int count = super.getCount() + 2;

        if (this.levelCount > 0)
        {
            // Sizing follows levelCount, not nullness, so each level below the count must exist.
            count += this.level1.getSize();
        }

        if (this.levelCount > 1)
        {
            count += this.level2.getSize();
        }

        if (this.levelCount > 2)
        {
            count += this.level3.getSize();
        }

        if (this.levelCount > 3)
        {
            count += this.level4.getSize();
        }

        if (this.levelCount > 4)
        {
            count += this.level5.getSize();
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

        // The count goes out first and is not recomputed from the fields.
        cont = CurrencyData.writeChar(writer,this.levelCount);

        if (this.levelCount > 0)
        {
            cont = cont && this.level1.write(writer,context);
        }

        if (this.levelCount > 1)
        {
            cont = cont && this.level2.write(writer,context);
        }

        if (this.levelCount > 2)
        {
            cont = cont && this.level3.write(writer,context);
        }

        if (this.levelCount > 3)
        {
            cont = cont && this.level4.write(writer,context);
        }

        if (this.levelCount > 4)
        {
            cont = cont && this.level5.write(writer,context);
        }

        return cont;
    }

    /**
     * Only readBody sets it; it is zero after construction, which makes getCount return
     * super.getCount() + 2.
     */
    private char levelCount;
    private LevelStyle level1;
    private LevelStyle level2;
    private LevelStyle level3;
    private LevelStyle level4;
    private LevelStyle level5;
};
