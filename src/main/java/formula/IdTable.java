/*
 * Keeps the presentation's slide, slide master and notes master lists, and builds what a new
 * slide, notes master or notes slide needs: a relationship from the owner package or the parent
 * slide, an id entry in the presentation XML, a generated part XML tree, the part's own
 * relationships and a content-type entry. Items are reference counted: the getters retain before
 * returning, and removeSlide and teardown release. The owner and presentationXml fields are set by
 * callers after construction and must be present before any create, move or remove call. Each
 * creator runs its steps in a fixed order, because later steps read values such as relId and
 * shapeId that earlier steps set.
 */
package formula;

//Holds the presentation's slides, slide masters and notes masters,
//and creates the parts, relationships and content types for new ones.
public final class IdTable extends DocumentLayoutHelper {

    public ValueList slides = null; //slides (SlideNode objs)
    public ValueList slideMasters = null; //slide masters (MasterListPart objs)
    public ValueList notesMasters = null; //notes masters (ThemeHolder objs)
    /**
     * Package that supplies relationships and contentTypes; every create and remove path
     * dereferences it, so it must be assigned first.
     */
    public PresentationPackage owner = null;
    /**
     * Must already contain p:sldIdLst before createSlide, moveSlide or removeSlide runs;
     * addNotesMaster adds p:notesMasterIdLst itself when it is missing.
     */
    public XmlDeclaration presentationXml = null; //the presentation.xml doc

    /**
     * Starts with three empty lists from CurrencyData.newDefault; owner and presentationXml stay
     * null until they are assigned from outside.
     */
    public IdTable() {
        this.slides = CurrencyData.newDefault();
        this.slideMasters = CurrencyData.newDefault();
        this.notesMasters = CurrencyData.newDefault();
        this.owner = null;
        this.presentationXml = null;
    }

    /**
     * Empties each list through CurrencyData.clearList before releasing the list itself, and sets
     * each released field to null. The owner field is not released here.
     */
    @Override
    public final void onReleased() {
        //clear slides
        CurrencyData.clearList(this.slides);
        if (this.slides != null) { this.slides.release(); this.slides = null; }

        //clear master slides
        CurrencyData.clearList(this.slideMasters);
        if (this.slideMasters != null) { this.slideMasters.release(); this.slideMasters = null; }

        //clear notes masters
        CurrencyData.clearList(this.notesMasters);
        if (this.notesMasters != null) { this.notesMasters.release(); this.notesMasters = null; }

        // The presentation XML is released last, after all three lists.
        if (this.presentationXml != null) { this.presentationXml.release(); this.presentationXml = null; }
    }

    // get slide at index (zero-based)
    public final SlideNode getSlide(int index) {
        // A null result is returned as is; otherwise the retain gives the caller its own
        // reference, which the caller must release.
        SlideNode res = CurrencyData.elementAt(this.slides, index);
        if (res != null) {
            res.retain();
        }

        return res;
    }

    /**
     * moveSlide and removeSlide rely on the -1 result so that they do nothing for a slide that is
     * not in this table.
     */
    private int indexOfSlide(SlideNode slide) { //return a zero-based idx of the slide, or -1 if not found
        return CurrencyData.indexOfItem(this.slides, slide); 
    }

    /**
     * Returns the index of the first slide whose part name matches partName under
     * equalsIgnoreCase3, or -1 when none matches or the list is empty.
     */
    public final int indexOfPartName(StringValue partName) {
        int count = CurrencyData.sizeOf(this.slides);
        int idx = -1;
        for (int i=0; i<count; i++) {
            //ref-counted the relevant tmp objects
            SlideNode check = CurrencyData.getItem(this.slides, i);
            StringValue name = check.getPartName();
            if (CurrencyData.equalsIgnoreCase3(partName, name)) {
                idx = i;
            }
            // getPartName hands back a string owned here, so it is released on every pass, match
            // or not, before the loop may break.
            if (name != null) { name.release(); }

            if (idx != -1) { break; }
        }
        return idx;
    }

    //get master slide at index (zero-based)
    public final MasterListPart getSlideMaster(int index) {
        // Same ownership rule as getSlide: a non-null master comes back retained for the caller.
        MasterListPart res = CurrencyData.elementAt(this.slideMasters, index);
        if (res != null) {
            res.retain();
        }

        return res;
    }

