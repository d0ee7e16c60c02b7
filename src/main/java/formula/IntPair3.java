package formula;

/**
 * A plain mutable pair of ints. of always returns a new instance.
 */
public final class IntPair3 {
  public int first = 0;

  public int second = 0;

  public IntPair3(int paramInt1, int paramInt2) {
    this.first = paramInt1;
    this.second = paramInt2;
  }

  public static IntPair3 of(int paramInt1, int paramInt2) {
    return new IntPair3(paramInt1, paramInt2);
  }
}
