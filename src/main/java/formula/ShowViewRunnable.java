/*
 * Posted by GLViewAnimationRenderer to make its TextureView visible on the handler's thread and
 * set its visible flag.
 */
package formula;

import android.view.View;

final class ShowViewRunnable implements Runnable
{
	private GLViewAnimationRenderer owner;

	ShowViewRunnable(GLViewAnimationRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.textureView.setVisibility(View.VISIBLE);
		owner.visible = true;
	}
}
