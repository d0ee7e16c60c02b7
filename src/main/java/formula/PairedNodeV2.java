/*
 * Extends PairedNode with a second pair of optional BorderProps children, left and right, kept in
 * its own fields and written after the whole PairedNode record. Its setters, copying, sizing and
 * reading follow the same retain-release and flag-byte scheme as the parent, applied to this pair.
 */
package formula;

public final class PairedNodeV2 extends PairedNode
{
	private BorderProps left = null;
	private BorderProps right = null;

	/**
	 * The implicit parent constructor runs first and leaves the inherited pair empty.
	 */
	public PairedNodeV2()
	{
		this.left = null;
		this.right = null;
	}

	@Override
	public final void onReleased()
	{
		if (this.left != null)
		{
			this.left.release();
			this.left = null;
		}
		if (this.right != null)
		{
			this.right.release();
			this.right = null;
		}
	}
	public final void setLeft2(BorderProps value)
	{
		BorderProps none = null;
		// Assigning the same instance does nothing, so the value is not released just before it
		// would be retained again.
		if (value != this.left)
		{
			if (this.left != null)
			{
				this.left.release();
				this.left = null;
			}
			this.left = (value != null) ? (BorderProps)value.retain(): none;
		}
	}
	public final void setRight2(BorderProps value)
	{
		BorderProps none = null;
		if (value != this.right)
		{
			if (this.right != null)
			{
				this.right.release();
				this.right = null;
			}
			this.right = (value != null) ? (BorderProps)value.retain(): none;
		}
	}

	@Override
	public final StyleSetNode createNode(DocumentLayoutHelper container)
	{
		return (StyleSetNode)new PairedNodeV2();
	}
	@Override
	public final void copyTo(StyleSetNode node)
	{
		// The parent's pair is copied by super.copyTo before this pair.
		super.copyTo(node);
		// The target is cast to PairedNodeV2, so copying into any other node type fails with a
		// ClassCastException.
		PairedNodeV2 myNode = (PairedNodeV2)node;
		if(this.left != null)
		{
			myNode.left = left.copy();
		}
		if(this.right != null)
		{
			myNode.right = right.copy();
		}
	}

	private BorderProps ensureLeft2()
	{
		if(this.left == null)
		{
			// A new child takes this node as its owner, so readFrom can fill its body.
			this.left = new BorderProps(this);
		}
		return this.left;

	}
	private BorderProps ensureRight2()
	{
		if(this.right == null)
		{
			this.right = new BorderProps(this);
		}
		return this.right;
	}

	@Override
	public final int getRecordSize()
	{
		// Example: with all four children present, the parent's pair adds 32 bytes and this pair
		// adds 32 more; with none present, each pair adds only its 2 flag bytes.
		int size = super.getRecordSize();
		size += Byte.SIZE/8;
		// a present child takes 15 bytes
		if (left != null)
		{
			size += 15;
		}
		size += Byte.SIZE/8;
		if (right != null)
		{
			size += 15;
		}
		return size;
	}
	@Override
	public final void readFrom(byte[] bytes, IntHolder2 offset)
    {
    	// The parent record, including its pair, is read first, so the offset then points at this
    	// pair's left flag.
    	super.readFrom(bytes, offset);
    	boolean exists = (bytes[offset.value]!=0) ? true : false;
    	if(offset != null)
    	{
    		offset.value += Byte.SIZE/8;
    	}
    	if (exists)
    	{
    		this.ensureLeft2();
    		this.left.readFrom(bytes, offset);
    	}
    	exists = (bytes[offset.value] == 0) ? false : true;
    	if(offset != null)
    	{
    		offset.value += Byte.SIZE/8;
    	}
    	if (exists)
    	{
    		this.ensureRight2();
    		this.right.readFrom(bytes, offset);
    	}
    }
	@Override
	public final void writeTo(byte[] bytes, IntHolder2 offset)
    {
    	// The order must mirror readFrom: the parent record, then the left flag and body, then the
    	// right flag and body.
    	super.writeTo(bytes, offset);
    	bytes[offset.value] = (byte)((this.left != null) ? 1 : 0);
    	if (offset != null)
    	{
    		offset.value += Byte.SIZE/8;
    	}
    	if (this.left != null)
    	{
    		this.left.writeTo(bytes, offset);
    	}
    	bytes[offset.value] = (byte)((this.right != null) ? 1 : 0);
    	if (offset != null)
    	{
    		offset.value += Byte.SIZE/8;
    	}
    	if (this.right != null)
    	{
    		this.right.writeTo(bytes, offset);
    	}
    }
}
