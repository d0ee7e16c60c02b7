/*
 * Keeps a presentation's master slides and slides in two ValueLists, along with slide size, theme
 * and notes master. New slides are appended by createSlide and then placed with moveSlide;
 * insertSlide also links the layout, builds extra parts when notesMaster or the master's shapeRef
 * is set, and can mark the document dirty. A slide may be backed by a shapeRef part handled
 * through XmlUtils or by a tableRef node, and moveSlide and removeSlide keep that backing in step
 * with the list order. Fonts fall back from a paragraph's own names to the document's resolved
 * defaults, and dispose releases every owned list and object.
 */
package formula;

public final class PresentationDocument extends BaseDocument {
    public ValueList masterSlides = null;
    public ValueList slides = null;
    public double slideWidth = 0.0;
    public double slideHeight = 0.0;
    @SuppressWarnings("FieldCanBeLocal")
    private Fill fill = null;
    public ShapeStyler theme = null;
    public PresentationPackage notesMaster = null;

    public PresentationDocument() {
        this.masterSlides = CurrencyData.newDefault();
        this.slides = CurrencyData.newDefault();
        this.theme = null;
        this.slideWidth = 10.0;
        this.slideHeight = 7.5;
        this.fill = null;
        this.notesMaster = null;
        // The same StringValue instance is passed as both the Latin and the East Asian font.
        StringValue defaultFont = new StringValue("Calibri");
        this.setLatinFont(defaultFont);
        this.setEastAsiaFont(defaultFont);
    }

    @Override
    public final void dispose() {
        // Each list's items are released before the list that holds them, and each field is then
        // set to null.
        CurrencyData.releaseItems(this.masterSlides);
        if (this.masterSlides != null) {
            this.masterSlides.release();
            this.masterSlides = null;
        }

        CurrencyData.releaseItems(this.slides);
        if (this.slides != null) {
            this.slides.release();
            this.slides = null;
        }

        if (this.theme != null) {
            this.theme.release();
            this.theme = null;
        }

        if (this.notesMaster != null) {
            this.notesMaster.release();
            this.notesMaster = null;
        }

    }

    @Override
    public final StringValue resolveLatinFont(DocumentLayoutHelper p) {
        StringValue fontFace = null;
        // Only a ShapeContainer5 paragraph can supply its own name; for any other type, or a null
        // p, fontFace stays null.
        if (p != null && p instanceof ShapeContainer5) {
            fontFace = ((ShapeContainer5) p).getPrimaryName();
        }

        // When isLengthZero reports the name as empty, the document's resolved Latin font is
        // returned instead.
        if (CurrencyData.isLengthZero(fontFace)) {
            fontFace = this.getResolvedLatinFont();
        }

        return fontFace;
    }

    @Override
    public final StringValue resolveEastAsiaFont(DocumentLayoutHelper p) {
        StringValue fontFace = null;
        // Mirrors resolveLatinFont, using the secondary name and falling back to the resolved East
        // Asian font.
        if (p != null && p instanceof ShapeContainer5) {
            fontFace = ((ShapeContainer5) p).getSecondaryName();
        }

        if (CurrencyData.isLengthZero(fontFace)) {
            fontFace = this.getResolvedEastAsiaFont();
        }

        return fontFace;
    }

    /** A paragraph format of a slide's text: a text run with its list (bullet) levels. */
    @Override
    public final DocumentLayoutHelper copyParagraph(DocumentLayoutHelper paragraph) {
        return new BulletedTextRun(paragraph);
    }

    public final SlideContainer2 createMasterSlide() {
        // The new master is appended after the existing masters, and the returned object is the
        // one stored in the list.
        SlideContainer2 master = new SlideContainer2(this);
        CurrencyData.add(this.masterSlides, master, false);
        return master;
    }

    /** The slide the document's editor shows and edits, by index in the slide list. */
    public int selectedSlide = 0;

