package formula;

//Holds the notes slide as XML, plus its notes master and the slide it belongs to
public final class NotesSlidePart extends SlidePart {

    private ThemeHolder notesMaster = null;
    /**
     * Not retained here and never released by this part, so the slide must outlive it.
     */
    public SlidePart slide = null;

    public NotesSlidePart(IdTable table) {
        super(table);

        this.notesMaster = null;
        this.slide = null;
    }

    @Override
    public final void onReleased() {
        if (this.notesMaster != null) { this.notesMaster.release(); this.notesMaster = null; }
    }

    @Override
    public final SlidePart getParent() {
        // The parent is the notes master, retained for the caller, who must release it.
        return this.getNotesMaster();
    }

    @Override
    public final StringValue getBasePath() {
        return new StringValue("/ppt/slides"); //note no trailing slash
    }

    public final ThemeHolder getNotesMaster() {
        // Looked up on first call; if none is found it stays null and the lookup is retried next
        // time.
        if (this.notesMaster == null) {
            this.notesMaster = PresentationBuilder.getNotesMaster(this, document);
        }

        ThemeHolder res = null;
        if (this.notesMaster != null) {
            //retain transfers ownership to the caller
            if (this.notesMaster != null) {
                res = (ThemeHolder)this.notesMaster.retain();
            }
        }

        return res;
    }

    public final void setNotesMaster(ThemeHolder h) {
        // Same instance means no change, so a holder is never released just before being retained
        // again.
        if (this.notesMaster != h) {
            //release the old one & retain the new one
            if (this.notesMaster != null) { this.notesMaster.release(); this.notesMaster = null; }
            if (h != null) {
                this.notesMaster = (ThemeHolder)h.retain();
            }
        }

        return;
    }

    @Override
    public final SlidePartFinder getDocRels() {
        // slide must be set before this is called.
        return this.slide.getDocRels();
    }
}
