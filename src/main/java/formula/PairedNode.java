/*
 * A style node holding two optional, reference-counted BorderProps children, left and right, whose
 * lookups fall back along the container chain. Setters release the old child and retain the new
 * one, and onReleased drops both. The record is the base fields, then a flag byte and an optional
 * body for left, then the same for right. getRecordSize, readFrom and writeTo must agree on this
 * layout.
 */
package formula;

public class PairedNode extends StyleSetNode
{
	private BorderProps leftChild = null;
	private BorderProps rightChild = null;

	public PairedNode()
	{
		super(null);
		leftChild = null;
		rightChild = null;
	}
	@Override
	public void onReleased()
	{
		if(leftChild != null)
		{
			leftChild.release();
			leftChild = null;
		}
		if(rightChild != null)
		{
			rightChild.release();
			rightChild = null;
		}
	}
	public final BorderProps findPrimary()
	{
		return this.findLeftInChain();
	}
	public final BorderProps findSecondary()
	{
		return this.findRightInChain();
	}
	/**
	 * Returns this node's left child, otherwise the nearest ancestor's; null when no node up to
	 * the root has one.
	 */
	private BorderProps findLeftInChain()
	{
		BorderProps node = null;
		if(this.leftChild != null)
		{
			node = this.leftChild;
		}
		else
		{
			// The container is cast to PairedNode, so every container along the chain must be one.
			PairedNode parent = this.getParent();
			if(parent != null)
			{
				node = parent.findLeftInChain();
			}
		}
		return node;
	}
	private BorderProps findRightInChain()
	{
		BorderProps node = null;
		if(this.rightChild != null)
		{
			node = this.rightChild;
		}
		else
		{
			PairedNode parent = this.getParent();
			if(parent != null)
			{
				node = parent.findRightInChain();
			}
		}
		return node;
	}
	public final void setLeft(BorderProps node)
	{
		BorderProps none = null;
		// Assigning the same instance does nothing, so a child is never released just before it
		// would be retained again.
		if(node != this.leftChild)
		{
			if(this.leftChild != null)
			{
				this.leftChild.release();
				this.leftChild = null;
			}
			// The stored child holds its own retain, and passing null simply empties the slot.
			this.leftChild = (node != null) ? (BorderProps)node.retain() : none;
		}
	}
	public final void setRight(BorderProps node)
	{
		BorderProps none = null;
		if(node != this.rightChild)
		{
			if(this.rightChild != null)
			{
				this.rightChild.release();
				this.rightChild = null;
			}
			this.rightChild = (node != null) ? (BorderProps)node.retain() : none;
		}
	}
	private PairedNode getParent()
	{
		return (PairedNode)super.getContainer();
	}

	@Override
	public StyleSetNode createNode(DocumentLayoutHelper container)
	{
		// Returns a new node with no children; the container argument is not used.
		return (StyleSetNode)new PairedNode();
	}
	@Override
	public void copyTo(StyleSetNode node)
	{
		// The base fields are copied first, and each present child is copied rather than shared.
		super.copyTo(node);
		PairedNode myNode = (PairedNode)node;
		if(this.leftChild != null)
		{
			myNode.leftChild = leftChild.copy();
		}
		if(this.rightChild != null)
		{
			myNode.rightChild = rightChild.copy();
		}
	}
	private BorderProps ensureLeft()
	{
		if(this.leftChild == null)
		{
			// New children are created with this node as their owner, so readFrom can fill them.
			this.leftChild = new BorderProps(this);
		}
		return this.leftChild;
	}
	private BorderProps ensureRight()
	{
		if(this.rightChild == null)
		{
			this.rightChild = new BorderProps(this);
		}
		return this.rightChild;
	}
	@Override
	public int getRecordSize()
	{
		int size = super.getRecordSize();
		// Example: with both children present, the size grows by 1 + 15 + 1 + 15 = 32 bytes over
		// the base record; with neither, by 2.
		size += Byte.SIZE/8;
		// a present child takes 15 bytes
		if (leftChild != null)
		{
			size += 15;
		}
		size += Byte.SIZE/8;
		if (rightChild != null)
		{
			size += 15;
		}
		return size;
	}
	@Override
	public void readFrom(byte[] bytes, IntHolder2 offset)
	{
		super.readFrom(bytes, offset);
		// A nonzero flag byte means a left body follows; the flag is read at the current offset
		// before it advances.
		boolean exists = (bytes[offset.value] != 0) ? true : false;
		if(offset != null)
		{
			offset.value += Byte.SIZE/8;
		}
		if (exists)
		{
			this.ensureLeft();
			this.leftChild.readFrom(bytes, offset);
		}
		exists = (bytes[offset.value] == 0) ? false : true;
		if(offset != null)
		{
			offset.value += Byte.SIZE/8;
		}
		if (exists)
		{
			this.ensureRight();
			this.rightChild.readFrom(bytes, offset);
		}
	}
	@Override
	public void writeTo(byte[] bytes, IntHolder2 offset)
	{
		super.writeTo(bytes, offset);
		// The flag written is 1 or 0, which matches the nonzero test in readFrom.
		bytes[offset.value] = (byte)((this.leftChild != null) ? 1 : 0);
		if(offset != null)
		{
			offset.value += Byte.SIZE/8;
		}
		if(this.leftChild != null)
		{
			this.leftChild.writeTo(bytes, offset);
		}
		bytes[offset.value] = (byte)((this.rightChild != null) ? 1 : 0);
		if(offset != null)
		{
			offset.value += Byte.SIZE/8;
		}
		if(this.rightChild != null)
		{
			this.rightChild.writeTo(bytes, offset);
		}
	}
}
