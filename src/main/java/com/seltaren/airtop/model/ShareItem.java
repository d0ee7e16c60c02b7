/*
 * Holds one shareable item. Name, kind, label, path and link are fixed at construction. The
 * content and thumbnail byte arrays start null and are set later. getContent() and
 * getContentData() both return the same content field.
 */
package com.seltaren.airtop.model;

public class ShareItem {
	private String name;
	private int kind;
	private String label = "";
	private String path = "";
	private String link = "";
	/**
	 * Setters store the array reference they are given, so later writes to the caller's array show
	 * through here.
	 */
	private byte[] content = null;
	private byte[] thumbnail = null;
	
	public ShareItem(String theName, int theKind, String theLabel, String thePath, String theLink) {
		this.name = theName;
		this.kind = theKind;
		this.label = theLabel;
		this.path = thePath;
		this.link = theLink;
	}
	
	public String getName() {
		return name;
	}
	
	public int getKind() {
		return kind;
	}
	
	public String getLabel() {
		return label;
	}
	
	public byte[] getContent() {
		return content;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getLink() {
		return link;
	}
	
	public byte[] getThumbnail() {
		return thumbnail;
	}
	
	public void setThumbnail(byte[] data) {
		thumbnail = data;
	}
	
	public void setContent(byte[] data) {
		this.content = data;
	}
	
	public byte[] getContentData() {
		return content;
	}
}
