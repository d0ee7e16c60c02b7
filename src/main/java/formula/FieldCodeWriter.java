/*
 * Walks layout nodes through the filter callbacks while keeping a running character offset. For
 * each FieldRun it writes three entries into field.lookupTable: the begin mark at the current
 * offset, the separator after the field code, and the end mark after the result. Text nodes
 * advance the offset by their text length, special element ranges advance it by one, and other
 * nodes advance it by getSize. index counts the fields written and selects slots index*3 to
 * index*3+2 of lookupTable.keys.
 */
package formula;

/**
 * Writes the offsets of the begin, separator and end marks of every field run
 * into the field lookup table.
 */

public final class FieldCodeWriter extends BaseElementFilter {

	/**
	 * source object
	 */
	private FieldContext field = null;

	/**
	 * current character offset
	 */
	private int offset = 0;

	/**
	 * number of fields written
	 */
	private int index = 0;

	public FieldCodeWriter(FieldContext field) {
		this.field = field;
		offset = 0;
		index = 0;
	}

	@Override
	public final void onElementRange(LayoutNode parent, int subId, int startChar, int sd) {
		// A special element range takes one character position.
		if (isSpecialElement(parent, startChar, sd)) {
			++offset;
		}
	}

	/**
	 * called for each node
	 */
	@Override
	public final void onBlock(LayoutNode curNode, int ov) {
		int off = 0;

		if (curNode instanceof ShapeText) {
			ShapeText temp = (ShapeText) curNode;
			int length = CurrencyData.lengthOrZero(temp.getText());
			if (length > 0) {
				off += length;
			}
		} else if (curNode instanceof FieldRun) {
			FieldRun cur = (FieldRun) curNode;

			/* Field type code */
			char ch;
			// Picks the second byte stored with the begin mark (19); any field type not listed
			// uses 1.
			switch (cur.type) {
			case _ft_page_number:
				ch = '!';
				break;
			case _ft_page_ref:
				ch = '%';
				break;
			case _ft_hyperlink:
				ch = 'X';
				break;
			case _ft_toc:
				ch = '\r';
				break;
			case _ft_ref:
				ch = '\3';
				break;
			case _ft_index:
				ch = '\b';
				break;
			default:
				ch = '\1';
				break;
			}

			int temp;
			// Example: offset 10, code size 4 and result size 6 give keys 10, 15 and 22 for the
			// begin, separator and end marks.
			field.lookupTable.keys[temp = index * 3] = offset;
			field.lookupTable.addEntry(new BytePairCriterion((byte) 19, (byte) ch), temp++);
			field.lookupTable.keys[temp] = offset + 1 + (cur.code != null ? cur.code.getSize() : 0);
			field.lookupTable.addEntry(new BytePairCriterion((byte) 20, (byte) -1), temp++);
			field.lookupTable.keys[temp] = offset + 2
					+ (cur.code != null ? cur.code.getSize() : 0) + (cur.result == null ? 0 : cur.result.getSize());
			field.lookupTable.addEntry(new BytePairCriterion((byte) 21, (byte) -116), temp);
			// The field spans its code and result plus its three marks, so the example above
			// advances the offset by 5 + 8 = 13, to 23.
			off = cur.code != null ? cur.code.getSize() + 1 : 1;
			off += cur.result == null ? 2 : cur.result.getSize() + 2;
			++index;
		} else {
			off = curNode.getSize();
		}

		offset += off;
	}
}
