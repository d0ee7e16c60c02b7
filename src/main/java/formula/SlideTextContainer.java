/*
 * Container that parses a sequence of child records, choosing a field by each child's header type:
 * text master styles, external hyperlinks and broadcast infos can repeat and go into ValueLists,
 * while every other known type fills a single field. readBody drives the parse, getCount sums the
 * children's counts, matchBody writes them back, and onReleased releases lists and fields. The
 * last three use the same fixed order of kinds, so whatever readBody stored is what later gets
 * counted, written and released.
 */
package formula;

final class SlideTextContainer extends CStringRecord {
    /**
     * The three lists are created up front so readBody can append to them at once; each
     * single-record field stays null until a record of its type is read.
     */
    public SlideTextContainer() {
        styleRecords = CurrencyData.newDefault();
        blipCollection = null;
        defaultTextStyle = null;
        kinsoku = null;
        hyperlinks = CurrencyData.newDefault();
        presentationAdvisor = null;
        envelopeData = null;
        envelopeFlags = null;
        htmlDocInfo = null;
        htmlPublishInfo = null;
        broadcastInfos = CurrencyData.newDefault();
        outlineTextProps = null;
    }

    /**
     * MasterStyle9Record children, in the order they were read.
     */
    private ValueList styleRecords = null;
    /**
     * Single-record fields hold the last record of their type; a second record of the same type
     * replaces the reference.
     */
    private BlipCollectionContainer blipCollection = null;
    private TextDefaults9Atom defaultTextStyle = null;
    private FlagsGroupRecord kinsoku = null;
    /**
     * ExternalHyperlink9Container children in read order.
     */
    private ValueList hyperlinks = null;
    private BitFlagsRecord presentationAdvisor = null;
    private EnvelopeDataRecord envelopeData = null;
    private EnvelopeFlagsRecord envelopeFlags = null;
    private HtmlDocInfoAtom htmlDocInfo = null;
    private HtmlPublishContainer htmlPublishInfo = null;
    /**
     * DocumentRecord2 children read from broadcast-info records.
     */
    private ValueList broadcastInfos = null;
    private OutlineTextProps9Container outlineTextProps = null;

