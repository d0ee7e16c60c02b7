/*
 * Runs queued file transfers one at a time through a single shared instance. enqueue adds a
 * TransferTask and, when idle, dispatchNext picks a task, marks the queue running and hands it to
 * the controller for its action. The transfer's caller must later call finishCurrent, which drops
 * that task by path and dispatches the next one; reset clears everything.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.controllers.CreateFileController;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilePreviewController.TransferState;
import com.seltaren.airtop.controllers.PhotoUploadController;

import java.util.ArrayList;
import java.util.List;

public class TransferQueue {
	private static TransferQueue instance = null;
	private List<TransferTask> tasks = new ArrayList<TransferTask>();
	private TransferTask current = null;
	private boolean running = false;

	/**
	 * The instance is created on the first call.
	 */
	public static TransferQueue getInstance() {
		if (instance == null){
			instance = new TransferQueue();
		}
		return instance;
	}
	
	public void enqueue(TransferTask task){
		synchronized (tasks) {
			tasks.add(task);
		}
		
		if (!running){
			dispatchNext();
		}
	}
	
	/**
	 * Takes the first task, then the first later task whose priority is strictly higher than that
	 * first task's, not the highest overall. With priorities [1, 3, 5], it picks 3. Ties keep the
	 * earliest task.
	 */
	public void dispatchNext(){
		// With an empty list, current and running stay as they are.
		if (tasks.size() > 0){
			current = tasks.get(0);
			for (int i = 0; i < tasks.size(); i++) {
				if (tasks.get(i).getPriority() > current.getPriority()) {
					current = tasks.get(i);
					break;
				}
			}
			// Running from here: a transfer that ends before its request returns (a fast host)
			// finishes this task, and a task queued meanwhile waits for that.
			running = true;
			// The local path and transfer mode are set on the controller before any request goes
			// out.
			FilePreviewController.getInstance().resolveLocalPath(current.getPath());
			FilePreviewController.getInstance().setTransferMode(current.getKind());
			if (current.getAction() == TransferState.kDownload){
				FilePreviewController.getInstance().sendDownloadRequest(current.getPath());
			}
			else if (current.getAction() == TransferState.kUpload){
				FilePreviewController.getInstance().uploadToHost();
			}
			else if (current.getAction() == TransferState.kUploadPhoto){
				PhotoUploadController.getInstance().uploadFile(current.getPath());
			}
			else if (current.getAction() == TransferState.kFileCreated){
				CreateFileController.getInstance().uploadFile(current.getParentPath());
			}
		}
	}

	/**
	 * running is cleared and the current task is removed under the tasks lock, before the next
	 * dispatch.
	 */
	public void finishCurrent(){
		synchronized(tasks) {
			running = false;
			if (current != null){
				// Removes the first task with this path, which may not be current if several tasks
				// share a path.
				removeByPath(current.getPath());
			}
		}
		current = null;
		dispatchNext();
	}
	
	public String getCurrentPath() {
		return current != null ? current.getPath() : "";
	}

	public String getCurrentName() {
		return current != null ? current.getName() : "";
	}
	
	public void reset() {
		tasks.clear();
		current = null;
		markIdle();
	}
	
	public void markIdle(){
		running = false;
	}
	
	/**
	 * Only the first match is removed, and path must be non-null.
	 */
	public void removeByPath(String path){
		for (int i = 0; i < tasks.size(); i++) {
			if (path.equals(tasks.get(i).getPath())){
				tasks.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Calls getPath().equals, so every queued task needs a non-null path.
	 */
	public boolean hasPath(String path){
		boolean found = false;
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.get(i).getPath().equals(path)){
				found = true;
				break;
			}
		}
		return found;
	}
}
