package formula;

/**
 * Holds one DocumentLayoutHelper reference, with different ownership rules per method. The
 * constructors and setValue store the value without retain or release. replaceValue releases the
 * old value and adopts the new one as given, while assign releases the old value and retains the
 * new one. detach and takeText hand the value out and clear the field without releasing it.
 */
public final class ValueHolder extends DocumentLayoutHelper
{
	public DocumentLayoutHelper value = null;

	public ValueHolder()
	{
	this.value = null;
	}

	public ValueHolder
		(
		DocumentLayoutHelper value_in
		)
	{
	this.value = value_in;
	}

	public final DocumentLayoutHelper take()
	{
	DocumentLayoutHelper temp = this.value;
	this.release();

	return temp;
	}

	public final void release2()
	{
	if(  null != this.value )
		{
		this.value.release();
		this.value = null;
		}
	}

	public final void setValue
		(
		DocumentLayoutHelper value_in
		)
	{
	this.value = value_in;
	}

	public final void replaceValue
		(
		DocumentLayoutHelper value_in
		)
	{
	if( this.value != value_in )
		{
		if( null != this.value )
			{
			this.value.release();
			this.value = null;
			}

		this.value = value_in;
		}
	}

	public final void assign
		(
		DocumentLayoutHelper value_in
		)
	{
	if( value_in != this.value )
		{
		if( this.value != null )
			{
			this.value.release();
			this.value = null;
			}

		// Retained here, unlike in replaceValue, so the caller keeps its own reference.
		this.value = ((null != value_in)? value_in.retain() : (DocumentLayoutHelper)null);
		}
	}

	public final boolean isEmpty()
	{
	return (this.value == null);
	}

	public final boolean isPresent()
	{
	return (this.value != null);
	}

	public final DocumentLayoutHelper detach()
	// resets reference counted pointer, without releasing the value
	{
	DocumentLayoutHelper temp = this.value;
	this.value = null;

	return temp;
	}

	public final StringValue takeText()
	{
	// The cast throws ClassCastException if the held value is not a StringValue; a null value
	// returns null.
	StringValue temp = (StringValue)this.value;
	this.value = null;

	return temp;
	}

}
