package formula;

import android.view.View;

/**
 * Shows the view on the handler's thread and calls showSlideBackground on the slide view.
 */
final class ShowSlideRunnable implements Runnable
{
	private GLViewRenderer owner;

	ShowSlideRunnable(GLViewRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.textureView.setVisibility(View.VISIBLE);
		owner.slideView.showSlideBackground();
		owner.visible = true;
	}
}
