package formula;

/**
 * Out-parameter for a number a sheet query finds.
 */
public final class DoubleHolder {
    public double value = 0.0;
}
