/*
 * Pairs a ShapeOptions with a TextBulletProps and moves them through read, getSize and write in
 * that same order; the size is the sum of the two parts.
 */
package formula;

final class LevelStyle extends DocumentLayoutHelper
{
    public LevelStyle(
    )
    {
        this.paragraphProps = new ShapeOptions();
        this.characterProps = new TextBulletProps();
    }

    @Override
    public void onReleased(
    )
    {
        if (null != this.paragraphProps)
        {
            this.paragraphProps.release();
            this.paragraphProps = null;
        }

        if (null != this.characterProps)
        {
            this.characterProps.release();
            this.characterProps = null;
        }
    }

    public boolean read(
        ByteArraySource source,
        DrawingState context
    )
    {
        boolean cont = true;

        // If the first part fails, && skips reading the second and false is returned; write below
        // follows the same rule.
        cont = this.paragraphProps.readFrom(source, context);
        cont = cont && this.characterProps.read(source, context);

        return cont;
    }

    public int getSize(
    )
    {
        int size = 0;

        size += this.paragraphProps.getSize();
        size += this.characterProps.getSize();

        return size;
    }

    public boolean write(
        ByteArrayWriter writer,
        DrawingState context
    )
    {
        boolean cont = true;

        cont = this.paragraphProps.write(writer,context);
        cont = cont && this.characterProps.write(writer,context);

        return cont;
    }

    /**
     * Both parts are created by the constructor and nulled by onReleased, so any use after release
     * throws.
     */
    private ShapeOptions paragraphProps;
    private TextBulletProps characterProps;
};
