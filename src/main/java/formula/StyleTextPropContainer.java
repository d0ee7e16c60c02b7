package formula;

/**
 * Container with at most one child, a style text prop atom.
 */
final class StyleTextPropContainer extends CStringRecord
{
    private StyleTextProp11Record styleTextProp = null;
    public StyleTextPropContainer() {
	this.styleTextProp = null;
    }
    @Override
    public final void onReleased() {
	if (this.styleTextProp != null) {
	    this.styleTextProp.release();
	    this.styleTextProp = null;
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
	// Start of the body. It is passed with the declared size to readRemainingChildren after parsing.
	int chkPos = baseSource.position;
	BorderSpec recHeader = new BorderSpec();
	if (bool) {
	    recHeader.readHeader(baseSource);
	    bool = true;
	} else
	    bool = false;
	if (recHeader.recordType == (char) RecordTypes.RT_StyleTextProp11Atom.code) {
	    this.styleTextProp = new StyleTextProp11Record();
	    this.styleTextProp.readHeader(recHeader);
	    if (bool && this.styleTextProp.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool)
		recHeader.readHeader(baseSource);
	    else
		bool = false;
	}
	// step back over the look-ahead header that matched no child
	baseSource.position -= 8;
	recHeader.release();
	return bool && this.readRemainingChildren(baseSource, docContext, chkPos, style.length);
    }
    @Override
    public final int getCount() {
	// Base count, plus the optional child, plus getRemainingChildrenSize().
	int i = super.getCount();
	int size = i;
	if (this.styleTextProp != null)
	    size += this.styleTextProp.getCount();
	size += this.getRemainingChildrenSize();
	return size;
    }
    @Override
    public final boolean matchBody(ByteArrayWriter baseWriter, DrawingState docContext) {
	boolean bool = true;
	// The base part is matched first. The child is checked only if that succeeded, and writeRemainingChildren
	// only if both did.
	bool = super.matchBody(baseWriter, docContext);
	if (this.styleTextProp != null) {
	    if (bool && this.styleTextProp.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	return bool && this.writeRemainingChildren(baseWriter, docContext);
    }
}
