package formula;

/**
 * The layout helper a track-changes panel holds (TrackChangesView makes one per panel). The panel
 * calls none of its members: it lays its bubbles out itself.
 */
public final class SelfCopyRecord extends DocumentLayoutHelper
{
}
