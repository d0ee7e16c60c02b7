/*
 * Reads one char into letter after the base record and returns the base result; the char adds two
 * bytes to fixedSize.
 */
package formula;

// One char
public final class CharRecord2 extends FontAtom {
    public char letter;

    public CharRecord2() {
        letter='\0';
    }

    @Override
    public final void onReleased() {
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        boolean baseOk=super.readFrom(reader);
        letter=CurrencyData.readChar(reader);
        return baseOk;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+2;
    }
}
