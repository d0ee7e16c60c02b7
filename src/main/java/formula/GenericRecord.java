/*
 * Record with an empty body: every override defers to EscherRecord, so reading consumes no body
 * bytes and the body size is zero.
 */
package formula;

public class GenericRecord extends formula.EscherRecord {
	@Override
	public void onReleased() {
	}

	@Override
	public boolean readBody(formula.ByteArraySource byteSource) {
		return super.readBody(byteSource);
	}

	@Override
	public int getBodySize() {
		return super.getBodySize();
	}

	@Override
	public boolean writeBody(formula.ByteArrayWriter byteSink) {
		return super.writeBody(byteSink);
	}

}
