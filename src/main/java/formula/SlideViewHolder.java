/*
 * Holds the CellRef that a recycled picker cell shows and passes it, with a width, to the
 * container.
 */
package formula;

import com.valroro.presentation.InsertSlideContainerView;

final class SlideViewHolder
{
  CellRef slide;

  final void bindSlide(InsertSlideContainerView container, int width)
  {
    container.setSlideTemplate(this.slide, width);
  }
}
