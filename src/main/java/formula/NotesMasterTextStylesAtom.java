package formula;

final class NotesMasterTextStylesAtom extends ByteStringRecord
{
    public NotesMasterTextStylesAtom()
    {
        super((byte)0, '\u0000', (char)RecordTypes.RT_RoundTripNotesMasterTextStyles12Atom.code);
    }

    @Override
    public final void onReleased()
    {
    }
}
