package com.seltaren.airtop.model;

/**
 * Class that encapsulates a thumbnail. 
 */
public class ThumbnailData {

	/* the thumbnail name */
	private String name;	
	/* the thumbnail size */
	private int size;
	/* the thumbnail data */
	private byte[] data;

	/**
	 * size is stored as given and is not checked against data.length; data is kept without
	 * copying.
	 */
	public ThumbnailData(String name, int size, byte[] data) {
		this.name = name;
		this.size = size;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public byte[] getData() {
		return data;
	}
}
