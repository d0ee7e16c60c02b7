package formula;

//-----------------------------------------------------------------------------
// Spacer Class
//-----------------------------------------------------------------------------
final class Spacer extends CStringAtom {
    public Spacer() {
        super((byte) 0, '\u0002');
    }
}
