/*
 * Reads, sizes, writes and visits a container record whose body, after the base GenericRecord
 * part, is a run of child records. readBody reads each child header and picks a handler by record
 * type, and for interactive info also by instance: eight kinds go to their own fields, five kinds
 * become RecordFactory objects in programmableTags, and every other child is kept as RawBytes in
 * extraRecords. getBodySize and writeBody walk the fields in a fixed order, then the tags, then
 * the raw records, so output order can differ from input order. visitChildren covers fields and
 * tags but not raw records, and onReleased releases all three groups.
 */
package formula;

final class SlideShapeContainer extends GenericRecord {
    /**
     * Each of these eight fields holds at most one child; when a record type repeats in the body,
     * the later record replaces the earlier one in its field.
     */
    private FlagAtomOne shapeAtom = null;
    private FlagAtomFour shapeFlags = null;
    private ExternalObjectRefAtom externalObjectRef = null;
    private TextBodyRecord2 animationInfo = null;
    private CompositeInfoRecord clickInfo = null;
    private ComboRecord hoverInfo = null;
    public PlaceholderAtom placeholderAtom = null;
    private ShapeTableRecord recolorInfo = null;
    /**
     * Children read as RecordFactory objects, kept in input order; unlike extraRecords this list
     * exists from construction.
     */
    public ValueList programmableTags = null;
    /**
     * Created only when the first unrecognised child is read, so it stays null for a body whose
     * children are all recognised.
     */
    private ValueList extraRecords = null;

    public SlideShapeContainer() {
        this.shapeAtom = null;
        this.shapeFlags = null;
        this.externalObjectRef = null;
        this.animationInfo = null;
        this.clickInfo = null;
        this.hoverInfo = null;
        this.placeholderAtom = null;
        this.recolorInfo = null;
        // The tag list is created up front, so readBody can append to it without first checking
        // for null.
        this.programmableTags = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (this.shapeAtom != null) {
            this.shapeAtom.release();
            this.shapeAtom = null;
        }
        if (this.shapeFlags != null) {
            this.shapeFlags.release();
            this.shapeFlags = null;
        }
        if (this.externalObjectRef != null) {
            this.externalObjectRef.release();
            this.externalObjectRef = null;
        }
        if (this.animationInfo != null) {
            this.animationInfo.release();
            this.animationInfo = null;
        }
        if (this.clickInfo != null) {
            this.clickInfo.release();
            this.clickInfo = null;
        }
        if (this.hoverInfo != null) {
            this.hoverInfo.release();
            this.hoverInfo = null;
        }
        if (this.placeholderAtom != null) {
            this.placeholderAtom.release();
            this.placeholderAtom = null;
        }
        if (this.recolorInfo != null) {
            this.recolorInfo.release();
            this.recolorInfo = null;
        }
        // The tags are released before the list that holds them, and then the field is cleared.
        CurrencyData.releaseAll(this.programmableTags);
        if (this.programmableTags != null) {
            this.programmableTags.release();
            this.programmableTags = null;
        }
        CurrencyData.releaseAll(this.extraRecords);
    }

    /** Size of the unrecognised child records kept as raw bytes. */
    private int getExtraRecordsSize() {
        // Adds up each raw record's getRecordSize; getBodySize relies on this to count the bytes
        // writeExtraRecords emits.
        int size = 0;
        for (int i = 0; i < CurrencyData.size(this.extraRecords); i++)
            size += ((RawBytes) CurrencyData.get(this.extraRecords, i)).getRecordSize();
        return size;
    }

    private boolean writeExtraRecords(ByteArrayWriter byte_array_writer) {
        // ok sits in the loop test, so the first failed write ends the loop and false is returned
        // with later raw records left unwritten.
        boolean ok = true;
        for (int i = 0; ok && i < CurrencyData.size(this.extraRecords); i++)
            ok = ((RawBytes) CurrencyData.get(this.extraRecords, i)).writeRecord(byte_array_writer);
        return ok;
    }

