package formula;

/**
 * Slide transition speeds that TransitionFactory reads from DefaultSettings.transitionSpeed when no explicit
 * duration is set. Numbered from 1 like TransitionKind.
 */
final class DurationKind {
    static final int NONE = 1;
    static final int SLOW = 2;
    static final int MEDIUM = 3;
    static final int FAST = 4;

    private DurationKind() {}
}
