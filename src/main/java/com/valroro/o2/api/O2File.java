package com.valroro.o2.api;

import android.content.Context;

import citrix.android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Base class for a document handed to O2Activity; subclasses supply the data through
 * onLoad()/onSave() and receive the result callbacks.
 */
public abstract class O2File
{
	private static final String TAG = "O2File";
	private static final boolean DEBUG = true;

	public static final int ACTION_CREATE = 0;
	public static final int ACTION_VIEW   = 1;
	public static final int ACTION_EDIT   = 2;
	public static final int ACTION_SAVE   = 3;
	public static final int ACTION_PRINT  = 4;
	public static final int ACTION_PLAY   = 5;

	/**
	 * Flags are bits of one int mask; several can be combined with '|'.
	 */
	public static final int FLAG_ALLOW_EDIT				= 1 << 0;
	public static final int FLAG_ALLOW_PRINT				= 1 << 1;
	public static final int FLAG_ALLOW_PLAY				= 1 << 2;
	public static final int FLAG_ALLOW_SAVE				= 1 << 3;
	public static final int FLAG_ALLOW_SAVE_AS			= 1 << 4;
	public static final int FLAG_ALLOW_SAVE_AUTO		= 1 << 5;
	public static final int FLAG_ALLOW_SAVE_IN_MENU	= 1 << 6;
	public static final int FLAG_ALLOW_CLIPBOARD_COPY	= 1 << 7;

	/**
	 * 256 + 512 + 1024 + 2048 = 3840.
	 */
	public static final int FLAG_ALLOW_BITS_FOR_FUTURE_USE = 3840; // bits 8-11

	public static final int FLAG_MARK_DIRTY_ON_LOAD = 1 << 12;

	public static Class defaultActivityClass = O2Activity.class;

	protected O2FileType fileType;
	protected final String id;
	/**
	 * Every bit except FLAG_ALLOW_SAVE_AUTO and FLAG_MARK_DIRTY_ON_LOAD: 1+2+4+8+16+64+128+3840 =
	 * 4063.
	 */
	protected int flags = FLAG_ALLOW_EDIT | FLAG_ALLOW_PRINT | FLAG_ALLOW_PLAY |
	                      FLAG_ALLOW_SAVE | FLAG_ALLOW_SAVE_AS |
	                      FLAG_ALLOW_SAVE_IN_MENU | FLAG_ALLOW_CLIPBOARD_COPY |
	                      FLAG_ALLOW_BITS_FOR_FUTURE_USE;

	public O2File(O2FileType fileType)
	{
		this.fileType = fileType;
		// A random id per instance; O2Activity uses it as the key to hand this file across the
		// Intent.
		this.id = UUID.randomUUID().toString();

		if(DEBUG)
			new StringBuilder().append("O2file .").append((this.fileType == null) ? "???" : this.fileType.getDefaultExtension()).append(" id=").append(this.id);
	}

	/** Returns the activity class that is launched for document operations on this file.
	  * Override this to provide your own activity. */
	public Class getActivityToLaunch() { return defaultActivityClass; }

	/** Returns the list of supported file types for the given action. */
	public static O2FileType[] getFileTypes(int action)
	{
		O2FileType[] result;

		// A new array is built on every call. VIEW is the only action that includes RTF; CREATE
		// offers no macro-enabled or text types; PRINT, PLAY and unknown actions give an empty
		// array.
		switch(action)
		{
			case ACTION_VIEW:
				result = new O2FileType[] { O2FileType.DOC, O2FileType.DOCX, O2FileType.DOCM, O2FileType.XLS, O2FileType.XLSX, O2FileType.PPTM,
					O2FileType.PPT, O2FileType.PPTX, O2FileType.XLSM, O2FileType.TXT, O2FileType.CSV, O2FileType.RTF };
				break;

			case ACTION_EDIT:
			case ACTION_SAVE:
				result = new O2FileType[] { O2FileType.DOC, O2FileType.DOCX, O2FileType.DOCM, O2FileType.XLS, O2FileType.XLSX, O2FileType.PPTM,
					O2FileType.PPT, O2FileType.PPTX, O2FileType.XLSM, O2FileType.TXT, O2FileType.CSV };
				break;

			case ACTION_CREATE:
				result = new O2FileType[] { O2FileType.DOC, O2FileType.DOCX, O2FileType.XLS, O2FileType.XLSX, O2FileType.PPT, O2FileType.PPTX };
				break;

			case ACTION_PRINT:
				result = new O2FileType[]{};
				break;

			case ACTION_PLAY:
				result = new O2FileType[]{};
				break;

			default:
				result = new O2FileType[]{};
				break;
		}

		if(DEBUG)
			new StringBuilder().append("getFileTypes(").append(action).append(") returning ").append(result.length).append(" types");

		return result;
	}

	public final O2FileType getFileType() { return fileType; }
	public void setFileType(O2FileType type) { this.fileType = type; }
	public final String getId() { return id; }

	public final int getFlags() { return flags; }
	/**
	 * Replaces the whole mask, including the default bits.
	 */
	public final void setFlags(int newFlags)
	{
		if(DEBUG)
			new StringBuilder().append("setFlags ").append(newFlags).append(" id=").append(id);
		this.flags = newFlags;
	}

