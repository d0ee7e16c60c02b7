package formula;

/**
 * Container record (version 15, type RT_BroadcastDocInfo9) whose children come in a fixed order.
 * Children 1–12 are optional CStrings told apart by instance 1–12. Children 13–19 are mandatory.
 * Child 20 is an optional CString with instance 20. Child 21 is the mandatory flags atom.
 */
final class DocumentRecord2 extends LineStyle {
    private TypeTab1 child1 = null;
    private TypeTab2 child2 = null;
    private TypeTab3 child3 = null;
    private TypeTab4 child4 = null;
    private TypeTab5 child5 = null;
    private TypeTab6 child6 = null;
    private TypeTab7 child7 = null;
    private TypeTab8 child8 = null;
    private TypeTab9 child9 = null;
    private TypeTab10 child10 = null;
    private TypeTab11 child11 = null;
    private TypeTab12 child12 = null;
    private TypeTab13 child13 = null;
    private TypeTab14 child14 = null;
    private TypeTab15 child15 = null;
    private TypeTab16 child16 = null;
    private TypeTab17 child17 = null;
    private TypeTab18 child18 = null;
    private TypeTab19 child19 = null;
    private TypeTab20 child20 = null;
    private BroadcastFlagsAtom child21 = null;

    /**
     * Releases every child that exists and nulls its field, so a repeated call finds nothing left
     * to release.
     */
    @Override
    public final void onReleased() {
        if (child1 != null) {
            child1.release();
            child1 = null;
        }

        if (child2 != null) {
            child2.release();
            child2 = null;
        }

        if (child3 != null) {
            child3.release();
            child3 = null;
        }

        if (child4 != null) {
            child4.release();
            child4 = null;
        }

        if (child5 != null) {
            child5.release();
            child5 = null;
        }

        if (child6 != null) {
            child6.release();
            child6 = null;
        }

        if (child7 != null) {
            child7.release();
            child7 = null;
        }

        if (child8 != null) {
            child8.release();
            child8 = null;
        }

        if (child9 != null) {
            child9.release();
            child9 = null;
        }

        if (child10 != null) {
            child10.release();
            child10 = null;
        }

        if (child11 != null) {
            child11.release();
            child11 = null;
        }

        if (child12 != null) {
            child12.release();
            child12 = null;
        }

        if (child13 != null) {
            child13.release();
            child13 = null;
        }

        if (child14 != null) {
            child14.release();
            child14 = null;
        }

        if (child15 != null) {
            child15.release();
            child15 = null;
        }

        if (child16 != null) {
            child16.release();
            child16 = null;
        }

        if (child17 != null) {
            child17.release();
            child17 = null;
        }

        if (child18 != null) {
            child18.release();
            child18 = null;
        }

        if (child19 != null) {
            child19.release();
            child19 = null;
        }

        if (child20 != null) {
            child20.release();
            child20 = null;
        }

        if (child21 != null) {
            child21.release();
            child21 = null;
        }

    }

