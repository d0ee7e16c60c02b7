package formula;

/**
 * Matches DefaultDurationConfig except that getOrFlags returns 576.
 */
public final class DefaultPriorityEffect extends DefaultDurationConfig
{
    @Override
    public final int getOrFlags() {
        return 576;
    }
}
