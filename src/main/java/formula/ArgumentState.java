/*
 * Evaluator state holding two date references and two indices, all cleared on construction.
 */
package formula;

public final class ArgumentState extends ProxyCell
{

	public DateValue firstRef = null;
	public DateValue secondRef = null;
	public int firstIndex = 0;
	public int secondIndex = 0;

	public ArgumentState( SpreadsheetFunction ftn, ArgList args )
	{
		super( ftn, args );
		
		firstRef = null;
		secondRef = null;
		firstIndex = 0;
		secondIndex = 0;
	}

	@Override
	public final void onReleased()
	{
		// Each held reference is released once and then nulled, so a repeated onReleased call does
		// nothing.
		if ( firstRef != null )
		{
			firstRef.release();
			firstRef = null;
		}
		if ( secondRef != null )
		{
			secondRef.release();
			secondRef = null;
		}
	}

}
