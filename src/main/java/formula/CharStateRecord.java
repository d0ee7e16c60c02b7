/*
 * Stores three char values behind getters and setters; attaching to another node lets the base
 * class handle the attachment first, then copies that node's three values over this one's.
 */
package formula;

class CharStateRecord extends TextNode
{
	public final void setPrimaryChar(char value)
	{
		this.primaryChar = value;
	}
	public final char getPrimaryChar()
	{
		return primaryChar;
	}
	public final void setSecondaryChar(char value)
	{
		this.secondaryChar = value;
	}
	public final char getSecondaryChar()
	{
		return secondaryChar;
	}
	public final void setTertiaryChar(char value)
	{
		this.tertiaryChar = value;
	}
	public final char getTertiaryChar()
	{
		return tertiaryChar;
	}
	
	public CharStateRecord() {
	}	
	
	private char primaryChar = (char)(0);
	private char secondaryChar = (char)(0);
	private char tertiaryChar = (char)(0);
	
	@Override
	public final void attachTo(TextNode other)
	{
	super.attachTo(other);
	{
		// The cast requires other to be a CharStateRecord; any other TextNode throws
		// ClassCastException here.
		CharStateRecord value = (CharStateRecord)other;
		this.primaryChar = value.primaryChar;
		this.secondaryChar = value.secondaryChar;
		this.tertiaryChar = value.tertiaryChar;
	}
	}
	@Override
	public void onReleased()
	{
	}

}
