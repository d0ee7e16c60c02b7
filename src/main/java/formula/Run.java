/*
 * Models a text run whose content nodes (Tail2) are built on first use from every child of the
 * run's XML element except rPr, and whose length is the sum of their lengths. findNodeAt maps a
 * position in the run to a content node and its start offset; the text methods either extend an
 * existing text node or create a new "t" element, and splitRun moves trailing content into a new
 * run inserted right after this one in both the XML and the owner's list. Run properties are
 * loaded lazily from rPr. Accessors call ensureContents first, so contents is valid before use.
 */
package formula;

public final class Run extends Head
{
	/**
	 * Created on first use by ensureRunProperties.
	 */
	private RunProperties runProperties = null;
	public ValueList contents = null;
	
	@Override
	public final void dispose() {
		if (this.runProperties != null) {
			this.runProperties.release();
			this.runProperties = null;
		}
		CurrencyData.disposeList(this.contents);
		if (this.contents != null) {
			this.contents.release();
			this.contents = null;
		}
	}
	
	public Run(BaseShape parent) {
		super(parent);
		this.runProperties = null;
		this.contents = null;
	}
	
	@Override
	public final int getLength() {
		this.ensureContents();
		var totalLen = 0;
		var count = CurrencyData.countItems(this.contents);
		for (var i = 0; i < count; ++i) {
			var rc = (Tail2) CurrencyData.itemAt(this.contents, i);
			totalLen += rc.getLength();
		}
		return totalLen;
	}
	
	private void ensureRunProperties() {
		if (this.runProperties == null) {
			// The owner's getName() is used as the namespace for child lookups, so owner must be
			// set before this runs.
			var nsUri = this.owner.getName();
			this.runProperties = new RunProperties(this);
			this.runProperties.paragraphProperties = this.element.findQualifiedChild(nsUri, "rPr", 0);
			this.runProperties.ensureLoaded(false);
		}
	}
	
	public final RunProperties getRunProperties() {
		this.ensureRunProperties();
		return this.runProperties;
	}
	
	/**
	 * Built once; with no element the list stays empty. Each non-rPr child becomes one Tail2 in
	 * document order.
	 */
	public final void ensureContents() {
		if (this.contents == null) {
			this.contents = CurrencyData.newDefault();
			if (this.element != null) {
				var nsUri = this.owner.getName();
				var xmlChildren = this.element.children;
				var count = CurrencyData.countItems(xmlChildren);
				for (var i = 0; i < count; ++i) {
					var child = (XmlElement) CurrencyData.itemAt(xmlChildren, i);
					if (!child.matchesQName(nsUri, "rPr")) {
						var rc = new Tail2(this);
						rc.properties = child;
						CurrencyData.addItem(this.contents, rc, false);
					}
				}
			}
		}
	}
	
	public final ArgList getContents() {
		this.ensureContents();
		return this.contents;
	}
	
	/**
	 * Returns the first node whose span reaches past targetPos and writes its start into
	 * offsetHolder. Example: lengths 3, 0, 4 with target 3 skip the first two and return the third
	 * with offset 3. Past the end it returns null with the offset set to the total length.
	 */
	public final Tail2 findNodeAt(int targetPos, IntHolder2 offsetHolder) {
		this.ensureContents();
		var currentPos = 0;
		var count = CurrencyData.countItems(this.contents);
		Tail2 found = null;
		for (var i = 0; i < count; ++i) {
			var candidate = (Tail2) CurrencyData.itemAt(this.contents, i);
			var nextPos = currentPos + candidate.getLength();
			if (nextPos > targetPos) {
				found = candidate;
				break;
			}
			currentPos = nextPos;
		}
		offsetHolder.value = currentPos;
		return found;
	}
	
	public final Tail2 findFirstEditable() {
		this.ensureContents();
		var count = CurrencyData.countItems(this.contents);
		for (var i = 0; i < count; ++i) {
			var rc = (Tail2) CurrencyData.itemAt(this.contents, i);
			if (rc.hasText()) {
				return rc;
			}
		}
		return null;
	}
	
	/**
	 * At the end of the run or at a non-text node, the node before the offset is checked instead;
	 * splitting is refused next to a footnote or endnote reference mark or a comment reference.
	 */
	public final boolean canSplitAt(int offset) {
		var positionHolder = new IntHolder2(0);
		var r = this.findNodeAt(offset, positionHolder);
		if ((r == null || !r.hasText()) && offset > 0) {
			r = this.findNodeAt(offset - 1, positionHolder);
		}
		return r == null || (!r.isFootnoteReferenceMark() && !r.isEndnoteReferenceMark() && !r.isCommentReference());
	}
	
	/**
	 * Inserts text at pos, falling back to the node just before pos. If still no text node exists,
	 * a new "t" is made at the run's front when the local offset is 0, else at its end. Example:
	 * an empty run with pos 0 gets a new "t" right after rPr.
	 */
	public final Tail2 setTextAt(StringValue text, int pos) {
		var offsetHolder = new IntHolder2(0);
		var run = this.findNodeAt(pos, offsetHolder);
		var localOffset = pos - offsetHolder.value;
		if ((run == null || !run.hasText()) && pos > 0) {
			run = this.findNodeAt(pos - 1, offsetHolder);
			localOffset = pos - offsetHolder.value;
		}
		if (run == null || !run.hasText()) {
			if (localOffset == 0) {
				run = this.appendText(text);
			}
			else {
				run = this.insertText(text);
			}
		}
		else {
			run.insertText(text, localOffset);
		}
		return run;
	}
	
