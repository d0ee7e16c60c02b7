/*
 * Holds a record body as a char array: readBody sizes the array from the header length in style
 * and fills it from the source, and writeBody writes the same number of chars back out.
 */
package formula;

final class CharArrayAtom extends LineStyle {
    private char[] _char_data;
    private int _num_chars;

    public CharArrayAtom() {
        super((byte)0, (char)0, (char)RecordTypes.RT_CString.code);
        this._char_data = null;
        this._num_chars = 0;
    }

    @Override
    public final void onReleased() {
        this._char_data = null;
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        // Integer division halves the length, so a length of 7 gives 3 chars and the odd unit left
        // over is not counted.
        this._num_chars = this.style.length / 2;
        this._char_data = new char[this._num_chars];
        CurrencyData.readCharsInto(source, this._char_data, this._num_chars);
        return true;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        return CurrencyData.writeChars(writer, this._char_data, 0, this._num_chars);
    }
}
