/*
 * Holds one queued transfer's path, name, priority, mode and action as read by TransferQueue.
 * getParentPath cuts the path at the last separator reported by DashBoardController.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.FilePreviewController.TransferMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferState;

public class TransferTask {

	private String filePath = "";
	private String fileName = "";
	private int priority = 0;
	private TransferMode kind = TransferMode.kNone;
	private int attempts = 0;
	private TransferState action = TransferState.kNone;
	

	public TransferTask(String path, int priority, TransferMode kind, TransferState action, String name){
		this.filePath = path;
		this.priority = priority;
		this.kind = kind;
		this.action = action;
		this.fileName = name;
	}


	public String getPath() {
		return filePath;
	}
	
	public String getName() {
		return fileName;
	}

	public int getPriority() {
		return priority;
	}
	
	public TransferMode getKind() {
		return kind;
	}
	
	public TransferState getAction() {
		return action;
	}
	
	/**
	 * If the separator is not found, pos is -1, substring throws, and the full path is returned
	 * unchanged. With "/", "/a/b.txt" gives "/a".
	 */
	public String getParentPath() {
		
		String path = filePath;
		try {
			int pos = path.lastIndexOf(DashBoardController.getInstance().getPathSeparator());
			path = path.substring(0, pos);
		}
		catch (Exception e) {
			// Can't compose parent path
		}
		return path;
	}
}
