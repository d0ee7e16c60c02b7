/*
 * When run, makes the laser pointer view visible, so it can be posted to show the pointer later.
 */
package formula;

import com.valroro.presentation.LaserPointerView;

public final class LaserPointerShowRunnable
  implements Runnable
{
  private LaserPointerView pointerView;

  public LaserPointerShowRunnable(LaserPointerView pointerView)
  {
    this.pointerView = pointerView;
  }

  @Override
  public final void run()
  {
    this.pointerView.setVisibility(0);
  }
}
