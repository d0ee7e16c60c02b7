package com.seltaren.airtop.model;

import java.io.Serializable;

/**
 *	This class holds information
 * 	about a remote file/folder entry.
 *
 */
public class RemoteFile implements Serializable, SessionEntry {
	
	// the file's name
	private String name;	
	// the full file path 
	private String path;
	// indicates if the remote file is a folder or file
	private boolean folder;
	// the file size
	private int size;
	// the file's extension
	private String extension;
	// the remote's parent path
	private String parentPath;
	// the file's modified date
	private String modifiedDate;
	// the file owner
	private String owner;
	/**
	 * Null until setContent; the array is held as given.
	 */
	private byte[] content = null;
	
	public RemoteFile(String name, String path, int folder, int size, 
			String parentPath, String modifiedDate, String owner) {
		this.name = name;
		this.path = path;
		// we need a boolean value for folder which is constructed from an int value
		// 0 implies item is a file
		// any other value implies item is a folder
		this.folder = folder != 0;
		this.size = size;
		this.parentPath = parentPath;
		this.modifiedDate = modifiedDate;
	
		// The extension is the text after the last dot of the path, upper-cased:
		// "/docs/report.v2.pdf" gives "PDF". With no dot it stays null, and a null path throws
		// NullPointerException.
		if (this.path.length() > 0 && this.path.contains(".")) {
			this.extension = path.substring(path.lastIndexOf('.') + 1).toUpperCase();
		}
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
	
	public boolean isFolder() {
		return folder;
	}
	
	public int getSize() {
		return size;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public String getParentPath() {
		return parentPath;
	}
	
	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public byte[] getContent() {
		return content;
	}
	
	public void setContent(byte[] content) {
		this.content = content;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setPath(String path)
	{
		// Changing the path does not recompute the extension set by the constructor.
		this.path = path;
	}
	
	public String getNameWithoutExtension()
	{
		String nameNoExt =this.name;
		try {
			nameNoExt = this.name.substring(0,this.name.indexOf(path));
		} catch (Exception e){
			// fall back to the full name
		}
		
		return nameNoExt;
	}
}
