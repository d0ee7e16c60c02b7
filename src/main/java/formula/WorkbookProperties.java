/*
 * Holds document summary values and turns them into the bytes of a property set. The constructor
 * starts from a fixed code page with every other value empty or false. onReleased releases the
 * string and time values it holds, and serialize copies the current values into a new PropertySet
 * under fixed property ids and returns the resulting bytes.
 */
package formula;

// Document properties written out as a property set

final class WorkbookProperties extends DocumentLayoutHelper {

	public short codePage = (short) 0;
	public StringValue headerText = null;
	private StringValue keywords = null;
	public StringValue footerText = null;
	private StringValue comments = null;
	private StringValue category = null;
	private StringValue company = null;
	public StringValue lastAuthor = null;
	public StringValue revision = null;
	public RangeMatcher editTime = null;
	private RangeMatcher lastPrinted = null;
	public RangeMatcher createdTime = null;
	public RangeMatcher savedTime = null;
	private boolean hasLocale = false;
	private int localeId = 0;
	public boolean countWords = false;
	public int pageCount = 0;
	private boolean hasEditTime = false;
	private int editCount = 0;
	private ByteArrayField thumbnail = null;
	public StringValue application = null;
	private boolean hasSecurity = false;
	private int securityLevel = 0;

	public WorkbookProperties() {
		codePage = 1252;
		headerText = null;
		keywords = null;
		footerText = null;
		comments = null;
		category = null;
		company = null;
		lastAuthor = null;
		revision = null;
		editTime = null;
		lastPrinted = null;
		createdTime = null;
		savedTime = null;
		hasLocale = false;
		localeId = 0;
		countWords = false;
		pageCount = 0;
		hasEditTime = false;
		editCount = 0;
		thumbnail = null;
		application = null;
		hasSecurity = false;
		securityLevel = 0;
	}


	/**
	 * Each released field is set to null, so a second call finds nothing more to release.
	 */
	@Override
	public final void onReleased() {
		if (headerText != null) {
			headerText.release();
			headerText = null;
		}
		if (footerText != null) {
			footerText.release();
			footerText = null;
		}
		if (lastAuthor != null) {
			lastAuthor.release();
			lastAuthor = null;
		}
		if (revision != null) {
			revision.release();
			revision = null;
		}
		if (editTime != null) {
			editTime.release();
			editTime = null;
		}
		if (createdTime != null) {
			createdTime.release();
			createdTime = null;
		}
		if (savedTime != null) {
			savedTime.release();
			savedTime = null;
		}
		if (application != null) {
			application.release();
			application = null;
		}
	}


	// Writes the properties into a property set stream and returns a copy of its bytes.
	public final byte[] serialize(IntHolder2 length) {
		byte[] result;
		PropertySet newProps;
		ByteArrayWriter newStream;
		byte[] newBytes;
		newProps = new PropertySet();
		newProps.flags = 131078;
		newProps.count = 0x01;
		// The flags, the count and these fixed values are written unchanged into every serialized
		// set.
		newProps.data.setValues((int) 0xf29f85e0, (char) 0x4ff9, (char) 0x1068, (byte) 0xab, (byte) 0x91, (byte) 0x08, (byte) 0x00, (byte) 0x2b, (byte) 0x27, (byte) 0xb3, (byte) 0xd9);
		newProps.setShort(0x01, this.codePage);
		newProps.setString(0x02, headerText);
		// Ids 0x03 and 0x05 to 0x07 are given null strings, so keywords, comments, category and
		// company are not written from this object.
		newProps.setString(0x03, (StringValue) null);
		newProps.setString(0x04, footerText);
		newProps.setString(0x05, (StringValue) null);
		newProps.setString(0x06, (StringValue) null);
		newProps.setString(0x07, (StringValue) null);
		newProps.setString(0x08, lastAuthor);
		newProps.setString(0x09, revision);
		newProps.setString(0x12, application);
		newProps.setFileTime(0x0a, editTime);
		// Edit, created and saved times go to ids 0x0a, 0x0c and 0x0d, while 0x0b is given null.
		newProps.setFileTime(0x0b, (RangeMatcher) null);
		newProps.setFileTime(0x0c, createdTime);
		newProps.setFileTime(0x0d, savedTime);
		// When countWords is set, id 0x0f is written with 0; otherwise that id is not set at all.
		if (this.countWords) {
			newProps.setInt(0x0f, 0x00);
		}
		newProps.setClipFormat(0x11, (ByteArrayField) null);
		newStream = new ByteArrayWriter(1024);
		// validate writes the set into newStream, and toByteArray then reports the written size
		// through length.
		newProps.validate(newStream);
		result = newStream.toByteArray(length);
		// Only the first length.value bytes are copied, so the returned array has exactly the
		// written size.
		newBytes = new byte[length.value];
		ArrayUtils.copyBytes(newBytes, result, length.value);
		// The stream and the property set are both released here; only the copied array leaves
		// this method.
		newStream.release();
		newProps.release();
		return newBytes;
	} // end serialize()


}
