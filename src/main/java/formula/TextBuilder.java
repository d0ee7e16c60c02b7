package formula;

/**
 * Builds text in a StringBuilder, taking a StringValue, a String or a char at either end. toText
 * produces a new StringValue on each call.
 */
public final class TextBuilder extends DocumentLayoutHelper
{
	private StringBuilder builder = null;

	public TextBuilder()
	{
	this.builder = new StringBuilder();
	}

	public TextBuilder(int cap_in)
	{
	this.builder = new StringBuilder(cap_in);
	}

	public final void appendText(StringValue text_in)
	{
	// text_in must be non-null, because its toString is called.
	this.builder.append(text_in.toString());
	}

	public final void appendString(String text_in)
	{
	this.builder.append(text_in);
	}

	public final void appendChar(char char_in)
	{
	this.builder.append(char_in);
	}

	public final void prependText(StringValue text_in)
	{
	// Inserting at index 0 shifts all existing characters each time, so building long text from
	// the front costs more than appending.
	this.builder.insert(0, text_in.toString());
	}

	public final void prependString(String text_in)
	{
	this.builder.insert(0, text_in);
	}

	public final void prependChar(char char_in)
	{
	this.builder.insert(0, char_in);
	}

	public final int length()
	{
	return this.builder.length();
	}

	public final StringValue toText()
	{
	return new StringValue(this.builder.toString());
	}

}
