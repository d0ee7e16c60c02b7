package formula;

/**
 * What a text style state holds (TextStyleState.setType): PLAIN character properties only,
 * OUTLINED character and paragraph properties, FRAMED those and frame properties, DEFAULT none.
 */
final class StyleMode
{
    private StyleMode()
    {
    }

    static final int PLAIN = 1;
    static final int OUTLINED = 2;
    static final int FRAMED = 3;
    static final int DEFAULT = 4;
}
