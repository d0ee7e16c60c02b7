/*
 * Fills an expandable font list with up to four groups: recent fonts, metric-compatible families,
 * other asset families and an info footer. onFinishInflate installs the adapter. setSelectedFont
 * records the font and rebuilds the groups, and the rebuild does nothing while the list has no
 * adapter. A selected font found in no family set and not yet recent is shown under recents.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import formula.FontFaceAdapter;
import formula.FontGroup;
import formula.FontManager;
import formula.FontPickerHandler;
import formula.TextSink;

public class FontFacePage extends LinearLayout {
	
	private String selectedFont;
	
	public final void setSelectedFont(String font) {
		this.selectedFont = font;
		
		refreshFontList();
	}
	
	private void refreshFontList() {
		HashSet<String> metric = FontManager.getMetricFamilies(), asset = FontManager.getAssetFamilies();
		ArrayList<String> recents = new ArrayList<String>();
		Collections.addAll(recents, O2Settings.getRecentFonts(getContext()));
		
		// An empty or null name is skipped, as is any font already listed in a group, so no font
		// appears twice.
		if (selectedFont != null && !selectedFont.isEmpty() 
				&& !metric.contains(selectedFont) && !asset.contains(selectedFont)
				&& !recents.contains(selectedFont))
			recents.add(selectedFont);

		ExpandableListView list = (ExpandableListView) findViewById(R.id.o2__font_face_list);

		FontFaceAdapter ffa = (FontFaceAdapter) list.getExpandableListAdapter();
		
		if (ffa != null) {
			FontGroup recent = new FontGroup(R.string.o2__font_group_recent);
			recent.items.addAll(recents);
			
			FontGroup  msupp = new FontGroup(R.string.o2__font_group_compatible);
			msupp.addAllSorted(metric);
			
			FontGroup  osupp = new FontGroup(R.string.o2__font_group_other);
			osupp.addAllSorted(asset);
			
			FontGroup info = new FontGroup(R.string.o2__font_group_info);
			info.modified = true;
			String notice = citrix.android.content.Context.getString(getContext(), R.string.o2__font_page_footer);
			info.items.add(notice);
			
			// Groups are rebuilt from scratch on every call, so repeated selections do not pile up
			// entries.
			ffa.groups.clear();
			ffa.addNonEmptyGroups(recent, msupp, osupp, info);
			
			// Opens whichever group ends up first.
			list.expandGroup(0);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		ExpandableListView list = (ExpandableListView) findViewById(R.id.o2__font_face_list);
		list.setAdapter(new FontPickerHandler(this, getContext()));
	}

	public FontFacePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Public and also exposed through the static getter below; nothing in this class reads or sets
	 * it.
	 */
	public TextSink fontCatalog;

	public static TextSink getFontCatalog(FontFacePage fontFacePage) {
		return fontFacePage.fontCatalog;
	}
}