    public final void selectSlide(int index) {
        // An index outside the slide list is ignored and the selection stays as it was; with no
        // slides nothing can be selected.
        if (index >= 0 && index < CurrencyData.size(this.slides)) {
            this.selectedSlide = index;
        }
    }

    public final PlaceholderContainer addSlide(int index, LayoutShape layout) {
        // Applies the layout (fromLayout is true) and marks the document dirty once the slide is
        // placed.
        return this.insertSlide(index, layout, true, true);
    }

    /** A new slide at index with no layout yet; setSlideLayout gives it one. */
    public final PlaceholderContainer addSlide(int index) {
        // The slide is created at the end and then moved: with three slides and index 1, it starts
        // at 3 and moveSlide(3, 1) puts it at 1. An index above the new count makes moveSlide
        // fail, so the slide stays at the end.
        PlaceholderContainer slide = this.createSlide();
        this.moveSlide(this.indexOfSlide(slide), index);
        return slide;
    }

    public final void setSlideLayout(int index, LayoutShape layout) {
        PlaceholderContainer slide = this.getSlide(index);
        // Only the parent link changes; the layout's content is not applied here, unlike
        // insertSlide with fromLayout.
        if (slide != null) {
            slide.parent = layout;
            this.markDirty();
        }
    }

    public final PlaceholderContainer addSlideAtEnd(int index, LayoutShape layout) {
        // Same as addSlide(index, layout) except notify is false, so markDirty is not called; the
        // slide is still moved to index.
        return this.insertSlide(index, layout, true, false);
    }

    private PlaceholderContainer insertSlide(int index, LayoutShape layout, boolean fromLayout, boolean notify) {
        // The previous suspend state is saved and restored later rather than simply switched back
        // on, so a caller that had already suspended updates stays suspended.
        boolean wasSuspended = this.suspendUpdates(true);
        PlaceholderContainer slide = this.createSlide();
        slide.parent = layout;
        this.moveSlide(this.indexOfSlide(slide), index);
        // Re-read after the move because an out-of-range index leaves the slide at the end; this
        // actual position, not index, is used for the parts below.
        int slideIndex = this.indexOfSlide(slide);
        if (this.notesMaster != null) {
            ShapeConverter.attachSlide(slide, ShapeConverter.createSlideFromLayout(slideIndex, layout, fromLayout));
        }

        this.suspendUpdates(wasSuspended);
        // The layout's parent is cast to SlideContainer2, so layout must be non-null and belong to
        // a master slide.
        SlideContainer2 master = (SlideContainer2) layout.parent;
        if (master.shapeRef != null) {
            // A slide part is created only when the master has one, and it is then placed at the
            // slide's list position so both orders agree.
            slide.shapeRef = XmlUtils.createSlidePart(this.theme, master.shapeRef, layout, slide);
            XmlUtils.moveSlidePart((SlideContainer4) slide.shapeRef, slideIndex, this.theme);
        }
        if (fromLayout) {
            XmlUtils.applyLayout(slide, layout);
        }

        if (notify) {
            this.markDirty();
        }

        // The list keeps its own reference; the slide is retained before it is handed to the
        // caller.
        return (PlaceholderContainer) slide.retain();
    }

    public final PlaceholderContainer insertSlideAfter(PlaceholderContainer psc, int index) {
        LayoutShape layout = null;
        // Uses the source slide's own layout when it has one, otherwise the first visible child of
        // the first master, which requires at least one master. fromLayout is false, so the layout
        // is not applied and copyTo fills the new slide from psc.
        if (psc.parent != null && psc.parent instanceof LayoutShape) {
            if (psc.parent instanceof LayoutShape) {
                layout = (LayoutShape) psc.parent;
            }
        } else {
            layout = ((SlideContainer2) CurrencyData.get(this.masterSlides, 0)).getVisibleChild(0);
        }

        PlaceholderContainer v_psc = this.insertSlide(index, layout, false, true);
        psc.copyTo(v_psc);
        return v_psc;
    }

