package formula;

/**
 * A common base class for pager adapters.
 */
public abstract class PagerAdapterBase extends BasePagerAdapter {
	
}
