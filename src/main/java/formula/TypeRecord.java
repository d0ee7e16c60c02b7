/*
 * Atom record of type RT_DiagramBuildAtom holding one DiagramBuild value, stored as a 32-bit
 * integer. The body adds 4 bytes to the base count, and the value defaults to TLDB_AsOneObject.
 */
package formula;

final class TypeRecord extends LineStyle {
	private DiagramBuild type = DiagramBuild.TLDB_AsOneObject;

	public TypeRecord() {
		super((byte) 0, (char) 0, (char) RecordTypes.RT_DiagramBuildAtom.code);
		type = DiagramBuild.TLDB_AsOneObject;
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final boolean readBody(ByteArraySource src, IdCounter ctx) {
		type = DiagramBuild.fromValue(CurrencyData.readValue(src));
		return true;
	}

	@Override
	public final int getCount() {
		int total = super.getCount();
		total += 4;
		return total;
	}

	@Override
	public final boolean writeBody(ByteArrayWriter dst, IdCounter ctx) {
		return CurrencyData.writeInt32(dst, type.value);
	}
}
