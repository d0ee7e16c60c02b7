/*
 * Text document tied to an ImageFrame (textBody), from which it gets its host and layout helper.
 * When a host exists, enabled state, fonts and paragraph copies are taken from it; otherwise the
 * base behaviour or bulletType decides. The document owns a retained bullet list, from which
 * getStyleSelection and getDefaultStyle build bulleted or numbered versions across nine levels. It
 * also keeps a selection range as two cursors.
 */
package formula;

public final class ListParagraph extends Document {
    public ImageFrame textBody = null;
    public TextStyleHolder bulletList = null;
    /**
     * Picks the paragraph wrapper in copyParagraph when there is no host.
     */
    public int bulletType = Constants2.first;
    public ListParagraph() {
        this.textBody = null;
        this.bulletList = null;
        this.bulletType = Constants2.first;
    }

    @Override
    public final void dispose() {
        // Only the bullet list is released; textBody is shared with copies made by copyTo and is
        // not released here.
        if (this.bulletList != null) {
            this.bulletList.release();
            this.bulletList = null;
        }
    }

    @Override
    public final boolean isEnabled() {
        // A host's state takes precedence over this document's own.
        boolean isEnabled = super.isEnabled();
        BaseDocument host = getHost();
        return host != null ? host.isEnabled() : isEnabled;
    }

    @Override
    public final boolean setEnabled(boolean enabled) {
        BaseDocument host = getHost();
        return host != null ? host.setEnabled(enabled) : super.setEnabled(enabled);
    }

    /**
     * Empties the text: one section with no paragraphs is left, to which the binary slide reader
     * appends the text's paragraphs (TextRunContext.writeText, TextBody.createParagraph).
     */
    public final void reset() {
        store.clearChildren();
        Section section = new Section();
        store.addChildAt(section, 0);
        // The local reference is released once the section has been added to the store.
        section.release();
    }

    @Override
    public final Document createCopy() {
        // The new instance is empty; copyTo fills in its fields.
        return new ListParagraph();
    }

    public final Document withBody(ImageFrame textBody) {
        // Enabled is forced on while copying, and the value setEnabled returned is passed back
        // afterwards.
        boolean enabled = setEnabled(true);
        ListParagraph listParagraph = new ListParagraph();
        listParagraph.textBody = textBody;
        copyTo(listParagraph, null);
        setEnabled(enabled);
        return listParagraph;
    }

    @Override
    public final void copyTo(Document document, ShapeOptions2 options) {
        super.copyTo(document, options);
        ListParagraph listParagraph = (ListParagraph) document;
        // textBody is shared when options is null or enabled; the bullet list is converted for the
        // target by asTextStyle; bulletType is always copied.
        if (options == null || options.enabled) {
            listParagraph.textBody = this.textBody;
        }
        if (this.bulletList != null) {
            listParagraph.bulletList = this.bulletList.asTextStyle(document);
        }
        listParagraph.bulletType = this.bulletType;
    }

    @Override
    public final DocumentLayoutHelper getLayoutHelper() {
        if (this.textBody != null) {
            return this.textBody.getEffectiveParent();
        }
        return null;
    }

    @Override
    public final BaseDocument getHost() {
        if (this.textBody != null) {
            return this.textBody.getBitmapSource();
        }
        return null;
    }

    @Override
    public final StringValue getResolvedLatinFont() {
        BaseDocument host = getHost();
        if (host == null) {
            return null;
        }
        return host.getResolvedLatinFont();
    }

    @Override
    public final StringValue getResolvedEastAsiaFont() {
        BaseDocument host = getHost();
        if (host == null) {
            return null;
        }
        return host.getResolvedEastAsiaFont();
    }

    @Override
    public final DocumentLayoutHelper copyParagraph(DocumentLayoutHelper documentLayoutHelper) {
        // A host does the copy when present; otherwise first gives a FlaggedNode, second a
        // BulletedTextRun, and any other bulletType null.
        DocumentLayoutHelper wrapped;
        BaseDocument host = getHost();
        if (host != null) {
            wrapped = host.copyParagraph(documentLayoutHelper);
        } else if (this.bulletType == Constants2.first) {
            wrapped = new FlaggedNode(documentLayoutHelper);
        } else {
            wrapped = this.bulletType == Constants2.second ? new BulletedTextRun(documentLayoutHelper) : null;
        }
        return wrapped;
    }

    /**
     * Passing the current list does nothing; otherwise the old list is released and the new one
     * retained, or the field is cleared for null.
     */
    public final void setBulletList(TextStyleHolder list) {
        TextStyleHolder retained = null;
        if (list != this.bulletList) {
            if (this.bulletList != null) {
                this.bulletList.release();
                this.bulletList = null;
            }
            if (list != null) {
                retained = (TextStyleHolder) list.retain();
            }
            this.bulletList = retained;
        }
    }

    @Override
    public final TextStyleHolder getStyleSelection() {
        if (this.bulletList == null) {
            return super.getStyleSelection();
        }
        // A list whose first level is already bulleted is returned retained, so the caller must
        // release it.
        if (((BulletEntryList) this.bulletList).getText(0).getListKind() == BulletType._pls_bulleted) {
            return (TextStyleHolder) (this.bulletList == null ? null : this.bulletList.retain());
        }
        // Otherwise a converted copy is given the bullet char U+2022 at indent 0.5 on each of its
        // nine levels, 0 to 8.
        BulletEntryList bulletEntryList = (BulletEntryList) this.bulletList.asTextStyle(this);
        StringValue bullet = new StringValue("\u2022");
        for (int i = 0; i < 9; i++) {
            BulletedTextRun run = (BulletedTextRun) bulletEntryList.getText(i).getOwner();
            BulletProperties2 properties = (BulletProperties2) run.getDefaultLevel();
            properties.type = PageNumberType._plt_bullet;
            properties.setCharacter(bullet);
            properties.setIndent(0.5d);
            // After setText the local run reference is released.
            bulletEntryList.setText(i, run);
            if (run != null) {
                run.release();
            }
        }
        return bulletEntryList;
    }

    @Override
    public final TextStyleHolder getDefaultStyle() {
        if (this.bulletList == null) {
            return super.getDefaultStyle();
        }
        // A list whose first level is already numbered is returned retained; otherwise each of the
        // nine levels is set to arabic-period numbering at indent 0.5.
        if (((BulletEntryList) this.bulletList).getText(0).getListKind() == BulletType._pls_numbered) {
            return (TextStyleHolder) (this.bulletList == null ? null : this.bulletList.retain());
        }
        BulletEntryList bulletEntryList = (BulletEntryList) this.bulletList.asTextStyle(this);
        for (int i = 0; i < 9; i++) {
            BulletedTextRun run = (BulletedTextRun) bulletEntryList.getText(i).getOwner();
            BulletProperties2 properties = (BulletProperties2) run.getDefaultLevel();
            properties.type = PageNumberType._plt_arabicPeriod;
            properties.setIndent(0.5d);
            bulletEntryList.setText(i, run);
            if (run != null) {
                run.release();
            }
        }
        return bulletEntryList;
    }

    /** The range of this text that TextBodyView gives its first colour to, as the text's current selection. */
    public TextCursor selectionStart = null;
    /**
     * End cursor of the same range, set together with selectionStart.
     */
    public TextCursor selectionEnd = null;

    /**
     * Both cursors are stored as given, without checks or ordering.
     */
    public final void selectRange(TextCursor start, TextCursor end) {
        this.selectionStart = start;
        this.selectionEnd = end;
    }
}
