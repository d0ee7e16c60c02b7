/*
 * Holds optional left and right IndexedFlag borders and a wrap type, and copies or serializes
 * them. The serialized form is two presence bytes (1 or 0), then each present border, then one
 * byte with the wrap code. readFrom expects the same layout that writeTo produces. Both methods
 * advance the shared IntHolder2 position past what they consume, so records can follow one another
 * in a single buffer.
 */
package formula;

public final class ParagraphStyle extends DocumentLayoutHelper
{
	private IndexedFlag leftBorder;
	private IndexedFlag rightBorder;
	private PatternStyle wrapType;

	public IndexedFlag getLeftBorder() { return leftBorder; }
	public void setLeftBorder(IndexedFlag i_leftBorder) { leftBorder=i_leftBorder; }
	
	public IndexedFlag getRightBorder() { return rightBorder; }
	public void setRightBorder(IndexedFlag i_rightBorder) { rightBorder=i_rightBorder; }
	
	public PatternStyle getWrapType() { return wrapType; }
	public void setWrapType(PatternStyle i_wrapType) { wrapType=i_wrapType; }
	

	public ParagraphStyle()
	{
		leftBorder = null;
		rightBorder = null;
		wrapType = PatternStyle._dspt_clear;
	}

/**
 * Builds both borders from index and enabled-flag pairs, so neither border is null after this
 * constructor.
 */
public ParagraphStyle(int left, int right, boolean leftChanged, boolean rightChanged, PatternStyle wrapType)
{
	super();
	IndexedFlag bs1 = new IndexedFlag();
	bs1.index = left;
	bs1.enabled = leftChanged;
	leftBorder = bs1;
	bs1 = new IndexedFlag();
	bs1.index = right;
	bs1.enabled = rightChanged;
	rightBorder = bs1;
	this.wrapType = wrapType;
}

	@Override
	public final void onReleased()
	{
		leftBorder=null;
		rightBorder=null;
	}

public ParagraphStyle copy()
{
	ParagraphStyle dd2 = new ParagraphStyle();
	copyInto(dd2);
	return dd2;
}

/**
 * Each border is replaced by its own copy() result, or by null when absent, while wrapType is
 * assigned directly.
 */
public void copyInto(ParagraphStyle dd2)
{
	dd2.leftBorder = (leftBorder != null) ? leftBorder.copy() : null;
	dd2.rightBorder = (rightBorder != null) ? rightBorder.copy() : null;
	dd2.wrapType = wrapType;
}

/**
 * Counts each present border as 5 bytes. For example, both borders give 2 + 5 + 5 + 1 = 13 bytes,
 * and no borders give 3.
 */
public int getSerializedSize()
{
	int result = 2;

	if (leftBorder != null) result += 5;
	if (rightBorder != null) result += 5;

	result += 1;
	return result;
}

public void readFrom(byte[] buf, IntHolder2 intRef)
{
	boolean hasLeft = buf[intRef.value] != 0;
	if (intRef != null) intRef.value++;
	boolean hasRight = buf[intRef.value] != 0;
	if (intRef != null) intRef.value++;

	IndexedFlag bs1 = leftBorder;

	// A present border reuses the existing IndexedFlag when there is one, otherwise it creates
	// one. An absent border clears the field, so this instance matches the buffer's presence
	// bytes.
	if (hasLeft)
	{
		if (bs1 == null) { bs1 = new IndexedFlag(); leftBorder = bs1; }
		bs1.readFrom(buf, intRef);
	}
	else
		leftBorder = null;

	bs1 = rightBorder;

	if (hasRight)
	{
		if (bs1 == null) { bs1 = new IndexedFlag(); rightBorder = bs1; }
		bs1.readFrom(buf, intRef);
	}
	else
		rightBorder = null;

	// The wrap byte is read last, matching the order in which writeTo emits it.
	wrapType = PatternStyle.fromCode(buf[intRef.value]);
	if (intRef != null) intRef.value++;
}

public void writeTo(byte[] buf, IntHolder2 intRef)
{
	IndexedFlag left = leftBorder;
	IndexedFlag right = rightBorder;

	buf[intRef.value] = (left != null) ? ((byte)1) : ((byte)0);
	if (intRef != null) intRef.value++;

	buf[intRef.value] = (right != null) ? ((byte)1) : ((byte)0);
	if (intRef != null) intRef.value++;

	if (left != null) left.writeTo(buf, intRef);
	if (right != null) right.writeTo(buf, intRef);

	buf[intRef.value] = (byte)wrapType.code;
	if (intRef != null) intRef.value++;
}
}
