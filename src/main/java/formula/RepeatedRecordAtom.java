/*
 * Handles a container record whose body starts with one int, overallSize, followed by bytes kept
 * in body. getCount adds four for that int plus the body length to the base count, so size and
 * written output agree.
 */
package formula;

final class RepeatedRecordAtom extends LineStyle {
	private int overallSize = 0;
	private PairedLists groupedProperties = null;
	/**
	 * Starts empty so getCount and writeBody still work when no bytes follow the int.
	 */
	private byte[] body = new byte[0];
	public RepeatedRecordAtom() {
		super((byte)15, (char)0, (char)RecordTypes.RT_SmartTagStore11Container.code);
		overallSize = 0;
		groupedProperties = new PairedLists();
	}
	@Override
	public final void onReleased() {
		if((groupedProperties) != null){
			groupedProperties.release();
			groupedProperties = null;
		}
	}
	@Override
	public final boolean readBody(ByteArraySource data, IdCounter ownerItem) {
		int offset = data.position;
		int s = CurrencyData.readInt(data);
		overallSize = s;
		// The rest of the body is kept as read, so it is written back unchanged.
		int rest = style.length - (data.position - offset);
		if(rest > 0){
			// Fails when the source holds fewer bytes than the header claims, instead of reading
			// past its end.
			if(rest > data.length - data.position){
				return false;
			}
			body = new byte[rest];
			CurrencyData.readBytes(data, body, 0, rest, true);
		}
		return true;
	}
	@Override
	public final int getCount() {
		int size = super.getCount()+4;
		size += body.length;
		return size;
	}
	@Override
	public final boolean writeBody(ByteArrayWriter target, IdCounter ownerItem) {
		// The raw body is written only after overallSize is written successfully.
		int cond0 = CurrencyData.writeInt32(target, overallSize)?1:0;
		int cond1 = 0;
		if((cond0) != 0){
			cond1 = 1;
		}
		if((cond1) != 0 && !CurrencyData.writeBytes(target, body, 0, body.length)){
			cond1 = 0;
		}
		return (cond1) != 0;
	}
}
