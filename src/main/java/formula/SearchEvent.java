/*
 * Search event with nullable text, selected index and match count; the static factories fill only
 * the fields their action uses and leave the rest null.
 */
package formula;

public class SearchEvent extends ObjectHolder {
    public final String text;
    public final Integer selected;
    public final Integer matches;

    public static SearchEvent search(String searchText) {
        return new SearchEvent(SearchAction.SEARCH, searchText, null, null);
    }

    /**
     * Example: selectResult(2, 5) makes a SELECTED event with selected 2, matches 5 and no text.
     */
    public static SearchEvent selectResult(int selected, int resultsCount) {
        return new SearchEvent(SearchAction.SELECTED, null, selected, resultsCount);
    }

    /**
     * next and previous carry only the current selection; matches stays null.
     */
    public static SearchEvent next(int selected) {
        return new SearchEvent(SearchAction.NEXT, null, selected, null);
    }

    public static SearchEvent previous(int selected) {
        return new SearchEvent(SearchAction.PREVIOUS, null, selected, null);
    }

    public SearchEvent(SearchAction eventKind, String text, Integer selected, Integer matches) {
        super(eventKind);
        this.text = text;
        this.selected = selected;
        this.matches = matches;
    }

    @Override
    public String toString() {
        // Example: search("cat") prints the base description followed by ::search=cat.
        StringBuilder str = describe();
        if (text != null)
            str.append("::search=").append(text);
        if (selected != null)
            str.append("::selected=").append(selected);
        if (matches != null)
            str.append("::matches=").append(matches);
        return str.toString();
    }
}
