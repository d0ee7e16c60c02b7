package formula;

/// A blank container node, as returned by DayProfile.newBlank().
final class EmptyProfile extends ContainerNode
	{
	//
	// constructors
	//

	/// Constructor for EmptyProfile.
	public EmptyProfile()
		{
		super();
		// Every blank node starts pinned.
		pinned = true;
		}

	/// No-op cleanup — this node holds no resources.
	@Override
	public final void onReleased()
		{
		}

	/// Allocates a new empty EmptyProfile node.
	@Override
	public final LayoutNode newInstance()
		{
		// Copies stay blank and are never a DayProfile.
		return new EmptyProfile();
		}

	}