    //Create a new slide, adding relevant links and files.
    public final SlideNode createSlide(int index, MasterPart masterSlide, boolean addDefaultSlideXml) {
        // Order matters: the id and relId must exist before addSldIdEntry writes them as
        // attributes, and the slide is added to the list only after every part of it is built.
        SlideNode slide = new SlideNode(this);
        slide.shapeId = nextSlideId();

        // The layout index taken from the given master part later becomes the 1-based number in
        // the target of the slide's layout relationship.
        int linkedLayoutIdx = PresentationBuilder.getLayoutIndex(masterSlide);

        //Now do the actual building
        addSlideRelationship(slide); //set relId
        // slide.xml keeps the new p:sldId element, so that moveSlide and removeSlide can find it
        // later.
        slide.xml = addSldIdEntry(slide, index);
        // With addDefaultSlideXml false the builder gets null and produces a slide whose shape
        // tree holds only the group properties; with true it copies the layout's placeholders.
        slide.partRef = createSlideXml(addDefaultSlideXml ? masterSlide : null);
        addSlideLayoutRelationship(slide, linkedLayoutIdx);
        addSlideContentType(slide);

        // Inserted at the same index used for the p:sldId entry, so the slide list and p:sldIdLst
        // keep the same order.
        CurrencyData.insertNode(this.slides, slide, index, false);
        
        return slide; //return ownership to caller
    }

    /**
     * Scans every slide and returns one more than the highest id at or above 256, or 256 when
     * there is none. For example, ids 256 and 259 give 259+1 = 260, and ids below 256 never raise
     * the result. Gaps left by removed slides are not reused.
     */
    private StringValue nextSlideId() {
        int res = 256;
        
        int count = CurrencyData.sizeOf(this.slides);
        for (int i=0; i<count; i++) {
            SlideNode slide = CurrencyData.getItem(this.slides, i);
            int id = slide.shapeId.toInt();
            if (id >= res) {
                res = id + 1; //next id up from our highest one yet
            }
        }
        
        return CurrencyData.formatInt(res, 0);
    }

    private XmlElement addSldIdEntry(SlideNode slide, int index) {
        // Requires presentationXml to contain p:sldIdLst already; the new p:sldId is inserted at
        // the slide's list index, so its position matches the slide order.
        XmlElement res = this.presentationXml.endMarker.findChildNamed("p:sldIdLst", 0).insertChildNamed("p:sldId", false, index);
        
        // The slide id and the relationship id together tie this entry to the slide part through
        // the presentation's relationships.
        res.setNamedAttribute("id", slide.shapeId);
        res.setNamedAttribute("r:id", slide.relId);
        
        return res;
    }
 
