package formula;

/** 
 Header container, entry records and the picture data of its blips
 
 */
public final class ShapePictureStore extends formula.DocumentLayoutHelper {
	/** 
	 Header container holding the blip store
	 
	 */
	public formula.GroupContainer header = null;

	/** 
	 Entry records read after the header
	 
	 */
	public formula.ValueList entries = null;

	/** 
	 Picture data of each blip store entry, or null where the entry has none
	 
	 */
	public formula.ValueList pictures = null;

	/** 
	 allocate resources
	 
	 */
	public ShapePictureStore() {
		super();
		this.header = new formula.GroupContainer();
		this.entries = formula.CurrencyData.newDefault();
		this.pictures = formula.CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		if (this.header != null) {
			this.header.release();
			this.header = null;
		}

		formula.CurrencyData.clearList(this.entries);
		if (this.entries != null) {
			this.entries.release();
			this.entries = null;
		}

		formula.CurrencyData.clearList(this.pictures);
		if (this.pictures != null) {
			this.pictures.release();
			this.pictures = null;
		}

	}

	/** 
	 Read the header and the entry records that follow it.
	 
	 #  @param byteSource Input buffer
	 #  @param recordLength Octets on the store record
	 #  @param textProperty Receives a value of the header's record
	 */
	public final boolean readEntries(formula.ByteArraySource byteSource, int recordLength, formula.TextPropertyApplier textProperty) {
		boolean _watval = false;
		int initialPosition = byteSource.position;
		_watval = this.header.readRecord(byteSource);
		while (_watval && (byteSource.position - initialPosition) < recordLength) {
			formula.FlagRecord3 entry = new formula.FlagRecord3();
			_watval = _watval && entry.read(byteSource, textProperty);
			int index = (entry.flag == 0) ? 0 : 1;
			formula.CurrencyData.insertAt(this.entries, index, entry);
			entry.release();
		}

		if (this.header.shapeRecord != null) {
			textProperty.target.update(this.header.shapeRecord.data.value);
		}

		return _watval;
	}

	/** 
	 Write the header and the entry records
	 
	 #  @param byteSink Output buffer
	 */
	public final boolean writeEntries(formula.ByteArrayWriter byteSink) {
		boolean _watval = this.header.writeRecord(byteSink);
		int length = formula.CurrencyData.sizeOf(this.entries);
		for (int index = 0; index < length; index++) {
			formula.FlagRecord3 record = ((formula.FlagRecord3) (formula.CurrencyData.itemAt(this.entries, index)));
			if (record != null) {
				_watval = _watval && record.write(byteSink);
			}

		}

		return _watval;
	}

	/** 
	 Read the picture data referenced by each blip store entry
	 
	 #  @param byteSource Source data
	 */
	public final boolean readPictures(formula.ByteArraySource byteSource) {
		boolean _watval = false;
		if (this.header.spanRecord != null) {
			_watval = true;
			int length = formula.CurrencyData.sizeOf(this.header.spanRecord.children3);
			for (int index = 0; index < length; index++) {
				formula.BlipRecordFactory child = ((formula.BlipRecordFactory) (formula.CurrencyData.itemAt(this.header.spanRecord.children3, index)));
				formula.PictureBlip blip = ((formula.PictureBlip) (child.child));
				formula.CellRefHolder record = null;
				if (blip.sizeRef != -1) {
					byteSource.position = (int) (long) blip.sizeRef;
					formula.ByteBuffer2 packed = new formula.ByteBuffer2().resize(blip.widthRef);
					packed.truncate(blip.widthRef);
					byte[] rawBytes = ((byte[]) (packed.getData2()));
					_watval = _watval && formula.CurrencyData.readBytesChecked(byteSource, rawBytes, 0, blip.widthRef, true);
					record = new formula.CellRefHolder();
					record.set(blip, packed);
				}

				formula.CurrencyData.addItem(this.pictures, record, false);
			}

		} else {
			_watval = true;
		}

		return _watval;
	}

	/** 
	 Write the picture data and store the offset of each in its blip
	 
	 #  @param byteSink Output buffer
	 */
	public final boolean writePictures(formula.ByteArrayWriter byteSink) {
		int length = formula.CurrencyData.countOf(this.pictures);
		boolean _watval = false;
		if (length > 0) {
			if (this.header.spanRecord == null) {
				this.header.spanRecord = new formula.BlipStoreContainer();
			}

			_watval = true;
			for (int index = 0; index < length; index++) {
				formula.CellRefHolder record = ((formula.CellRefHolder) (formula.CurrencyData.itemAt(this.pictures, index)));
				formula.BlipRecordFactory child = ((formula.BlipRecordFactory) (formula.CurrencyData.itemAt(this.header.spanRecord.children3, index)));
				formula.PictureBlip blipObject = ((formula.PictureBlip) (child.child));
				if (record != null) {
					blipObject.sizeRef = byteSink.position;
					byte[] pictureData = ((byte[]) (record.value.getData()));
					_watval = _watval && formula.CurrencyData.writeBytesChecked(byteSink, pictureData, 0, blipObject.widthRef);
				}

			}

		} else {
			_watval = true;
		}

		return _watval;
	}

}