    public final PlaceholderContainer createSlide() {
        PlaceholderContainer slide = new PlaceholderContainer(this);
        CurrencyData.add(this.slides, slide, false);
        return slide;
    }

    public final void removeSlide(int index) {
        // Only an index below the count does anything. The slide's backing part or node is removed
        // before its list entry, and the document is then marked dirty.
        if (index < CurrencyData.count(this.slides)) {
            PlaceholderContainer slide = (PlaceholderContainer) CurrencyData.get(this.slides, index);
            if (slide.shapeRef != null) {
                XmlUtils.removeSlidePart((SlideContainer4) slide.shapeRef, this.theme);
            } else if (slide.tableRef != null) {
                slide.tableRef.document.removeSlide((SlideNode) slide.tableRef);
            }

            CurrencyData.removeAt(this.slides, index, true);
            this.markDirty();
        }

    }

    public final boolean moveSlide(int from, int to) {
        boolean result;
        // from must name an existing slide and to may equal the count, meaning after the last
        // slide. Equal indexes return true without changing order or marking dirty.
        if (from < CurrencyData.count(this.slides) && to <= CurrencyData.count(this.slides)) {
            if (to != from) {
                PlaceholderContainer moveobj = (PlaceholderContainer) CurrencyData.removeAt(this.slides, from, false);
                // removing the slide first shifts later positions down by one
                int moveto = to > from ? to - 1 : to;
                if (moveobj.shapeRef != null) {
                    // The backing part is moved to the same adjusted position as the list entry,
                    // so both stay in step.
                    XmlUtils.moveSlidePart((SlideContainer4) moveobj.shapeRef, moveto, this.theme);
                } else if (moveobj.tableRef != null) {
                    // Slides backed by a tableRef are moved through notesMaster.presentation, so
                    // notesMaster must be set for them.
                    this.notesMaster.presentation.moveSlide((SlideNode) moveobj.tableRef, moveto);
                }

                // Example with slides A, B, C, D: moveSlide(0, 3) removes A, moveto becomes 2, and
                // inserting gives B, C, A, D, so to means before the slide that was at that index.
                CurrencyData.insert(this.slides, moveobj, moveto, false);
                this.markDirty();
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public final SlideContainer2 getMasterSlide(int index) {
        // Looks the index up through VisibleShapeContainer.findVisible, while getSlideMaster
        // indexes the master list directly.
        return (SlideContainer2) VisibleShapeContainer.findVisible(this.masterSlides, index);
    }

    public final SlideContainer2 getSlideMaster(int index) {
        return (SlideContainer2) CurrencyData.itemAt(this.masterSlides, index);
    }

    public final PlaceholderContainer getSlide(int index) {
        return (PlaceholderContainer) CurrencyData.itemAt(this.slides, index);
    }

    /**
     * Matches by identity (==), not equality, and gives -1 when the slide is not in the list.
     */
    private int indexOfSlide(PlaceholderContainer psc1) {
        int count = CurrencyData.size(this.slides);
        int i = 0;

        while (true) {
            if (i >= count) {
                i = -1;
                break;
            }

            PlaceholderContainer slide = (PlaceholderContainer) CurrencyData.get(this.slides, i);
            if (slide == psc1) {
                break;
            }

            ++i;
        }

        return i;
    }

    /**
     * Linear search returning the first slide whose body isSameAs the given Uuid, or -1 when none
     * matches.
     */
    public final int indexOfSlideBy(Uuid uuid) {
        int count = CurrencyData.size(this.slides);
        int i = 0;

        while (true) {
            if (i >= count) {
                i = -1;
                break;
            }

            PlaceholderContainer slide = (PlaceholderContainer) CurrencyData.get(this.slides, i);
            if (uuid.isSameAs(slide.getBody())) {
                break;
            }

            ++i;
        }

        return i;
    }

    public final DocumentLayoutHelper wrapFont(DocumentLayoutHelper font) {
        // Like copyParagraph, each call wraps the argument in a new BulletedTextRun.
        return new BulletedTextRun(font);
    }
}
