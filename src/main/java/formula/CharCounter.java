/*
 * Accumulates a running size over a layout walk. onElementRange adds one for each table row,
 * column or DocumentEditor, and one for each paragraph or section except the last of its range.
 * onBlock adds the text length of a TextShape, or getSize() of any other block. The public count
 * and hasWideChar fields hold the results, which the caller reads after the walk.
 */
package formula;

public final class CharCounter extends BaseElementFilter
{
    @Override
    public void onElementRange(
        LayoutNode element,
        int index,
        int count,
        int total
    )
    {
        if (element instanceof TableRow3)
        {
            ++this.count;
        }
        else if (element instanceof Column)
        {
            ++this.count;
        }
        else if (element instanceof Paragraph)
        {
            // The count argument is tested here, not the field of the same name; with total 3,
            // arguments 0 and 1 add one and 2 adds nothing.
            if (count < (total - 1))
            {
                ++this.count;
            }
        }
        else if (element instanceof Section)
        {
            if (count < (total - 1))
            {
                ++this.count;
            }
        }
        else if (element instanceof DocumentEditor)
        {
            ++this.count;
        }
    }

    @Override
    public void onBlock(
        LayoutNode block,
        int count
    )
    {

        if (block instanceof TextShape)
        {
            StringValue text = ((TextShape)block).getText();
            int size = CurrencyData.lengthOrZero(text);

            if (size > 0)
            {
                for (int i = 0; i < size; ++i)
                {
                    if (CurrencyData.charAtIndex(text, i) > 255)
                    {
                        /* stop scanning at the first character outside Latin-1. */
                        this.hasWideChar = true;
                        break;
                    }
                }

                this.count += size;
            }
        }
        else
        {
            this.count += block.getSize();
        }
    }

    public boolean hasWideChar = false;
    public int count = 0;
    private boolean pending=false;
};