    /**
     * Only the mandatory children (13–19 and 21) are created here. The optional ones stay null
     * until readBody meets a matching header, so a null field means that child was absent from the
     * input.
     */
    public DocumentRecord2() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_BroadcastDocInfo9.code);
        this.child1 = null;
        this.child2 = null;
        this.child3 = null;
        this.child4 = null;
        this.child5 = null;
        this.child6 = null;
        this.child7 = null;
        this.child8 = null;
        this.child9 = null;
        this.child10 = null;
        this.child11 = null;
        this.child12 = null;
        this.child13 = new TypeTab13();
        this.child14 = new TypeTab14();
        this.child15 = new TypeTab15();
        this.child16 = new TypeTab16();
        this.child17 = new TypeTab17();
        this.child18 = new TypeTab18();
        this.child19 = new TypeTab19();
        this.child20 = null;
        this.child21 = new BroadcastFlagsAtom();
    }

    /**
     * One header object is reused for the whole read. After each child is accepted, the next
     * header is read into it in place. Optional CStrings must appear in ascending instance order,
     * because each instance is tested only once. A CString that is out of order or unknown is left
     * for child13 to receive.
     */
    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        boolean result = true;
        DrawingState state = (DrawingState) context;
        BorderSpec recordHeader = new BorderSpec();
        recordHeader.read(source);

        // Optional CString children are identified by their instance number;
        // after each accepted child the next record header is read.
        boolean ok;
        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 1) {
            this.child1 = new TypeTab1();
            this.child1.init(recordHeader);
            // child1 is tried before any failure can have happened, so it needs no ok guard.
            if (this.child1.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        } else {
            ok = true;
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 2) {
            this.child2 = new TypeTab2();
            this.child2.init(recordHeader);
            // After a failure the child is still created and initialised, but nothing more is
            // read. The header stays on the failed record, so later instance tests do not match
            // it.
            if (ok && this.child2.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 3) {
            this.child3 = new TypeTab3();
            this.child3.init(recordHeader);
            if (ok && this.child3.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 4) {
            this.child4 = new TypeTab4();
            this.child4.init(recordHeader);
            if (ok && this.child4.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 5) {
            this.child5 = new TypeTab5();
            this.child5.init(recordHeader);
            if (ok && this.child5.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 6) {
            this.child6 = new TypeTab6();
            this.child6.init(recordHeader);
            if (ok && this.child6.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 7) {
            this.child7 = new TypeTab7();
            this.child7.init(recordHeader);
            if (ok && this.child7.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 8) {
            this.child8 = new TypeTab8();
            this.child8.init(recordHeader);
            if (ok && this.child8.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 9) {
            this.child9 = new TypeTab9();
            this.child9.init(recordHeader);
            if (ok && this.child9.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 10) {
            this.child10 = new TypeTab10();
            this.child10.init(recordHeader);
            if (ok && this.child10.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 11) {
            this.child11 = new TypeTab11();
            this.child11.init(recordHeader);
            if (ok && this.child11.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 12) {
            this.child12 = new TypeTab12();
            this.child12.init(recordHeader);
            if (ok && this.child12.readBody(source, state)) {
                recordHeader.read(source);
                ok = true;
            } else {
                ok = false;
            }
        }

        // child13 takes whichever header is current: the one after the last accepted CString, or
        // the first header when there are none. Children 14–19 are given no header here.
        this.child13.init(recordHeader);
        boolean tailOk;
        // Short-circuits on the first failure, so later children in the block are left unread and
        // the next header is not read.
        if (ok && this.child13.readBody(source, state)
                && this.child14.readContents(source, state)
                && this.child15.readContents(source, state)
                && this.child16.readContents(source, state)
                && this.child17.readContents(source, state)
                && this.child18.readContents(source, state)
                && this.child19.readContents(source, state)) {
            recordHeader.read(source);
            tailOk = true;
        } else {
            tailOk = false;
        }

        // Only instance 20 is looked for after the mandatory block; other CString instances here
        // fall through to child21.
        if (recordHeader.recordType == (char) RecordTypes.RT_CString.code && recordHeader.instance == 20) {
            this.child20 = new TypeTab20();
            this.child20.init(recordHeader);
            if (tailOk && this.child20.readBody(source, state)) {
                recordHeader.read(source);
                tailOk = true;
            } else {
                tailOk = false;
            }
        }

        // child21 always receives the latest header, whether or not child20 was present.
        this.child21.init(recordHeader);
        // result is always true, so this is just tailOk combined with child21's own read.
        boolean accepted = tailOk && this.child21.readBody(source, state) ? result : false;
        // There is no early return, so the header is released on every path that returns.
        recordHeader.release();
        return accepted;
    }

    /**
     * Writes children in the same order readBody reads them. Null optional children are skipped,
     * mandatory ones are always written, and after the first failure no further child is written.
     */
    @Override
    public final boolean writeBody(ByteArrayWriter sink, IdCounter context) {
        boolean result = true;
        boolean ok;
        // When child1 is absent, ok starts true so the chain can continue.
        if (this.child1 != null) {
            if (this.child1.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        } else {
            ok = true;
        }

        if (this.child2 != null) {
            if (ok && this.child2.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child3 != null) {
            if (ok && this.child3.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child4 != null) {
            if (ok && this.child4.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child5 != null) {
            if (ok && this.child5.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child6 != null) {
            if (ok && this.child6.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child7 != null) {
            if (ok && this.child7.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child8 != null) {
            if (ok && this.child8.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child9 != null) {
            if (ok && this.child9.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child10 != null) {
            if (ok && this.child10.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child11 != null) {
            if (ok && this.child11.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (this.child12 != null) {
            if (ok && this.child12.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        if (ok && this.child13.writeContents(sink, context)) {
            ok = true;
        } else {
            ok = false;
        }

        if (ok && this.child14.writeContents(sink, context)) {
            ok = true;
        } else {
            ok = false;
        }

        if (ok && this.child15.writeContents(sink, context)) {
            ok = true;
        } else {
            ok = false;
        }

        if (ok && this.child16.writeContents(sink, context)) {
            ok = true;
        } else {
            ok = false;
        }

        if (ok && this.child17.writeContents(sink, context)) {
            ok = true;
        } else {
            ok = false;
        }

        if (ok && this.child18.writeContents(sink, context)) {
            ok = true;
        } else {
            ok = false;
        }

        if (ok && this.child19.writeContents(sink, context)) {
            ok = true;
        } else {
            ok = false;
        }

        // child20 goes between child19 and child21 only when present, matching the read order.
        if (this.child20 != null) {
            if (ok && this.child20.writeContents(sink, context)) {
                ok = true;
            } else {
                ok = false;
            }
        }

        // result is always true, so ok simply reflects child21's write.
        if (ok && this.child21.writeContents(sink, context)) {
            ok = result;
        } else {
            ok = false;
        }

        return ok;
    }
}
