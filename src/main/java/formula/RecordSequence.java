/*
 * Keeps a list of sub-records read from a byte range and writes them back out. Each sub-record
 * starts with a length word and an id word. Only id 6 yields a record, an ArrayRecord, and the
 * same id is written back for it. onReleased frees the list's entries before releasing the list
 * itself.
 */
package formula;

public final class RecordSequence extends DocumentLayoutHelper
{
	public ValueList records;
	
	
	public
	RecordSequence()
	{
		records = null;
		
		records = CurrencyData.newDefault();
	}
	
	
	@Override
	public final void
	onReleased()
	{
		CurrencyData.freeList(records);
		if( records != null ) {
			records.release();
			records = null;
		}
	}
	
	
	public final boolean
	readRecords(ByteArraySource input, int len)
	{
		boolean	isValid;
		int		cur_pos, rec_len;
		int		data_id;
		ExtensibleRecord	record;
		
		
		isValid = true;
		// len counts down by the bytes actually consumed, measured from input.position, so the
		// loop ends once the given range is used up.
		while( len > 0 ) {
			cur_pos = input.position;
			rec_len = CurrencyData.readWord(input);
			data_id = CurrencyData.readWord(input);
			
			// Ids other than 6 create no record, and only their two header words are consumed.
			record = null;
			switch( data_id ) {
			case 6:
				record = new ArrayRecord();
				break;
			}
			if( record != null ) {
				// After a failure readFrom is no longer called, but each new record is still added
				// to the list and false is returned.
				if( !isValid || !record.readFrom(input) )
					isValid = false;
				
				CurrencyData.addRecord(records, record, false);
			}
			
			len -= input.position - cur_pos;
		}
		return isValid;
	}
	
	
	public final boolean
	checkRecords(ByteArrayWriter output)
	{
		int				i, cnt;
		boolean			is_valid;
		int				rec_len, rec_type;
		ExtensibleRecord	record;
		
		
		cnt = CurrencyData.sizeOf(records);
		is_valid = true;
		for( i = 0; i < cnt; i++ ) {
			record = (ExtensibleRecord)CurrencyData.itemAt(records, i);
			// The written length is the record's size plus 8, so a record of size 12 writes 20.
			rec_len = record.getSize() + 8;
			is_valid = is_valid && CurrencyData.writeShort(output, rec_len);
			
			// Any record that is not an ArrayRecord is written with type -1.
			rec_type = -1;
			if( record instanceof ArrayRecord )
				rec_type = 6;
			
			is_valid = is_valid && CurrencyData.writeShort(output, rec_type) && record.isValid(output);
		}
		return is_valid;
	}
}
