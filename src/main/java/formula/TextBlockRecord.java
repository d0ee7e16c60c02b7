/*
 * Reads an EntryListRecord3 after the FontAtom base header and reports the base size plus the
 * list's listSize.
 */
package formula;

public final class TextBlockRecord extends FontAtom
{
    private EntryListRecord3 text =null;

    public TextBlockRecord()
    {
        super();
        this.text =new EntryListRecord3();
    }

    @Override
    public final void onReleased()
    {
        if (this.text !=null)
        {
            this.text.release();
            this.text =null;
        }
    }

    @Override
    public final boolean readFrom(final DataReader reader)
    {
        boolean b=false;
        do
        {
            if (!super.readFrom(reader))
            {
                break;
            }
            // The list is read only after a successful base read, and its own result is not
            // checked, so true means only that the base read succeeded.
            this.text.read(reader);
            b=true;
        }while (false);
        return b;
    }

    @Override
    public final int fixedSize()
    {
        return super.fixedSize()+this.text.listSize();
    }
}
