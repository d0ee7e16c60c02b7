/*
 * Holds up to four optional child elements of different types beside the substitute element passed
 * to its parent. All four start null. onReleased releases and clears each one that is set, so the
 * holder owns whatever is assigned to these fields.
 */
package formula;

class MultiRecordHolder extends ValueElement2
{
	public ExtensionList2 primary;
	public PlainChartElement secondary;
	public ShapeProperties7 tertiary;
	public ChartVaryColors quaternary;
	
	
	public
	MultiRecordHolder(XmlElement substitute)
	{
		super(substitute);
		primary = null;
		secondary = null;
		tertiary = null;
		quaternary = null;
	}
	
	
	@Override
	public void
	onReleased()
	{
		if( primary != null ) {
			primary.release();
			primary = null;
		}
		if( secondary != null ) {
			secondary.release();
			secondary = null;
		}
		if( tertiary != null ) {
			tertiary.release();
			tertiary = null;
		}
		if( quaternary != null ) {
			quaternary.release();
			quaternary = null;
		}
	}
}
