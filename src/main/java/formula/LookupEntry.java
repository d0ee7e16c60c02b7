/*
 * The base entry type. Its read and write report failure until a subclass overrides them.
 */
package formula;

class LookupEntry extends DocumentLayoutHelper {
	public LookupEntry() {
	}

	@Override
	public void onReleased() {
	}

	public boolean readFrom(ByteArraySource v) {
		return false;
	}

	public boolean writeTo(ByteArrayWriter out) {
		return false;
	}
}
