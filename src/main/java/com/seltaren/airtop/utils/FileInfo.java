/*
 * Holds the metadata of one file: id, name, download link, MIME type, owner email, path and size.
 * It has a plain getter and setter for each field and does no checking. String fields start as
 * null and the size starts at 0 until they are set.
 */
package com.seltaren.airtop.utils;

public class FileInfo {

	private String fileId;
	private String	fileName;
	private String   downloadUrl;
	private String	mimeType;
	private String	ownerEmail;
	private String   path;
	/**
	 * A long, so sizes beyond the int range still fit.
	 */
	private long     sizeBytes;
	
	
	
	public FileInfo() {
		super();
	}
	
	public String getFileId() {
		return fileId;
	}
	
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public String getOwnerEmail() {
		return ownerEmail;
	}
	
	public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }
	
	public long getSizeBytes() {
        return sizeBytes;
    }
	

}
