package formula;

/**
 * The paragraphs of a chart rich text body: every a:p child offered through readExtension is kept
 * in paragraphs, in document order.
 */
final class TextBody3 extends DocumentLayoutHelper
{
    public ValueList paragraphs = null;

    public TextBody3()
    {
        this.paragraphs = CurrencyData.newDefault();
    }

    @Override
    public void onReleased()
    {
        CurrencyData.releaseAll(this.paragraphs);
        if (this.paragraphs != null)
        {
            this.paragraphs.release();
            this.paragraphs = null;
        }
    }

    /**
     * Takes an a:p child and returns true; any other child is declined with false.
     */
    public boolean readExtension(XmlElement child, ShapeContext context)
    {
        if (child.equalsString("a:p"))
        {
            CurrencyData.addItem(this.paragraphs, ParagraphGroup.create(child, context), false);
            return true;
        }
        return false;
    }
}
