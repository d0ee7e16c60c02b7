package formula;

/**
Summary record whose reading and writing are handed to a BookmarkCollectionContainer.
*/
final class FilterAdapter extends LineStyle {

	private BookmarkCollectionContainer filter = null;

	public FilterAdapter() {
		super((byte) 1, (char) 0, (char) RecordTypes.RT_Summary.code);
		filter = new BookmarkCollectionContainer();
	}


	/**
	 * Releases the container. readBody and writeBody must not be called afterwards, since filter
	 * is then null.
	 */
	@Override
	public final void onReleased() {
		if (filter != null) {
			filter.release();
			filter = null;
		}
	}


	@Override
	public final boolean readBody(ByteArraySource writeFrom, IdCounter data) {
		return filter.readBody(writeFrom, data);
	}


	@Override
	public final boolean writeBody(ByteArrayWriter writeTo, IdCounter offset) {
		return filter.writeBody(writeTo, offset);
	}


} // class
