package formula;

/** Picture formats of the drawing blip records; value is the record instance / format code. */
public enum BlipType {
    msoblipERROR(0),
    msoblipUNKNOWN(1),
    msoblipEMF(2),
    msoblipWMF(3),
    msoblipPICT(4),
    msoblipJPEG(5),
    msoblipPNG(6),
    msoblipDIB(7),
    msoblipTIFF(17),
    msoblipCMYKJPEG(18);

    public final int value;

    BlipType(int value) {
        this.value = value;
    }

    /** The constant with the given code; msoblipUNKNOWN for a code that names none. */
    public static BlipType fromValue(int code) {
        for (BlipType c : values())
            if (c.value == code)
                return c;
        return msoblipUNKNOWN;
    }
}
