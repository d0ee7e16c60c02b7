/*
 * Block container for a content control, adding a styles reference plus tag, source and props
 * values; release frees the three owned values but not styles.
 */
package formula;

final class ContentControl extends BlockContainer
{
	public SectionProps styles = null;
	public StringValue tag = null;
	public RelationshipWriter source = null;
	public XmlDeclaration props = null;

	public ContentControl(SectionProps styles)
	{
		this.styles = styles;
		this.props = null;
		this.tag = null;
		this.source = null;
	}

	@Override
	public final void onReleased()
	{
		if (this.tag != null)
		{
			this.tag.release();
			this.tag = null;
		}
		if (this.source != null)
		{
			this.source.release();
			this.source = null;
		}
		if (this.props != null)
		{
			this.props.release();
			this.props = null;
		}
	}
}
