package formula;

final class DocumentElementProvider extends SearchableNode
{
	private Column document = null;

	public DocumentElementProvider(Column document)
	{
		this.document = document;
	}
	@Override
	public final void onReleased()
	{
	}
	
	/**
	 * @return a new provider without a column
	 */
	@Override
	public final Paragraph2 createCopy()
	{
		Paragraph2 result = null;
		result = new DocumentElementProvider(null);
		return result;
	}
	
	/**
	 * @return a <code>ShapeStyleResolver</code> iterator over the elements of 
	 * the column
	 */
	@Override
	public final ShapeStyleResolver traverseChain (boolean forward)
	{
		ShapeStyleResolver result = null;
		result = (ShapeStyleResolver)new ElementStream(this, forward, this.document);
		return result;
	}
}
