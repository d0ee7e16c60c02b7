/*
 * Maps five vertical alignment kinds to codes 0 to 4. forValue returns ALCVTOP for any code
 * outside that range.
 */
package formula;

public enum VerticalAlignment2
{
    ALCVTOP(0),
    ALCVCTR(1),
    ALCVBOT(2),
    ALCVJUST(3),
    ALCVDIST(4);

    final int value;
    VerticalAlignment2(int i) { value = i; }
    public static VerticalAlignment2 forValue(int i) {
        for (VerticalAlignment2 p :
                values())
            if (p.value == i) return p;
        return ALCVTOP;
    }
}
