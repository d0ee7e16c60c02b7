/*
 * Per-activity record that the activity and fragment hooks read and that onStart writes. Its
 * bExecute and bStolen flags decide most hook answers, and its foreground handler records user
 * interaction.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ComponentName;
import android.content.Context;

public class CtxActivityState 
{
	private static int nextId = 0;
	
	public boolean bExecute;
	public boolean bLocked;
	public boolean bStolen;
	public boolean bExported;
	public boolean bLauncher;
	public boolean bFinishStolenActivityNextStart;
	/**
	 * Assigned from a static counter at construction, so ids follow creation order (0, 1, 2, ...)
	 * and appear in hex in lifecycle logs.
	 */
	public int id = nextId++;
	public long onResumeTime;
	public ForegroundHandler handler;
	public String className;
	public String simpleName;
    public ComponentName componentName;
    public ActivityState state;
	
	public CtxActivityState(Context ctx)
	{
		handler = new ForegroundHandler(ctx);
	}
}
