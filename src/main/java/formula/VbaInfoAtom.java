/*
 * Reads and writes three int fields in one fixed order. The constructor defaults of 0, 0 and 2 are
 * what writeBody emits if nothing was read.
 */
package formula;

final class VbaInfoAtom extends LineStyle {
    public int _ubound_version_num;
    private int _last_editor_id;
    private int _vba_auto_state;

    public VbaInfoAtom() {
        // Unlike the other atoms here, this passes 2 as its first constructor argument.
        super((byte)2, (char)0, (char)RecordTypes.RT_VbaInfoAtom.code);
        this._ubound_version_num = 0;
        this._last_editor_id = 0;
        this._vba_auto_state = 2;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        this._ubound_version_num = CurrencyData.readInt32(source);
        this._last_editor_id = CurrencyData.readInt32(source);
        this._vba_auto_state = CurrencyData.readInt32(source);
        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        boolean result = true;
        // Short-circuit chain: after the first failed write the remaining fields are skipped and
        // false is returned.
        result = result && CurrencyData.writeInt32(writer, this._ubound_version_num)?true:false;
        result = result && CurrencyData.writeInt32(writer, this._last_editor_id)?true:false;
        result = result && CurrencyData.writeInt32(writer, this._vba_auto_state)?true:false;
        return result;
    }
}
