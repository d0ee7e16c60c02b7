package formula;

/**
 * Value and mask pair. For example, value 255 gives hexValue "ff": lowercase with no leading
 * zeros.
 */
final class HexCode {
    String hexValue = "";
    int mask = 0;
    int value = 0;

    HexCode(int paramInt1, int paramInt2) {
        this.value = paramInt1;
        this.mask = paramInt2;
        this.hexValue = Integer.toHexString(paramInt1);
    }
}
