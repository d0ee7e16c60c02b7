/*
 * A layout node that may own one Paragraph as its text body, created on demand with this node as
 * its parent. Text is either replaced by building a new body or appended one character at a time
 * to the body's last run. Copying releases the target's body and gives it a copy of this one.
 * Serialization writes the base node, then a presence byte, then the body if there is one.
 */
package formula;

class TextContainer3 extends LayoutNode
{
	public Paragraph textBody;

	public TextContainer3()
	{
		textBody = null;
	}

	@Override
	public void onReleased()
	{
		if (textBody != null)
		{
			textBody.release();
			textBody = null;
		}
	}

	public Paragraph refreshExpanded(boolean flag)
	{
		// With flag false this only returns the current body, which may be null.
		if (flag && textBody == null)
		{
			textBody = new Paragraph(true);
			textBody.setParent(this);
		}
		return textBody;
	}

	public void appendChar(char ch)
	{
		Paragraph shape = refreshExpanded(true);
		int ranadd = shape.getChildCount();
		TextShape run;
		// With no children the run comes from findAt(0); otherwise the last child is used, so
		// characters go to the end of the text.
		if (ranadd == 0)
		{
			run = shape.findAt(0);
		}
		else
		{
			run = (TextShape) shape.getChild(ranadd - 1);
		}
		run.setNormalizedChar(ch);
	}

	public void setText(StringValue text)
	{
		if (textBody != null)
		{
			textBody.release();
			textBody = null;
		}
		// Any old body is released first, so setText always starts from a new paragraph holding
		// just the given text in its first run.
		textBody = new Paragraph(true);
		textBody.setParent(this);
		((ShapeText) textBody.findAt(0)).setText(text);
	}

	@Override
	public void copyInto(LayoutNode param, ShapeOptions2 map)
	{
		super.copyInto(param, map);
		TextContainer3 other = (TextContainer3) param;
		if (other.textBody != null)
		{
			other.textBody.release();
			other.textBody = null;
		}
		if (textBody != null)
		{
			// If the copy comes back null, the target is left with no body.
			Paragraph copy = (Paragraph) textBody.copyWith((ShapeOptions2) null);
			if (copy != null)
			{
				other.textBody = copy;
			}
		}
	}

	@Override
	public int serializedSize(SlideContext param)
	{
		int len = 0;
		len = super.serializedSize(param);
		TextContainer3 obj = this;
		boolean isNull = obj.textBody == null;
		// One byte for the presence flag; the body's own size is added only when a body exists.
		len += 1;
		if (!isNull)
		{
			len += (obj.textBody.serializedSize(param));
		}
		else
		{
			return len;
		}
		return len;
	}

	@Override
	public void readFrom(byte[] data, IntHolder2 index, SlideContext param)
	{
		super.readFrom(data, index, param);
		// The presence byte is read at index.value, so index must not be null here.
		boolean exists = data[index.value] != 0;
		if (index != null)
		{
			index.value += 1;
		}
		if (exists)
		{
			// The body is created and given this parent before it reads its data from the same
			// index.
			textBody = new Paragraph(true);
			textBody.setParent(this);
			textBody.readFrom(data, index, param);
		}
	}

	@Override
	public void writeTo(byte[] data, IntHolder2 index, SlideContext param)
	{
		super.writeTo(data, index, param);
		TextContainer3 obj = this;
		boolean exists = obj.textBody != null;
		// Writes 1 or 0, the presence byte readFrom expects before the body.
		data[index.value] = (exists) ? (byte) 1 : (byte) 0;
		if (index != null)
		{
			index.value += 1;
		}
		if (exists)
		{
			obj.textBody.writeTo(data, index, param);
		}
	}
}
