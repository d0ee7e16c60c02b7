/*
 * Reads, counts, writes and releases a slide-level record whose known children come in a fixed
 * order. Text styles and comments come as repeated runs, followed by optional linked-slide data,
 * flags, time, a hash code, time nodes and a build list, each found by the type of a look-ahead
 * header. After these, readRemainingChildren is given chkPos and style.length, and getCount and
 * matchBody end with the matching remaining-children size and write step. The linked slide's flagB
 * ties readBody and matchBody together: it sets how many linked shape records are read, and it is
 * reset to the list size before writing.
 */
package formula;

final class SlideContainer3 extends CStringRecord
{
    private ValueList textStyles = null;
    private ValueList comments = null;
    private LinkedSlideRecord linkedSlide = null;
    /**
     * Created in readBody only when linkedSlide.flagB is positive; otherwise it stays null, which
     * getCount and matchBody test before iterating it.
     */
    private ValueList linkedSlideInfos = null;
    private SlideFlags10Atom slideFlags = null;
    private SlideTime10Atom slideTime = null;
    private HashCodeAtom hashCodeAtom = null;
    private TimeNodeContainer timeNodes = null;
    private BuildListContainer buildList = null;
    /**
     * The two repeated runs start as empty lists. The linked shape list and every single child
     * start null and are set only by readBody.
     */
    public SlideContainer3() {
	this.textStyles = CurrencyData.newDefault();
	this.comments = CurrencyData.newDefault();
	this.linkedSlide = null;
	this.linkedSlideInfos = null;
	this.slideFlags = null;
	this.slideTime = null;
	this.hashCodeAtom = null;
	this.timeNodes = null;
	this.buildList = null;
    }
    @Override
    public final void onReleased() {
	CurrencyData.releaseList(this.textStyles);
	if (this.textStyles != null) {
	    this.textStyles.release();
	    this.textStyles = null;
	}
	CurrencyData.releaseList(this.comments);
	if (this.comments != null) {
	    this.comments.release();
	    this.comments = null;
	}
	if (this.linkedSlide != null) {
	    this.linkedSlide.release();
	    this.linkedSlide = null;
	}
	CurrencyData.releaseList(this.linkedSlideInfos);
	if (this.linkedSlideInfos != null) {
	    this.linkedSlideInfos.release();
	    this.linkedSlideInfos = null;
	}
	if (this.slideFlags != null) {
	    this.slideFlags.release();
	    this.slideFlags = null;
	}
	if (this.slideTime != null) {
	    this.slideTime.release();
	    this.slideTime = null;
	}
	if (this.hashCodeAtom != null) {
	    this.hashCodeAtom.release();
	    this.hashCodeAtom = null;
	}
	if (this.timeNodes != null) {
	    this.timeNodes.release();
	    this.timeNodes = null;
	}
	if (this.buildList != null) {
	    this.buildList.release();
	    this.buildList = null;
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
	// chkPos is the start of this container's body. Both the info loop and the final readRemainingChildren
	// measure against chkPos + header.recSize.
	int chkPos = baseSource.position;
	BorderSpec recHeader = new BorderSpec();
	if (bool) {
	    recHeader.readHeader(baseSource);
	    bool = true;
	} else
	    bool = false;
	// Text styles must come before comments. Once the comment loop has started, a later
	// TextMasterStyle10 header is no longer matched.
	while (bool && recHeader.recordType == (char) RecordTypes.RT_TextMasterStyle10Atom.code) {
	    MasterStyle10Record textMasterStyle = new MasterStyle10Record();
	    CurrencyData.attach(this.textStyles, textMasterStyle, false);
	    textMasterStyle.readHeader(recHeader);
	    if (bool && textMasterStyle.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	while (bool && recHeader.recordType == (char) RecordTypes.RT_Comment10.code) {
	    CompositeRecord8 comment = new CompositeRecord8();
	    CurrencyData.attach(this.comments, comment, false);
	    comment.readHeader(recHeader);
	    if (bool && comment.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_LinkedSlide10Atom.code) {
	    this.linkedSlide = new LinkedSlideRecord();
	    this.linkedSlide.readHeader(recHeader);
	    if (bool && this.linkedSlide.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	    // flagB is the expected number of linked shape records. The loop stops at that count, at
	    // the first failure, or once the stream position after the next header exceeds chkPos +
	    // style.length; with chkPos 100 and length 60, it stops past 160 even if flagB asks for
	    // more.
	    if (this.linkedSlide.flagB > 0) {
		this.linkedSlideInfos = CurrencyData.newDefault();
		for (int i = 0; bool && i < this.linkedSlide.flagB
			 && baseSource.position <= chkPos + style.length; i++) {
		    LinkedShapeRecord linkedSlideInfo = new LinkedShapeRecord();
		    CurrencyData.attach(this.linkedSlideInfos, linkedSlideInfo, false);
		    // Records here are taken by count, not by type: each one reads the header already in
		    // recHeader, whatever its record type.
		    linkedSlideInfo.readHeader(recHeader);
		    if (bool && linkedSlideInfo.readBody(baseSource, docContext))
			bool = true;
		    else
			bool = false;
		    if (bool) {
			recHeader.readHeader(baseSource);
			bool = true;
		    } else
			bool = false;
		}
	    }
	}
	if (recHeader.recordType == (char) RecordTypes.RT_SlideFlags10Atom.code) {
	    this.slideFlags = new SlideFlags10Atom();
	    this.slideFlags.readHeader(recHeader);
	    if (bool && this.slideFlags.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_SlideTime10Atom.code) {
	    this.slideTime = new SlideTime10Atom();
	    this.slideTime.readHeader(recHeader);
	    if (bool && this.slideTime.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// This record type is skipped by its length and not kept in any field.
	if (recHeader.recordType == (char) RecordTypes.RT_Unknown4125.code) {
	    baseSource.skip(recHeader.length);
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_HashCodeAtom.code) {
	    this.hashCodeAtom = new HashCodeAtom();
	    this.hashCodeAtom.readHeader(recHeader);
	    if (bool && this.hashCodeAtom.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_TimeExtTimeNodeContainer.code) {
	    this.timeNodes = new TimeNodeContainer();
	    this.timeNodes.readHeader(recHeader);
	    if (bool && this.timeNodes.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_BuildList.code) {
	    this.buildList = new BuildListContainer();
	    this.buildList.readHeader(recHeader);
	    if (bool && this.buildList.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// step back over the look-ahead header that matched no child
	baseSource.position -= 8;
	recHeader.release();
	// Succeeds only if every child parsed and the final readRemainingChildren over the body range passes.
	return bool && readRemainingChildren(baseSource, docContext, chkPos, style.length);
    }
    /**
     * Starts from 0 rather than the base count, adds each present child, then adds getRemainingChildrenSize().
     */
    @Override
    public final int getCount() {
	int i = 0;
	int count = CurrencyData.countOf(this.textStyles);
	for (int index = 0; index < count; index++) {
	    MasterStyle10Record textMasterStyle
		= ((MasterStyle10Record) CurrencyData.itemAt(this.textStyles, index));
	    i += textMasterStyle.getCount();
	}
	count = CurrencyData.countOf(this.comments);
	for (int index = 0; index < count; index++) {
	    CompositeRecord8 comment = ((CompositeRecord8) CurrencyData.itemAt(this.comments, index));
	    i += comment.getCount();
	}
	if (this.linkedSlide != null) {
	    i += this.linkedSlide.getCount();
	    if (this.linkedSlideInfos != null) {
		count = CurrencyData.countOf(this.linkedSlideInfos);
		for (int index = 0; index < count; index++) {
		    LinkedShapeRecord linkedSlideInfo
			= ((LinkedShapeRecord) CurrencyData.itemAt(this.linkedSlideInfos,
								       index));
		    i += linkedSlideInfo.getCount();
		}
	    }
	}
	if (this.slideFlags != null)
	    i += this.slideFlags.getCount();
	if (this.slideTime != null)
	    i += this.slideTime.getCount();
	if (this.hashCodeAtom != null)
	    i += this.hashCodeAtom.getCount();
	if (this.timeNodes != null)
	    i += this.timeNodes.getCount();
	if (this.buildList != null)
	    i += this.buildList.getCount();
	i += this.getRemainingChildrenSize();
	return i;
    }
    @Override
    public final boolean matchBody(ByteArrayWriter baseWriter, DrawingState docContext) {
	// Output starts with the text styles and super.matchBody is not called, in line with getCount,
	// which starts from 0.
	boolean bool = true;
	int i = CurrencyData.countOf(this.textStyles);
	bool = true;
	for (int index = 0; index < i; index++) {
	    MasterStyle10Record textMasterStyle
		= ((MasterStyle10Record) CurrencyData.itemAt(this.textStyles, index));
	    bool = bool && textMasterStyle.writeContents(baseWriter, docContext);
	}
	i = CurrencyData.countOf(this.comments);
	for (int index = 0; index < i; index++) {
	    CompositeRecord8 comment = ((CompositeRecord8) CurrencyData.itemAt(this.comments, index));
	    bool = bool && comment.writeContents(baseWriter, docContext);
	}
	if (this.linkedSlide != null) {
	    // flagB is reset to the list's current size before the linked slide is written, so the
	    // count written matches the LinkedShapeRecords that follow it. For example, it is 3 when
	    // the list holds 3 records, whatever value was read.
	    this.linkedSlide.flagB = CurrencyData.countOf(this.linkedSlideInfos);
	    if (bool && this.linkedSlide.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	    if (this.linkedSlideInfos != null) {
		i = CurrencyData.countOf(this.linkedSlideInfos);
		for (int index = 0; index < i; index++) {
		    LinkedShapeRecord linkedSlideInfo
			= ((LinkedShapeRecord) CurrencyData.itemAt(this.linkedSlideInfos, index));
		    bool = bool && linkedSlideInfo.writeContents(baseWriter, docContext);
		}
	    }
	}
	if (this.slideFlags != null) {
	    if (bool && this.slideFlags.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.slideTime != null) {
	    if (bool && this.slideTime.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.hashCodeAtom != null) {
	    if (bool && this.hashCodeAtom.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.timeNodes != null) {
	    if (bool && this.timeNodes.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.buildList != null) {
	    if (bool && this.buildList.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	// writeRemainingChildren runs last, and only if every known child was written.
	return bool && this.writeRemainingChildren(baseWriter, docContext);
    }
    @Override
    public final void visitChildren(ShapeVisitor visitor) {
	if (this.timeNodes != null)
	    this.timeNodes.accept(visitor);
    }
}
