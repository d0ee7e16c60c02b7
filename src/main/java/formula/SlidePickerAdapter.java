/*
 * Grid adapter for the insert-slide picker. The constructor flattens the rows of every given
 * ElementList into one list of CellRef entries. getView shows entry n in a slide-picker container
 * that is one column wide. Positions also serve as item ids.
 */
package formula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valroro.o2.api.R;
import com.valroro.presentation.InsertSlideContainerView;

import java.util.ArrayList;
import java.util.List;

public final class SlidePickerAdapter extends BaseAdapter
{
  /**
   * Filled once in the constructor, in the order of the input lists and then of each list's rows.
   */
  private final List<CellRef> slides = new ArrayList();
  private final LayoutInflater inflater;
  private int columnCount;

  public SlidePickerAdapter(LayoutInflater inflater, List lists, int columnCount)
  {
    this.inflater = inflater;
    this.columnCount = columnCount;
    // lists must hold only ElementList objects, or the cast in this loop throws
    // ClassCastException. An empty input gives an adapter with no items.
    for (ElementList list : (List<ElementList>)lists)
    {
      this.inflater.getContext();
      this.slides.addAll(list.getRows(list.getSource()));
    }
  }

  @Override
  public final int getCount()
  {
    return this.slides.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.slides.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    InsertSlideContainerView container;
    // A new container gets a new SlideViewHolder as its tag. A recycled container keeps its
    // holder, which is only pointed at the slide for the current position.
    if (convertView == null)
    {
      container = (InsertSlideContainerView)this.inflater.inflate(R.layout.o2__slidepicker_container, parent, false);
      SlideViewHolder holder = new SlideViewHolder();
      holder.slide = (CellRef)this.slides.get(position);
      container.setTag(holder);
    }
    else
    {
      container = (InsertSlideContainerView)convertView;
      SlideViewHolder holder = (SlideViewHolder)container.getTag();
      holder.slide = (CellRef)this.slides.get(position);
      container.setTag(holder);
    }
    ((SlideViewHolder)container.getTag()).bindSlide(container, parent.getWidth() / this.columnCount);
    return container;
  }
}
