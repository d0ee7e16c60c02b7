/*
 * Posted by GLViewRenderer when rendering ends; it only clears the renderer's visible flag.
 */
package formula;

final class ResetFlagRunnable implements Runnable
{
	private GLViewRenderer owner;

	ResetFlagRunnable(GLViewRenderer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.visible = false;
	}
}