    @Override
    public final void onReleased() {
        // Each list's items are cleared before the list itself is released and nulled; single
        // fields are released only when present, so a container with no children has nothing to
        // release besides its lists.
        CurrencyData.clearList(styleRecords);
        if (styleRecords != null) {
            styleRecords.release();
            styleRecords = null;
        }
        if (blipCollection != null) {
            blipCollection.release();
            blipCollection = null;
        }

        if (defaultTextStyle != null) {
            defaultTextStyle.release();
            defaultTextStyle = null;
        }

        if (kinsoku != null) {
            kinsoku.release();
            kinsoku = null;
        }

        CurrencyData.clearList(hyperlinks);
        if (hyperlinks != null) {
            hyperlinks.release();
            hyperlinks = null;
        }

        if (presentationAdvisor != null) {
            presentationAdvisor.release();
            presentationAdvisor = null;
        }

        if (envelopeData != null) {
            envelopeData.release();
            envelopeData = null;
        }

        if (envelopeFlags != null) {
            envelopeFlags.release();
            envelopeFlags = null;
        }

        if (htmlDocInfo != null) {
            htmlDocInfo.release();
            htmlDocInfo = null;
        }

        if (htmlPublishInfo != null) {
            htmlPublishInfo.release();
            htmlPublishInfo = null;
        }

        CurrencyData.clearList(broadcastInfos);
        if (broadcastInfos != null) {
            broadcastInfos.release();
            broadcastInfos = null;
        }

        if (outlineTextProps != null) {
            outlineTextProps.release();
            outlineTextProps = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter recordContext) {
        boolean bl = true;
        // The context is cast to DrawingState, which throws ClassCastException for any other type,
        // and the same state is passed to every child.
        DrawingState drawingState = (DrawingState)recordContext;
        int n;
        // The container's own header is read only when the base read succeeded; on failure bl is
        // false and the loop below never runs.
        if (!super.readBody(byteArraySource, drawingState)) bl = false;
        else {
            this.style.read(byteArraySource);
        }

        // n is the offset of the first child header, so position minus n counts body bytes
        // consumed; with a 100-byte body whose children take 30 and 70 bytes the loop stops at
        // exactly 100.
        n = byteArraySource.position;
        // A single header object is reused for every child and released once after the loop.
        BorderSpec header = new BorderSpec();
        // read child records until the container's body length is consumed
        while (bl && byteArraySource.position - n < this.style.length){
            if (bl) {
                // The child's header is read here and its body is left for the branch chosen
                // below.
                header.read(byteArraySource);
                bl = true; 
            }
            else
            	bl = false;
            // Text master style records are appended after their read, so a record that failed is
            // still kept in styleRecords.
            if (header.recordType == (char) RecordTypes.RT_TextMasterStyle9Atom.code) {
                MasterStyle9Record msr = new MasterStyle9Record();
                // setHeader hands the already-read header to the child, which then reads only its
                // body.
                msr.setHeader(header);
                if (!(bl && msr.readBody(byteArraySource, drawingState))) {
                    bl = false;
                }
                CurrencyData.addItem(styleRecords, msr, false);
            } else if (header.recordType == (char)RecordTypes.RT_BlipCollection9.code) {
                blipCollection = new BlipCollectionContainer();
                blipCollection.setHeader(header);
                if (!(bl && blipCollection.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    // On failure the continue jumps to the loop test, which ends the loop because
                    // bl is false.
                    continue;
                }
                bl = true;
            } else if (header.recordType == (char)RecordTypes.RT_TextDefaults9Atom.code) {
                defaultTextStyle = new TextDefaults9Atom();
                defaultTextStyle.setHeader(header);
                if (!(bl && defaultTextStyle.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType == (char)RecordTypes.RT_Kinsoku.code) {
                kinsoku = new FlagsGroupRecord();
                kinsoku.setHeader(header);
                if (!(bl && kinsoku.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType ==(char)RecordTypes.RT_ExternalHyperlink9.code) {
                ExternalHyperlink9Container ehr = new ExternalHyperlink9Container();
                // Hyperlinks are appended before their body is read, so a failed hyperlink is
                // still kept in the list.
                CurrencyData.addItem(hyperlinks, ehr, false);
                ehr.setHeader(header);
                if (!(bl && ehr.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType == (char)RecordTypes.RT_PresentationAdvisorFlags9Atom.code) {
                presentationAdvisor = new BitFlagsRecord();
                presentationAdvisor.setHeader(header);
                if (!(bl && presentationAdvisor.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType ==(char) RecordTypes.RT_EnvelopeData9Atom.code) {
                envelopeData = new EnvelopeDataRecord();
                envelopeData.setHeader(header);
                if (!(bl && envelopeData.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType == (char)RecordTypes.RT_EnvelopeFlags9Atom.code) {
                envelopeFlags = new EnvelopeFlagsRecord();
                envelopeFlags.setHeader(header);
                if (!(bl && envelopeFlags.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType ==(char) RecordTypes.RT_HtmlDocInfo9Atom.code) {
                htmlDocInfo = new HtmlDocInfoAtom();
                htmlDocInfo.setHeader(header);
                if (!(bl && htmlDocInfo.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType == (char)RecordTypes.RT_HtmlPublishInfo9.code) {
                htmlPublishInfo = new HtmlPublishContainer();
                htmlPublishInfo.setHeader(header);
                if (!(bl && htmlPublishInfo.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType == (char)RecordTypes.RT_BroadcastDocInfo9.code) {
                DocumentRecord2 bdr = new DocumentRecord2();
                // Broadcast infos are likewise appended before reading.
                CurrencyData.addItem(broadcastInfos, bdr, false);
                bdr.setHeader(header);
                if (!(bl && bdr.readBody(byteArraySource, drawingState))) {
                    bl = false;
                    continue;
                }
                bl = true;
            } else if (header.recordType ==(char)RecordTypes.RT_OutlineTextProps9.code) {
                outlineTextProps = new OutlineTextProps9Container();
                outlineTextProps.setHeader(header);
                if (!(bl && outlineTextProps.readBody(byteArraySource, drawingState)))
                { bl = false; continue; }
                bl = true;
            }
        }
        // The shared header is released only after the last child has been read.
        header.release();
        // False when the base read or any child read failed.
        return bl;
    }

    @Override
    public final int getCount() {
        // Adds up the counts of every list item and every present field, in the same order of
        // kinds as matchBody; absent fields add nothing.
        int n = 0;
        for (int i = 0, length = CurrencyData.sizeOf(styleRecords); i < length; ++i) {
            MasterStyle9Record msr = (MasterStyle9Record) CurrencyData.itemAt(styleRecords, i);
            n += msr.getCount();
        }
        if (blipCollection != null) {
            n += blipCollection.getCount();
        }
        if (defaultTextStyle != null) {
            n += defaultTextStyle.getCount();
        }
        if (kinsoku != null) {
            n += kinsoku.getCount();
        }
        for (int i = 0, length = CurrencyData.sizeOf(hyperlinks); i < length; i++) {
            ExternalHyperlink9Container ehr = (ExternalHyperlink9Container) CurrencyData.itemAt(hyperlinks, i);
            n += ehr.getCount();
        }

        if (presentationAdvisor != null) {
            n += presentationAdvisor.getCount();
        }
        if (envelopeData != null) {
            n += envelopeData.getCount();
        }
        if (envelopeFlags != null) {
            n += envelopeFlags.getCount();
        }
        if (htmlDocInfo != null) {
            n += htmlDocInfo.getCount();
        }
        if (htmlPublishInfo != null) {
            n += htmlPublishInfo.getCount();
        }
        // Broadcast infos count after htmlPublishInfo and before outlineTextProps, matching the
        // write order.
        for (int i = 0, length = CurrencyData.sizeOf(broadcastInfos); i < length; i++) {
            DocumentRecord2 sdr = (DocumentRecord2) CurrencyData.itemAt(broadcastInfos, i);
            n += sdr.getCount();
        }
        if (outlineTextProps != null) {
            n += outlineTextProps.getCount();
        }
        return n;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, DrawingState drawingState) {
        // Children are written grouped by kind in this fixed order, not in the order they appeared
        // when read, so input that mixed kinds comes out regrouped.
        boolean bl = true;
        MasterStyle9Record msr;
        ExternalHyperlink9Container ehr;
        DocumentRecord2 sdr;
        // Style records go first in the output.
        for (int i = 0, length = CurrencyData.sizeOf(styleRecords); i < length; ++i) {
            msr = (MasterStyle9Record) CurrencyData.itemAt(styleRecords, i);
            // Once bl is false the && skips the write, so nothing after the first failure is
            // written.
            bl = bl && msr.writeRecord(byteArrayWriter, drawingState);
        }
        if (blipCollection != null) {
            // Each optional field is written only when present; the if/else form has the same
            // effect as bl = bl && write.
            if (!(bl && blipCollection.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        if (defaultTextStyle != null) {
            if (!(bl && defaultTextStyle.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        if (kinsoku != null) {
            if (!(bl && kinsoku.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        // Hyperlinks follow kinsoku and precede presentationAdvisor in the written output.
        for (int i = 0, length = CurrencyData.sizeOf(hyperlinks); i < length; i++) {
            ehr = (ExternalHyperlink9Container) CurrencyData.itemAt(hyperlinks, i);
            bl = bl && ehr.writeRecord(byteArrayWriter, drawingState);
        }

        if (presentationAdvisor != null) {
            if (!(bl && presentationAdvisor.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        if (envelopeData != null) {
            if (!(bl && envelopeData.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        if (envelopeFlags != null) {
            if (!(bl && envelopeFlags.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        if (htmlDocInfo != null) {
            if (!(bl && htmlDocInfo.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        if (htmlPublishInfo != null) {
            if (!(bl && htmlPublishInfo.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        for (int i = 0, length = CurrencyData.sizeOf(broadcastInfos); i < length; i++) {
            sdr = (DocumentRecord2) CurrencyData.itemAt(broadcastInfos, i);
            bl = bl && sdr.writeRecord(byteArrayWriter, drawingState);
        }
        // outlineTextProps is written last, after every broadcast info.
        if (outlineTextProps != null) {
            if (!(bl && outlineTextProps.writeRecord(byteArrayWriter, drawingState))) {
                bl = false;
            } else {
                bl = true;
            }
        }
        // True only when every child present was written.
        return bl;
    }
}
