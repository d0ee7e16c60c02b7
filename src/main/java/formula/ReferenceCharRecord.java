/*
 * Adds nothing to CharRecord3 and reads and writes the same two-byte character.
 */
package formula;

final class ReferenceCharRecord extends CharRecord3
{
    public ReferenceCharRecord()
    {
    }
}
