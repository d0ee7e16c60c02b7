package formula;

import com.valroro.iphone.TEXT_RECT;

// Layout element tracking a paragraph run and the layout made for it.
public final class TextRunState extends LayoutElement {
	private final Paragraph run;
	public TextRunState(TextLine line, TextLayout2 layout, TextCursor cursor) {
		super(line);
		
		this.layout = layout;
		this.head = cursor.copy();
		this.run = head.findSpanHere();
		this.version = run.getLastOffset();
		// A run is simple only if it lies inside neither a nested slide node nor a cell node.
		this.simple = BorderGeometry.findNestedSlide(run)==null && BorderGeometry.findColumn(run)==null;
		// True when this run and the next sibling belong to different sections.
		this.vertical = BorderGeometry.findSection(run) != BorderGeometry.findSection(run.nextSibling2());
		
		if(simple) {
			// A run holding a picture or a listener record is not simple.
			int childCount = run.getChildCount();
			if(childCount > 0) {
				for(int i = 0; i < childCount; i++) {
					LayoutNode child = run.getChild(i);
					if(child instanceof Picture || child instanceof ListenerRecord) {
						simple=false;
						// Returning here leaves firstInRun, rightToLeft and complete at their
						// defaults.
						return;
					}
				}
			}
			Paragraph2 props = run.getStyle();
			firstInRun = DocumentLayoutHelper.isKeepTogether(props);
			rightToLeft = DocumentLayoutHelper.isRtl(props);
			Paragraph next = run.nextSibling2();
			// Complete only when the next sibling is in the same section, the properties are
			// mergeable, and the next sibling exists and is not a list paragraph.
			complete = (vertical || !DocumentLayoutHelper.isMergeable(props) || next == null || DocumentLayoutHelper.isListParagraph(next.getStyle())) ? false : true;
		}
	}
	
	public final boolean isAtEdge() {
		Paragraph next = run.nextSibling2();
		return isCurrentLayout() && next != null && DocumentLayoutHelper.isListParagraph(next.getStyle());
	}
	
	@Override
	public final boolean isFixed() {
		if (rightToLeft || firstInRun) {
			boolean atBlockStart = head.atBlockStart();
			boolean current = isCurrentLayout();
			// Fixed either for a right-to-left run past the block start with a current layout and
			// fewer than two pieces, or for a keep-together run that is detached.
			return (rightToLeft && !atBlockStart && current && getPieceCount() < 2) ||
					(firstInRun && isDetached());
		}
		return false;
	}
	
	public final boolean isSelectable() {
		return head.atBlockStart();
	}
	
	public final LayoutInfo getFirstPiece() {
		return layout.text.findSpan(0);
	}
	
	public final int getPieceCount() {
		return TextLayout2.getLines(layout, true).size();
	}
	
	// Whether the cursor falls within this element's range; run_end picks
	// which end of the range is inclusive.
	public final boolean overlapsRange(TextCursor cursor, boolean run_end) {
		// With run_end the head end is inclusive and the tail end exclusive; without it, the
		// reverse.
		return (head.distanceTo(cursor) >= 0 && tail
				.distanceTo(cursor) < 0 && run_end)
				|| (head.distanceTo(cursor) > 0 && tail
						.distanceTo(cursor) <= 0 && !run_end);
	}
	
	// Shifts the element's cursors and version by the given amount
	final void shift(int by) {
		head.moveBy(by);
		tail.moveBy(by);
		// The version moves with the tail so the check in isCurrentLayout keeps its result after a
		// shift.
		version += by;
	}
	
	public final void setLayout(TextLayout2 layout) {
		if(this.layout != null) {
			this.layout = null;
		}
		this.layout = layout;
	}
	
	public final boolean isDetached() {
		// A run with no siblings is never detached.
		return !isSinglePage() && (!head.atBlockStart() || !isCurrentLayout());
	}
	
	// Returns 0 when the piece count stays within the limit, otherwise 2 for
	// a right-to-left run at the block start and 1 for any other run.
	public final int getHandleMode() {
		int count = getPieceCount();
		boolean at_start = head.atBlockStart() && isCurrentLayout();
		// At the block start the limit is 1, or 3 for right-to-left ((2 << 1) - 1); elsewhere it
		// is 1, or 2 for right-to-left.
		int count_limit = at_start ? ((rightToLeft ? 2 : 1) << 1) - 1 : (rightToLeft ? 2 : 1);
		return (firstInRun || count <= count_limit) ? 0 :
					(rightToLeft && at_start ? 2 : 1);
	}
	
	private boolean isCurrentLayout() {
		return version == tail.absoluteOffset();
	}
	
	public final void setRect(TEXT_RECT rect) {
		this.bounds = rect;
	}
	
	@Override
	public final TEXT_RECT computeBounds() {
		return this.bounds;
	}
	
	@Override
	public final TEXT_RECT getRect() {
		return this.altBounds;
	}
	
	// The run's text ends on a page break (or a column break, which goes on to a new page from the
	// last column).
	public final boolean hasPageBreak() {
		if (tail.distanceTo(head) >= 0) {
			return false;
		}
		TextCursor last = tail.copy();
		last.moveBy(-1);
		return last.isAtPageBreak() || last.isAtColumnBreak();
	}

	// Lines of the layout whose bottom falls below the run's bounds.
	public final int getOverflowLineCount() {
		java.util.ArrayList lines = TextLayout2.getLines(layout, true);
		float height = bounds.height();
		int count = 0;
		for (int i = 0; i < lines.size(); i++) {
			if (((TextLine2) lines.get(i)).bounds.bottom > height) {
				count++;
			}
		}
		return count;
	}

	public final boolean isSinglePage() {
		return run.getParent().getChildCount() <= 1;
	}

	public TEXT_RECT altBounds;

	// Set when the run also takes its paragraph's closing mark.
	public boolean hasFormatMark;

	// Compared against the tail's absolute offset to tell if the layout is current
	private int version;

	public boolean rightToLeft;

	private boolean simple;
	private boolean firstInRun;
	public  TextLayout2 layout;
	private final boolean vertical;
}