	/**
	 * Extends the last node if it holds text; otherwise adds a new "t" at the end.
	 */
	public final void setText(StringValue text) {
		this.ensureContents();
		var runContent = (Tail2) CurrencyData.lastItem(this.contents);
		if (runContent != null && runContent.hasText()) {
			runContent.appendText(text);
		}
		else {
			this.insertText(text);
		}
	}
	
	/**
	 * The new "t" goes right after rPr, or first when there is none, because rPr must be the first
	 * child of a run; the node is also put first in contents to match.
	 */
	private Tail2 appendText(StringValue text) {
		var nsUri = this.owner.getName();
		var rPr = this.element.findQualifiedChild(nsUri, "rPr", 0);
		var insertIndex = (rPr != null) ? (this.element.indexOfChild(rPr) + 1) : 0;
		var tElement = this.element.insertChildQualified(nsUri, "t", false, insertIndex);
		var rc = new Tail2(this);
		rc.properties = tElement;
		this.ensureContents();
		CurrencyData.insertItemAt(this.contents, rc, 0, false);
		// Marked parsed with its text builder set, so saveText writes the given text into the new
		// element.
		rc.parsed = true;
		rc.textElement = CurrencyData.newBuilderFromElc(text, true);
		rc.saveText();
		return rc;
	}
	
	private Tail2 insertText(StringValue text) {
		var nsUri = this.owner.getName();
		var tElement = this.element.addChildQualified(nsUri, "t", false);
		var rc = new Tail2(this);
		rc.properties = tElement;
		this.ensureContents();
		CurrencyData.addItem(this.contents, rc, false);
		rc.parsed = true;
		rc.textElement = CurrencyData.newBuilderFromElc(text, true);
		rc.saveText();
		return rc;
	}
	
	/**
	 * position is the owning shape; its properties locate this run's element and the XML
	 * container, and a new "r" is inserted right after it. Formatting is kept by copying rPr into
	 * the new run.
	 */
	public final Run splitRun(int splitPos, BaseShape position, ValueList targetList) {
		var nsUri = this.owner.getName();
		var containerHolder = new ValueHolder();
		var index = position.properties.findChildIndex(this.element, containerHolder);
		var targetContainer = (XmlElement) containerHolder.take();
		var offsetHolder = new IntHolder2(0);
		var node = this.findNodeAt(splitPos, offsetHolder);
		var newRun = new Run(position);
		newRun.element = targetContainer.insertChildQualified(nsUri, "r", false, index + 1);
		var style = this.getRunProperties();
		// moved children go after the copied run properties, if any
		var insertIndex = 0;
		if (style.paragraphProperties != null) {
			var specifier = (XmlElement) style.paragraphProperties.copy();
			newRun.element.addChild(specifier, true);
			insertIndex = 1;
		}
		// A split inside a text node divides it, and the second part becomes the first node to
		// move.
		if (offsetHolder.value < splitPos && node.hasText()) {
			node = node.split(splitPos - offsetHolder.value);
		}
		this.ensureContents();
		newRun.ensureContents();
		var splitIndex = CurrencyData.indexOfItem(this.contents, node);
		if (splitIndex != -1) {
			var count = CurrencyData.sizeOf(this.contents);
			int j = count - 1;
			// Nodes are popped from the end and each one inserted at the same index, so they keep
			// their order in the new run, after any copied rPr.
			while (j >= splitIndex) {
				var nodeToMove = (Tail2) CurrencyData.popLast(this.contents);
				CurrencyData.insertItemAt(newRun.contents, nodeToMove, 0, false);
				nodeToMove.owner = newRun;
				if (nodeToMove.properties != null) {
					// The element is retained before being removed from this run's element,
					// keeping a reference across the move.
					nodeToMove.properties.retain();
				}
				newRun.element.insertChild(nodeToMove.properties, insertIndex, true);
				this.element.removeChild(nodeToMove.properties);
				--j;
			}
		}
		// The new run is placed directly after this run in the owner's list.
		CurrencyData.insertItemAt(targetList, newRun, CurrencyData.indexOfItem(targetList, this) + 1, false);
		return newRun;
	}
	
	/**
	 * The new node has no XML element; the caller must set its properties.
	 */
	public final Tail2 appendNode() {
		var rc = new Tail2(this);
		this.ensureContents();
		CurrencyData.addItem(this.contents, rc, false);
		return rc;
	}
	
	/**
	 * Revision.removeChild calls this before detaching the run, so drawings are moved to the
	 * package first.
	 */
	@Override
	public final void commit() {
		this.ensureContents();
		var count = CurrencyData.countItems(this.contents);
		for (var i = 0; i < count; ++i) {
			var rc = (Tail2) CurrencyData.itemAt(this.contents, i);
			rc.moveDrawingToPackage();
		}
	}
}
