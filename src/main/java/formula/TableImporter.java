package formula;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * Builds a workbook from JSON text. An object gives one sheet per key (the key is the sheet
 * name), an array is the rows of a single sheet; each row is an array of cell values, entered
 * as typed text. Text that is not JSON gives an empty workbook.
 */
public final class TableImporter {
	public static TableStyleManager importText(StringValue json) {
		TableStyleManager manager = new TableStyleManager();
		try {
			Object root = new JSONTokener(json.toString()).nextValue();
			if (root instanceof JSONObject) {
				JSONObject sheets = (JSONObject) root;
				for (Iterator<String> names = sheets.keys(); names.hasNext();) {
					String name = names.next();
					addRows(manager.addTable(new StringValue(name), false), sheets.getJSONArray(name));
				}
			} else if (root instanceof JSONArray) {
				addRows(manager.addTable(new StringValue("Sheet1"), false), (JSONArray) root);
			}
		} catch (JSONException e) {
			com.valroro.o2.api.O2Log.caughtException(e);
		}
		manager.dirty = true;
		return manager;
	}

	private static void addRows(SheetModel sheet, JSONArray rows) throws JSONException {
		CellError error = new CellError();
		sheet.setRecalcEnabled(false);
		try {
			for (int row = 0; row < rows.length(); row++) {
				JSONArray cells = rows.getJSONArray(row);
				for (int col = 0; col < cells.length(); col++) {
					if (cells.isNull(col))
						continue;
					error.errorType = WorksheetError._wse_no_error;
					sheet.setCellContent(col, row, new StringValue(String.valueOf(cells.get(col))), error, CellType._ct_invalid, NumberDataType._dt_general, true);
				}
			}
		} finally {
			sheet.setRecalcEnabled(true);
			error.release();
		}
	}
}
