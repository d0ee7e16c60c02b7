/*
 * Pairs an optional string with an int position. applyIndex stores the position and seeks the
 * ByteArraySource to it. checkIndex hands the stored position to the writer's writeFlag and
 * returns that call's result. onReleased releases the text and clears it.
 */
package formula;

public class IndexedValue extends DocumentLayoutHelper {

	public StringValue text = null;
	public int index = 0;

	public IndexedValue() {
		text = null;
		index = 0;
	}

	public IndexedValue(StringValue stringvalue1) {
		text = CurrencyData.copyElcOrDefault(stringvalue1, false, TriBool._invalid_bool);
		index = 0;
	}

	@Override
	public void onReleased() {
		if (text != null) {
			text.release();
			text = null;
		}
	}

	public boolean applyIndex(ByteArraySource bytearraysource, int i) {
		// flag is never changed, so applyIndex always returns true.
		boolean flag = true;
		index = i;
		bytearraysource.seek(index);
		return flag;
	}

	public boolean checkIndex(ByteArrayWriter bytearraysink) {
		return bytearraysink.writeFlag(index);
	}

}
