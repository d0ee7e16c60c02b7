/*
 * Models one paragraph over its XML element, keeping a node list (children) and the XML child
 * elements in step as runs, bookmarks and revisions are inserted, split, moved or removed. The
 * node list is parsed lazily from the XML on first access, and paragraph properties are loaded
 * lazily together with the paragraph's list state (inList, bullet, level, numbering). Positions
 * are mapped to runs or direct children by walking the list and summing lengths, descending one
 * level into run containers and revisions. The list methods read neighbouring paragraphs, share or
 * create numbering overrides, and then rewrite the paragraph style and numbering properties. Most
 * accessors call ensureChildren or ensureProps first, so callers need no set-up.
 */
package formula;

/**
 * Paragraph entity within a document (w:p element).
 *
 * <p>Contains runs ({@link Run}), bookmarks, revisions, and fields.
 * Holds paragraph properties ({@link ParagraphProperties3}).
 */
public final class Paragraph3 extends ElementNode {

    /**
     * Created on first use by ensureProps from the pPr child element; resetProps and onReleased
     * release it and set it back to null so the next access reloads it.
     */
    public ParagraphProperties3 props = null;
    /**
     * Direct child nodes in document order; stays null until ensureChildren parses the XML or an
     * insert method creates an empty list.
     */
    public ValueList children = null;
    /**
     * Set by loadNumbering, setupFromSection and the list setters; clearList resets it and reverts
     * the style to "Normal".
     */
    public boolean inList = false;
    /**
     * Only setupFromSection and the list setters assign this; loadNumbering leaves it as it was.
     */
    public boolean bullet = false;
    /**
     * List level applied through applyStyle; setLevel rewrites styles or indents only when the
     * value changes.
     */
    public int level = 0;
    /**
     * Numbering override of the list; applyListFrom copies the reference from a neighbour, so both
     * paragraphs continue one list.
     */
    public NumberingOverride numbering = null;

    /** The block container that holds this paragraph. */
    public final BlockContainer getOwner() {
        // Returns the inherited parent field, which findPrevAncestor, findListFrom and
        // getParagraphAt also use to reach sibling blocks.
        return this.parent;
    }

    public Paragraph3(BlockContainer container) {
        super(container);
        props = null;
        children = null;
        inList = false;
        bullet = false;
        level = 0;
        numbering = null;
    }

    @Override
    public void onReleased() {
        // Items are released before the list itself; both fields are then nulled so a later
        // getProps or child access rebuilds them.
        CurrencyData.releaseList(children);
        if (children != null) { children.release(); children = null; }
        if (props != null) { props.release(); props = null; }
    }

    public void resetProps() {
        // Dropping props makes the next getProps rebuild them from the XML and rerun
        // loadNumbering; inList, bullet and level keep their values.
        if (props != null) { props.release(); props = null; }
        numbering = null;
    }

    // --- Bookmark insertion ---

    public BookmarkStart addBookmarkStart(int offset, int nBookmarkId, StringValue name) {
        // The node goes into the list first, so that lengthBefore can find the node that now
        // follows it at offset + 1 and place the XML element just before that node's element.
        BookmarkStart mark = new BookmarkStart(this, nBookmarkId, name);
        children = (children != null) ? children : new ValueList();
        CurrencyData.insertAt(children, mark, offset, false);
        StringValue nsUri = getName();
        int childOffset = lengthBefore(offset);
        // The new bookmarkStart element is created in the namespace returned by getName, at the
        // XML index of the next node's element, or Integer.MAX_VALUE when no node follows.
        XmlElement el = properties.insertChildQualified(nsUri, "bookmarkStart", false, childOffset);
        el.setIntAttribute("w:id", nBookmarkId);
        el.setNamedAttribute("w:name", name);
        mark.element = el;
        return mark;
    }

    public BookmarkEnd addBookmarkEnd(int offset, int nBookmarkId) {
        // Works like addBookmarkStart but writes only the id; the matching start is found through
        // the same id by removeById.
        BookmarkEnd mark = new BookmarkEnd(this, nBookmarkId);
        children = (children != null) ? children : new ValueList();
        CurrencyData.insertAt(children, mark, offset, false);
        StringValue nsUri = getName();
        int childOffset = lengthBefore(offset);
        XmlElement el = properties.insertChildQualified(nsUri, "bookmarkEnd", false, childOffset);
        el.setIntAttribute("w:id", nBookmarkId);
        mark.element = el;
        return mark;
    }

    // --- Bookmark removal ---

    public void removeById(int nBookmarkId) {
        // Iterates from the end so removing a child doesn't shift the indices still to be visited;
        // every start and end carrying the id is removed, not just the first.
        for (int i = CurrencyData.listSize(children) - 1; i >= 0; i--) {
            Head child = (Head) CurrencyData.listGet(children, i);
            if (child instanceof BookmarkBase) {
                BookmarkBase bm = (BookmarkBase) child;
                if (bm.getId() == nBookmarkId) {
                    removeChild(child);
                }
            }
        }
    }

    // --- Run properties ---

    public void applyRunProps(CharStyle charStyle, boolean bCharOnly) {
        // Props must exist before their run properties can be changed, so ensureProps runs first
        // and may also load the numbering state.
        ensureProps();
        props.applyRunProperties(charStyle, bCharOnly);
    }

    // --- Children parsing ---

    private void ensureChildren() {
        // Parsing happens only once; after this the list is the source of positions, and later
        // edits keep it in step with the XML themselves.
        if (children == null) {
            children = CurrencyData.newDefault();
            if (properties != null) {
                parseChildren(properties);
            }
        }
    }

    /**
     * Maps each XML child of the given element to a node and appends it to children, giving
     * document order.
     */
    private void parseChildren(XmlElement parent) {
        StringValue ns = getName();
        ValueList elements = parent.children;
        // One holder is reused for every attribute read; takeText removes the text from it each
        // time, so no value carries over to the next read.
        ValueHolder strHolder = new ValueHolder();
        int count = CurrencyData.listSize(elements);
        for (int i = 0; i < count; i++) {
            XmlElement elem = (XmlElement) CurrencyData.listGet(elements, i);
            Head node = null;
            if (elem.matchesQName(ns, "r")) {
                node = new Run(this);
            } else if (elem.matchesQName(ns, "hyperlink")) {
                node = new StyleRefs2(this);
                StyleRefs2 link = (StyleRefs2) node;
                elem.getAttributeValue("r:id", strHolder);
                link.leftRef = strHolder.takeText();
                elem.getQualifiedAttributeValue(ns, "anchor", strHolder);
                link.topRef = strHolder.takeText();
                elem.getQualifiedAttributeValue(ns, "tooltip", strHolder);
                link.bottomRef = strHolder.takeText();
            } else if (elem.matchesQName(ns, "fldSimple")) {
                node = new RunText(this);
                RunText field = (RunText) node;
                elem.getQualifiedAttributeValue(ns, "instr", strHolder);
                field.text = strHolder.takeText();
            } else if (elem.matchesQName(ns, "ins")) {
                node = new Revision(this, false);
            } else if (elem.matchesQName(ns, "del")) {
                node = new Revision(this, true);
            } else if (elem.matchesQName(ns, "commentRangeStart")) {
                node = new ShapeAnchor(this, true);
            } else if (elem.matchesQName(ns, "commentRangeEnd")) {
                node = new ShapeAnchor(this, false);
            } else if (elem.matchesQName(ns, "sdt")) {
                XmlElement content = elem.findQualifiedChild(ns, "sdtContent", 0);
                if (content != null) {
                    parseChildren(content);
                }
            } else if (elem.matchesQName(ns, "bookmarkStart")) {
                int nId = elem.getQualifiedAttributeType(ns, "id");
                elem.getQualifiedAttributeValue(ns, "name", strHolder);
                StringValue name = strHolder.takeText();
                // A bookmarkStart with no name, or an empty one, gets no node, while a bookmarkEnd
                // is always kept, so an end may exist without a matching start.
                if (!CurrencyData.isLengthZero(name)) {
                    node = new BookmarkStart(this, nId, name);
                }
                if (name != null) name.release();
            } else if (elem.matchesQName(ns, "bookmarkEnd")) {
                int nId = elem.getQualifiedAttributeType(ns, "id");
                node = new BookmarkEnd(this, nId);
            } else if (elem.matchesQName(ns, "pPr")) {
                // skip — handled by getProps()
            } else if (elem.matchesQName(ns, "proofErr")) {
                // skip
            } else if (elem.matchesQName(ns, "smartTag")) {
                // skip
            }
            if (node != null) {
                // Comment range anchors store the element's id in their count field.
                if (node instanceof ShapeAnchor) {
                    int nId = elem.getQualifiedAttributeType(ns, "id");
                    ((ShapeAnchor) node).count = nId;
                }
                node.element = elem;
                // The XML element is attached before appending, since removeChild, lengthBefore
                // and setIndex locate nodes in the XML through it.
                CurrencyData.append(children, node, false);
            }
        }
        // The holder is released once after the loop, and each recursive call for sdt content uses
        // its own holder.
        strHolder.release();
    }

