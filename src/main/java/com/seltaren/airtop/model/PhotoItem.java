package com.seltaren.airtop.model;

import android.os.Parcel;
import android.os.Parcelable;

import citrix.android.util.Log;

/**
 * This class holds information about a photo/video that will be shared
 */
public class PhotoItem implements Parcelable{
	
	/**
	 * Per-instance log tag; it is not written to the parcel.
	 */
	private final String tag = PhotoItem.class.getSimpleName();

	/* specifies if is selected as an item to be shared */
	private boolean selected = false;
	/* the photo caption */
	private String caption = "";
	/* the full file path */
	private String filePath = "";
	/* the thumbnail path */
	private String thumbnailPath = "";
	/* the photo rotation */
	private int rotation = 0;
	/* photo type /mime-type */
	private String mimeType = "";
	/* the web url if any */
	private String url; 
	/* if it's marked as favorite by user */
	private boolean favorite;
	
	/**
	 * Required constructor.
	 */

	public PhotoItem() {

	}
	
	/**
	 * Parcel part construction
	 * 
	 * @param source
	 */
	public PhotoItem(Parcel source) {
		// time to put back parcel data
		Log.v(tag, "PhotoItem(PhotoItem source): time to put back parcel data");
		// Fields are read in exactly the order writeToParcel writes them. Adding, removing or
		// reordering a field must change both methods together, or every later field is read from
		// the wrong position.
		selected = source.readByte() != 0; // selected
		caption = source.readString(); //caption
		filePath = source.readString();
		thumbnailPath = source.readString();
		rotation = source.readInt();
		mimeType = source.readString();
		// url has no default, so it comes back null when it was never set. The other string fields
		// can also come back null, even though they start as empty strings.
		url = source.readString();
		favorite = source.readByte() != 0; // favorite
	}

	/**
	 * Android finds the creator through this public static field named CREATOR, so renaming it
	 * breaks unparceling.
	 */
	public static Parcelable.Creator<PhotoItem> CREATOR 
		= new Parcelable.Creator<PhotoItem>() {
		public PhotoItem createFromParcel(Parcel parcel) {
			return new PhotoItem(parcel);
		}

		public PhotoItem[] newArray(int size) {
			return new PhotoItem[size];
		}
	};
	
	/** {@inheritDoc} */	
	@Override
	public int describeContents() {
	    return 0;
	}

	/** {@inheritDoc} */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Log.v(tag, "writeToParcel..." + flags);
		// Booleans travel as a single byte, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		dest.writeByte((byte) (selected ? 1 : 0)); // selected
		dest.writeString(caption); // caption
		dest.writeString(filePath); // file path (where the actual photo was stored - on the local device)
		dest.writeString(thumbnailPath);
		dest.writeInt(rotation);
		dest.writeString(mimeType);
		dest.writeString(url);
		dest.writeByte((byte) (favorite ? 1 : 0)); // favorite
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