	public final boolean hasFlag(int flag)
	{
		// True only when every bit in flag is set, so a combined mask means "all of these", and a
		// flag of 0 is always true.
		return ((getFlags() & flag) == flag);
	}

	public final void setFlag(int flag)
	{
		if(DEBUG)
			new StringBuilder().append("setFlag ").append(flag).append(" id=").append(id);
		this.flags |= flag;
	}

	public final void clearFlag(int flag)
	{
		if(DEBUG)
			new StringBuilder().append("clearFlag ").append(flag).append(" id=").append(id);
		// For example, clearFlag(FLAG_ALLOW_EDIT) on the default 4063 leaves 4062.
		this.flags &= ~flag;
	}

	/** Whenever a file needs to be created/viewed/edited/played from another location, this method is
	  * called to perform the requested action. */
	public void create(Context context)
	{
		if(DEBUG)
			new StringBuilder().append("create file id=").append(id);
		performOperation(context, ACTION_CREATE);
	}

	/** Whenever a file needs to be created/viewed/edited/played from another location, this method is
	  * called to perform the requested action. */

	public void view(Context context)
	{
		if(DEBUG)
			new StringBuilder().append("view file id=").append(id);
		performOperation(context, ACTION_VIEW);
	}

	/** Whenever a file needs to be created/viewed/edited/played from another location, this method is
	  * called to perform the requested action. */
	
	public void edit(Context context)
	{
		if(DEBUG)
			new StringBuilder().append("edit file id=").append(id);
		performOperation(context, ACTION_EDIT);
	}

	/** Whenever a file needs to be created/printed/edited/played from another location, this method is
	  * called to perform the requested action. */
	
	public void print(Context context)
	{
		if(DEBUG)
			new StringBuilder().append("print file id=").append(id);
		performOperation(context, ACTION_PRINT);
	}

	/** Whenever a file needs to be created/viewed/edited/played from another location, this method is
	  * called to perform the requested action. */
	
	public void play(Context context)
	{
		if(DEBUG)
			new StringBuilder().append("play file id=").append(id);
		performOperation(context, ACTION_PLAY);
	}

	/** Whenever a file needs to be created/viewed/edited/played from another location, this method is
	  * called to perform the requested action. */
	
	public void performOperation(Context context, int action)
	{
		if(DEBUG)
			new StringBuilder().append("performOperation action=").append(action).append(" id=").append(id);
		// Saving goes through save(), which needs the activity whose data fragment does the work.
		if(action == ACTION_SAVE)
			throw new IllegalArgumentException("For ACTION_SAVE, use performSave() instead");

		// Launch the actual activity
		O2Activity.startActivity(context, getActivityToLaunch(), action, this);
	}

	/** Use this method to save the given file.
	 * @param activity The activity to save from. The passed in activity's DataFragment is where the save request will get routed to.
	 * @param saveAsType The type of file to save as, or NULL to use the file's current type. */
	public void save(O2Activity activity, O2FileType saveAsType)
	{
		// A null type means "save with the file's current type".
		if(saveAsType == null)
			saveAsType = getFileType();

		if(DEBUG)
			new StringBuilder().append("save type=.").append(saveAsType.getDefaultExtension()).append(" id=").append(id);

		IDataFragment df = (IDataFragment)activity.getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG);
		// Without a DataFragment the save is only logged, and no callback is made from here.
		if(df == null)
			Log.e(TAG, "Unable to save, data fragment missing");
		else
			df.performSaveAs(saveAsType);
	}

	/** Updates the file type after a successful save and then calls onFileSaved(). */
	public final void callOnFileSaved(boolean success, O2FileType newType)
	{
		// Update the file type if we need to
		if(success && (newType != null))
			fileType = newType;

		// Alert the listener and pass control off to them
		onFileSaved(success);
	}

	public byte[] createEmptyFile() throws IOException
	{
		if(DEBUG)
			new StringBuilder().append("createEmptyFile type=.").append(fileType.getDefaultExtension()).append(" id=").append(id);
		throw new IOException("O2File.createEmptyFile() not implemented yet");
	}

	/** This should return a stream for your data to load, or NULL. */
	public InputStream onLoad() throws FileNotFoundException
	{
		return null;
	}

	/** Returns a stream the saved data is written to, or NULL. */
	public OutputStream onSave(boolean recursive) throws FileNotFoundException
	{
		return null;
	}

	/** Returns the size of the file's contents, or -1 if it is not known. */
	public int onRequestFileSize()
	{
		// -1 means the size is not known.
		return -1;
	}

	/** Called when the file's data has been loaded. */
	public void onFileDataLoaded(boolean loaded)
	{
	}

	/** Called when the file has been loaded. */
	public void onFileLoaded(boolean success)
	{
	}

	/** Called when a save of the file has completed. */
	public void onFileSaved(boolean success)
	{
	}

	/** Override this to provide a custom save-as UI. */
	public void onSaveAs(O2Activity activity)
	{
	}

	/** Called when the user wants to entirely discard this file. */
	public void onFileDiscarded()
	{
	}

	public void onActivityComplete(int resultType)
	{
	}
}
