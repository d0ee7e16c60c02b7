package formula;

final class DocumentContainer extends ContainerBase {

	public SlideFlags documentRecord = null;
	public ExternalObjectListContainer externalObjectList = null;
	public TextPropertyGroup documentInfo = null;
	private SoundCollectionContainer z_soundCollection = null;
	public DrawingGroupContainer environment = null;
	public SlideListWithText documentProps = null;
	public RunMatcher listRecord = null;
	public HeadersFootersContainer2 standardFooters = null;
	public HeadersFootersContainer footersRecord = null;
	public SlideListWithText2 slideListWithTextSlides = null;
	public SlideListWithTextContainer notesListWithText = null;
	public SlideShowDocInfoAtom slideShowDocInfo = null;
	public NamedShowList namedShows = null;
	public FilterAdapter summary = null;
	public RoutingSlipRecord routingSlip = null;
	private PrintOptionsAtom printOptions = null;
	public RoundTripCustomTableStyles tableStyles = null;
	private EndDocumentRecord miscRecord = null;
	public RoundTripCustomTableStyles tableStyles2 = null;
	private ValueList childList = null;

	public DocumentContainer() {

		super((byte) 0xF, '\u0000', (char) RecordTypes.RT_Document.code);

		documentRecord = new SlideFlags();

		externalObjectList = null;
		documentInfo = new TextPropertyGroup();
		z_soundCollection = null;
		environment = new DrawingGroupContainer();
		documentProps = new SlideListWithText();
		listRecord = null;
		standardFooters = null;
		footersRecord = null;
		slideListWithTextSlides = null;
		notesListWithText = null;
		slideShowDocInfo = null;
		namedShows = null;
		summary = null;
		routingSlip = null;
		printOptions = null;
		tableStyles = null;
		miscRecord = new EndDocumentRecord();
		tableStyles2 = null;

		childList = null;

	}

	@Override
	public final void onReleased() {
		
		if (documentRecord != null) {
			documentRecord.release();
			documentRecord = null;
		}
		if (externalObjectList != null) {
			externalObjectList.release();
			externalObjectList = null;
		}
		if (documentInfo != null) {
			documentInfo.release();
			documentInfo = null;
		}
		if (z_soundCollection != null) {
			z_soundCollection.release();
			z_soundCollection = null;
		}
		if (environment != null) {
			environment.release();
			environment = null;
		}
		if (documentProps != null) {
			documentProps.release();
			documentProps = null;
		}
		if (listRecord != null) {
			listRecord.release();
			listRecord = null;
		}
		if (standardFooters != null) {
			standardFooters.release();
			standardFooters = null;
		}
		if (footersRecord != null) {
			footersRecord.release();
			footersRecord = null;
		}
		if (slideListWithTextSlides != null) {
			slideListWithTextSlides.release();
			slideListWithTextSlides = null;
		}
		if (notesListWithText != null) {
			notesListWithText.release();
			notesListWithText = null;
		}
		if (slideShowDocInfo != null) {
			slideShowDocInfo.release();
			slideShowDocInfo = null;
		}
		if (namedShows != null) {
			namedShows.release();
			namedShows = null;
		}
		if (summary != null) {
			summary.release();
			summary = null;
		}
		if (routingSlip != null) {
			routingSlip.release();
			routingSlip = null;
		}
		if (printOptions != null) {
			printOptions.release();
			printOptions = null;
		}
		if (tableStyles != null) {
			tableStyles.release();
			tableStyles = null;
		}
		if (miscRecord != null) {
			miscRecord.release();
			miscRecord = null;
		}
		if (tableStyles2 != null) {
			tableStyles2.release();
			tableStyles2 = null;
		}
		
		CurrencyData.releaseList(childList);
		
		if (childList != null) {
			childList.release();
			childList = null;
		}
	}

