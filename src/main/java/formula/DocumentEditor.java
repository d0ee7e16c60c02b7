package formula;

/**
 * The root node of a document's text tree: the node a Document keeps as its store. Its host is
 * the Document itself, which every node below it reaches through getHost.
 */
public final class DocumentEditor extends LayoutNode
{
	private Document host;

	public DocumentEditor(Document host)
	{
		this.host = host;
	}

	@Override
	public Document getHost()
	{
		return host;
	}
}
