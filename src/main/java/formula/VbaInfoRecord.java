/*
 * Wraps a VbaInfoAtom: reading or writing this record's body reads or writes the whole atom,
 * including its own header, through readContents and writeContents.
 */
package formula;

final class VbaInfoRecord extends LineStyle {
    public VbaInfoAtom _info_atom;

    public VbaInfoRecord() {
        super((byte)15, (char)1, (char)RecordTypes.RT_VbaInfo.code);
        this._info_atom = new VbaInfoAtom();
    }

    @Override
    public final void onReleased() {
        // The owned atom is released and set to null, so reads and writes must not follow release.
        if(this._info_atom != null) {
            this._info_atom.release();
            this._info_atom = null;
        }

    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        return this._info_atom.readContents(source, counter);
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        return this._info_atom.writeContents(writer, counter);
    }
}
