/*
 * Reads the base record and then one char into letter; fixedSize counts two bytes for it, and
 * readFrom returns whatever the base read returned.
 */
package formula;

// One char
public final class CharCodeRecord extends FontAtom {
    public char letter;

    public CharCodeRecord() {
        letter='\0';
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader stream) {
        boolean baseOk=super.readFrom(stream);
        letter=CurrencyData.readChar(stream);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2;
    }
}
