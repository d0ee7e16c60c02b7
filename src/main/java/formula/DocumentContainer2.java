/*
 * Reads, measures, writes and releases a record whose body is a fixed sequence of optional or
 * repeated child records. Each child is recognized by the record type of an 8-byte header read
 * ahead of it. readBody fills the fields in one fixed order, getCount adds the children's getCount
 * values to the base count, and matchBody writes the present children back in that same order, so
 * a new child must be added at the same point in all four methods. A single boolean carries
 * success through each method, and once it turns false no later child's readBody or writeContents
 * is called.
 */
package formula;

final class DocumentContainer2 extends CStringRecord
{
    private ListRecord fontCollection = null;
    /**
     * Holds every MasterStyle10Record read. It is created in the constructor, so it is non-null
     * until onReleased and simply stays empty when no such record is read.
     */
    private ValueList textStyles = null;
    private TextDefaults10Atom textDefaults = null;
    public GridSpacingRecord gridSpacing = null;
    /**
     * Holds every comment index read, and like textStyles it is created in the constructor and may
     * stay empty.
     */
    private ValueList commentIndexes = null;
    private FontEmbedFlagsAtom fontEmbedFlags = null;
    private CStringAtom headerText = null;
    private CStringAtom footerText = null;
    private FlagRecord filterPrivacyFlags = null;
    private OutlineTextProps10Container outlineTextProps = null;
    private FlagsCommand toolbarStates = null;
    private SlideListTable slideListTable = null;
    /**
     * Unlike textStyles and commentIndexes, this list stays null unless readBody meets a
     * DiffTree10 header, which is why getCount and matchBody test it for null.
     */
    private ValueList diffTree = null;
    /**
     * Takes a CString record still waiting after the header (instance 1) and footer (instance 2)
     * checks, whatever its instance.
     */
    private CStringAtom notesText = null;
    private PhotoAlbumInfoAtom photoAlbumInfo = null;
    /**
     * Only the two always-present lists are created here. Every single child and diffTree start
     * null and are set only when readBody finds their record.
     */
    public DocumentContainer2() {
	fontCollection = null;
	textStyles = CurrencyData.newDefault();
	textDefaults = null;
	gridSpacing = null;
	commentIndexes = CurrencyData.newDefault();
	fontEmbedFlags = null;
	headerText = null;
	footerText = null;
	filterPrivacyFlags = null;
	outlineTextProps = null;
	toolbarStates = null;
	slideListTable = null;
	diffTree = null;
	notesText = null;
	photoAlbumInfo = null;
    }
    @Override
    public final void onReleased() {
	// Each list's items are released through CurrencyData.releaseList before the list object
	// itself, and every field is set to null after its release.
	if (fontCollection != null) {
	    fontCollection.release();
	    fontCollection = null;
	}
	CurrencyData.releaseList(textStyles);
	if (textStyles != null) {
	    textStyles.release();
	    textStyles = null;
	}
	if (textDefaults != null) {
	    textDefaults.release();
	    textDefaults = null;
	}
	if (gridSpacing != null) {
	    gridSpacing.release();
	    gridSpacing = null;
	}
	CurrencyData.releaseList(commentIndexes);
	if (commentIndexes != null) {
	    commentIndexes.release();
	    commentIndexes = null;
	}
	if (fontEmbedFlags != null) {
	    fontEmbedFlags.release();
	    fontEmbedFlags = null;
	}
	if (headerText != null) {
	    headerText.release();
	    headerText = null;
	}
	if (footerText != null) {
	    footerText.release();
	    footerText = null;
	}
	if (filterPrivacyFlags != null) {
	    filterPrivacyFlags.release();
	    filterPrivacyFlags = null;
	}
	if (outlineTextProps != null) {
	    outlineTextProps.release();
	    outlineTextProps = null;
	}
	if (toolbarStates != null) {
	    toolbarStates.release();
	    toolbarStates = null;
	}
	if (slideListTable != null) {
	    slideListTable.release();
	    slideListTable = null;
	}
	CurrencyData.releaseList(diffTree);
	if (diffTree != null) {
	    diffTree.release();
	    diffTree = null;
	}
	if (notesText != null) {
	    notesText.release();
	    notesText = null;
	}
	if (photoAlbumInfo != null) {
	    photoAlbumInfo.release();
	    photoAlbumInfo = null;
	}
    }
    @Override
    public final boolean readBody(ByteArraySource baseSource, IdCounter recContext) {
	// Returns true only if the base body and every child that was met were read. Children must
	// appear in the order checked below, because each check sees only the header left by the step
	// before it; a record whose check has already passed is not read here.
	boolean bool = true;
	DrawingState docContext = (DrawingState) recContext;
	if (super.readBody(baseSource, docContext)) {
	    style.readHeader(baseSource);
	    bool = true;
	} else {
	    bool = false;
	}
	// recHeader is the single look-ahead buffer. Each branch hands it to the child through
	// readHeader(recHeader), then refills it from the stream for the next check.
	BorderSpec recHeader = new BorderSpec();
	if (bool) {
	    recHeader.readHeader(baseSource);
	    bool = true;
	} else
	    bool = false;
	if (recHeader.recordType == (char) RecordTypes.RT_FontCollection10.code) {
	    this.fontCollection = new ListRecord();
	    this.fontCollection.readHeader(recHeader);
	    if (bool && this.fontCollection.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// Repeats while the look-ahead keeps the TextMasterStyle10 type, so zero or more consecutive
	// records are collected. Each item is attached to textStyles before its body is read, so a
	// record whose read fails still stays in the list.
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
	// Each optional single child is read at most once. A second TextDefaults10 header right after
	// the first matches none of the later checks, so the child sequence ends there.
	if (recHeader.recordType == (char) RecordTypes.RT_TextDefaults10Atom.code) {
	    this.textDefaults = new TextDefaults10Atom();
	    this.textDefaults.readHeader(recHeader);
	    if (bool && this.textDefaults.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_GridSpacing10Atom.code) {
	    this.gridSpacing = new GridSpacingRecord();
	    this.gridSpacing.readHeader(recHeader);
	    if (bool && this.gridSpacing.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// Same pattern as the text-style loop: any run of consecutive CommentIndex10 records goes into
	// commentIndexes, in stream order.
	while (bool && recHeader.recordType == (char) RecordTypes.RT_CommentIndex10.code) {
	    IndexContainer commentIndex = new IndexContainer();
	    CurrencyData.attach(this.commentIndexes, commentIndex, false);
	    commentIndex.readHeader(recHeader);
	    if (bool && commentIndex.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_FontEmbedFlags10Atom.code) {
	    this.fontEmbedFlags = new FontEmbedFlagsAtom();
	    this.fontEmbedFlags.readHeader(recHeader);
	    if (bool && this.fontEmbedFlags.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// CString records are told apart by header instance: 1 goes to headerText and 2 to footerText,
	// each CStringAtom built with that instance. For example, a CString header with instance 2
	// fails this test and is taken by the next branch.
	if (recHeader.recordType == (char) RecordTypes.RT_CString.code && recHeader.instance == (char) 1) {
	    this.headerText = new CStringAtom((byte) 0, (char) 1);
	    this.headerText.readHeader(recHeader);
	    if (bool && this.headerText.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_CString.code && recHeader.instance == (char) 2) {
	    this.footerText = new CStringAtom((byte) 0, (char) 2);
	    this.footerText.readHeader(recHeader);
	    if (bool && this.footerText.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_FilterPrivacyFlags10Atom.code) {
	    this.filterPrivacyFlags = new FlagRecord();
	    this.filterPrivacyFlags.readHeader(recHeader);
	    if (bool && this.filterPrivacyFlags.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_OutlineTextProps10.code) {
	    this.outlineTextProps = new OutlineTextProps10Container();
	    this.outlineTextProps.readHeader(recHeader);
	    if (bool && this.outlineTextProps.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_DocToolbarStates10Atom.code) {
	    this.toolbarStates = new FlagsCommand();
	    this.toolbarStates.readHeader(recHeader);
	    if (bool && this.toolbarStates.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	if (recHeader.recordType == (char) RecordTypes.RT_SlideListTable10.code) {
	    this.slideListTable = new SlideListTable();
	    this.slideListTable.readHeader(recHeader);
	    if (bool && this.slideListTable.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// The list is created only on the first DiffTree10 header, and the inner loop then collects
	// all consecutive ones. diffTree is therefore either null or holds at least one record.
	if (recHeader.recordType == (char) RecordTypes.RT_DiffTree10.code) {
	    this.diffTree = CurrencyData.newDefault();
	    while (bool && recHeader.recordType == (char) RecordTypes.RT_DiffTree10.code) {
		DiffTreeRecord diffTreeRec = new DiffTreeRecord();
		CurrencyData.attach(this.diffTree, diffTreeRec, false);
		diffTreeRec.readHeader(recHeader);
		if (bool && diffTreeRec.readBody(baseSource, docContext))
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
	// No instance test here, so any CString header still in the look-ahead at this point, for
	// example one with instance 0 or 3, becomes notesText, built with instance 0.
	if (recHeader.recordType == (char) RecordTypes.RT_CString.code) {
	    this.notesText = new CStringAtom((byte) 0, (char) 0);
	    this.notesText.readHeader(recHeader);
	    if (bool && this.notesText.readBody(baseSource, docContext))
		bool = true;
	    else
		bool = false;
	    if (bool) {
		recHeader.readHeader(baseSource);
		bool = true;
	    } else
		bool = false;
	}
	// Last expected child. Whatever header is read after it is the one stepped back over below, so
	// the enclosing reader sees it again.
	if (recHeader.recordType == (char) RecordTypes.RT_PhotoAlbumInfo10Atom.code) {
	    this.photoAlbumInfo = new PhotoAlbumInfoAtom();
	    this.photoAlbumInfo.readHeader(recHeader);
	    if (bool && this.photoAlbumInfo.readBody(baseSource, docContext))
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
	return bool;
    }
    @Override
    public final int getCount() {
	int i = super.getCount();
	int size = i;
	if (this.fontCollection != null)
	    size += this.fontCollection.getCount();
	i = CurrencyData.countOf(this.textStyles);
	for (int index = 0; index < i; index++) {
	    MasterStyle10Record textMasterStyle = ((MasterStyle10Record) CurrencyData.itemAt(this.textStyles,
												 index));
	    size += textMasterStyle.getCount();
	}
	if (this.textDefaults != null)
	    size += this.textDefaults.getCount();
	if (this.gridSpacing != null)
	    size += this.gridSpacing.getCount();
	i = CurrencyData.countOf(this.commentIndexes);
	for (int index = 0; index < i; index++) {
	    IndexContainer commentIndex
		= ((IndexContainer) CurrencyData.itemAt(this.commentIndexes, index));
	    size += commentIndex.getCount();
	}
	if (this.fontEmbedFlags != null)
	    size += this.fontEmbedFlags.getCount();
	if (this.headerText != null)
	    size += this.headerText.getCount();
	if (this.footerText != null)
	    size += this.footerText.getCount();
	if (this.filterPrivacyFlags != null)
	    size += this.filterPrivacyFlags.getCount();
	if (this.outlineTextProps != null)
	    size += this.outlineTextProps.getCount();
	if (this.toolbarStates != null)
	    size += this.toolbarStates.getCount();
	if (this.slideListTable != null)
	    size += this.slideListTable.getCount();
	if (this.diffTree != null) {
	    i = CurrencyData.countOf(this.diffTree);
	    for (int index = 0; index < i; index++) {
		DiffTreeRecord diffTreeRec
		    = ((DiffTreeRecord) CurrencyData.itemAt(this.diffTree, index));
		size += diffTreeRec.getCount();
	    }
	}
	if (this.notesText != null)
	    size += this.notesText.getCount();
	if (this.photoAlbumInfo != null)
	    size += this.photoAlbumInfo.getCount();
	return size;
    }
    /**
     * Runs the children through writeContents in the same order readBody reads them. Once one returns
     * false, the && short-circuit keeps the remaining children from being called, and the result
     * stays false.
     */
    @Override
    public final boolean matchBody(ByteArrayWriter baseWriter, DrawingState docContext) {
	boolean bool = true;
	// fontCollection's write sets the starting result, and when it is absent the result starts
	// true; no super.matchBody call is made here.
	if (this.fontCollection != null)
	    bool = this.fontCollection.writeContents(baseWriter, docContext);
	else
	    bool = true;
	int i = CurrencyData.countOf(this.textStyles);
	for (int index = 0; index < i; index++) {
	    MasterStyle10Record textMasterStyle = ((MasterStyle10Record) CurrencyData.itemAt(this.textStyles,
												 index));
	    // Because of bool &&, once a write fails the remaining text styles are skipped rather than
	    // written.
	    bool = bool && textMasterStyle.writeContents(baseWriter, docContext);
	}
	if (this.textDefaults != null) {
	    if (bool && this.textDefaults.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.gridSpacing != null) {
	    if (bool && this.gridSpacing.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	i = CurrencyData.countOf(this.commentIndexes);
	for (int index = 0; index < i; index++) {
	    IndexContainer commentIndex
		= ((IndexContainer) CurrencyData.itemAt(this.commentIndexes, index));
	    bool = bool && commentIndex.writeContents(baseWriter, docContext);
	}
	if (this.fontEmbedFlags != null) {
	    if (bool && this.fontEmbedFlags.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.headerText != null) {
	    if (bool && this.headerText.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.footerText != null) {
	    if (bool && this.footerText.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.filterPrivacyFlags != null) {
	    if (bool && this.filterPrivacyFlags.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.outlineTextProps != null) {
	    if (bool && this.outlineTextProps.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.toolbarStates != null) {
	    if (bool && this.toolbarStates.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.slideListTable != null) {
	    if (bool && this.slideListTable.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	// The null test matches readBody, which leaves diffTree null when no DiffTree10 record was
	// present; nothing is written for it then.
	if (this.diffTree != null) {
	    i = CurrencyData.countOf(this.diffTree);
	    for (int index = 0; index < i; index++) {
		DiffTreeRecord diffTreeRec
		    = ((DiffTreeRecord) CurrencyData.itemAt(this.diffTree, index));
		bool = bool && diffTreeRec.writeContents(baseWriter, docContext);
	    }
	}
	if (this.notesText != null) {
	    if (bool && this.notesText.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	if (this.photoAlbumInfo != null) {
	    if (bool && this.photoAlbumInfo.writeContents(baseWriter, docContext))
		bool = true;
	    else
		bool = false;
	}
	return bool;
    }
}
