/*
 * Names relative date periods for conditional formats; the constructor stores none of its codes.
 */
package formula;

public enum CondFormatTimePeriod {
	_cfrtpt_none(0),
	_cfrtpt_last7days(1),
	_cfrtpt_lastmonth(2),
	_cfrtpt_lastweek(3),
	_cfrtpt_nextmonth(4),
	_cfrtpt_nextweek(5),
	_cfrtpt_thismonth(6),
	_cfrtpt_thisweek(7),
	_cfrtpt_today(8),
	_cfrtpt_tomorrow(9),
	_cfrtpt_yesterday(10);
	CondFormatTimePeriod(int value) {
	}
}
