/*
 * Base resolver whose resolve returns null for any text, token state and marker.
 */
package formula;

public class Resolver extends DocumentLayoutHelper
{
    public DocumentLayoutHelper resolve(StringValue text, MatchState aTokens, Marker2 aMarker)
    {
        return null;
    }
}
