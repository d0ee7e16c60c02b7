/*
 * Collects the options of one XML element. readAll passes each attribute to readOption and then
 * each child to readComplex. An attribute named val becomes value, while all other attributes and
 * all children are kept in lists created on first use. Release frees the strings and lists it
 * holds.
 */
package formula;

class ShapeOptionReader extends DocumentLayoutHelper
{
	public StringValue value;
	public StringValue secondaryValue;
	
	public XmlElement source;
	private ValueList props;
	private ValueList extraProps;
	
	public ShapeOptionReader(XmlElement o)
	{
		value = null;
		secondaryValue = null;
		source = o;
		props = null;
		extraProps = null;
	}	
	
	// IMPLEMENTATION:
	@Override
	public void onReleased()
	{
		// Each owned string and list is released and its field nulled, so a second release does
		// nothing.
		if (value != null)
		{
			value.release();
			value = null;
		}
		if (secondaryValue != null)
		{
			secondaryValue.release();
			secondaryValue = null;
		}
		
		if (props != null)
		{
			props.release();
			props = null;
		}
		if (extraProps != null)
		{
			extraProps.release();
			extraProps = null;
		}
	}
	

	// Callers name the same whole-element read in these forms.
	public final void parse(ShapeContext shape) { readAll(shape); }
	public final void parseChildren(ShapeContext shape) { readAll(shape); }
	public final void init(ShapeContext shape) { readAll(shape); }
	public final void initialize(ShapeContext shape) { readAll(shape); }
	public final void bind(ShapeContext shape) { readAll(shape); }
	public final void bindContext(ShapeContext shape) { readAll(shape); }
	public final void initFrom(ShapeContext shape) { readAll(shape); }
	public final void readAttributes(ShapeContext shape) { readAll(shape); }
	public final void attach(ShapeContext shape) { readAll(shape); }
	public final void applyContext(ShapeContext shape) { readAll(shape); }
	public final void parseAll(ShapeContext shape) { readAll(shape); }

	// Reads the attributes and then the child elements of the source node
	public final void readAll(ShapeContext shape)
	{
		ValueList backingTarget1 = source.attributes;
		
		int listSize = CurrencyData.sizeOf(backingTarget1);
		for (int i = 0; i < listSize; i++)
		{
			LiteralValue a = (LiteralValue)CurrencyData.getAt(backingTarget1, i);

			readOption(a, shape);
		}
		
		ValueList backingTarget2 = source.children;

		// An element without children skips the second pass; attributes are read first, so val is
		// set before any child is seen.
		if (CurrencyData.hasNoItems(backingTarget2) == false)
		{
			listSize = CurrencyData.sizeOf(backingTarget2);
			for (int i = 0; i < listSize; i++)
			{
				XmlElement a = (XmlElement)CurrencyData.getAt(backingTarget2, i);
				readComplex(a, shape);
			}
		}
	}

	
	public final void loadSecondary()
	{
		// Reads the source element's text into secondaryValue, which release frees.
		secondaryValue = source.getText(true);
	}
	
	
	public boolean readOption(LiteralValue a, ShapeContext shape)
	{
		// Only an attribute named val is unquoted and stored; every other attribute is queued in
		// props, and the call returns true either way.
		if (a.isNamed("val") == true)
		{
			value = a.unquoted(true);
		}
		else
		{
			props = props == null ? new ValueList() : props;
			
			CurrencyData.pushItem(props, a, false);
		}
		return true;
	}
	
	public boolean readComplex(XmlElement a, ShapeContext shape)
	{
		// Every child element is queued in extraProps, created on first use, and the result is
		// always true.
		extraProps = extraProps == null ? new ValueList() : extraProps;
		
		CurrencyData.pushItem(extraProps, a, false);
		return true;
	}
}
