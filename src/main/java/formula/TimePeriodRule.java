package formula;

/**
 * Style and formulas of a time-period conditional format rule. The period is written into the
 * rule's formula, so the rule is evaluated the way an expression rule is.
 */
final class TimePeriodRule extends ItemHolder2 {
}
