/*
 * Serialises a record whose body is a character level count followed by that many SingleLevelStyle
 * entries, capped at five fields. readBody rebuilds the levels from the stream, getCount adds
 * their sizes to the header count from LineStyle, and writeBody emits the count and the levels.
 * Each body method casts its IdCounter to DrawingState, so the caller must pass one.
 */
package formula;

/**
 * Record holding up to five SingleLevelStyle entries after a leading level count. readBody,
 * getCount and writeBody must walk the levels in the same order.
 */
final class MasterStyle10Record extends LineStyle
{
    public MasterStyle10Record(
    )
    {
        // The record type comes from RecordTypes.RT_TextMasterStyle10Atom; the other two header
        // values start at zero.
        super((byte)0,(char)0, (char)RecordTypes.RT_TextMasterStyle10Atom.code);

        this.levelCount = 0;
        this.level1 = null;
        this.level2 = null;
        this.level3 = null;
        this.level4 = null;
        this.level5 = null;
    }

    /**
     * Releases each present level and clears the field, so a later getCount or writeBody with a
     * non-zero count would throw.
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

        // A count above five still yields only five levels; any further bytes are not consumed
        // here.
        this.levelCount = CurrencyData.readChar(source);

        if (this.levelCount > 0)
        {
            this.level1 = new SingleLevelStyle();
            // The first level's result is assigned, not combined, since nothing before it can
            // report failure.
            cont = this.level1.read(source,context);
        }

        if (this.levelCount > 1)
        {
            this.level2 = new SingleLevelStyle();
            // After a failed read, later levels are still created but && skips their reads, so
            // these fields can hold unread entries.
            cont = cont && this.level2.read(source,context);
        }

        if (this.levelCount > 2)
        {
            this.level3 = new SingleLevelStyle();
            cont = cont && this.level3.read(source,context);
        }

        if (this.levelCount > 3)
        {
            this.level4 = new SingleLevelStyle();
            cont = cont && this.level4.read(source,context);
        }

        if (this.levelCount > 4)
        {
            this.level5 = new SingleLevelStyle();
            cont = cont && this.level5.read(source,context);
        }

        return cont;
    }

    @Override
    public int getCount(
    )
    {
        // The 2 covers the level count written in writeBody. Levels are sized by levelCount, so
        // every level below that count must be non-null.
        int count = super.getCount() + 2;

        if (this.levelCount > 0)
        {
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
        // levelCount is written as it was read, not recounted, so a level set to null below that
        // count makes the write throw.
        DrawingState context = (DrawingState)counter;

        // The level count is written first, then each level in the order readBody reads them.
        cont = CurrencyData.writeChar(writer,this.levelCount);

        if (this.levelCount > 0)
        {
            // With levelCount 2, level1 and level2 are written, and levels 3 to 5 are skipped even
            // if set.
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
     * Drives reading, sizing and writing alike; only readBody sets it.
     */
    private char levelCount;
    private SingleLevelStyle level1;
    private SingleLevelStyle level2;
    private SingleLevelStyle level3;
    private SingleLevelStyle level4;
    private SingleLevelStyle level5;
};
