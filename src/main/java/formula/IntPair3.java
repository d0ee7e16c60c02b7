/*
 * Plain holder of two mutable ints; of is static shorthand for the constructor and adds no checks.
 */
package formula;

public final class IntPair3 {
  public int first = 0;

  public int second = 0;

  public IntPair3(int first, int second) {
    this.first = first;
    this.second = second;
  }

  public static IntPair3 of(int first, int second) {
    return new IntPair3(first, second);
  }
}
