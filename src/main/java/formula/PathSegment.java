package formula;

/**
 * Out-parameter of FreeformShape.readSegment: the verb of the segment read.
 */
final class PathSegment {
    public PathVerb verb;

    public PathSegment(PathVerb verb) {
        this.verb = verb;
    }
}
