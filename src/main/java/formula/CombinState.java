package formula;

public final class CombinState extends ProxyCell {
	public int value;

	public CombinState(SpreadsheetFunction paramSpreadsheetFunction,
			ArgList paramArgList) {
		super(paramSpreadsheetFunction, paramArgList);
		this.value = 0;
	}
}
