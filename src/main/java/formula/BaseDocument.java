/*
 * Holds the state shared by every document: edit and auto-fit flags, an undo log, an optional
 * container, a random id, Latin and East Asian font overrides, spacing, and a modified stamp. Each
 * font setter retains its new value and releases the old one, so the document owns one reference
 * per font. Font lookups fall back to the AppDefaults font when no override is set. onReleased
 * first calls the dispose hook and then releases every reference the document owns.
 */
package formula;

public class BaseDocument extends DocumentLayoutHelper {

    public boolean editing;
    public boolean copying;
    public DateValue editSession;
    /**
     * Created in the constructor and nulled in onReleased, so the undo methods below fail after
     * release.
     */
    public UndoRedoHistory undoLog;
    public boolean autoFit;
    public TextAnchor3 container;
    private Uuid documentId;
    private StringValue latinFont;
    private StringValue eastAsiaFont;
    private double spacing;

    @Override
    public void onReleased() {
        // Runs before the shared fields are released, so a subclass's dispose can still read them.
        dispose();
        if (this.editSession != null) {
            this.editSession.release();
            this.editSession = null;
        }
        if (this.undoLog != null) {
            this.undoLog.release();
            this.undoLog = null;
        }
        if (this.container != null) {
            this.container.release();
            this.container = null;
        }
        if (this.documentId != null) {
            this.documentId.release();
            this.documentId = null;
        }
        if (this.latinFont != null) {
            this.latinFont.release();
            this.latinFont = null;
        }
        if (this.eastAsiaFont != null) {
            this.eastAsiaFont.release();
            this.eastAsiaFont = null;
        }
        // Each released field is set to null, so a second call releases nothing twice.
        if (this.lastModified != null) {
            this.lastModified.release();
            this.lastModified = null;
        }
    }

    public BaseDocument() {
        this.editing = false;
        this.editSession = null;
        this.undoLog = new UndoRedoHistory();
        this.autoFit = false;
        this.container = null;
        this.latinFont = null;
        this.eastAsiaFont = null;
        // Every new document gets a fresh random id. Copies made through this constructor never
        // share an id.
        this.documentId = new Uuid();
        this.documentId.randomize();
        this.spacing = 0.5d;
    }

    public final void copyFontsTo(BaseDocument baseDocument) {
        // The values may be null. A null clears the target's override, so the target then falls
        // back to the defaults as well.
        baseDocument.setLatinFont(this.latinFont);
        baseDocument.setEastAsiaFont(this.eastAsiaFont);
    }

    /**
     * Returns -1 when there is no container. TextAnchor3's own getIndex also gives -1.
     */
    public int getContainerIndex() {
        if (this.container != null) {
            return this.container.getIndex();
        }
        return -1;
    }

    /**
     * The id is returned without retain. The caller borrows it and must not release it.
     */
    public final Uuid getDocumentId() {
        return this.documentId;
    }

    /**
     * Each call replaces the session with a new DateValue and releases the one before it.
     */
    public final void beginEdit() {
        this.editing = true;
        if (this.editSession != null) {
            this.editSession.release();
            this.editSession = null;
        }
        this.editSession = new DateValue();
    }

    /**
     * The session is dropped only when releaseSession is true. Otherwise it outlives the edit.
     */
    public final void endEdit(boolean releaseSession) {
        this.editing = false;
        if (releaseSession && this.editSession != null) {
            this.editSession.release();
            this.editSession = null;
        }
    }

    public boolean getAutoFit() {
        return this.autoFit;
    }

    /**
     * Returns the earlier setting, so a caller can restore it afterwards.
     */
    public boolean setAutoFit(boolean enabled) {
        boolean wasAutoFit = this.autoFit;
        this.autoFit = enabled;
        return wasAutoFit;
    }

    public final boolean isUndoEnabled() {
        // Throws if called after onReleased, because undoLog is then null.
        return this.undoLog.enabled;
    }

    public final void pushUndoChange(ContainerNode2 entry) {
        this.undoLog.pushChange(entry);
    }

    public final void endUndoGroup(StringValue newValue) {
        this.undoLog.endGroup(newValue);
    }

