package com.seltaren.airtop.tasks;

import com.seltaren.airtop.views.HomePageListener;

/**
 * A unit of work that can be executed and is tied to a view.
 *
 */
public interface Task {
    /**
     * Executes some long-running process.
     */
    public void execute();

    /**
     * Returns whether or not this task can be interrupted
     * @return true if the task can be interrupted
     */
	public boolean isCancelable();

    /**
     * Sets the view which started this task
     * @param view the view which started this task
     */
    public void setView(HomePageListener view);

    /**
     * Returns the view which started this task, if any
     * @return the view which started this task
     */
    public HomePageListener getView();
}