    // --- Properties ---

    public ParagraphProperties3 getProps() {
        ensureProps();
        return props;
    }

    private void ensureProps() {
        // Props are assigned before loadNumbering runs, because loadNumbering reads them and may
        // call getFormat, which calls getProps; with props already set, that call returns at once
        // instead of coming back here.
        if (props == null) {
            StringValue ns = getName();
            props = new ParagraphProperties3(this);
            // When the paragraph has no pPr child, paragraphProperties holds whatever
            // findQualifiedChild returns for a missing child.
            props.paragraphProperties = properties.findQualifiedChild(ns, "pPr", 0);
            props.ensureLoaded(false);
            loadNumbering();
        }
    }

    private void loadNumbering() {
        // The override is read from the section reference's data; inList and level are then taken
        // from the paragraph's own numbering properties or, failing that, from its style.
        numbering = props.getNumberingStyle(createSpec().sectionRef);
        NumberingProperties numProps = props.getNumberingProperties();
        // Direct numbering wins only when its paragraphProperties element exists; a
        // NumberingProperties object without one falls through to the style.
        if (numProps != null && numProps.paragraphProperties != null) {
            inList = true;
            level = numProps.getLevel();
        } else {
            // Only the paragraph's own style is checked here, not the styles it is based on;
            // setupFromSection walks the basedOn chain instead.
            StyleDefinition style = getFormat(new IntHolder2(0));
            if (style != null) {
                ParagraphProperties3 styleProps = style.getParagraphProps();
                if (styleProps != null) {
                    NumberingProperties styleNumProps = styleProps.getNumberingProperties();
                    if (styleNumProps != null) {
                        inList = true;
                        level = styleNumProps.getLevel();
                    }
                }
            }
        }
    }

    // --- Children access ---

    public int getChildCount() {
        // Counts direct children only, bookmarks included; nested runs inside hyperlinks or
        // revisions are not counted separately.
        ensureChildren();
        return CurrencyData.listSize(children);
    }

    public Head getChild(int i) {
        ensureChildren();
        // listItemAt is used instead of listGet, so callers such as insertText can ask for an
        // index past the end and get a non-Head result instead of a cast failure.
        return (Head) CurrencyData.listItemAt(children, i);
    }

    /**
     * Counts runs rather than characters: a run container adds its runCount, a non-deleted
     * revision its visible length, a direct run 1, and deleted revisions, bookmarks, fields and
     * anchors add 0. Example: [Run, hyperlink with 2 runs, deleted revision, Run] gives 4.
     */
    public int getTextLength() {
        ensureChildren();
        int count = CurrencyData.listSize(children);
        int totalLen = 0;
        for (int i = 0; i < count; i++) {
            Head child = (Head) CurrencyData.listGet(children, i);
            if (child instanceof RunContainer) {
                totalLen += ((RunContainer) child).runCount();
            } else if (child instanceof Revision) {
                Revision rev = (Revision) child;
                if (!rev.deleted) {
                    totalLen += rev.getVisibleLength();
                }
            } else if (child instanceof Run) {
                totalLen += 1;
            }
        }
        return totalLen;
    }

    // --- Run search ---

    public Run getRunAt(int pos) {
        // Uses the same run-index space as getTextLength. With [Run, hyperlink of 2 runs, Run],
        // pos 2 skips the first run (posBase 1), falls in the hyperlink (2 - 1 < 2) and returns
        // its run at index 1.
        Run result = null;
        ensureChildren();
        int count = CurrencyData.listSize(children);
        int posBase = 0;
        for (int i = 0; i < count; i++) {
            Head child = (Head) CurrencyData.listGet(children, i);
            if (child instanceof RunContainer) {
                RunContainer container = (RunContainer) child;
                int len = container.runCount();
                if (pos - posBase < len) {
                    Run r = container.runAt(pos - posBase);
                    // When the container yields no run at that index, the loop moves past it and
                    // keeps looking in later children.
                    if (r != null) {
                        result = r;
                        break;
                    }
                }
                posBase += len;
            } else if (child instanceof Revision) {
                Revision rev = (Revision) child;
                // Deleted revisions are skipped without advancing posBase, matching getTextLength.
                if (!rev.deleted) {
                    int len = rev.getVisibleLength();
                    if (pos - posBase < len) {
                        Run r = rev.getRunAt(pos - posBase);
                        if (r != null) {
                            result = r;
                            break;
                        }
                    }
                    posBase += len;
                }
            } else if (child instanceof Run) {
                int endPos = posBase + 1;
                if (posBase == pos) {
                    result = (Run) child;
                    break;
                }
                posBase = endPos;
            }
        }
        return result;
    }

    public Head findChild(int pos, IntHolder2 posOut) {
        // Searches from the first child; posOut receives the start position of the child found.
        return findChildFrom(pos, posOut, null, true);
    }

    /**
     * Returns the first non-bookmark child whose range covers pos, or that starts at pos even with
     * length 0. When startBefore is given, children covering pos are skipped up to and including
     * startBefore, which lets callers retry past a zero-length or unusable child.
     */
    public Head findChildFrom(int pos, IntHolder2 posOut, Head startBefore, boolean bVisible) {
        ensureChildren();
        int count = getChildCount();
        boolean bFound = (startBefore == null);
        int posCurrent = 0;
        for (int i = 0; i < count; i++) {
            Head child = getChild(i);
            int len = child.getLength();
            // Bookmarks are never returned but their length is still added to posCurrent below, so
            // positions stay in the same space as child.getLength.
            boolean bEmpty = (child instanceof BookmarkBase);
            // bookmarks are never returned
            if (!bEmpty) {
                // A child is passed over when it ends at or before pos without starting at it.
                // Example: lengths 3, 2, 4 and pos 4: the first child (0..3) is passed over, the
                // second (3..5) matches and posOut becomes 3.
                if (posCurrent != pos && posCurrent + len <= pos) {
                    if (posCurrent > pos) {
                        break;
                    }
                } else if (bFound) {
                    if (posOut != null) {
                        posOut.value = posCurrent;
                    }
                    return child;
                } else if (child == startBefore) {
                    bFound = true;
                }
            }
            posCurrent += len;
        }
        return null;
    }

