package com.seltaren.airtop.model;

import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.tasks.HostListTask;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.airtop.tasks.Task;
import com.seltaren.airtop.tasks.TaskListener;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.log.Log2;

import java.util.ArrayList;

/**
 *  Singleton used to request the List of Hosts the user can to connect to and
 *  manages this data across activities as long as the app is running
 */
public class MyComputersModel implements TaskListener {
	
	private static MyComputersModel instance = null;
	
	private String logPrefix = "MyComputersModel: ";
	
	private ArrayList<VersionInfo> computers = 
			new ArrayList<VersionInfo>();
	
    private MyComputersModel() {
    	
    	Log2.debug(logPrefix + "MyComputers Model");
    }

    
    /**
     * Returns the singleton instance of this model.
     * @return
     */
    public static MyComputersModel getInstance() {
        if (instance == null) {
            instance = new MyComputersModel();
        }
        return instance;
    }
    
	/**
	 * Requests the list of Computers for the given user.
	 */
	private void requestComputerList() {

		// Uses the first membership id, cast to Long, so that list must have an entry at index 0.
		// This model is the listener, so the outcome arrives in onResult or onError.
		HostListTask task = new HostListTask(AirtopSettings.getInstance().getBrokerSessionId(),
                G2PController.getInstance().getKeyStore(),
                AppPreferences.getMembershipIds().get(0).longValue(),
                this
            );
		// The request is handed to the executor; the list changes only when the task reports back.
		RequestExecutor.getInstance().executeRequest(task);
	}

    /**
     * Set the list of computers to the given array
     */
    public void setComputers(ArrayList<VersionInfo> c) {
    	// Keeps the given list by reference, without copying.
    	computers = c;
    }

	
	/**
	 * Requests a fresh Computer List
	 */
	public void refresh() {
		// Only issues the request; computers keeps its old contents until the task reports back.
		requestComputerList();
	}

    /**
     * Clears our List Of PC's so we default back to showing the empty list screen.
     */
    public void clearComputers() {
        if (computers != null)
        {
            computers.clear();
            // Leaves the field null. getComputers recreates an empty list, but onError and
            // removeComputer read the field directly and see null.
            computers = null;
        }
    }
	/**
	 * Used to get the Computers List
	 * 
	 * @return
	 */
	public ArrayList<VersionInfo> getComputers() {
		// Recreated lazily after clearComputers, so this getter never returns null.
		if (computers == null) {
			computers = new ArrayList<VersionInfo>();
		}
		
		return computers;
	}

	/**
	 * Called when a task starts.
	 * @param task  Reference to the task for which this is called.
	 */
	@Override
	public void onStart(Task task) {

	// not used
	}

	/**
	 * Callback function that returns when the task completes.  Note that
	 * errors are handled in the onError function.
	 * @param task  Reference to the task for which this is called.
	 * @param result  Result of the task completion.  The type of this
	 * 				  object depends on the type of task.
	 */
	@Override
	public void onResult(Task task, Object result) {

		// First, we need to check what task we are dealing with.
		if (task instanceof HostListTask) {
		
			// Host List Task
			computers = (ArrayList<VersionInfo>)result;
			
			// Call HostController to refresh My Computers list
			HostController.getInstance().onComputersLoaded(computers, 1000, "");
		}
	}

	/**
	 * 
	 * @param task  Reference to the task for which this is called.
	 * @param errorCode  Integer value representing the error returned, if any.
	 * @param errorMessage  String describing the error, if any.
	 */
	@Override
	public void onError(Task task, int errorCode, String errorMessage) {
		
		// Call HostController to refresh My Computers list
		HostController.getInstance().onComputersLoaded(computers, errorCode, errorMessage);
		
	}

    /**
     * Remove computer from list in Host Dialog
     */
    public void removeComputer(VersionInfo vInfo)
    {
        // Does nothing while computers is null. Only the first entry with a matching start time is
        // removed, and the method returns right after it.
        for (int i = 0; computers != null && i < computers.size(); i++)
        {
            if (computers.get(i) instanceof VersionInfo)
            {
                VersionInfo v = computers.get(i);
                if (v.getStartTime() == vInfo.getStartTime())
                {
                    computers.remove(v);
                    return;
                }

            }
        }
    }
}
