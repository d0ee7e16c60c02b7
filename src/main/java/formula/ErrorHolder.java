/*
 * Mutable box for a WorksheetError, so a method can hand an error back through an argument. It
 * starts as no error.
 */
package formula;

public final class ErrorHolder {
	WorksheetError error = WorksheetError._wse_no_error;
	
	public ErrorHolder() {
		error = WorksheetError._wse_no_error;
	}

	public ErrorHolder(WorksheetError worksheeterror) {
		error = worksheeterror;
	}
}
