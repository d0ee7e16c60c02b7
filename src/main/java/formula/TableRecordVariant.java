/*
 * TableRecord reporting another kind code, whose onReleased releases nothing.
 */
package formula;

final class TableRecordVariant extends TableRecord {

	public TableRecordVariant() {
		super();
	}

	@Override
	public final void onReleased() {
	}

	@Override
	public final char getKind() {
		return '\u0812';
	}

}
