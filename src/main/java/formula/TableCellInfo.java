/*
 * Wraps a WideEntryTable and reads or writes it behind a one-byte marker and a size count. writeTo
 * writes marker 2, then byteSize as an int32, then the table. readFrom skips the marker, reads the
 * count and passes it to the table.
 */
package formula;

public final class TableCellInfo extends DocumentLayoutHelper {
	
	private final void zerFields() {
		this.tableInfo = new WideEntryTable();
	}
	
	public WideEntryTable tableInfo = null;
	
	public TableCellInfo() {
		this.zerFields();
	}
	
	@Override
	public final void onReleased() {
		if(this.tableInfo != null) {
			this.tableInfo.release();
			this.tableInfo = null;
		}

	}

	public final boolean readFrom(ByteArraySource source) {
		CurrencyData.readUnsignedByte(source);
		int count = CurrencyData.readCount(source);
		return this.tableInfo.readFrom(source, count);
	}

	public final boolean writeTo(ByteArrayWriter writer) {
		int marker = 2;
		boolean markerOk = CurrencyData.writeByte(writer, (byte)marker);
		int size = this.tableInfo.byteSize();
		boolean ok;
		if(markerOk) {
			ok = CurrencyData.writeInt32(writer, size);
			if(ok) {
				ok = true;
			} else {
				ok = false;
			}
		} else {
			ok = false;
		}

		if(ok) {
			ok = this.tableInfo.writeTo(writer);
		} else {
			ok = false;
		}

		return ok;
	}
}
