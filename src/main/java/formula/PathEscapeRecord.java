package formula;

/**
 * Out-parameter of FreeformShape.readSegment: the escape kind of the segment read.
 */
final class PathEscapeRecord {
    public PathEscape escape;

    public PathEscapeRecord(PathEscape escape) {
        this.escape = escape;
    }
}
