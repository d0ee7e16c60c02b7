package formula;

import com.valroro.iphone.TEXT_POINT;

import java.util.ArrayList;

/**
 * The word-processing editor's layout state: the pages laid out so far (PageLayout, each at its
 * index in pages), the page being drawn, the layout settings the pages and lines read, and the
 * caret flags the layout and the selection handles read. Pages are laid out on demand by
 * DocumentLayoutHelper.ensurePage.
 */
public class DocumentEditor2 {
	public ArrayList pages = new ArrayList();
	public Document story;
	public PageLayout currentPage;
	public SelectionFlags mode;
	public TextRange selection;
	public TextCursor cursor;
	public boolean editingEnabled;
	public boolean layoutEnabled;
	public boolean pendingWrap;
	public boolean sticky;
	public boolean caretAffinity;
	public boolean searchForward;
	public boolean showHidden;
	public boolean autoBalanced;
	public float columnWidth;
	public float resolution;
	public DocumentViewListener listener;
	// Authors of the revisions shown, in the order first met; a revision's colour follows its index.
	private ArrayList authors = new ArrayList();
	private final java.util.IdentityHashMap sectionLayouts = new java.util.IdentityHashMap();

	/**
	 * An editor laying out story at resolution units per inch, reporting to listener.
	 */
	public DocumentEditor2(Document story, float resolution, DocumentViewListener listener) {
		this.story = story;
		this.resolution = resolution;
		this.listener = listener;
	}

	public final PageLayout addPage() {
		PageLayout page = new PageLayout(this, pages.size());
		pages.add(page);
		return page;
	}

	/**
	 * With layout set, the page (and every page before it) is laid out first; without it only a
	 * page already in the list is returned, or null.
	 */
	public final PageLayout getPage(int index, boolean layout) {
		if (layout) {
			return DocumentLayoutHelper.ensurePage(index, this);
		}
		return index >= 0 && index < pages.size() ? (PageLayout) pages.get(index) : null;
	}

	public final PageLayout getLastPage() {
		return (PageLayout) ImageUtils.peekLast(pages);
	}

	public final PageLayout findPageForPosition(TextCursor pos, boolean strict) {
		for (int i = 0; i < pages.size(); i++) {
			PageLayout page = (PageLayout) pages.get(i);
			if (page.containsPosition(pos, strict)) {
				return page;
			}
		}
		return null;
	}

	public final boolean isAutoBalanced() {
		return autoBalanced;
	}

	public final void setEditingEnabled(boolean enabled) {
		editingEnabled = enabled;
	}

	public final int getFontIndex(StringValue author) {
		String name = author != null ? author.toString() : "";
		int index = authors.indexOf(name);
		if (index < 0) {
			authors.add(name);
			index = authors.size() - 1;
		}
		return index;
	}

	/**
	 * Where the caret for pos is drawn on its page; (-1, -1) when no laid-out page holds pos.
	 */
	public final TEXT_POINT getPointAt(TextCursor pos, boolean leading, boolean strict) {
		return DocumentLayoutHelper.getCaretPoint(pos, findPageForPosition(pos, strict), leading);
	}

	// One LayoutAdapter for each section, so a page's containers can be told apart.
	public final LayoutAdapter getSectionLayout(Section section) {
		LayoutAdapter adapter = (LayoutAdapter) sectionLayouts.get(section);
		if (adapter == null) {
			adapter = new LayoutAdapter(section);
			sectionLayouts.put(section, adapter);
		}
		return adapter;
	}

	public final Document getDocument() {
		return story;
	}
}