    /**
     * Builds a fresh slide document: an XML declaration, a p:sld root with the DrawingML,
     * relationships and PresentationML namespaces, a p:cSld holding a p:spTree with the group
     * shape's non-visual and transform properties, copies of the layout's placeholders when
     * masterSlide is given, then p:extLst inside p:cSld and p:clrMapOvr after it.
     */
    private static XmlDeclaration createSlideXml(MasterPart masterSlide) {
        //head
        XmlDeclaration newSlide = new XmlDeclaration();
        
        // The declaration node is named xml and gets version and encoding from the new
        // declaration's own fields, plus standalone=yes.
        newSlide.attributes.setText(CurrencyData.copyElcOrDefault(new StringValue("xml"), false, TriBool._invalid_bool));
        
        newSlide.attributes.putAttribute("version", newSlide.version);
        newSlide.attributes.putAttribute("encoding", newSlide.encoding);
        newSlide.attributes.putAttribute("standalone", new StringValue("yes"));

        ((CharSpan)newSlide.endMarker).setText(new StringValue("p:sld"));
        newSlide.endMarker.putAttribute("xmlns:a", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/main"));
        newSlide.endMarker.putAttribute("xmlns:r", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        newSlide.endMarker.putAttribute("xmlns:p", new StringValue("http://schemas.openxmlformats.org/presentationml/2006/main"));

        XmlElement cSld = newSlide.endMarker.addChildNamed("p:cSld", false);

        XmlElement spTree = cSld.addChildNamed("p:spTree", false);
        XmlElement nvGrpSpPr = spTree.addChildNamed("p:nvGrpSpPr", false);
        XmlElement cNvPr = nvGrpSpPr.addChildNamed("p:cNvPr", false);
        cNvPr.setNamedAttribute("id", CurrencyData.getCachedDigit(2));
        cNvPr.setNamedAttribute("name", CurrencyData.getCachedDigit(0));

        nvGrpSpPr.addChildNamed("p:cNvGrpSpPr", false);
        nvGrpSpPr.addChildNamed("p:nvPr", false);
        XmlElement grpSpPr = spTree.addChildNamed("p:grpSpPr", false);
        XmlElement xfrm = grpSpPr.addChildNamed("a:xfrm", false);
        XmlElement off = xfrm.addChildNamed("a:off", false);
        off.setNamedAttribute("x", CurrencyData.getCachedDigit(1));
        off.setNamedAttribute("y", CurrencyData.getCachedDigit(1));
        XmlElement ext = xfrm.addChildNamed("a:ext", false);
        ext.setNamedAttribute("cx", CurrencyData.getCachedDigit(1));
        ext.setNamedAttribute("cy", CurrencyData.getCachedDigit(1));
        XmlElement chOff = xfrm.addChildNamed("a:chOff", false);
        chOff.setNamedAttribute("x", CurrencyData.getCachedDigit(1));
        chOff.setNamedAttribute("y", CurrencyData.getCachedDigit(1));
        XmlElement chExt = xfrm.addChildNamed("a:chExt", false);
        chExt.setNamedAttribute("cx", CurrencyData.getCachedDigit(1));
        chExt.setNamedAttribute("cy", CurrencyData.getCachedDigit(1));
        
        //copy the placeholder shapes of the given layout, IF specified
        if (masterSlide != null) {
            // Looks up p:cSld and then p:spTree in the layout part; if either is missing, no
            // placeholders are copied.
            XmlElement masterAnchor = masterSlide.partRef.endMarker.findChildByValue(new StringValue("p:cSld"), 0);
            if (masterAnchor != null) {
                masterAnchor = masterAnchor.findChildByValue(new StringValue("p:spTree"), 0);
                if (masterAnchor != null) {
                    ValueList children = masterAnchor.children;
                    int count = CurrencyData.sizeOf(children);
                    for (int i=0; i<count; i++) {
                        XmlElement child = CurrencyData.getItem(children, i);
                        // Only direct p:sp children of the layout's shape tree that carry
                        // p:nvSpPr/p:nvPr/p:ph are candidates; other element kinds and shapes
                        // without a placeholder element are skipped.
                        if (child.equalsString("p:sp")) {
                            //p:nvSpPr -> p:nvPr/p:ph type
                            XmlElement nvSpPr = child.findChildByValue(new StringValue("p:nvSpPr"), 0);
                            if (nvSpPr != null) {
                                XmlElement check = nvSpPr.findChildByValue(new StringValue("p:nvPr"), 0);
                                if (check != null) {
                                    check = check.findChildByValue(new StringValue("p:ph"), 0);
                                    if (check != null) { //specific placeholder
                                        // getAttributeString returns an owned string or null; a
                                        // placeholder with no type attribute is still copied,
                                        // because the null check comes first.
                                        StringValue type = check.getAttributeString("type");

                                        //The date (dt), footer (ftr) and slide number (sldNum) placeholders
                                        //are not copied into the new slide
                                        if (type == null || !CurrencyData.equalsIgnoreCaseString(type, "dt") && !CurrencyData.equalsIgnoreCaseString(type, "ftr") && !CurrencyData.equalsIgnoreCaseString(type, "sldNum")) {
                                            // Each copied placeholder reuses the layout's
                                            // p:nvSpPr, so it keeps the placeholder's type and
                                            // index, and gets an empty p:spPr and a text body with
                                            // one empty paragraph whose end run property is en-GB.
                                            XmlElement newSp = spTree.addChildNamed("p:sp", false); //add new shape

                                            newSp.addChild(nvSpPr, false); //the layout's <p:nvSpPr/>
                                            newSp.addChildNamed("p:spPr", false);
                                            XmlElement txBody = newSp.addChildNamed("p:txBody", false);
                                            txBody.addChildNamed("a:bodyPr", false);
                                            txBody.addChildNamed("a:lstStyle", false);
                                            XmlElement para = txBody.addChildNamed("a:p", false);
                                            para.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));
                                        }
                                        // The type string is released whether or not the shape was
                                        // copied.
                                        if (type != null) { type.release(); }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // p:extLst is appended to p:cSld after p:spTree, so it follows every copied placeholder;
        // its uri and creationId values are fixed literals written as is.
        XmlElement extLst = cSld.addChildValue(new StringValue("p:extLst"), false);
        XmlElement ext2 = extLst.addChildValue(new StringValue("p:ext"), false); //NOTE: not the same as the earlier a:ext
        ext2.setNamedAttribute("uri", new StringValue("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlElement creationId = ext2.addChildValue(new StringValue("p14:creationId"), false);
        creationId.setNamedAttribute("xmlns:p14", new StringValue("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setNamedAttribute("val", new StringValue("2757852184"));

        // p:clrMapOvr, holding an empty a:masterClrMapping, sits under the root after p:cSld.
        XmlElement clrMapOvr = newSlide.endMarker.addChildNamed("p:clrMapOvr", false);
        clrMapOvr.addChildNamed("a:masterClrMapping", false);

        return newSlide;
    }

    /**
     * Gives the new slide its own relationships part and adds a single link to a slide layout; for
     * example, linkedLayoutIdx 0 produces the target ../slideLayouts/slideLayout1.xml.
     */
    private static void addSlideLayoutRelationship(SlideNode slide, int linkedLayoutIdx) { //for the new slide only
        slide.rels = new SlidePartFinder();
        slide.rels.getXmlDocument();
        
        StringValue targetName = CurrencyData.format("../slideLayouts/slideLayout%d.xml", linkedLayoutIdx + 1); //1-based!
        StringValue newId = slide.rels.addRelationship(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"), targetName, 1);
        // Both the target and the returned id are strings owned here; the id is not kept, only
        // released.
        if (targetName != null) { targetName.release(); }
        if (newId != null) { newId.release(); }
    }

    /**
     * Registers the slide's part name as an override with the slide content type in the owner's
     * content types.
     */
    private void addSlideContentType(SlideNode slide) { //for the new slide only
        StringValue partName = slide.getPartName();
        StringValue type = new StringValue("application/vnd.openxmlformats-officedocument.presentationml.slide+xml");
        ((PresentationParts)this.owner.contentTypes).addOverride(partName, type);

        if (partName != null) { partName.release(); }
    }

    /**
     * Asks the owner's relationships for the next slide path, rewrites its /ppt/ part with
     * CurrencyData.replaceAll, and registers the result as a slide relationship; the returned id
     * becomes slide.relId, which addSldIdEntry then writes as r:id.
     */
    private void addSlideRelationship(SlideNode slide) { //for the new slide only
        StringValue type = new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");

        //Get the base path, and replace its /ppt/ part
        StringValue basePath = this.owner.relationships.nextSlidePath();
        TextBuffer pathBuf = CurrencyData.newBuilderFromElc(basePath, false);
        // basePath is released as soon as its text has been copied into pathBuf.
        if (basePath != null) { basePath.release(); }
        CurrencyData.replaceAll(pathBuf, new StringValue("/ppt/"), CurrencyData.getCachedDigit(0), true);

        slide.relId = this.owner.relationships.addRelationship(type, pathBuf, 1);
        if (pathBuf != null) { pathBuf.release(); }
    }

    //Change slide position in sequence.
    //The already-added child is 'moved' in the slide list, and its ID is then linked at the specified index.
    public final boolean moveSlide(SlideNode slide, int index) {
        // Returns false, changing nothing, for a slide not in this table; it also returns true
        // when the slide is already at index, in which case nothing moves.
        int ownIndex = indexOfSlide(slide);

        boolean res = ownIndex != -1;
        if (res && ownIndex != index) {
            // The slide is removed before it is reinserted, so index refers to positions in the
            // list without the slide; removing without release keeps the object alive for
            // reinsertion.
            CurrencyData.removeAt(this.slides, ownIndex, false);

            // An index at or past the shortened count appends. For example, with slides A, B, C,
            // moving A to 5 leaves B, C first, and since 5 >= 2, A becomes last.
            if (index < CurrencyData.countOf(this.slides)) {
                CurrencyData.insertNode(this.slides, slide, index, false);
            } else {
                CurrencyData.addItem(this.slides, slide, false); //is now last in sequence
            }

            // The p:sldId element is found by searching for slide.xml among the list's children,
            // then moved by the same remove-then-insert rule, so the XML order follows the slide
            // list.
            XmlElement sldIdLst = this.presentationXml.endMarker.findChildNamed("p:sldIdLst", 0);
            int idx = CurrencyData.indexOfItem(sldIdLst.children, slide.xml);
            CurrencyData.removeAt(sldIdLst.children, idx, false); //NOTE: not release

            //Now add in to the master list at the new position
            if (index < CurrencyData.countOf(sldIdLst.children)) {
                CurrencyData.insertNode(sldIdLst.children, slide.xml, index, false);
            } else {
                CurrencyData.addItem(sldIdLst.children, slide.xml, false);
            }
        }

        return res;
    }

    /**
     * Unlinks a slide from the places createSlide put it and returns whether the slide was found;
     * a slide not in this table leaves everything untouched.
     */
    public final boolean removeSlide(SlideNode slide) {
        boolean res = false;
        int idx = indexOfSlide(slide);
        if (idx != -1) {
            //need to remove slide from relationships, presentation.xml, and content types.

            //Step1, remove access to the slide in presentation.xml
            this.presentationXml.endMarker.findChildNamed("p:sldIdLst", 0).removeChild(slide.xml);

            //Step2, remove slide file itself and its links (rels files)
            //to delete the file we need to get its name. Use its relationship ID for this.
            StringValue relPart = this.owner.relationships.getTargetById(slide.relId);

            //Reconstruct the part name by joining the target onto /ppt/
            TextBuffer targetBuf = CurrencyData.newBuilderFromElc(new StringValue("/ppt/"), true);
            // newBuilderFromElc may give null; an empty buffer keeps the append below usable.
            if (targetBuf == null) {
                targetBuf = new TextBuffer(); //keep happy as an empty string
            }
            // The part name is /ppt/ followed by the relationship target; for example, the target
            // slides/slide3.xml gives /ppt/slides/slide3.xml.
            CurrencyData.appendIfPresent(targetBuf, relPart);

            //Remove the part in question
            this.owner.contentTypes.removePart(targetBuf);

            //Now remove from the rels store, which is here:
            //coded as /ppt/slides/_rels/[target].rels
            TextBuffer dest = CurrencyData.copyText(targetBuf, true);
            // Derives the slide's relationships path from a copy: /ppt/slides/slide3.xml becomes
            // /ppt/slides/_rels/slide3.xml, and the .rels append below turns it into
            // /ppt/slides/_rels/slide3.xml.rels.
            CurrencyData.replaceAll(dest, new StringValue("/ppt/slides/"), new StringValue("/ppt/slides/_rels/"), true);

            //Append extension
            if (dest == null) {
                dest = new TextBuffer(); //ensure not null
            }
            CurrencyData.appendIfPresent(dest, new StringValue(".rels"));

            this.owner.contentTypes.removePart(dest);

            if (dest != null) { dest.release(); }

            //remove from the parts store finally
            this.owner.contentTypes.removePart(targetBuf);
            // The relationship is removed only after relId has been used to look up the target
            // above.
            this.owner.relationships.removeById(slide.relId);
            
            if (targetBuf != null) { targetBuf.release(); }

            //Finally remove reference to the slide and our xml from our slide ID table
            CurrencyData.removeAt(this.slides, idx, true); //idx is still valid for us

            res = true;
        }

        return res;
    }

    //always returns the first notes master
    public final ThemeHolder getNotesMaster(int index) {
        ThemeHolder notesMaster = CurrencyData.elementAt(this.notesMasters, 0);
        if (notesMaster != null) {
            notesMaster.retain(); //return ownership to caller
        }

        return notesMaster;
    }

    //Create a new slide layout
    public final MasterPart createSlideLayout(MasterListPart parent, SlideLayoutType layout) {
        // Delegates layout creation to PresentationBuilder.addSlideLayout, passing the owner
        // package and the given master.
        return PresentationBuilder.addSlideLayout(layout, this.owner, parent);
    }

    public final ThemeHolder addNotesMaster(int index) {
        // Follows the same order as createSlide: an id from nextNotesMasterName, then the
        // relationship that sets relId, which addNotesMasterIdEntry needs for r:id, then the part
        // XML, its own rels and its content type. The theme is linked last, after the master has
        // been inserted into notesMasters.
        ThemeHolder newNotesMaster = new ThemeHolder(this);
        newNotesMaster.shapeId = nextNotesMasterName();

        addNotesMasterRelationship(newNotesMaster); //sets relid
        newNotesMaster.xml = addNotesMasterIdEntry(newNotesMaster, index);
        newNotesMaster.partRef = PresentationBuilder.createNotesMasterXml();
        initNotesMaster(newNotesMaster);
        addNotesMasterContentType(newNotesMaster);

        CurrencyData.insertNode(this.notesMasters, newNotesMaster, index, false);
        PresentationBuilder.linkThemeToMaster(newNotesMaster, this.owner);

        return newNotesMaster; //transfer to caller
    }

    /**
     * Uses the same rule as nextSlideId, applied to notesMasters: 256 for an empty list, otherwise
     * one above the highest id of at least 256.
     */
    private StringValue nextNotesMasterName() {
        int res = 256;
        
        int count = CurrencyData.sizeOf(this.notesMasters);
        for (int i=0; i<count; i++) {
            ThemeHolder lay = CurrencyData.getItem(this.notesMasters, i);
            int id = lay.shapeId.toInt();
            if (id >= res) {
                res = id + 1; //next id up from our highest one yet
            }
        }
        
        return CurrencyData.formatInt(res, 0);
    }

    private void addNotesMasterRelationship(ThemeHolder notesMaster) {
        StringValue type = new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster");

        // The relationship target comes straight from nextNotesMasterPath with no /ppt/ rewrite,
        // unlike the slide path.
        StringValue auxBuf = this.owner.relationships.nextNotesMasterPath();
        notesMaster.relId = this.owner.relationships.addRelationship(type, auxBuf, 1);

        if (auxBuf != null) { auxBuf.release(); }
    }

    private XmlElement addNotesMasterIdEntry(ThemeHolder notesMaster, int index) {
        // Creates p:notesMasterIdLst as the root's child at position 1 when it is absent, then
        // inserts a p:notesMasterId at index carrying the relId. The list element, not the new
        // entry, is returned and stored as the master's xml.
        XmlElement master = this.presentationXml.endMarker.findChildNamed("p:notesMasterIdLst", 0);
        if (master == null) { //add if missing
            master = this.presentationXml.endMarker.insertChildValue(new StringValue("p:notesMasterIdLst"), false, 1);
        }

        master.insertChildNamed("p:notesMasterId", false, index).setNamedAttribute("r:id", notesMaster.relId);

        return master;
    }

    /**
     * Gives the notes master an empty relationships part of its own.
     */
    private static void initNotesMaster(ThemeHolder notesMaster) {
        notesMaster.rels = new SlidePartFinder();
        notesMaster.rels.getXmlDocument();
    }

    private void addNotesMasterContentType(ThemeHolder notesMaster) {
        StringValue partName = notesMaster.getPartName();
        StringValue type = new StringValue("application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml");

        // Builds a content-type entry directly rather than calling addOverride; the entry takes
        // the owned part name as is and a retained reference to the content type string.
        ContentTypeEntry pe = new ContentTypeEntry();
        pe.partName = partName; //we put into a single containing type, so no need to dupe object
        pe.contentType = (StringValue)(type.retain());

        ((PresentationParts)this.owner.contentTypes).addEntry(pe);
        // The same entry object goes into both the general entries and the notesMasters shortcut,
        // so both refer to one instance.
        CurrencyData.addItem(((PresentationParts)this.owner.contentTypes).notesMasters, pe, false); //also add to the shortcut
    }

    //Add notes slide to specified slide (which already needs to be in the slide list) and master
    public final NotesSlidePart addNotesSlide(SlideNode slide, ThemeHolder notesMaster) { //init the links etc
        // Precondition: the notes master must be non-null or resolvable by getNotesMaster, because
        // addNotesSlideLinks calls getPartName on it. The master and the slide are attached first
        // because every later step reads them.
        NotesSlidePart newNotesSlide = new NotesSlidePart(this);
        newNotesSlide.setNotesMaster(notesMaster); //automatically acquires
        newNotesSlide.slide = slide;
        slide.setNotes(newNotesSlide);

        //add in all of our links, creating and looking up values as appropriate
        addNotesSlideRelationship(newNotesSlide, slide);
        newNotesSlide.partRef = createNotesSlideXml();
        addNotesSlideLinks(newNotesSlide);
        addNotesSlideContentType(newNotesSlide);

        // Drops this method's own reference from the constructor, after setNotes has handed the
        // notes slide to the slide.
        newNotesSlide.release();

        return newNotesSlide;
    }

    /**
     * The three shapes get fixed ids 2, 3 and 4 under the group. The slide number shape holds an
     * a:fld of type slidenum whose cached text is 1, and all three shapes have an empty p:spPr.
     */
    private static XmlDeclaration createNotesSlideXml() {
        //builds <p:notes> with a slide image, a notes body and a slide number placeholder
        XmlDeclaration notesSlide = new XmlDeclaration();
        
        notesSlide.attributes.setText(CurrencyData.copyElcOrDefault(new StringValue("xml"), false, TriBool._invalid_bool));
        notesSlide.attributes.putAttribute("version", notesSlide.version);
        notesSlide.attributes.putAttribute("encoding", notesSlide.encoding);
        notesSlide.attributes.putAttribute("standalone", new StringValue("yes"));

        notesSlide.endMarker.setText(new StringValue("p:notes"));
        notesSlide.endMarker.putAttribute("xmlns:a", new StringValue("http://schemas.openxmlformats.org/drawingml/2006/main"));
        notesSlide.endMarker.putAttribute("xmlns:r", new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        notesSlide.endMarker.putAttribute("xmlns:p", new StringValue("http://schemas.openxmlformats.org/presentationml/2006/main"));

        XmlElement cSld = notesSlide.endMarker.addChildNamed("p:cSld", false);
        //p:spTree -> p:nvGrpSpPr -> p:cNvPr, p:cNvGrpSpPr / p:nvPr
        //  p:grpSpPr --> a:xfrm -> a:off, a:ext, a:chOff, a:chExt
        XmlElement spTree = cSld.addChildNamed("p:spTree", false);
        XmlElement nvGrpSpPr = spTree.addChildNamed("p:nvGrpSpPr", false);
        XmlElement cNvPr = nvGrpSpPr.addChildNamed("p:cNvPr", false);
        cNvPr.setNamedAttribute("id", CurrencyData.getCachedDigit(2));
        cNvPr.setNamedAttribute("name", CurrencyData.getCachedDigit(0));

        nvGrpSpPr.addChildNamed("p:cNvGrpSpPr", false);
        nvGrpSpPr.addChildNamed("p:nvPr", false);

        XmlElement grpSpPr = spTree.addChildNamed("p:grpSpPr", false);
        XmlElement xfrm = grpSpPr.addChildNamed("a:xfrm", false);
        XmlElement off = xfrm.addChildNamed("a:off", false);
        off.setNamedAttribute("x", CurrencyData.getCachedDigit(1));
        off.setNamedAttribute("y", CurrencyData.getCachedDigit(1));
        XmlElement ext = xfrm.addChildNamed("a:ext", false);
        ext.setNamedAttribute("cx", CurrencyData.getCachedDigit(1));
        ext.setNamedAttribute("cy", CurrencyData.getCachedDigit(1));
        XmlElement chOff = xfrm.addChildNamed("a:chOff", false);
        chOff.setNamedAttribute("x", CurrencyData.getCachedDigit(1));
        chOff.setNamedAttribute("y", CurrencyData.getCachedDigit(1));
        XmlElement chExt = xfrm.addChildNamed("a:chExt", false);
        chExt.setNamedAttribute("cx", CurrencyData.getCachedDigit(1));
        chExt.setNamedAttribute("cy", CurrencyData.getCachedDigit(1));

        //slide image placeholder
        XmlElement spImg = spTree.addChildValue(new StringValue("p:sp"), false);
        XmlElement spImg_nvSpPr = spImg.addChildNamed("p:nvSpPr", false);
        XmlElement spImg_cNvPr = spImg_nvSpPr.addChildValue(new StringValue("p:cNvPr"), false);
        spImg_cNvPr.setNamedAttribute("id", new StringValue("2"));
        spImg_cNvPr.setNamedAttribute("name", new StringValue("Slide Image Placeholder 1"));

        XmlElement spImg_cNvSpPr = spImg_nvSpPr.addChildValue(new StringValue("p:cNvSpPr"), false);
        // On the image shape, a:spLocks also locks rotation and aspect ratio; the body and number
        // shapes set only noGrp.
        XmlElement spImg_spLocks = spImg_cNvSpPr.addChildWithAttribute(new StringValue("a:spLocks"), new StringValue("noGrp"), CurrencyData.getCachedDigit(2));
        spImg_spLocks.setNamedAttribute("noRot", new StringValue("1"));
        spImg_spLocks.setNamedAttribute("noChangeAspect", new StringValue("1"));

        XmlElement spImg_nvPr = spImg_nvSpPr.addChildValue(new StringValue("p:nvPr"), false);
        spImg_nvPr.addChildWithAttribute(new StringValue("p:ph"), new StringValue("type"), new StringValue("sldImg"));

        spImg.addChildValue(new StringValue("p:spPr"), false); //empty

        //notes body placeholder
        XmlElement spBody = spTree.addChildValue(new StringValue("p:sp"), false);
        XmlElement spBody_nvSpPr = spBody.addChildValue(new StringValue("p:nvSpPr"), false);
        XmlElement spBody_cNvPr = spBody_nvSpPr.addChildValue(new StringValue("p:cNvPr"), false);
        spBody_cNvPr.setNamedAttribute("id", new StringValue("3"));
        spBody_cNvPr.setNamedAttribute("name", new StringValue("Notes Placeholder 2"));

        XmlElement spBody_cNvSpPr = spBody_nvSpPr.addChildValue(new StringValue("p:cNvSpPr"), false);
        spBody_cNvSpPr.addChildWithAttribute(new StringValue("a:spLocks"), new StringValue("noGrp"), CurrencyData.getCachedDigit(2));

        XmlElement spBody_nvPr = spBody_nvSpPr.addChildValue(new StringValue("p:nvPr"), false);
        XmlElement spBody_ph = spBody_nvPr.addChildWithAttribute(new StringValue("p:ph"), new StringValue("type"), new StringValue("body"));
        spBody_ph.setNamedAttribute("idx", CurrencyData.getCachedDigit(2));

        spBody.addChildValue(new StringValue("p:spPr"), false); //empty

        XmlElement spBody_txBody = spBody.addChildValue(new StringValue("p:txBody"), false);
        XmlElement txBody_bodyPr = spBody_txBody.addChildValue(new StringValue("a:bodyPr"), false);
        txBody_bodyPr.addChildValue(new StringValue("a:normAutofit"), false);
        spBody_txBody.addChildValue(new StringValue("a:lstStyle"), false);
        XmlElement txBody_p = spBody_txBody.addChildValue(new StringValue("a:p"), false);
        txBody_p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));

        //slide number placeholder
        XmlElement spNum = spTree.addChildValue(new StringValue("p:sp"), false);
        XmlElement spNum_nvSpPr = spNum.addChildValue(new StringValue("p:nvSpPr"), false);
        XmlElement spNum_cNvPr = spNum_nvSpPr.addChildValue(new StringValue("p:cNvPr"), false);
        spNum_cNvPr.setNamedAttribute("id", new StringValue("4"));
        spNum_cNvPr.setNamedAttribute("name", new StringValue("Slide Number Placeholder 3"));

        XmlElement spNum_cNvSpPr = spNum_nvSpPr.addChildValue(new StringValue("p:cNvSpPr"), false);
        spNum_cNvSpPr.addChildWithAttribute("a:spLocks", "noGrp", CurrencyData.getCachedDigit(2));

        XmlElement spNum_nvPr = spNum_nvSpPr.addChildValue(new StringValue("p:nvPr"), false);
        XmlElement spNum_ph = spNum_nvPr.addChildWithAttribute(new StringValue("p:ph"), new StringValue("type"), new StringValue("sldNum"));
        spNum_ph.setNamedAttribute("sz", new StringValue("quarter"));
        spNum_ph.setNamedAttribute("idx", new StringValue("10"));

        spNum.addChildValue(new StringValue("p:spPr"), false);

        XmlElement spNum_txBody = spNum.addChildValue(new StringValue("p:txBody"), false);
        spNum_txBody.addChildValue(new StringValue("a:bodyPr"), false); //empty
        spNum_txBody.addChildValue(new StringValue("a:lstStyle"), false); //empty
        XmlElement spNum_txBody_p = spNum_txBody.addChildValue(new StringValue("a:p"), false);
        XmlElement spNum_tx_fld = spNum_txBody_p.addChildValue(new StringValue("a:fld"), false);
        spNum_tx_fld.setNamedAttribute("id", new StringValue("{63F74A95-F5C2-496C-971F-E04CA8C2CFC2}"));
        spNum_tx_fld.setNamedAttribute("type", new StringValue("slidenum"));
        XmlElement spNum_tx_fld_rPr = spNum_tx_fld.addChildValue(new StringValue("a:rPr"), false);
        spNum_tx_fld_rPr.setNamedAttribute("lang", new StringValue("en-GB"));
        spNum_tx_fld_rPr.setNamedAttribute("smtClean", CurrencyData.getCachedDigit(1));
        XmlElement spNum_tx_fld_t = spNum_tx_fld.addChildValue(new StringValue("a:t"), false);
        spNum_tx_fld_t.setTextValue(new StringValue("1"));
        spNum_txBody_p.addChildWithAttribute(new StringValue("a:endParaRPr"), new StringValue("lang"), new StringValue("en-GB"));

        XmlElement clrMapOvr = notesSlide.endMarker.addChildNamed("p:clrMapOvr", false);
        clrMapOvr.addChildNamed("a:masterClrMapping", false); //just an empty leaf node

        return notesSlide; //all done!
    }

    /**
     * Builds the notes slide's own relationships: one to its notes master and one back to its
     * slide, each target made relative by turning /ppt/ into ../ (for example,
     * /ppt/slides/slide2.xml becomes ../slides/slide2.xml). It reads newNotesSlide.slide and the
     * notes master, so both must be set first.
     */
    private static void addNotesSlideLinks(NotesSlidePart newNotesSlide) {
        newNotesSlide.rels = new SlidePartFinder();
        newNotesSlide.rels.getXmlDocument();

        // getNotesMaster returns a retained reference, which is released at the end together with
        // every string and buffer created here.
        ThemeHolder master = newNotesSlide.getNotesMaster();
        StringValue partName = master.getPartName();

        TextBuffer auxBuf = CurrencyData.newBuilderFromElc(partName, false);
        CurrencyData.replaceAll(auxBuf, new StringValue("/ppt/"), new StringValue("../"), true);
        if (partName != null) { partName.release(); }

        StringValue theme2Id = newNotesSlide.rels.addRelationship(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster"), auxBuf, 1);

        StringValue absPartName = newNotesSlide.slide.getPartName();
        TextBuffer targetName = CurrencyData.newBuilderFromElc(absPartName, false);
        if (absPartName != null) { absPartName.release(); }
        CurrencyData.replaceAll(targetName, new StringValue("/ppt/"), new StringValue("../"), true);
        StringValue newId = newNotesSlide.rels.addRelationship(new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide"), targetName, 1);

        if (theme2Id != null) { theme2Id.release(); }
        if (newId != null) { newId.release(); }

        if (auxBuf != null) { auxBuf.release(); }
        if (targetName != null) { targetName.release(); }
        if (master != null) { master.release(); }
    }

    /**
     * The notes slide is registered in the slide's relationships, not the presentation's; its
     * target is the path from owner.updateNextIdFromParts, made relative with ../, and the
     * returned id is kept as notesSlide.relId.
     */
    private void addNotesSlideRelationship(NotesSlidePart notesSlide, SlideNode slide) {
        SlidePartFinder slideRels = slide.getRels();

        StringValue type = new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");

        StringValue auxBuf = this.owner.updateNextIdFromParts();
        TextBuffer targetBuf = CurrencyData.newBuilderFromElc(auxBuf, false);
        if (auxBuf != null) { auxBuf.release(); }
        CurrencyData.replaceAll(targetBuf, new StringValue("/ppt/"), new StringValue("../"), true);

        notesSlide.relId = slideRels.addRelationship(type, targetBuf, 1);

        // getRels returns a reference owned here, which is released once the relationship has been
        // added.
        if (slideRels != null) { slideRels.release(); }
        if (targetBuf != null) { targetBuf.release(); }
    }

    /**
     * Mirrors addNotesMasterContentType, but files the entry under the notesSlides shortcut list.
     */
    private void addNotesSlideContentType(NotesSlidePart notesSlide) {
        StringValue partName = notesSlide.getPartName();
        StringValue type = new StringValue("application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml");

        ContentTypeEntry pe = new ContentTypeEntry();
        pe.partName = partName; //we put into a single containing type, so no need to dupe object
        pe.contentType = (StringValue)(type.retain());

        ((PresentationParts)this.owner.contentTypes).addEntry(pe);
        CurrencyData.addItem(((PresentationParts)this.owner.contentTypes).notesSlides, pe, false); //also add to the shortcut
    }
}
