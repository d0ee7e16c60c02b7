package formula;

/**
 * Format of a stored picture; code is the 16-bit value kept in a picture record.
 */
public enum ImageType {
    _it_unknown(0),
    _it_png(1),
    _it_jpeg(2),
    _it_gif(3),
    _it_emf(4),
    _it_wmf(5),
    _it_pict(6),
    _it_dib(7),
    _it_tiff(8);

    public final int code;

    ImageType(int code) {
        this.code = code;
    }

    // An unknown code gives _it_unknown.
    public static ImageType fromCode(int code) {
        for (ImageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return _it_unknown;
    }
}