    public Run findRunAt(int pos, IntHolder2 posOut, Head startBefore) {
        // Finds the direct child at pos and descends into it, turning posOut into the start
        // position of the run found.
        Head child = findChildFrom(pos, posOut, startBefore, true);
        if (child != null) {
            if (child instanceof Run) {
                return (Run) child;
            }
            if (child instanceof RunContainer) {
                IntHolder2 innerPos = new IntHolder2(0);
                // The offset inside the container is pos minus the child's start; the container
                // reports the run's start within itself, which is added to posOut to give a
                // paragraph position.
                Run r = ((RunContainer) child).runAtOffset(pos - posOut.value, innerPos);
                if (posOut != null) {
                    posOut.value += innerPos.value;
                }
                return r;
            }
            if (child instanceof Revision) {
                Revision rev = (Revision) child;
                if (!rev.deleted) {
                    IntHolder2 innerPos = new IntHolder2(0);
                    Run r = rev.locateRun(pos - posOut.value, innerPos, null);
                    if (posOut != null) {
                        posOut.value += innerPos.value;
                    }
                    return r;
                }
                // A deleted revision holds no visible run, so the search repeats with this
                // revision as startBefore to reach the next child covering pos.
                return findRunAt(pos, posOut, child);
            }
            // Any other zero-length child, such as a field or anchor at pos, is stepped over the
            // same way; a non-Run child with length is not descended into, and null is returned.
            if (child.getLength() == 0) {
                return findRunAt(pos, posOut, child);
            }
        }
        return null;
    }

    // --- Revision search ---

    private Revision findBreakAt(int pos, IntHolder2 posOut, TriBool bDeletedMode) {
        // Searches from the first child for a revision covering pos.
        return findBreakFrom(pos, posOut, null, bDeletedMode);
    }

    public Revision findBreakFrom(int pos, IntHolder2 posOut, Head startBefore, TriBool bDeletedMode) {
        Head child = findChildFrom(pos, posOut, startBefore, true);
        if (child != null) {
            if (child instanceof Revision) {
                Revision rev = (Revision) child;
                // _invalid_bool accepts any revision, _true only deleted ones and _false only
                // insertions; a revision of the wrong kind ends the search with null unless it has
                // zero length.
                if (bDeletedMode == TriBool._invalid_bool || rev.deleted == (bDeletedMode == TriBool._true)) {
                    return rev;
                }
            }
            if (child.getLength() == 0) {
                return findBreakFrom(pos, posOut, child, bDeletedMode);
            }
        }
        return null;
    }

    /**
     * Returns the position of target in child-length space, looking one level into run containers
     * and revisions; -1 when not found.
     */
    public int offsetOf(Head target) {
        ensureChildren();
        int count = getChildCount();
        int pos = 0;
        for (int i = 0; i < count; i++) {
            Head child = getChild(i);
            if (child == target) {
                return pos;
            }
            if (child instanceof RunContainer) {
                int inner = ((RunContainer) child).offsetOf(target);
                if (inner != -1) {
                    return inner + pos;
                }
            }
            if (child instanceof Revision) {
                int inner = ((Revision) child).indexOfChild(target);
                if (inner != -1) {
                    return inner + pos;
                }
            }
            // Position advances by each child's getLength, the same measure findChildFrom uses.
            pos += child.getLength();
        }
        return -1;
    }

    public Run insertRun(int offset) {
        // The run joins the list first so lengthBefore sees its successor; an "r" element is
        // created at the matching XML index and attached to the run, which starts with no
        // contents.
        Run run = new Run(this);
        children = (children != null) ? children : new ValueList();
        CurrencyData.insertAt(children, run, offset, false);
        StringValue nsUri = getName();
        int childOffset = lengthBefore(offset);
        run.element = properties.insertChildQualified(nsUri, "r", false, childOffset);
        return run;
    }

