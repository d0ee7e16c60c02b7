package formula;

final class ThemeAtom extends ByteStringRecord
{
    public ThemeAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripTheme12Atom.code);
    }

    @Override
    public final void onReleased()
    {
    }
}
