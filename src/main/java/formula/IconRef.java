package formula;

/**
 * Icon set and icon id of an element, read on first access.
 */
final class IconRef extends DocumentLayoutHelper
{
	/**
	 * The element referenced by this
	 */
	private XmlElement element = null;
	/**
	 * Cached loading state
	 */
	private boolean loaded = false;
	/**
	 * Loaded icon-set id
	 */
	private int iconSet = 0;
	/**
	 * Loaded icon-id
	 */
	private int iconId = 0;

	/**
	 * Constructor to wrap inner element and to initialize data as not loaded.
	 *
	 * @param ek	The wrapped element
	 */
	public IconRef(XmlElement ek)
	{
		super();
		element = ek;
		loaded = false;
		// Both stay 0 until a getter first calls load.
		iconSet = 0;
		iconId = 0;
	}

	@Override
	public final void onReleased()
	{
	}

	/**
	 * Getter for iconSet attribute
	 */
	public final int getIconSet()
	{
		load();
		return iconSet;
	}
	/**
	 * Getter for iconId attribute
	 */
	public final int getIconId()
	{
		load();
		return iconId;
	}

	/**
	 * Reads both values once, on first access.
	 */
	private void load()
	{
		if(!loaded)
		{
			// Set before reading, so the values are read at most once.
			loaded = true;
			iconSet = WorkbookPartFactory.readIconSetId(element);
			iconId = element.getAttributeType("iconId");
			return;
		}
	}
}
