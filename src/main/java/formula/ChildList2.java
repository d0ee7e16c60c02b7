/*
 * Uses the same layout as the property-id list, but its children are SlidePropertyVariantFactory
 * records. readBody keeps adding children until the style length is consumed, getCount adds their
 * counts to the base count, and writeBody writes them in stored order.
 */
package formula;

final class ChildList2 extends LineStyle
{
	public ValueList items;

	public ChildList2() 
	{
		super( (byte)15, (char)0, (char)RecordTypes.RT_TimePropertyList.code );
		this.items = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() 
	{
		CurrencyData.clearList( this.items );
		if( this.items != null )
		{
			this.items.release();
			this.items = null;
		}
	}

	/**
	 * Each child is appended before its read, and its size is taken from the change in
	 * shapeData.position. A failed read stops the loop.
	 */
	@Override
	public final boolean readBody( ByteArraySource shapeData, IdCounter idFactory ) 
	{
		boolean ok = true;
		int lastRemaining = this.style.length;
		while( ok && lastRemaining > 0 )
		{
			SlidePropertyVariantFactory factory = new SlidePropertyVariantFactory();
			CurrencyData.addItem( this.items, factory, false );
			int remaining = shapeData.position;
			ok = ok && factory.readRecord( shapeData, idFactory );
			int justRead = shapeData.position - remaining;
			lastRemaining -= justRead;
		}
		return ok;
	}

	@Override
	public final int getCount() 
	{
		int count = super.getCount();
		for( int i = CurrencyData.countOf( this.items ); --i >= 0; )
		{
			SlidePropertyVariantFactory factory = CurrencyData.getItem( this.items, i );
			count += factory.getCount();
		}
		return count;
	}

	/**
	 * Because ok short-circuits, no further child is written after the first failure.
	 */
	@Override
	public final boolean writeBody( ByteArrayWriter doc, IdCounter idFactory ) 
	{
		boolean ok = true;
		int size = CurrencyData.countOf( this.items );
		for( int i = 0; i < size; i++ )
		{
			SlidePropertyVariantFactory factory = CurrencyData.getItem( this.items, i );
			ok = ok && factory.writeRecord( doc, idFactory );
		}
		return ok;
	}
}
