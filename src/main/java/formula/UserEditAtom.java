/*
 * Holds the fields of a user-edit record and reads and writes them in one fixed order. The order
 * is: slide count, a char field, major and minor version bytes, time stamp, three persist-pointer
 * ints, view type and a reserved char. An optional encryption session id follows. The id is read
 * only if the record length leaves room for it, and written only when _has_encrypt_session_id is
 * set, so a read followed by a write keeps the same field layout.
 */
package formula;

final class UserEditAtom extends LineStyle {
    public int _num_slides;
    public char _unused_field_offset_8;
    public byte _major_version;
    public byte _minor_version;
    public int _time_stamp;
    public int _persist_pointers_offset;
    public int _persist_pointers_id;
    public int _persist_pointers_seed_id;
    public ViewType _last_view_type;
    public int _encrypt_session_id;
    public boolean _has_encrypt_session_id;

    public UserEditAtom() {
        super((byte)0, (char)0, (char)RecordTypes.RT_UserEditAtom.code);
        this._num_slides = 0;
        this._unused_field_offset_8 = 0;
        this._major_version = 0;
        this._minor_version = 0;
        this._time_stamp = 0;
        this._persist_pointers_offset = 0;
        this._persist_pointers_id = 0;
        this._persist_pointers_seed_id = 0;
        // Default view type until a read replaces it.
        this._last_view_type = ViewType.V_Slide;
        this._encrypt_session_id = 0;
        this._has_encrypt_session_id = false;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        // The start position is kept so that the bytes consumed can be compared with the record
        // length below.
        int start = source.position;
        this._num_slides = CurrencyData.readInt32(source);
        this._unused_field_offset_8 = CurrencyData.readChar2(source);
        this._major_version = CurrencyData.readByte(source);
        this._minor_version = CurrencyData.readByte(source);
        this._time_stamp = CurrencyData.readInt32(source);
        this._persist_pointers_offset = CurrencyData.readInt32(source);
        this._persist_pointers_id = CurrencyData.readInt32(source);
        this._persist_pointers_seed_id = CurrencyData.readInt32(source);
        // The stored char is mapped to a ViewType here, and writeBody writes back its value field.
        this._last_view_type = ViewType.fromValue(CurrencyData.readChar2(source));
        // This char is read and discarded. writeBody always writes 0 in its place, so a nonzero
        // value does not survive a round trip.
        CurrencyData.readChar2(source);
        // The encryption session id is only present when the record has bytes left.
        if(source.position - start < this.style.length) {
            // With 4-byte ints, 2-byte chars and 1-byte bytes, the fixed fields take 28. A length
            // of 32 therefore includes the id, while a length of 28 leaves it absent.
            this._encrypt_session_id = CurrencyData.readInt32(source);
            this._has_encrypt_session_id = true;
        }

        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        boolean result = true;
        // Each write runs only while result is still true, so the first failure skips the
        // remaining fields and the method returns false.
        result = result && CurrencyData.writeInt32(writer, this._num_slides)?true:false;
        result = result && CurrencyData.writeChar(writer, this._unused_field_offset_8)?true:false;
        result = result && CurrencyData.writeByte(writer, this._major_version)?true:false;
        result = result && CurrencyData.writeByte(writer, this._minor_version)?true:false;
        result = result && CurrencyData.writeInt32(writer, this._time_stamp)?true:false;
        result = result && CurrencyData.writeInt32(writer, this._persist_pointers_offset)?true:false;
        result = result && CurrencyData.writeInt32(writer, this._persist_pointers_id)?true:false;
        result = result && CurrencyData.writeInt32(writer, this._persist_pointers_seed_id)?true:false;
        result = result && CurrencyData.writeChar(writer, (char)this._last_view_type.value)?true:false;
        result = result && CurrencyData.writeChar(writer, (char)0)?true:false;
        if(this._has_encrypt_session_id) {
            result = result && CurrencyData.writeInt32(writer, this._encrypt_session_id)?true:false;
        }

        return result;
    }
}
