/*
 * Holds one named entry with an optional URL, path, thumbnail bytes and list position, all filled
 * and read through plain accessors.
 */
package com.seltaren.airtop.model;

import java.io.Serializable;

/**
 * File info class to hold file metadata.
 */
public class FileInfo implements Serializable {
	
	private int position = 0;
	private String name;
	private String url;
	private byte[] thumbnail = null;
	private String path;

	public FileInfo(String name, String url, String path) {
		this.name = name;
		this.url = url;
		this.path = path;
	}
	
	/**
	 * Builds a name-only entry: url and path stay null, and position is set after delegating,
	 * since the three-argument constructor leaves it at 0.
	 */
	public FileInfo(String name, int position) {
		this(name, null, null);
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
	
	public byte[] getThumbnail() {
		return thumbnail;
	}

	public String getPath() {
		return path;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