    // Index within the XML element of the child that follows the given list index.
    private int lengthBefore(int offset) {
        // Integer.MAX_VALUE as offset means append, so there is no following node and MAX_VALUE is
        // returned as the XML index too. Example: inserting at list index 2 looks at the node now
        // at index 3 and returns its element's index in the paragraph element.
        if (offset != Integer.MAX_VALUE) {
            Head next = (Head) CurrencyData.listItemAt(children, offset + 1);
            if (next != null) {
                XmlElement nextElement = next.element;
                return this.properties.indexOfChild(nextElement);
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Only direct children are found; nested runs return false. dispose() runs before the XML
     * element and the list entry are removed.
     */
    public boolean removeChild(Head child) {
        boolean removed = true;
        int index = CurrencyData.indexOfItem(children, child);
        if (index != -1) {
            child.dispose();
            this.properties.removeChild(child.element);
            CurrencyData.removeAt(children, index, true);
        } else {
            removed = false;
        }
        return removed;
    }

    // --- Splitting ---

    public Run splitRun(Run run, int offset) {
        // findRunParent fills the holder with the list owner of the run: this paragraph, a
        // revision or a run container; the run is split within that owner's list.
        ValueHolder ownerHolder = new ValueHolder();
        int index = findRunParent(run, ownerHolder);
        BaseShape owner = (BaseShape) ownerHolder.take();
        // Returns null when the run isn't in this paragraph, at top level or nested one level.
        return index != -1
                ? run.splitRun(offset, owner, owner instanceof Paragraph3 ? ((Paragraph3) owner).children : owner instanceof Revision ? ((Revision) owner).children : ((RunContainer) owner).runs)
                : null;
    }

    /**
     * Moves content and every item after it out of run into a new run placed right after it, in
     * both the node list and the XML, and returns the new run.
     */
    public Run splitRunBefore(Run run, Tail2 content) {
        ValueHolder ownerHolder = new ValueHolder();
        int index = findRunParent(run, ownerHolder);
        BaseShape owner = (BaseShape) ownerHolder.take();
        if (index != -1) {
            int contentIndex = CurrencyData.indexOfItem(run.contents, content);
            ValueHolder elementParentHolder = new ValueHolder();
            // The run's element is looked up under the paragraph element, returning its index and
            // its actual XML parent, which is a hyperlink or revision element for nested runs.
            int elementIndex = this.properties.findChildIndex(run.element, elementParentHolder);
            XmlElement elementParent = (XmlElement) elementParentHolder.take();
            if (elementIndex != -1) {
                Run newRun = new Run(owner);
                newRun.ensureContents();
                StringValue qName = run.element.toText();
                elementIndex++;
                // The new element gets the same qualified name as the old run element and is
                // inserted right after it in the same XML parent.
                newRun.element = elementParent.insertChild(qName, false, elementIndex);
                if (qName != null) qName.release();
                int attrCount = CurrencyData.listSize(run.element.attributes);
                for (int i = 0; i < attrCount; i++) {
                    // Each attribute is copied rather than shared, so the two runs' elements can
                    // later be edited separately.
                    LiteralValue attr = (LiteralValue) ((LiteralValue) CurrencyData.listGet(run.element.attributes, i)).copy();
                    newRun.element.addAttribute(attr);
                }
                // move the given content and everything after it into the new run
                for (int remaining = CurrencyData.itemCount(run.contents); contentIndex < remaining; remaining--) {
                    Tail2 moved = (Tail2) CurrencyData.removeAt(run.contents, contentIndex, false);
                    moved.owner = newRun;
                    CurrencyData.append(newRun.contents, moved, false);
                    // The moved item's XML node is detached from the old run element and added to
                    // the new one, keeping XML and list contents in the same order.
                    int childIndex = run.element.indexOfChild(moved.properties);
                    CurrencyData.removeAt(run.element.children, childIndex, false);
                    newRun.element.addChild(moved.properties, true);
                }
                // The new run goes right after the old one (index + 1) in whichever list holds it.
                if (owner instanceof Paragraph3) {
                    CurrencyData.insertAt(((Paragraph3) owner).children, newRun, index + 1, false);
                    return newRun;
                }
                CurrencyData.insertAt(((Revision) owner).children, newRun, index + 1, false);
                return newRun;
            }
        }
        return null;
    }

    public Run runStartingAt(int pos) {
        IntHolder2 runPos = new IntHolder2(0);
        // runPos receives the start position of the run covering pos.
        Run run = findRunAt(pos, runPos, null);
        if (run != null) {
            // When pos lands inside a run, the run is split so a run begins exactly at pos.
            // Example: a run starting at 5 and pos 7 calls splitRun(run, 2), and the run starting
            // at 7 is returned.
            if (pos != runPos.value) {
                run = splitRun(run, pos - runPos.value);
            }
        } else {
            run = null;
        }
        return run;
    }

    public Revision splitRevisionAtOffset(Revision revision, int offset) {
        // Builds the revision's child nodes before locating runs, since splitting moves those
        // nodes and their elements.
        revision.buildChildren();
        IntHolder2 runPos = new IntHolder2(0);
        Run run = revision.locateRun(offset, runPos, null);
        // If offset falls inside a run, that run is split first so the revision can be cut at a
        // run boundary. Example: a run starting at 3 and offset 5 splits it at 2.
        return splitRevisionAtRun(revision, runPos.value < offset ? splitRun(run, offset - runPos.value) : run);
    }

    /**
     * Moves run and every later child out of revision into a new revision of the same kind placed
     * right after it, mirroring the XML, and returns the new revision.
     */
    public Revision splitRevisionAtRun(Revision revision, Run run) {
        revision.buildChildren();
        ValueHolder ownerHolder = new ValueHolder();
        int index = findRevisionParent(revision, ownerHolder);
        BaseShape owner = (BaseShape) ownerHolder.take();
        if (index != -1) {
            ValueHolder runParentHolder = new ValueHolder();
            // runIndex is the run's index in the revision's own child list; the holder only needs
            // to be emptied.
            int runIndex = revision.findRunIndex(run, runParentHolder);
            runParentHolder.take();
            ValueHolder elementParentHolder = new ValueHolder();
            int elementIndex = this.properties.findChildIndex(revision.element, elementParentHolder);
            XmlElement elementParent = (XmlElement) elementParentHolder.take();
            if (elementIndex != -1) {
                Revision newRevision = new Revision(owner, revision.deleted);
                StringValue qName = revision.element.toText();
                elementIndex++;
                newRevision.element = elementParent.insertChild(qName, false, elementIndex);
                if (qName != null) qName.release();
                int attrCount = CurrencyData.listSize(revision.element.attributes);
                for (int i = 0; i < attrCount; i++) {
                    LiteralValue attr = (LiteralValue) ((LiteralValue) CurrencyData.listGet(revision.element.attributes, i)).copy();
                    newRevision.element.addAttribute(attr);
                }
                // move the given run and everything after it into the new revision
                for (int remaining = CurrencyData.itemCount(revision.children); runIndex < remaining; remaining--) {
                    Head moved = (Head) CurrencyData.removeAt(revision.children, runIndex, false);
                    moved.owner = newRevision;
                    CurrencyData.append(newRevision.children, moved, false);
                    int childIndex = revision.element.indexOfChild(moved.element);
                    CurrencyData.removeAt(revision.element.children, childIndex, false);
                    newRevision.element.addChild(moved.element, true);
                }
                // The moved children are already in place, so marking the new revision as built
                // keeps buildChildren from reparsing its element.
                newRevision.childrenBuilt = true;
                if (owner instanceof Paragraph3) {
                    CurrencyData.insertAt(((Paragraph3) owner).children, newRevision, index + 1, false);
                    return newRevision;
                }
                CurrencyData.insertAt(((Revision) owner).children, newRevision, index + 1, false);
                return newRevision;
            }
        }
        return null;
    }

    public Revision revisionStartingAt(int pos) {
        IntHolder2 revisionPos = new IntHolder2(0);
        // Any revision, inserted or deleted, covering pos is accepted; it is split so a revision
        // starts exactly at pos.
        Revision revision = findBreakAt(pos, revisionPos, TriBool._invalid_bool);
        if (revision != null) {
            if (pos != revisionPos.value) {
                revision = splitRevisionAtOffset(revision, pos - revisionPos.value);
            }
        } else {
            revision = null;
        }
        return revision;
    }

    /**
     * Returns a direct child of this paragraph that starts at pos, splitting a run and, if that
     * run sits in a revision, the revision too; null for runs nested elsewhere or when nothing
     * covers pos.
     */
    public Head splitChildAt(int pos) {
        Run run = runStartingAt(pos);
        Head child = run;
        if (child != null) {
            if (run.owner == this) {
                return child;
            }
            // A run inside a revision only gives a direct child when that revision belongs
            // directly to this paragraph.
            if (run.owner instanceof Revision) {
                Revision revision = revisionStartingAt(pos);
                child = revision;
                if (revision != null && revision.owner == this) {
                    return child;
                }
            }
        }
        return null;
    }

    // --- Range operations ---

    public void applyRunPropsRange(int nStart, int nEnd, CharStyle charStyle, boolean bCharOnly) {
        // Splitting at both ends first makes run boundaries fall exactly at nStart and nEnd, so
        // every run in the range is changed as a whole.
        Run firstRun = runStartingAt(nStart);
        Run lastRun = runStartingAt(nEnd);
        // Positions are converted to run indices (getTextLength space), since getRunAt walks that
        // space; a missing end run extends the range to the last run.
        int startIdx = (firstRun != null) ? indexOfRun(firstRun) : 0;
        int endIdx = (lastRun != null) ? indexOfRun(lastRun) : getTextLength();
        for (int i = startIdx; i < endIdx; i++) {
            Run run = getRunAt(i);
            if (run != null) {
                RunProperties rp = run.getRunProperties();
                rp.applyProperties(charStyle, bCharOnly);
            }
        }
    }

    /**
     * Resolves this paragraph's numbering from its own properties, or else from the first style in
     * its basedOn chain that has numbering, and stores the list state in the fields as well as in
     * the optional out flags.
     */
    private void setupFromSection(FlagHolder outInList, FlagHolder outBullet, WordDocument section) {
        NumberingProperties np = getProps().getNumberingProperties();
        if (!ColorUtil.isPresent(np)) {
            StyleDefinition def = getFormat(new IntHolder2(0));
            while (def != null) {
                ParagraphProperties3 defParaProps = def.getParagraphProps();
                if (defParaProps != null) {
                    np = defParaProps.getNumberingProperties();
                    if (ColorUtil.isPresent(np)) break;
                }
                // The loop climbs through getBasedOn until a style has numbering or no base style
                // is found.
                StyleDefinition styleDef = (StyleDefinition) def.styles.findStyle(def.getBasedOn());
                def = styleDef;
            }
        }
        inList = ColorUtil.isPresent(np);
        if (inList) {
            // level is set before isBulletLevel runs, because that method reads the lvl element at
            // this.level.
            level = np.getLevel();
            bullet = isBulletLevel(np, null);
        }
        StringValue numId = np.numId;
        if (!CurrencyData.isLengthZero(numId)) {
            // The override is looked up by the numId text; an empty numId leaves numbering as it
            // was.
            numbering = createSpec().sectionRef.getNumberingStore().findOverride(numId);
        }
        if (outInList != null) outInList.enabled = inList;
        if (outBullet != null) outBullet.enabled = bullet;
    }

    public int getLevelIndent(WordDocument section) {
        NumberingProperties np = getProps().getNumberingProperties();
        // Returns the level from the paragraph's own numbering properties, or 0 when none are
        // present; styles are not consulted.
        return (ColorUtil.isPresent(np)) ? np.getLevel() : 0;
    }

    private boolean isBulletLevel(NumberingProperties np, WordDocument section) {
        // Defaults to bullet whenever the override, its abstract numbering, the lvl element or the
        // numFmt element is missing.
        boolean bIsBullet = true;
        StringValue numId = np.numId;
        if (section == null) {
            section = createSpec().sectionRef;
        }
        NumberingStore store = section.getNumberingStore();
        NumberingOverride numOverride = store.findOverride(numId);
        if (numOverride != null) {
            NumberingRefs ref = store.findNumbering(numOverride.getOverrideRef(), true);
            if (ref != null) {
                StringValue nsUri = getName();
                // The lvl element is picked by the paragraph's level field, as the occurrence
                // index of lvl children.
                XmlElement lvlEl = ref.numberingStyle.findQualifiedChild(nsUri, "lvl", level);
                if (lvlEl != null) lvlEl = lvlEl.findQualifiedChild(nsUri, "numFmt", 0);
                if (lvlEl != null) {
                    ValueHolder strHolder = new ValueHolder();
                    lvlEl.getQualifiedAttributeValue(nsUri, "val", strHolder);
                    StringValue fmtVal = strHolder.takeText();
                    // Only a numFmt value equal to "bullet", ignoring case, counts as a bullet;
                    // any other format means numbered.
                    bIsBullet = CurrencyData.equalsIgnoreCaseString(fmtVal, "bullet");
                    if (fmtVal != null) fmtVal.release();
                    strHolder.release();
                }
            }
        }
        return bIsBullet;
    }

    public void clearList() {
        // Does nothing for a paragraph that isn't in a list; otherwise the style becomes "Normal"
        // and the numbering properties are reset.
        if (inList) {
            inList = false;
            numbering = null;
            level = 0;
            resetStyle();
        }
    }

    public void setNumbering(NumberingOverride numOverride) {
        // Passing the current override again does nothing; otherwise the paragraph joins the list
        // with its current level and the "ListParagraph" style.
        if (numOverride != numbering) {
            inList = true;
            numbering = numOverride;
            applyStyle(new StringValue("ListParagraph"));
        }
    }

    public void setLevel(int nLevel) {
        if (nLevel != level) {
            level = nLevel;
            if (inList) {
                // With an override, the level is rewritten through applyStyle and direct right,
                // left and first-line indents are cleared, so the indents come from the list
                // level.
                if (numbering != null) {
                    applyStyle(new StringValue("ListParagraph"));
                    ParagraphProperties3 paraProps = getProps();
                    paraProps.setRight((StringValue) null);
                    paraProps.setLeft((StringValue) null);
                    paraProps.setFirstLine((StringValue) null);
                } else {
                    ParagraphProperties3 paraProps = getProps();
                    // Without an override, the numId of the paragraph style's numbering is taken
                    // and the first style in the styles part with that numId and the new level
                    // becomes the paragraph style; if none matches, the style stays.
                    StyleDefinition def = getFormat(new IntHolder2(0));
                    if (def != null) {
                        ParagraphProperties3 defParaProps = def.getParagraphProps();
                        if (defParaProps != null) {
                            NumberingProperties np = defParaProps.getNumberingProperties();
                            if (np != null) {
                                int nId = np.getNumId();
                                SectionProps section = createSpec();
                                if (section.sectionRef != null) {
                                    StylesPart stylesPart = section.sectionRef.getStyles();
                                    StyleDefinition foundStyle = null;
                                    int count = CurrencyData.listSize(stylesPart.styleList);
                                    for (int i = 0; i < count; i++) {
                                        StyleDefinition sd = (StyleDefinition) CurrencyData.listGet(stylesPart.styleList, i);
                                        ParagraphProperties3 style2ParaProps = sd.getParagraphProps();
                                        if (style2ParaProps != null) {
                                            NumberingProperties np2 = style2ParaProps.getNumberingProperties();
                                            if (np2 != null && np2.getNumId() == nId && np2.getLevel() == level) {
                                                foundStyle = sd;
                                                break;
                                            }
                                        }
                                    }
                                    if (foundStyle != null) {
                                        paraProps.setStyle(foundStyle.detail);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setBulletList(int nLevel) {
        ensureProps();
        // Returns early when already a bullet list at that level. A bullet list at another level
        // only has its level and style rewritten; otherwise numbering is borrowed from a
        // bullet-list neighbour or created.
        if (inList && bullet && level == nLevel) return;
        StringValue stylePara = new StringValue("ListParagraph");
        if (!inList || !bullet) {
            FlagHolder prevInList = new FlagHolder(false);
            FlagHolder prevBullet = new FlagHolder(false);
            FlagHolder nextInList = new FlagHolder(false);
            FlagHolder nextBullet = new FlagHolder(false);
            // Both neighbours are examined through setupFromSection, which also updates those
            // paragraphs' own list fields; the previous paragraph takes precedence over the next.
            Paragraph3 prevList = searchPrevList(prevInList, prevBullet);
            Paragraph3 nextList = searchNextList(nextInList, nextBullet);
            if (prevInList.enabled && prevBullet.enabled) {
                applyListFrom(prevList);
                // The neighbour's style name replaces "ListParagraph", so the joined paragraph
                // looks like the list it continues.
                stylePara = prevList.getStyleName();
            } else if (nextInList.enabled && nextBullet.enabled) {
                applyListFrom(nextList);
                stylePara = nextList.getStyleName();
            } else {
                createBulletNumbering();
            }
            inList = true;
            bullet = true;
        }
        level = nLevel;
        applyStyle(stylePara);
    }

    public void setNumberedList(int nLevel) {
        ensureProps();
        // Same steps as setBulletList, except that only numbered neighbours (bullet flag false)
        // are borrowed from and a numbered override is created when none fits.
        if (inList && !bullet && level == nLevel) return;
        StringValue stylePara = new StringValue("ListParagraph");
        if (!inList || bullet) {
            FlagHolder prevInList = new FlagHolder(false);
            FlagHolder prevBullet = new FlagHolder(false);
            FlagHolder nextInList = new FlagHolder(false);
            FlagHolder nextBullet = new FlagHolder(false);
            Paragraph3 prevList = searchPrevList(prevInList, prevBullet);
            Paragraph3 nextList = searchNextList(nextInList, nextBullet);
            if (prevInList.enabled && !prevBullet.enabled) {
                applyListFrom(prevList);
                stylePara = prevList.getStyleName();
            } else if (nextInList.enabled && !nextBullet.enabled) {
                applyListFrom(nextList);
                stylePara = nextList.getStyleName();
            } else {
                createNumberedNumbering();
            }
            inList = true;
            bullet = false;
        }
        level = nLevel;
        applyStyle(stylePara);
    }

    private Paragraph3 searchPrevList(FlagHolder outInList, FlagHolder outBullet) {
        // Neighbour state is written into the flag holders only when a neighbour exists; otherwise
        // they keep their false start values.
        Paragraph3 prevInList = findPrevAncestor();
        if (prevInList != null) {
            prevInList.setupFromSection(outInList, outBullet, null);
        }
        return prevInList;
    }

    private Paragraph3 searchNextList(FlagHolder outInList, FlagHolder outBullet) {
        Paragraph3 nextInList = findNextParagraph();
        if (nextInList != null) {
            nextInList.setupFromSection(outInList, outBullet, null);
        }
        return nextInList;
    }

    private Paragraph3 findPrevAncestor() {
        Paragraph3 result = null;
        // Walks back through the parent's items from this paragraph. A table is replaced by its
        // last cell and a chained resolver by what it resolves to, and the first paragraph found
        // is returned, or null.
        int idx = CurrencyData.indexOfItem(parent.items, this);
        while (idx > 0) {
            ElementNode node = (ElementNode) CurrencyData.listGet(parent.items, idx - 1);
            if (node instanceof Table3) {
                Table3 table = (Table3) node;
                node = table.getLastCell();
            } else if (node instanceof ChainedResolver) {
                node = ((ChainedResolver) node).resolver.resolve(new IntHolder2(0));
            }
            if (node instanceof Paragraph3) {
                result = (Paragraph3) node;
                break;
            }
            idx--;
        }
        return result;
    }

    public Paragraph3 findNextParagraph() {
        return findListFrom(new IntHolder2(0));
    }

    public Paragraph3 findListFrom(IntHolder2 outPos) {
        // outPos is reset to 0 before the parent resolves the paragraph that follows this one.
        outPos.value = 0;
        return parent.resolveWith(this, outPos);
    }

    private void createBulletNumbering() {
        numbering = createNumbering(true);
    }

    private void createNumberedNumbering() {
        numbering = createNumbering(false);
    }

    private NumberingOverride createNumbering(boolean bBullet) {
        // Gets fresh abstract and numbering ids from the store, registers a new override, builds
        // the level definitions in the store's XML and returns the override.
        NumberingStore store = createSpec().sectionRef.getNumberingStore();
        int nAbstractId = store.nextAbstractId();
        int nNumId = store.nextNumId();
        NumberingOverride numOverride = new NumberingOverride(store);
        StringValue overrideRef = CurrencyData.formatInt(nAbstractId, 0);
        StringValue numRef = CurrencyData.formatInt(nNumId, 0);
        numOverride.setOverrideRef(overrideRef);
        numOverride.setStartRef(numRef);
        store.addOverride(numOverride);
        NumberingRefs ref = new NumberingRefs();
        ref.setAbstractNumRef(overrideRef);
        // Adding Integer.MIN_VALUE sets the top bit: abstract id 3 becomes the int with bit
        // pattern 0x80000003, formatted with "%08x"; the second value uses nAbstractId + 1.
        StringValue abstractNumId = CurrencyData.formatElcWithInt(new StringValue("%08x"), Integer.MIN_VALUE + nAbstractId);
        StringValue numOverrideId = CurrencyData.formatElcWithInt(new StringValue("%08x"), nAbstractId + 1);
        ValueHolder outNumbering = new ValueHolder();
        ValueHolder outOverride = new ValueHolder();
        // The bullet and numbered variants differ only in which ColorUtil builder creates the
        // abstract numbering and override elements, returned through the two holders.
        if (bBullet) {
            ColorUtil.buildListLevels(store.root, overrideRef, numRef, abstractNumId, numOverrideId, outNumbering, outOverride);
        } else {
            ColorUtil.buildListLevelsAlt(store.root, overrideRef, numRef, abstractNumId, numOverrideId, outNumbering, outOverride);
        }
        ref.setNumberingStyle((XmlElement) outNumbering.take());
        numOverride.setOverrideNode((XmlElement) outOverride.take());
        // The temporary strings are released once the builders and setters have used them.
        if (overrideRef != null) overrideRef.release();
        if (numRef != null) numRef.release();
        if (abstractNumId != null) abstractNumId.release();
        if (numOverrideId != null) numOverrideId.release();
        // The abstract numbering entry is appended to the store only after its numbering element
        // is set.
        CurrencyData.append(store.abstractNums, ref, false);
        return numOverride;
    }

    private void applyListFrom(Paragraph3 list) {
        // Shares the neighbour's override object instead of creating one, so both paragraphs
        // number as one list.
        numbering = list.numbering;
    }

    private void resetStyle() {
        ParagraphProperties3 rp = getProps();
        rp.setStyle(new StringValue("Normal"));
        // getNumberingProperties is expected to return an object here, since reset is called
        // without a check.
        rp.getNumberingProperties().reset();
    }

    private void applyStyle(StringValue styleId) {
        ParagraphProperties3 rp = getProps();
        rp.setStyle(styleId);
        NumberingProperties np = rp.getNumberingProperties();
        // The level format is written with the override's start reference, or with the value 1
        // when there is no override or its start reference is empty.
        StringValue refVal = (numbering != null && !CurrencyData.isLengthZero(numbering.getStartRef())) ? numbering.getStartRef() : CurrencyData.fromInt(1);
        np.setLevelFormat(level, refVal);
    }

    public void setStyleName(StringValue styleId) {
        ParagraphProperties3 rp = getProps();
        rp.setStyle(styleId);
    }

    public void setLeftIndent(short indent) {
        ParagraphProperties3 rp = getProps();
        // The short is formatted as text before being written; the first-line indent is cleared
        // together with the left indent.
        StringValue val = CurrencyData.formatInt(indent, 0);
        rp.setLeft(val);
        rp.setFirstLine((StringValue) null);
        if (val != null) val.release();
    }

    public void clearIndent() {
        ParagraphProperties3 rp = getProps();
        rp.setLeft((StringValue) null);
        rp.setFirstLine((StringValue) null);
    }

    public void setRightIndent(short indent) {
        ParagraphProperties3 rp = getProps();
        StringValue val = CurrencyData.formatInt(indent, 0);
        rp.setRight(val);
        if (val != null) val.release();
    }

    public void clearRightIndent() {
        ParagraphProperties3 rp = getProps();
        rp.setRight((StringValue) null);
    }

    public void setSpacingBefore(short before) {
        ParagraphProperties3 rp = getProps();
        StringValue val = CurrencyData.formatInt(before, 0);
        rp.setSpacingBefore(val);
        if (val != null) val.release();
    }

    public void clearSpacingBefore() {
        ParagraphProperties3 rp = getProps();
        rp.setSpacingBefore((StringValue) null);
    }

    public void setSpacingAfter(short after) {
        ParagraphProperties3 rp = getProps();
        StringValue val = CurrencyData.formatInt(after, 0);
        rp.setSpacingAfter(val);
        if (val != null) val.release();
    }

    public void clearSpacingAfter() {
        ParagraphProperties3 rp = getProps();
        rp.setSpacingAfter((StringValue) null);
    }

    public void setLineSpacing(short lines) {
        ParagraphProperties3 rp = getProps();
        StringValue val = CurrencyData.formatInt(lines, 0);
        // The rule is always written as "auto" together with the line value.
        rp.setSpacingLineAndRule(val, new StringValue("auto"));
        if (val != null) val.release();
    }

    public void clearLineSpacing() {
        ParagraphProperties3 rp = getProps();
        rp.setSpacingLineAndRule((StringValue) null, (StringValue) null);
    }

    public void setLineSpacingRule(int spacing, int rule) {
        ParagraphProperties3 rp = getProps();
        StringValue spacingVal = CurrencyData.formatInt(spacing, 0);
        // Any rule other than ruleExact or ruleAtLeast is written as "auto".
        StringValue ruleVal = new StringValue("auto");
        if (rule == LineRule.ruleExact) {
            ruleVal = new StringValue("exact");
        } else if (rule == LineRule.ruleAtLeast) {
            ruleVal = new StringValue("atLeast");
        }
        // The rule is written together with the spacing in one call.
        rp.setSpacingLineAndRule(spacingVal, ruleVal);
        if (spacingVal != null) spacingVal.release();
    }

    public void setKeepNext(boolean bKeepNext) {
        ParagraphProperties3 rp = getProps();
        // _true and _false write an explicit value; clearKeepNext passes _invalid_bool instead.
        rp.setKeepNext(bKeepNext ? TriBool._true : TriBool._false);
    }

    public void clearKeepNext() {
        ParagraphProperties3 rp = getProps();
        rp.setKeepNext(TriBool._invalid_bool);
    }

    public StringValue getStyleName() {
        ParagraphProperties3 rp = getProps();
        // Returns the stored style id field directly, which may be null or empty when no style is
        // set.
        return rp.styleId;
    }

    @Override
    public StyleDefinition getFormat(IntHolder2 outFlags) {
        // The resolved style is cached in format, and dirty marks that a lookup was tried; once
        // dirty is set the styles part isn't searched again, even when the result was null.
        StyleDefinition result = format;
        ParagraphProperties3 paraProps = getProps();
        if (result == null && !dirty) {
            SectionProps section = createSpec();
            if (section.sectionRef != null) {
                StylesPart stylesPart = section.sectionRef.getStyles();
                StringValue styleId = paraProps.styleId;
                // A style id picks the named style; with no id and no numbering the default
                // paragraph style is used, and with no id but numbering present
                // stylesPart.defaultTableStyle is used.
                if (!CurrencyData.isLengthZero(styleId)) {
                    result = (StyleDefinition) stylesPart.findStyle(styleId);
                    format = result;
                } else if (!ColorUtil.isPresent(paraProps.getNumberingProperties())) {
                    result = stylesPart.defaultParagraphStyle;
                    format = result;
                } else {
                    result = stylesPart.defaultTableStyle;
                    format = result;
                }
            }
            dirty = true;
        }
        // In a table cell with no resolved style, the style of the cell's row document is used
        // instead.
        if (result == null && parent instanceof TableCell2) {
            TableCell2 cell = (TableCell2) parent;
            IntHolder2 dummy = new IntHolder2(0);
            result = cell.row.document.getFormat(dummy);
        }
        // The cnf flags of the paragraph, and inside a table also of the cell and its row, are
        // OR-ed into outFlags, which callers pass in starting at 0.
        StringValue cnfValue = paraProps.getCnfStyle();
        outFlags.value |= ColorUtil.flagOf(cnfValue);
        if (cnfValue != null) cnfValue.release();
        if (parent instanceof TableCell2) {
            TableCell2 cell = (TableCell2) parent;
            CellProperties2 cellProps = cell.getProperties();
            if (cellProps != null) {
                StringValue cellCnf = cellProps.getCnfStyleValue();
                outFlags.value |= ColorUtil.flagOf(cellCnf);
                if (cellCnf != null) cellCnf.release();
                if (cell.row.rowProperties != null) {
                    StringValue rowCnf = cell.row.rowProperties.getCnfStyle();
                    outFlags.value |= ColorUtil.flagOf(rowCnf);
                    if (rowCnf != null) rowCnf.release();
                }
            }
        }
        return result;
    }

    public StringValue getRunStyle() {
        ParagraphProperties3 rp = getProps();
        return rp.getRunStyleValue();
    }

    @Override
    public int getStart() {
        ensureChildren();
        // Starts at 1 and adds every child's length, bookmarks included; children of lengths 3 and
        // 2 give 6.
        int pos = 1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            Head child = getChild(i);
            pos += child.getLength();
        }
        return pos;
    }

    public Paragraph3 getParagraphAt(int pos) {
        // Splits at pos so a direct child starts there, then lets the container split the
        // paragraph at that child.
        Head child = splitChildAt(pos);
        return parent.splitParagraph(this, child);
    }

    // Inserts text at pos, reusing the run that ends there when it belongs to this paragraph
    // or to an insertion of the same author; otherwise a new run is created.
    public Tail2 insertText(StringValue text, int pos, StringValue author) {
        int defaultIndex = Integer.MAX_VALUE;
        boolean useRun = true;
        int insertOffset = 0;
        IntHolder2 runPos = new IntHolder2(0);
        int offsetInRun;
        Head anchor;
        int insertIndex;
        Run run;
        // At position 0 text goes into the first direct run, or the first run of a non-deleted
        // revision; with no such run, insertIndex 0 puts a new run at the front.
        if (pos == 0) {
            IntHolder2 childPos = new IntHolder2(0);
            Head first = findChildFrom(pos, childPos, null, true);
            if (first instanceof Run) {
                run = (Run) first;
                offsetInRun = 0;
                anchor = null;
                insertIndex = Integer.MAX_VALUE;
            } else if (first instanceof Revision) {
                if (!((Revision) first).deleted) {
                    IntHolder2 innerPos = new IntHolder2(0);
                    run = ((Revision) first).locateRun(pos - childPos.value, innerPos, null);
                    if (run == null) {
                        insertIndex = 0;
                    } else {
                        insertIndex = Integer.MAX_VALUE;
                    }
                    offsetInRun = 0;
                    anchor = null;
                } else {
                    insertIndex = 0;
                    offsetInRun = 0;
                    anchor = null;
                    run = null;
                }
            } else {
                insertIndex = 0;
                offsetInRun = 0;
                anchor = null;
                run = null;
            }
        } else {
            // Otherwise the run holding the character before pos is used, so text extends what
            // precedes it. Example: a run starting at 3 of length 4 with pos 7 is found at 6,
            // giving offsetInRun 4.
            run = findRunAt(pos - 1, runPos, null);
            if (run != null) {
                boolean runFits;
                if (run.owner == this) {
                    offsetInRun = pos - runPos.value;
                    runFits = true;
                    anchor = null;
                } else if (run.owner instanceof Revision && !((Revision) run.owner).deleted && ((Revision) run.owner).owner == this) {
                    Revision revision = (Revision) run.owner;
                    StringValue revisionAuthor = revision.getAuthor();
                    if (CurrencyData.sameText(author, revisionAuthor)) {
                        offsetInRun = pos - runPos.value;
                        runFits = true;
                        anchor = null;
                    } else {
                        offsetInRun = 0;
                        anchor = revision;
                        runFits = false;
                    }
                    if (revisionAuthor != null) revisionAuthor.release();
                } else {
                    runFits = false;
                    offsetInRun = 0;
                    anchor = null;
                }
                if (!runFits) {
                    insertIndex = Integer.MAX_VALUE;
                    run = null;
                } else {
                    insertIndex = Integer.MAX_VALUE;
                }
            } else {
                insertIndex = Integer.MAX_VALUE;
                offsetInRun = 0;
                anchor = null;
            }
        }
        // When no run was kept, the run at pos is checked; if it is nested, its enclosing child is
        // split at pos and insertIndex points at that piece.
        if (run == null && insertIndex == Integer.MAX_VALUE) {
            run = findRunAt(pos, runPos, null);
            if (run != null && run.owner != this) {
                Head split = splitChildAt(pos);
                int index = CurrencyData.indexOfItem(children, split);
                insertIndex = index != -1 ? index : defaultIndex;
                run = null;
            }
        }
        if (run == null) {
            if (anchor != null) {
                useRun = false;
            } else {
                anchor = run;
                useRun = false;
            }
        } else if (!run.canSplitAt(offsetInRun)) {
            anchor = run;
            useRun = false;
        } else if (run.getLength() == offsetInRun && getChild(CurrencyData.indexOfItem(children, run) + 1) instanceof BookmarkEnd) {
            anchor = run;
            useRun = false;
        } else {
            anchor = run;
        }
        if (!useRun) {
            // new run goes after the anchor and any bookmark ends that follow it
            for (insertIndex = CurrencyData.indexOfItem(children, anchor) + 1; getChild(insertIndex) instanceof BookmarkEnd; insertIndex++) {}
            run = null;
        } else {
            insertOffset = offsetInRun;
        }
        // Either a new run is inserted and the text written at offset 0, or the text is written
        // into the chosen run at offsetInRun; the result of setTextAt is returned.
        return (!useRun ? insertRun(insertIndex) : run).setTextAt(text, insertOffset);
    }

    /**
     * Returns the run's index in its immediate owner's list and puts that owner in outParent; for
     * direct runs outParent may be null, and -1 means the run wasn't found.
     */
    public int findRunParent(Run run, ValueHolder outParent) {
        ensureChildren();
        int count = CurrencyData.listSize(children);
        for (int i = 0; i < count; i++) {
            Head child = (Head) CurrencyData.listGet(children, i);
            if (child == run) {
                if (outParent != null) {
                    outParent.value = this;
                }
                return i;
            }
            if (child instanceof RunContainer) {
                // For nested runs the returned index belongs to the container's own list, not to
                // this paragraph's list.
                int index = ((RunContainer) child).indexOfRunWithOwner(run, outParent);
                if (index != -1) {
                    return index;
                }
            } else if (child instanceof Revision) {
                int index = ((Revision) child).findRunIndex(run, outParent);
                if (index != -1) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the run's index in the run-index space of getTextLength and getRunAt, or -1 when
     * absent.
     */
    public int indexOfRun(Run run) {
        ensureChildren();
        int count = CurrencyData.listSize(children);
        int pos = 0;
        for (int i = 0; i < count; i++) {
            Head child = (Head) CurrencyData.listGet(children, i);
            if (child == run) {
                return pos;
            }
            if (child instanceof RunContainer) {
                int inner = ((RunContainer) child).indexOfRun(run);
                if (inner != -1) {
                    return pos + inner;
                }
                pos += ((RunContainer) child).runCount();
            } else if (child instanceof Revision) {
                int inner = ((Revision) child).indexOfRun(run);
                if (inner != -1) {
                    return pos + inner;
                }
                pos += ((Revision) child).getVisibleLength();
            } else if (child instanceof Run) {
                pos++;
            }
        }
        return -1;
    }

    /**
     * outParent must be non-null, since it is written without a check when the revision is a
     * direct child.
     */
    private int findRevisionParent(Revision revision, ValueHolder outParent) {
        ensureChildren();
        int count = CurrencyData.listSize(children);
        for (int i = 0; i < count; i++) {
            Head child = (Head) CurrencyData.listGet(children, i);
            if (child == revision) {
                outParent.value = this;
                return i;
            }
            if (child instanceof Revision) {
                int index = ((Revision) child).findRevisionIndex(revision, outParent);
                if (index != -1) {
                    return index;
                }
            } else if (child instanceof RunContainer) {
                int index = ((RunContainer) child).indexOfItem(revision, outParent);
                if (index != -1) {
                    return index;
                }
            }
        }
        return -1;
    }

    public void removeRange(int nStart, int nEnd) {
        // Splitting at both ends first lets most affected direct children be removed whole instead
        // of trimmed.
        runStartingAt(nStart);
        runStartingAt(nEnd);
        int count = CurrencyData.itemCount(children);
        int i = 0;
        int posStart = 0;
        while (i < count) {
            Head child = (Head) CurrencyData.listGet(children, i);
            int len = child.getLength();
            int posEnd = posStart + len;
            // Positions follow the layout before removal: posStart still advances by a removed
            // child's length, matching nStart and nEnd.
            if (posEnd > nStart) {
                if (posStart >= nEnd) {
                    return;
                }
                // A child entirely inside the range is removed; i and count are lowered so the i++
                // below lands on the child that moved into this slot.
                if (posStart >= nStart && posEnd <= nEnd) {
                    removeChild(child);
                    i--;
                    count--;
                } else {
                    int from;
                    // A child crossing a boundary is trimmed inside itself. Example: a revision
                    // spanning 0..6 with range 2..4 gives from 2, len 4 and removeLen 2.
                    if (nStart > posStart) {
                        from = nStart - posStart;
                    } else {
                        from = 0;
                    }
                    if (nEnd <= posEnd) {
                        len = nEnd - posStart;
                    }
                    int removeLen = len - from;
                    if (child instanceof Revision) {
                        ((Revision) child).extractRange(from, removeLen, null);
                    } else if (child instanceof RunContainer) {
                        ((RunContainer) child).removeRange(from, removeLen);
                    }
                }
            }
            i++;
            posStart = posEnd;
        }
    }

    @Override
    public int findIndex(Head child) {
        return children != null ? CurrencyData.indexOfItem(children, child) : -1;
    }

    @Override
    public void setIndex(Head child, int index) {
        // The XML index defaults to Integer.MAX_VALUE for an append; otherwise the element goes
        // right after the previous node's element, or at 0 when index is 0 or the previous element
        // isn't found.
        int elementIndex = Integer.MAX_VALUE;
        CurrencyData.insertAt(children, child, index, false);
        child.owner = this;
        if (index != Integer.MAX_VALUE) {
            if (index > 0) {
                Head prev = (Head) CurrencyData.listGet(children, index - 1);
                elementIndex = properties.indexOfChild(prev.element);
                if (elementIndex != -1) {
                    elementIndex++;
                } else {
                    elementIndex = 0;
                }
            } else {
                elementIndex = 0;
            }
        }
        // The child's existing element is placed in the paragraph element, so it must already be
        // set, as detach leaves it.
        properties.insertChildAt(child.element, elementIndex);
    }

    @Override
    public void detach(Head child) {
        // Unlike removeChild(), dispose() is not called, so the child can be inserted elsewhere.
        CurrencyData.removeItem(children, child, false);
        properties.getChildFor(child.element);
    }
}