    public StringValue getResolvedLatinFont() {
        return findLatinFont();
    }

    /**
     * Returns the document's own font, or else the font held by the AppDefaults singleton. That
     * singleton keeps its own reference, so the borrowed value stays alive.
     */
    private StringValue findLatinFont() {
        if (this.latinFont != null) {
            return this.latinFont;
        }
        StringValue font = AppDefaults.getInstance().getFont();
        // getFont() hands out a retained reference; release it so the caller only borrows it
        if (font != null) {
            font.release();
        }
        return font;
    }

    public StringValue getResolvedEastAsiaFont() {
        return findEastAsiaFont();
    }

    private StringValue findEastAsiaFont() {
        if (this.eastAsiaFont != null) {
            return this.eastAsiaFont;
        }
        StringValue font = AppDefaults.getInstance().getFont();
        // getFont() hands out a retained reference; release it so the caller only borrows it
        if (font != null) {
            font.release();
        }
        return font;
    }

    public final void setLatinFont(StringValue newValue) {
        DocumentLayoutHelper retain = null;
        // The identity check stops the code from releasing an object it is about to store again.
        // If newValue is the current font, releasing it first could free it.
        if (newValue != this.latinFont) {
            if (this.latinFont != null) {
                this.latinFont.release();
                this.latinFont = null;
            }
            if (newValue != null) {
                // The document takes its own reference, so the caller keeps ownership of newValue.
                retain = newValue.retain();
            }
            this.latinFont = (StringValue) retain;
        }
    }

    public final void setEastAsiaFont(StringValue newValue) {
        DocumentLayoutHelper retain = null;
        // Same rules as setLatinFont: identical values change nothing, and null clears the
        // override.
        if (newValue != this.eastAsiaFont) {
            if (this.eastAsiaFont != null) {
                this.eastAsiaFont.release();
                this.eastAsiaFont = null;
            }
            if (newValue != null) {
                retain = newValue.retain();
            }
            this.eastAsiaFont = (StringValue) retain;
        }
    }

    /**
     * The element is ignored here; the result is the same as getResolvedLatinFont.
     */
    public StringValue resolveLatinFont(DocumentLayoutHelper element) {
        return getResolvedLatinFont();
    }

    public StringValue resolveEastAsiaFont(DocumentLayoutHelper element) {
        return getResolvedEastAsiaFont();
    }

    public final double getSpacing() {
        return this.spacing;
    }

    /**
     * The value is stored as given, with no range check; the default is 0.5.
     */
    public final void setSpacing(double d) {
        this.spacing = d;
    }

    /**
     * Returns null here.
     */
    public DocumentLayoutHelper copyParagraph(DocumentLayoutHelper baseDocument) {
        return null;
    }

    /** Whether editing is switched on. */
    public boolean isEnabled() {
        return this.editing;
    }

    /** Switches editing on or off; gives the earlier setting so a caller can restore it. */
    public boolean setEnabled(boolean value) {
        boolean earlier = this.editing;
        this.editing = value;
        return earlier;
    }

    /** Set by every change to the document and cleared once it is saved. */
    public boolean modified;
    private boolean updatesSuspended;

    /** Frees what a document type owns; runs when the last reference is released. */
    public void dispose() {
    }

    /** Suspends or resumes updates; gives the earlier setting so a caller can restore it. */
    public final boolean suspendUpdates(boolean suspend) {
        // The flag is only stored; no shown method reads it.
        boolean earlier = this.updatesSuspended;
        this.updatesSuspended = suspend;
        return earlier;
    }

    public final void setModified(boolean value) {
        this.modified = value;
        // Only true stamps a new time. Passing false clears the flag but keeps the previous
        // lastModified.
        if (value) {
            if (this.lastModified != null) {
                this.lastModified.release();
            }
            // The earlier DateValue is released before it is replaced, so exactly one stamp is
            // owned at a time.
            this.lastModified = new DateValue();
        }
    }

    /** When the document was last marked modified (the autosave waits for a pause in editing). */
    public DateValue lastModified;

    /** Any change to the document marks it modified. */
    public final void markDirty() {
        setModified(true);
    }
}
