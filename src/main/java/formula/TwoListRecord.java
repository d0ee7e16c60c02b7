/*
 * Reads and writes a count followed by that many header records and then the same number of entry
 * records, keeping the two lists parallel by index.
 */
package formula;

/**
 * Parallel lists of headers and entries, where item i of each belongs together.
 */
public final class TwoListRecord extends DocumentLayoutHelper {
	public ValueList headers = null;
	public ValueList entries = null;

	// Constructor
	public TwoListRecord() {
		headers = CurrencyData.newDefault();
		entries = CurrencyData.newDefault();
	}
	// Destructor
	@Override
	public final void onReleased() {
		CurrencyData.releaseValues(headers);
		if (headers != null) {
			headers.release();
			headers = null;
		}
		CurrencyData.releaseValues(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
	}

	public final boolean read(ByteArraySource chunk) {
		boolean bResult = true;
		int cnt = CurrencyData.readCount(chunk);
		// Every header is read before any entry, because each entry is parsed using the kind of
		// the header at the same index. The readFrom results are ignored and the method returns
		// true.
		for (int i = 0; i < cnt; i++) {
			HeaderRecord fc = new HeaderRecord();
			fc.readFrom(chunk);
			CurrencyData.addItem(headers, fc, false);
		}
		for (int i = 0; i < cnt; i++) {
			EntryListRecord2 fc = new EntryListRecord2();
			HeaderRecord header = (HeaderRecord)CurrencyData.itemAt(headers, i);
			fc.readFrom(chunk, header.kind);
			CurrencyData.addItem(entries, fc, false);
		}
		return bResult;
	}

	public final boolean write(ByteArrayWriter chunk) {
		boolean bResult = true;
		// When sizeOf is 0 or less nothing is written, not even a count, and the result stays
		// true.
		int flag = CurrencyData.sizeOf(headers);
		if (flag > 0) {
			// The count comes from sizeOf on the headers. The loops use countOf, writing all
			// headers and then all entries in the same order that read expects.
			bResult = CurrencyData.writeSizeTo(chunk, flag);
			int i;
			int count = CurrencyData.countOf(headers);
			for (i = 0; i < count; i++) {
				HeaderRecord header = (HeaderRecord)CurrencyData.itemAt(headers, i);
				// The && short-circuit skips every write that comes after the first failure.
				bResult = bResult && header.writeTo(chunk);
			}
			count = CurrencyData.countOf(entries);
			for (i = 0; i < count; i++) {
				EntryListRecord2 fc = (EntryListRecord2)CurrencyData.itemAt(entries, i);
				bResult = bResult && fc.writeTo(chunk);
			}
		}
		return bResult;
	}
}
