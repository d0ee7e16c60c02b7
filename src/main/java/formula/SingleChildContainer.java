/*
 * Wraps one BinaryDataBlob, created with the container and then read, counted and written right
 * after the base record's own part. The blob reads its own header through readContents.
 */
package formula;

final class SingleChildContainer extends CStringRecord
{
    private BinaryDataBlob childContainer = null;
    public SingleChildContainer() {
	this.childContainer = new BinaryDataBlob();
    }
    @Override
    public final void onReleased() {
	if (this.childContainer != null) {
	    this.childContainer.release();
	    this.childContainer = null;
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
	if (bool)
	    bool = this.childContainer.readContents(baseSource, docContext);
	return bool;
    }
    @Override
    public final int getCount() {
	int i = super.getCount();
	int size = i;
	size += this.childContainer.getCount();
	return size;
    }
    @Override
    public final boolean matchBody(ByteArrayWriter baseWriter, DrawingState docContext) {
	boolean bool = true;
	bool = super.matchBody(baseWriter, docContext);
	return bool && this.childContainer.writeContents(baseWriter, docContext);
    }
}
