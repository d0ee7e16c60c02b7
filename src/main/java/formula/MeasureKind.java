/*
 * Gives each measure kind an integer code. fromValue returns the constant with a matching code and
 * falls back to _dht_absolute, so an unknown code such as 5 reads as absolute.
 */
package formula;

public enum MeasureKind
{
    _dht_absolute(0),
    _dht_percentage(1);

    MeasureKind(int v) {
        this.value = v;
    }

    public static MeasureKind fromValue(int v) {
        MeasureKind result = _dht_absolute;

        MeasureKind kinds[] = values();

        int khi = kinds.length;
        int klo = 0;
        while (klo < khi) {
            MeasureKind k = kinds[klo];
            if (k.value == v) {
                result = k;
                break;
            }
            ++klo;
        }

        return result;
    }

    final int value;
}
