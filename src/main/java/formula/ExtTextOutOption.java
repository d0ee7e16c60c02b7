package formula;

/** Option bits of an EMF text output record (ETO_NO_RECT, ETO_PDY) that DibRecord2 tests. */
public enum ExtTextOutOption {
    _eto_no_rect(0x00000100),
    _eto_pdy(0x00002000);

    public final int value;

    ExtTextOutOption(int value) {
        this.value = value;
    }
}
