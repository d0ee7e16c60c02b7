/*
 * Lists the search steps a SearchEvent can carry.
 */
package formula;

public enum SearchAction {
    SEARCH,
    RESULTS,
    SELECTED,
    DISMISS,
    OPTIONS,
    NEXT,
    PREVIOUS
}