    @Override
    public final boolean readBody(ByteArraySource byte_array_source) {
        // Start of the body; position minus this value is the number of body bytes consumed so
        // far.
        int i = byte_array_source.position;
        boolean read_record_body = super.readBody(byte_array_source);
        // One header object is reused for every child and released once after the loop.
        BorderSpec borderSpec = new BorderSpec();
        // With the body starting at 100 and bodyLength 40, children ending at 118 and 140 give 18
        // and then 40 bytes consumed; 40 < 40 is false, so the loop stops exactly at the body's
        // end.
        while (read_record_body && byte_array_source.position - i < this.header.bodyLength) {
            // Once any read fails, the loop ends.
            borderSpec.readHeader(byte_array_source);
            BaseRecordAdapter recordFactory;
            if (borderSpec.recordType == ((char) RecordTypes.RT_ShapeAtom.code)) {
                FlagAtomOne flagAtomOne = new FlagAtomOne();
                this.shapeAtom = flagAtomOne;
                recordFactory = flagAtomOne;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_ShapeFlags10Atom.code)) {
                FlagAtomFour flagAtomFour = new FlagAtomFour();
                this.shapeFlags = flagAtomFour;
                recordFactory = flagAtomFour;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_ExternalObjectRefAtom.code)) {
                ExternalObjectRefAtom externalObjectRefAtom = new ExternalObjectRefAtom();
                this.externalObjectRef = externalObjectRefAtom;
                recordFactory = externalObjectRefAtom;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_AnimationInfo.code)) {
                TextBodyRecord2 textBodyRecord2 = new TextBodyRecord2();
                this.animationInfo = textBodyRecord2;
                recordFactory = textBodyRecord2;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_InteractiveInfo.code) && borderSpec.instance == 0) {
                CompositeInfoRecord compositeInfoRecord = new CompositeInfoRecord();
                this.clickInfo = compositeInfoRecord;
                recordFactory = compositeInfoRecord;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_InteractiveInfo.code) && borderSpec.instance == 1) {
                ComboRecord comboRecord = new ComboRecord();
                this.hoverInfo = comboRecord;
                recordFactory = comboRecord;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_PlaceholderAtom.code)) {
                PlaceholderAtom placeholderAtom = new PlaceholderAtom();
                this.placeholderAtom = placeholderAtom;
                recordFactory = placeholderAtom;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_RecolorInfoAtom.code)) {
                ShapeTableRecord shapeTableRecord = new ShapeTableRecord();
                this.recolorInfo = shapeTableRecord;
                recordFactory = shapeTableRecord;
            } else if (borderSpec.recordType == ((char) RecordTypes.RT_ProgTags.code) || borderSpec.recordType == ((char) RecordTypes.RT_RoundTripNewPlaceholderId12Atom.code) || borderSpec.recordType == ((char) RecordTypes.RT_RoundTripShapeId12Atom.code) || borderSpec.recordType == ((char) RecordTypes.RT_RoundTripHFPlaceholder12Atom.code) || borderSpec.recordType == ((char) RecordTypes.RT_RoundTripShapeCheckSumForCL12Atom.code)) {
                // The five record types matched above share this handler: each becomes a
                // RecordFactory appended to programmableTags in input order.
                RecordFactory recordFactory2 = new RecordFactory();
                CurrencyData.add(this.programmableTags, recordFactory2, false);
                recordFactory = recordFactory2;
            } else {
                // Unrecognised child records are kept as raw bytes
                RawBytes rawBytes = new RawBytes();
                // The raw record takes its version, instance and type from the header just read,
                // and its body length from the header's length field, so it reads exactly that
                // child's body.
                rawBytes.initialize(borderSpec.version, borderSpec.instance, borderSpec.recordType);
                rawBytes.header.bodyLength = borderSpec.length;
                if (read_record_body && rawBytes.readBody(byte_array_source)) {
                    read_record_body = true;
                } else {
                    read_record_body = false;
                }
                if (this.extraRecords == null) {
                    this.extraRecords = new ValueList();
                }
                CurrencyData.add(this.extraRecords, rawBytes, false);
                // Null marks that this child's body was already read in this branch, so the shared
                // step below is skipped for it.
                recordFactory = null;
            }
            if (recordFactory != null) {
                // Each recognised child receives the header just read and then reads its own body
                // from the current position; a failed read sets the flag that ends the loop.
                recordFactory.setHeader(borderSpec);
                if (read_record_body && recordFactory.readBody(byte_array_source, null)) {
                    read_record_body = true;
                } else {
                    read_record_body = false;
                }
            }
        }
        borderSpec.release();
        return read_record_body;
    }

    @Override
    public final int getBodySize() {
        // Adds each present child's getCount, then the tags, then the raw records, to the base
        // size; it covers the same children as writeBody, so a child added to one must be added to
        // the other for the size to match the bytes written.
        int bodySize = super.getBodySize();
        if (this.shapeAtom != null) {
            bodySize += this.shapeAtom.getCount();
        }
        if (this.shapeFlags != null) {
            bodySize += this.shapeFlags.getCount();
        }
        if (this.externalObjectRef != null) {
            bodySize += this.externalObjectRef.getCount();
        }
        if (this.animationInfo != null) {
            bodySize += this.animationInfo.getCount();
        }
        if (this.clickInfo != null) {
            bodySize += this.clickInfo.getCount();
        }
        if (this.hoverInfo != null) {
            bodySize += this.hoverInfo.getCount();
        }
        if (this.placeholderAtom != null) {
            bodySize += this.placeholderAtom.getCount();
        }
        if (this.recolorInfo != null) {
            bodySize += this.recolorInfo.getCount();
        }
        int count = CurrencyData.size(this.programmableTags);
        int i = bodySize;
        for (int j = 0; j < count; j++) {
            i += ((RecordFactory) CurrencyData.get(this.programmableTags, j)).getCount();
        }
        return i + getExtraRecordsSize();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byte_array_writer) {
        // Children are written in field order, then tags, then raw records, whatever order they
        // were read in; once a write fails, && short-circuits and every later child is skipped.
        boolean write_record_body = super.writeBody(byte_array_writer);
        if (this.shapeAtom != null) {
            if (write_record_body && this.shapeAtom.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        if (this.shapeFlags != null) {
            if (write_record_body && this.shapeFlags.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        if (this.externalObjectRef != null) {
            if (write_record_body && this.externalObjectRef.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        if (this.animationInfo != null) {
            if (write_record_body && this.animationInfo.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        if (this.clickInfo != null) {
            if (write_record_body && this.clickInfo.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        if (this.hoverInfo != null) {
            if (write_record_body && this.hoverInfo.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        if (this.placeholderAtom != null) {
            if (write_record_body && this.placeholderAtom.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        if (this.recolorInfo != null) {
            if (write_record_body && this.recolorInfo.writeRecord(byte_array_writer, null)) {
                write_record_body = true;
            } else {
                write_record_body = false;
            }
        }
        // Tags are written in the order they were read.
        int count = CurrencyData.size(this.programmableTags);
        for (int i = 0; i < count; i++) {
            RecordFactory tag = (RecordFactory) CurrencyData.get(this.programmableTags, i);
            write_record_body = write_record_body && tag.writeRecord(byte_array_writer, null);
        }
        // Raw records go last and are written only if every earlier write succeeded.
        return write_record_body && writeExtraRecords(byte_array_writer);
    }

    @Override
    public final void visitChildren(ShapeVisitor visitor) {
        // Visits the base part, then each present field child and each tag in the same order
        // writeBody uses; raw records in extraRecords are not visited.
        super.visitChildren(visitor);
        if (this.shapeAtom != null) {
            this.shapeAtom.accept(visitor);
        }
        if (this.shapeFlags != null) {
            this.shapeFlags.accept(visitor);
        }
        if (this.externalObjectRef != null) {
            this.externalObjectRef.accept(visitor);
        }
        if (this.animationInfo != null) {
            this.animationInfo.accept(visitor);
        }
        if (this.clickInfo != null) {
            this.clickInfo.accept(visitor);
        }
        if (this.hoverInfo != null) {
            this.hoverInfo.accept(visitor);
        }
        if (this.placeholderAtom != null) {
            this.placeholderAtom.accept(visitor);
        }
        if (this.recolorInfo != null) {
            this.recolorInfo.accept(visitor);
        }
        int count = CurrencyData.size(this.programmableTags);
        for (int i = 0; i < count; i++) {
            ((RecordFactory) CurrencyData.get(this.programmableTags, i)).accept(visitor);
        }
    }
}
