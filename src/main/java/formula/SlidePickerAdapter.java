package formula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valroro.o2.api.R;
import com.valroro.presentation.InsertSlideContainerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents the rows of every ElementList as one flat list of CellRef cells, with each cell sized
 * to an equal share of the grid width.
 */
public final class SlidePickerAdapter extends BaseAdapter
{
  private final List<CellRef> slides = new ArrayList();
  private final LayoutInflater inflater;
  private int columnCount;

  public SlidePickerAdapter(LayoutInflater paramLayoutInflater, List paramList, int paramInt)
  {
    this.inflater = paramLayoutInflater;
    this.columnCount = paramInt;
    // The rows are appended in list order, so position 0 is the first row of the first list; an
    // empty list adds no cells.
    for (ElementList localElementList : (List<ElementList>)paramList)
    {
      this.inflater.getContext();
      this.slides.addAll(localElementList.getRows(localElementList.getSource()));
    }
  }

  @Override
  public final int getCount()
  {
    return this.slides.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.slides.get(paramInt);
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Ids are the positions themselves, so an id names a different slide whenever the list
    // contents change.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    InsertSlideContainerView localInsertSlideContainerView;
    // A fresh view gets a new holder; a recycled view keeps its holder, and only the slide it
    // points to is replaced.
    if (paramView == null)
    {
      localInsertSlideContainerView = (InsertSlideContainerView)this.inflater.inflate(R.layout.o2__slidepicker_container, paramViewGroup, false);
      SlideViewHolder localSlideViewHolder = new SlideViewHolder();
      localSlideViewHolder.slide = (CellRef)this.slides.get(paramInt);
      localInsertSlideContainerView.setTag(localSlideViewHolder);
    }
    else
    {
      localInsertSlideContainerView = (InsertSlideContainerView)paramView;
      SlideViewHolder localSlideViewHolder1 = (SlideViewHolder)localInsertSlideContainerView.getTag();
      localSlideViewHolder1.slide = (CellRef)this.slides.get(paramInt);
      localInsertSlideContainerView.setTag(localSlideViewHolder1);
    }
    ((SlideViewHolder)localInsertSlideContainerView.getTag()).bindSlide(localInsertSlideContainerView, paramViewGroup.getWidth() / this.columnCount);
    return localInsertSlideContainerView;
  }
}
