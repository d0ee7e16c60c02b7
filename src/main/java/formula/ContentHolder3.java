/*
 * Keeps a child list, created empty at construction, and an XML declaration; release clears and
 * frees the list, then frees the declaration.
 */
package formula;

public final class ContentHolder3 extends DocumentLayoutHelper
{
	private ValueList children = null;
	public XmlDeclaration props = null;

	public ContentHolder3()
	{
		this.children = CurrencyData.newDefault();
		this.props = null;
	}

	@Override
	public final void onReleased()
	{
		CurrencyData.clearList(this.children);
		if (this.children != null)
		{
			this.children.release();
			this.children = null;
		}
		if (this.props != null)
		{
			this.props.release();
			this.props = null;
		}
	}
}
