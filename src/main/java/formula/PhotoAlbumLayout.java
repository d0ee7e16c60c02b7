package formula;

/** Picture frame shapes of the photo album information atom. */
public enum PhotoAlbumLayout {
    PA_Rectangle(0),
    PA_RoundRectangle(1),
    PA_Beveled(2),
    PA_Oval(3),
    PA_Octagon(4),
    PA_Cross(5),
    PA_Plaque(6);

    public final int value;

    PhotoAlbumLayout(int value) {
        this.value = value;
    }

    /** The constant with the given code; PA_Rectangle for a code that names none. */
    public static PhotoAlbumLayout fromValue(int code) {
        for (PhotoAlbumLayout c : values())
            if (c.value == code)
                return c;
        return PA_Rectangle;
    }
}
