/*
 * Feeds an Android ExpandableListView with groups of font face names. addNonEmptyGroups fills the
 * groups list, and the BaseExpandableListAdapter callbacks read groups and their items by
 * position. Each child row gets a click listener that carries its group position, child position
 * and face name, and rows and headers are either inflated from layout resources or reused from
 * convertView.
 */
package formula;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter showing font face names grouped by {@link FontGroup}.
 */
public class FontFaceAdapter extends BaseExpandableListAdapter {
  private LayoutInflater inflater;
  /**
   * Holds FontGroup objects, and the positions passed to the callbacks index into it directly.
   */
  public final List groups = new ArrayList();

  public FontFaceAdapter(Context context) {
    inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
  }

  public final void addNonEmptyGroups(FontGroup... groups) {
    int i = 0;
    // Only the first four arguments are examined: fewer than four throws
    // ArrayIndexOutOfBoundsException, and any beyond four are ignored. Groups with no items are
    // skipped, so no empty header appears.
    while (i < 4) {
      FontGroup group = groups[i];
      if (group.items.size() != 0) {
        this.groups.add(group);
      }
      i++;
    }
  }

  public void bindGroupLabel(FontGroup group, String groupStringId) {
  }

  public int getChildrenCount(int groupPosition) {
    return ((FontGroup) groups.get(groupPosition)).items.size();
  }

  public Object getChild(int groupPosition, int childPosition) {
    return ((FontGroup) groups.get(groupPosition)).items.get(childPosition);
  }

  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    final String face = (String) getChild(groupPosition, childPosition);
    View result;
    if (convertView == null) {
      result = inflater.inflate(R.layout.o2__font_face_item, null);
    } else {
      result = convertView;
    }
    TextView tv = (TextView) citrix.android.view.View.findViewById(result, R.id.o2__text_item);
    tv.setText(face);
    // condensed groups are shown in a condensed typeface.
    if (((FontGroup) groups.get(groupPosition)).modified) {
      tv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    } else {
      // The else branch resets the typeface because a recycled row may still carry the condensed
      // one.
      tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
    result.setOnClickListener(new ItemClickListener(this, groupPosition, childPosition, face));
    return result;
  }

  public long getChildId(int groupPosition, int childPosition) {
    // Every child and group id is 0, which matches hasStableIds returning false.
    return 0;
  }

  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return false;
  }

  public boolean hasStableIds() {
    return false;
  }

  public long getGroupId(int groupPosition) {
    return 0;
  }

  public int getGroupCount() {
    return groups.size();
  }

  public Object getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    View result;
    if (convertView == null) {
      result = inflater.inflate(R.layout.o2__font_face_group, null);
    } else {
      result = convertView;
    }
    FontGroup group = (FontGroup) getGroup(groupPosition);

    ((CheckedTextView) result).setText(group.maxSize);
    ((CheckedTextView) result).setChecked(isExpanded);
    return result;
  }
}
