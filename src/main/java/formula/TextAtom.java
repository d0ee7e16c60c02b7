/*
 * Stores a record body as chars: readBody sizes the array from half of style.length, writeBody
 * writes the chars back, and getCount adds two per char to the base count. Subclasses may override
 * reading, writing and release.
 */
package formula;

class TextAtom extends LineStyle {
    private char[] _char_data;
    private int _num_chars;

    public TextAtom(byte version, char instance) {
        // The version argument is not used, and 0 is passed up in its place.
        super((byte)0, instance, (char)RecordTypes.RT_CString.code);
        this._char_data = null;
        this._num_chars = 0;
    }

    @Override
    public void onReleased() {
        this._char_data = null;
    }

    @Override
    public boolean readBody(ByteArraySource source, IdCounter counter) {
        this._num_chars = this.style.length / 2;
        this._char_data = new char[this._num_chars];
        CurrencyData.readCharsInto(source, this._char_data, this._num_chars);
        return true;
    }

    @Override
    public final int getCount() {
        // Each char adds 2, so 5 chars add 10 to the base count.
        return super.getCount() + (this._num_chars << 1);
    }

    @Override
    public boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        return CurrencyData.writeChars(writer, this._char_data, 0, this._num_chars);
    }
}
