package formula;

/**
 * The kinds of cell search (the search-type setting's four choices), beside KindConstants' search
 * scopes.
 */
public final class KindSet {

	public static final int kindOne = 1;
	public static final int kindTwo = 2;
	public static final int kindThree = 3;
	public static final int kindFour = 4;

	private KindSet() {
	}
}
