package formula;

final class OArtTextStylesAtom extends ByteStringRecord
{
    public OArtTextStylesAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripOArtTextStyles12Atom.code);
    }

    @Override
    public final void onReleased()
    {
    }
}
