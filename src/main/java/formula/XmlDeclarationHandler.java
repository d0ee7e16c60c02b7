/*
 * Builds an element tree in place from parse callbacks over declaration.text. The declaration tag
 * fills attributes, the first opening tag fills endMarker, and later tags become children of
 * current. buffer works as a stack of open elements, so current follows the innermost open one,
 * and attribute and text callbacks attach to it. Each handled callback is also passed on to the
 * ReuseCleaner base.
 */
package formula;

public final class XmlDeclarationHandler extends ReuseCleaner {
	public XmlDeclaration declaration = null;
	private ValueList buffer = null;
	private XmlElement current = null;

	public XmlDeclarationHandler(XmlDeclaration declaration) {
		this.declaration = declaration;
		this.buffer = CurrencyData.newDefault();
		this.current = null;
	}

	@Override
	public final void onReleased() {
		CurrencyData.clearList(this.buffer);
		if (this.buffer != null) {
			this.buffer.release();
			this.buffer = null;
		}
	}

	@Override
	public final boolean resetPairWithFlags(IntHolder2 start, IntHolder2 end, boolean closing, boolean isDeclaration) {
		boolean handled = false;
		if (isDeclaration) {
			this.current = this.declaration.attributes;
			// start.value and end.value are passed to setSpan as offset and length.
			this.current.setSpan(this.declaration.text, start.value, end.value);
			handled = true;
		} else if (closing == false) {
			// An empty stack means this is the outermost element.
			if (CurrencyData.isEmptyList(this.buffer)) {
				this.current = this.declaration.endMarker;
				this.current.setSpan(this.declaration.text, start.value, end.value);
			} else {
				this.current = this.current.addChildText(this.declaration.text, start.value, end.value, false);
			}
			ValueList list;
			// A null buffer is replaced by a new list so that the push below has a target.
			if (this.buffer == null) {
				list = new ValueList();
			} else {
				list = this.buffer;
			}
			this.buffer = list;
			CurrencyData.appendToList(list, this.current, true);
			handled = true;
		} else {
			if (this.current != null) {
				// The match result is ignored. A closing tag counts as handled whenever there is a
				// current element; it ends that element, so its parent becomes current again.
				this.current.matchesChars(this.declaration.text, start.value, end.value);
				XmlElement closed = CurrencyData.removeLast(this.buffer);
				if (closed != null)
					closed.release();
				this.current = CurrencyData.lastItem(this.buffer);
				handled = true;
			}
		}
		if (handled) {
			handled = super.resetPairWithFlags(start, end, closing, isDeclaration);
		}
		return handled;
	}

	@Override
	public final LiteralValue resetQuad(IntHolder2 nameStart, IntHolder2 nameEnd, IntHolder2 valueStart, IntHolder2 valueEnd, boolean flag) {
		// An element must already be current; the attribute is added as raw char ranges of
		// declaration.text.
		LiteralValue attribute = this.current.addRawAttribute(this.declaration.text, nameStart.value, nameEnd.value, valueStart.value, valueEnd.value);
		super.resetQuad(nameStart, nameEnd, valueStart, valueEnd, flag);
		return attribute;
	}

	@Override
	public final void resetFlagPair(FlagHolder next, FlagHolder previous) {
		// Acts only when the flag changes from not enabled to enabled: buffer is marked, and
		// current is reset to its first element, or to null if buffer is empty.
		if (previous == null || previous.enabled == false) {
			if (next != null && next.enabled) {
				CurrencyData.markList(this.buffer, true);
				if (CurrencyData.isEmptyList(this.buffer) == false) {
					this.current = (XmlElement)(CurrencyData.getFirst(this.buffer));
				} else {
					this.current = null;
				}
			}
		}
		super.resetFlagPair(next, previous);
	}

	@Override
	public final void resetPair(IntHolder2 start, IntHolder2 end) {
		// Text that arrives with no current element is not stored, but the callback is still
		// passed to the base.
		if (this.current != null) {
			this.current.setTextBuffer(this.declaration.text, start.value, end.value);
		}
		super.resetPair(start, end);
	}

}