	/**
	 * Reads the document's records in order; optional records are read only
	 * when the next record header has their type.
	 */
	@Override
	public final boolean readBody(ByteArraySource source, IdCounter idCounter) {
		
		DrawingState state = (DrawingState) idCounter;
		
		boolean ok = true;
		int startPosition = source.position;
		
		ok = this.documentRecord.readContents(source, state);
		if (ok) {
			BorderSpec recHeader = new BorderSpec();
			recHeader.read(source);
			
			if (recHeader.recordType == (char) RecordTypes.RT_ExternalObjectList.code) {
				this.externalObjectList = new ExternalObjectListContainer();
				this.externalObjectList.readHeader(recHeader);
				ok = this.externalObjectList.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			this.documentInfo.readHeader(recHeader);
			ok = ok && this.documentInfo.readBody(source, state);
			if (ok) {
				recHeader.read(source);
			}
		
			if (recHeader.recordType == (char) RecordTypes.RT_SoundCollection.code) {
				this.z_soundCollection = new SoundCollectionContainer();
				this.z_soundCollection.readHeader(recHeader);
				ok = ok && this.z_soundCollection.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			this.environment.readHeader(recHeader);
			ok = ok && this.environment.readBody(source, state);
			if (ok) {
				ok = this.documentProps.readContents(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_List.code) {
				this.listRecord = new RunMatcher();
				this.listRecord.readHeader(recHeader);
				ok = ok && this.listRecord.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_HeadersFooters.code && recHeader.instance == '\u0003') {
				this.standardFooters = new HeadersFootersContainer2();
				this.standardFooters.readHeader(recHeader);
				ok = ok && this.standardFooters.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_HeadersFooters.code && recHeader.instance == '\u0004') {
				this.footersRecord = new HeadersFootersContainer();
				this.footersRecord.readHeader(recHeader);
				ok = ok && this.footersRecord.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_SlideListWithText.code && recHeader.instance == '\u0000') {
				this.slideListWithTextSlides = new SlideListWithText2();
				this.slideListWithTextSlides.readHeader(recHeader);
				ok = ok && this.slideListWithTextSlides.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_SlideListWithText.code && recHeader.instance == '\u0002') {
				this.notesListWithText = new SlideListWithTextContainer();
				this.notesListWithText.readHeader(recHeader);
				ok = ok && this.notesListWithText.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			
			if (recHeader.recordType == (char) RecordTypes.RT_SlideShowDocInfoAtom.code) {
				this.slideShowDocInfo = new SlideShowDocInfoAtom();
				this.slideShowDocInfo.readHeader(recHeader);
				ok = ok && this.slideShowDocInfo.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_NamedShows.code) {
				this.namedShows = new NamedShowList();
				this.namedShows.readHeader(recHeader);
				ok = ok && this.namedShows.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_Summary.code) {
				this.summary = new FilterAdapter();
				this.summary.readHeader(recHeader);
				ok = ok && this.summary.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			
			if (recHeader.recordType == (char) RecordTypes.RT_DocRoutingSlipAtom.code) {
				this.routingSlip = new RoutingSlipRecord();
				this.routingSlip.readHeader(recHeader);
				ok = ok && this.routingSlip.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_PrintOptionsAtom.code) {
				this.printOptions = new PrintOptionsAtom();
				this.printOptions.readHeader(recHeader);
				ok = ok && this.printOptions.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_RoundTripCustomTableStyles12Atom.code) {
				this.tableStyles = new RoundTripCustomTableStyles();
				this.tableStyles.readHeader(recHeader);
				ok = ok && this.tableStyles.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			
			ok = ok && this.readChildren(source, state, recHeader);
			
			this.miscRecord.readHeader(recHeader);
			ok = ok && this.miscRecord.readBody(source, state);
			if (ok) {
				recHeader.read(source);
			}
			
			if (recHeader.recordType == (char) RecordTypes.RT_RoundTripCustomTableStyles12Atom.code) {
				this.tableStyles2 = new RoundTripCustomTableStyles();
				this.tableStyles2.readHeader(recHeader);
				ok = ok && this.tableStyles2.readBody(source, state);
				if (ok) {
					recHeader.read(source);
				}
			}
			
			source.position -= 8;
			recHeader.release();
			
			ok = ok && this.readRemainingChildren(source, state, startPosition, this.style.length);
		}
		
		return ok;
	}
	
	private boolean readChildren(ByteArraySource source, DrawingState state, BorderSpec childHeader) {

		if (childHeader.recordType != (char) RecordTypes.RT_EndDocumentAtom.code) {
			this.childList = CurrencyData.newDefault();
			// Records up to the end-of-document atom are kept as they are; reading stops when a record
			// cannot be read or the data ends before the end-of-document atom.
			while (childHeader.recordType != (char) RecordTypes.RT_EndDocumentAtom.code) {
				int recordStart = source.position;
				ByteStringRecord child = new ByteStringRecord(childHeader.version, childHeader.instance, childHeader.recordType);
				CurrencyData.addChild(this.childList, child, false);
				child.readHeader(childHeader);
				if (!child.readBody(source, state)) {
					return false;
				}
				childHeader.read(source);
				if (source.position <= recordStart) {
					return false;
				}
			}
		}
		
		return true;
	}
		
	@Override
	public final boolean writeBody(ByteArrayWriter source, IdCounter idCounter) {
		
		DrawingState state = (DrawingState) idCounter;
		
		boolean ok = true;
		
		ok = this.documentRecord.writeContents(source, state);
				
		if (this.externalObjectList != null) {
			ok = ok && this.externalObjectList.writeContents(source, state);
		}		
		
		ok = ok && this.documentInfo.writeContents(source, state);
		
		if (this.z_soundCollection != null) {	
			ok = ok && this.z_soundCollection.writeContents(source, state);
		}
		
		ok = ok && this.environment.writeContents(source, state) && this.documentProps.writeContents(source, state);
		
		if (this.listRecord != null) {
			ok = ok && this.listRecord.writeContents(source, state);
		}
		
		if (this.standardFooters != null) {
			ok = ok && this.standardFooters.writeContents(source, state);
		}
		
		if (this.footersRecord != null) {
			ok = ok && this.footersRecord.writeContents(source, state);
		}
		
		if (this.slideListWithTextSlides != null) {
			if (CurrencyData.sizeOf(this.slideListWithTextSlides.entries) > 0) {
				ok = ok && this.slideListWithTextSlides.writeContents(source, state);
			}
		}
		
		if (this.notesListWithText != null) {
			ok = ok && this.notesListWithText.writeContents(source, state);
		}
		
		if (this.slideShowDocInfo != null) {
			ok = ok && this.slideShowDocInfo.writeContents(source, state);
		}
		
		if (this.namedShows != null) {
			ok = ok && this.namedShows.writeContents(source, state);
		}
		
		if (this.summary != null) {
			ok = ok && this.summary.writeContents(source, state);
		}
		
		if (this.routingSlip != null) {
			ok = ok && this.routingSlip.writeContents(source, state);
		}
		
		if (this.printOptions != null) {
			ok = ok && this.printOptions.writeContents(source, state);
		}
		
		if (this.tableStyles != null) {
			ok = ok && this.tableStyles.writeContents(source, state);
		}
		
		ok = ok && this.childrenAllowDrop(source, state) && this.miscRecord.writeContents(source, state);
		
		if (this.tableStyles2 != null) {
			ok = ok && this.tableStyles2.writeContents(source, state);
		}
		
		ok = ok && this.writeRemainingChildren(source, state);
		
		return ok;
	}
	
	private boolean childrenAllowDrop(ByteArrayWriter source, DrawingState state) {
		
		boolean ok = true;
		
		if (this.childList != null) {
			int count = CurrencyData.countOf(this.childList);
			
			for (int i = 0; i < count; i++) {
				ByteStringRecord child = CurrencyData.getChild(childList, i);
				ok = ok && child.writeContents(source, state);
			}
		}
		
		return ok;
	}
	
	@Override
	public final void visitChildren(ShapeVisitor visitor) {
		
		super.visitChildren(visitor);
		
		this.documentRecord.accept(visitor);		
		
		if (this.externalObjectList != null) {
			this.externalObjectList.accept(visitor);
		}
		
		this.documentInfo.accept(visitor);
		
		
		if (this.z_soundCollection != null) {
			this.z_soundCollection.accept(visitor);
		}
		
		this.environment.accept(visitor);
		this.documentProps.accept(visitor);
		
		if (this.listRecord != null) {
			this.listRecord.accept(visitor);
		}
		
		if (this.standardFooters != null) {
			this.standardFooters.accept(visitor);
		}
		
		if (this.footersRecord != null) {
			this.footersRecord.accept(visitor);
		}
		
		if (this.slideListWithTextSlides != null) {
			this.slideListWithTextSlides.accept(visitor);
		}
		
		if (this.notesListWithText != null) {
			this.notesListWithText.accept(visitor);
		}
		
		if (this.slideShowDocInfo != null) {
			this.slideShowDocInfo.accept(visitor);
		}
		
		if (this.namedShows != null) {
			this.namedShows.accept(visitor);
		}
		
		if (this.summary != null) {
			this.summary.accept(visitor);
		}
		
		if (this.routingSlip != null) {
			this.routingSlip.accept(visitor);
		}
		
		if (this.printOptions != null) {
			this.printOptions.accept(visitor);
		}
		
		if (this.tableStyles != null) {
			this.tableStyles.accept(visitor);
		}
		
		this.miscRecord.accept(visitor);
		
		if (this.tableStyles2 != null) {
			this.tableStyles2.accept(visitor);
		}
	}
}
