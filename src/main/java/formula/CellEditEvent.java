package formula;

/**
 * An edit of the selected cell's text: CHANGE asks for the text to be applied (commit writes it,
 * advance then moves on and opens the keyboard for the next cell), CHANGED reports it back.
 */
public class CellEditEvent extends ObjectHolder
{
    public final String text;
    public final boolean editing;
    public final boolean commit;
    public final boolean advance;

    public CellEditEvent(EventKind kind, String text, boolean editing, boolean commit, boolean advance)
    {
        super(kind);
        this.text = text;
        this.editing = editing;
        this.commit = commit;
        this.advance = advance;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = describe();
        sb.append("::text=").append(text).append(" editing=").append(editing)
            .append(" commit=").append(commit).append(" advance=").append(advance);
        return sb.toString();
    }
}
