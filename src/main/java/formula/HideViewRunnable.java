/*
 * Posted by GLViewAnimationRenderer to hide its TextureView on the handler's thread and clear its
 * visible flag.
 */
package formula;

import android.view.View;

final class HideViewRunnable implements Runnable
{
	private GLViewAnimationRenderer owner;

	HideViewRunnable(GLViewAnimationRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.textureView.setVisibility(View.INVISIBLE);
		owner.visible = false;
	}
}
