/*
 * Keeps a value, a mask, and the value's hex text, for example 255 as ff.
 */
package formula;

final class HexCode {
    String hexValue = "";
    int mask = 0;
    int value = 0;

    HexCode(int value, int mask) {
        this.value = value;
        this.mask = mask;
        this.hexValue = Integer.toHexString(value);
    }
}
