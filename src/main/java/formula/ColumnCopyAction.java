package formula;

final class ColumnCopyAction extends ContentAction {
	public ColumnCopyAction(Document act, AnimationEditCommand slide) {
		super(act, slide);
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Forward mode inserts each item's text at count and splices in the created node. Otherwise
	 * each block is re-attached to the target and inserted at its own start and extent.
	 */
	@Override
	public final boolean execute(TextDocumentRecord changes) {
		// Iterate over paste items.
		for (int n = 0, m = CurrencyData.sizeOf(table.items); n < m; n++) {
			// Get target item.
			if (table.forward) {
				BoundaryNode elem1 = CurrencyData.getItem(table.items, n);

				// Determine list state and level for item.
				boolean hasList = elem1.before != null;
				int sType = hasList ? elem1.before.level : 0;

				// Set list state for paste operation.
				ShapeGroup chain = getEditorModel();
				boolean wasActive = chain.isExpanded();
				int parent = chain.getIndex();
				// The list state is set to the item's own for the insert, then to the target's
				// while collecting, and the earlier state is restored afterwards.
				chain.setExpanded(hasList);
				chain.setIndex(sType);

				// Insert item text into computed location.
				DocumentEditor targetElm1 = context2.store;
				TextCursor boots1 = new TextCursor(targetElm1, count);
				StringValue elm3 = ((CopyableAtom) elem1).getText();
				targetElm1.insertText(boots1, elm3, null);
				boots1.release();

				// Construct cursors over the inserted text.
				chain.setExpanded(true);
				chain.setIndex(table.target.index);
				DocumentEditor targetElm2 = context2.store;
				TextCursor trackBoots = new TextCursor(targetElm2, count);
				DocumentEditor targetElm3 = context2.store;
				// The end cursor is at count plus the inserted text length, e.g. count 10 and 4
				// characters give 14.
				TextCursor boots3 = new TextCursor(targetElm3, count + CurrencyData.lengthOfElc(elm3));

				// Collect range between the cursors.
				ValueList batch = CurrencyData.newDefault();
				targetElm1.removeRange(trackBoots, boots3, batch);

				// Iterate over items in batch.
				for (int b = 0, bound = CurrencyData.lengthOfList(batch); b < bound; b++) {
					LayoutNode elem = CurrencyData.getItem(batch, b);

					// If parent is present then utilise it.
					LayoutNode elem2 = elem.detachedParent;
					// Only the first text shape with a pending parent is used; it replaces the
					// slot at n in the item list.
					if (elem instanceof TextShape && elem2 != null) {
						// Insert tree node into document.
						context.refresh(elem1.serial, elem2.serial, elem2, true);
						CurrencyData.insertItem(table.items, elem2, n, true);
						break;
					}
				}

				// Restore state.
				chain.setExpanded(wasActive);
				chain.setIndex(parent);

				// Release batch.
				CurrencyData.clearList(batch);
				if (batch != null)
					batch.release();
				trackBoots.release();
				boots3.release();

			} else {
				// Get offset of item.
				BoundaryNode elem1 = CurrencyData.getItem(table.items, n);
				int left1 = elem1.getStart();
				int right1 = elem1.getExtent();

				// Attach target block and insert node.
				elem1.before = table.target == null ? null : (TextBlock) table.target.retain();
				context2.store.insertNode((TextShape) elem1, left1, right1);
			}
		}
		return true;
	}

	/**
	 * Undo is handed entirely to the table.
	 */
	@Override
	public final boolean undo(TextDocumentRecord changes) {
		// Revert the table changes.
		table.applyChanges();
		return true;
	}
}
