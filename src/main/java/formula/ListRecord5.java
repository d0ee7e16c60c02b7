/*
 * Wraps an EntryListRecord3 that it owns: the list is read only when the base read succeeds, and
 * fixedSize adds the list's own size computed from the entries it holds.
 */
package formula;

// Contains an entry list
public final class ListRecord5 extends SlideAtom {
    private EntryListRecord3 entries;

    public ListRecord5() {
        entries=new EntryListRecord3();
    }

    @Override
    public final void onReleased() {
        if(entries!=null) {
            entries.release();
            entries=null;
        }
    }

    @Override
	public final boolean readFrom(DataReader reader) {
        if(super.readFrom(reader)) {
            entries.read(reader);
            return true;
        } else
            return false;
    }

    @Override
	public final int fixedSize() {
        return super.fixedSize()+entries.listSize();
    }
}
