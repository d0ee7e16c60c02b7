/*
 * Reads, counts, writes and releases a record with up to two optional children, a smart tag store
 * followed by OutlineTextProps11. Each is recognized by the type of a look-ahead header and
 * written back in that order. getCount starts from 0 and matchBody does not call super.matchBody,
 * so only these two children are counted and written.
 */
package formula;

final class SmartTagContainer extends CStringRecord
{
    private RepeatedRecordAtom smartTagStore = null;
    private OutlineTextProps11Container outlineTextProps11 = null;
    public SmartTagContainer() {
	this.smartTagStore = null;
	this.outlineTextProps11 = null;
    }
    @Override
    public final void onReleased() {
	if (this.smartTagStore != null) {
	    this.smartTagStore.release();
	    this.smartTagStore = null;
	}
	if (this.outlineTextProps11 != null) {
	    this.outlineTextProps11.release();
	    this.outlineTextProps11 = null;
	}
    }
    @Override
    public final boolean readBody(ByteArraySource baseSource, IdCounter recContext) {
	boolean bool = true;
	DrawingState docContext = (DrawingState) recContext;
	if (super.readBody(baseSource, docContext)) {
	    style.readHeader(baseSource);
	    bool = true;
	} else
	    bool = false;
	BorderSpec recHeader = new BorderSpec();
	if (bool) {
	    recHeader.readHeader(baseSource);
	    bool = true;
	} else
	    bool = false;
	if (recHeader.recordType == (char) RecordTypes.RT_SmartTagStore11Container.code) {
	    this.smartTagStore = new RepeatedRecordAtom();
	    this.smartTagStore.readHeader(recHeader);
	    if (bool && this.smartTagStore.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// Checked only after the store branch. When an OutlineTextProps11 record comes first, it is
	// still read here, but a store record after it is not.
	if (recHeader.recordType == (char) RecordTypes.RT_OutlineTextProps11.code) {
	    this.outlineTextProps11 = new OutlineTextProps11Container();
	    this.outlineTextProps11.readHeader(recHeader);
	    if (bool && this.outlineTextProps11.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    // bool stays true on success. The header read here serves only as the look-ahead that is
	    // stepped back over below.
	    if (bool)
		recHeader.readHeader(baseSource);
	    else
		bool = false;
	}
	// step back over the look-ahead header that matched no child
	baseSource.position -= 8;
	recHeader.release();
	return bool;
    }
    @Override
    public final int getCount() {
	int i = 0;
	if (this.smartTagStore != null)
	    i += this.smartTagStore.getCount();
	if (this.outlineTextProps11 != null)
	    i += this.outlineTextProps11.getCount();
	return i;
    }
    @Override
    public final boolean matchBody(ByteArrayWriter baseWriter, DrawingState docContext) {
	boolean bool = true;
	// The store's write sets the starting result; with no store the result starts true.
	if (this.smartTagStore != null) {
	    if (this.smartTagStore.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	} else
	    bool = true;
	if (this.outlineTextProps11 != null) {
	    if (bool && this.outlineTextProps11.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	return bool;
    }
}
