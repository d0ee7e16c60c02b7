package formula;

/**
 * The resource cache a ResourceHolder can hold; the holder never fills it, so it has no members
 * of its own beyond the reference counting of its base.
 */
final class ResourceCache extends DocumentLayoutHelper {
}
