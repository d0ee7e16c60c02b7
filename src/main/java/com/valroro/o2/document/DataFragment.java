/*
 * Owns one document for its whole editing life: it creates or loads it, asks for a password when
 * needed, holds the parsed result, starts editing, and writes it back when a save is requested.
 * performAction stores the file and starts a create task or a load task, and the static run, set
 * and accessor methods give those worker tasks access to the private steps and fields.
 * onLoadingComplete is where every load ends: it clears the password and raw bytes, reports the
 * outcome to the file, and then either adopts the document and opens an EditingFragment or aborts.
 * Save and password-change events from the shared EventBus arrive in accept. A save goes through
 * startSave and SaveFileTask to saveFileSync2, which encodes the document by type and then writes
 * it to the file's output stream.
 */
package com.valroro.o2.document;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import formula.ShapeGroup;
import formula.DocRecordStub;
import formula.ObjectHolder;
import formula.EventBus;
import formula.RecordVisitor;
import formula.PresentationDocument;
import formula.SlideBase;
import formula.TableStyleManager;
import formula.Tally;
import formula.EventKind;
import formula.TextEvent;
import formula.SaveEvent;
import formula.SaveState;
import formula.SlideItem;
import formula.LocaleTranslator;
import formula.ByteBlock2;
import formula.ByteBuffer2;
import formula.ColorTypeEnum;
import formula.DocumentLayoutHelper;
import formula.ColorType2;
import formula.ValueSlot2;
import formula.StringValue;
import formula.DocumentSource;
import formula.CreateDataTask;
import formula.LoadFileTask;
import formula.OpenFileTask;
import formula.SaveFileTask;
import formula.PasswordDialogFragment;
import formula.PasswordCallback;
import formula.PasswordMode;
import formula.TextFileConverter;
import formula.ShapeConverter;
import formula.DocumentConverter;

/**
 * Implements RecordVisitor so that accept can handle the SaveEvent and TextEvent kinds registered
 * in onCreate. Implements PasswordCallback so the password dialog can answer through
 * onPasswordEntered or onCancel.
 */
public class DataFragment extends Fragment implements IDataFragment,
		RecordVisitor, PasswordCallback {

	final static String TAG = "DataFragment";

	// Only used internally, never null
	private final EventBus eventBus = EventBus.getInstance();

	// The file being opened or edited
	private O2File currentFile;

	// Only non-null before parsing the document
	private ByteBlock2 loadedData;

	// Only non-null after the user has entered a password
	private String password;

	// Set to true when a bad password was entered, cleared whenever a new
	// password is requested
	private boolean passwordBad = false;

	/**
	 * Set when a password is requested while the fragment is not resumed. onResume shows the
	 * dialog if this is set, and showPasswordDialog clears it.
	 */
	private boolean passwordDialogPending = false;

	// Whether editing of the document is allowed
	private boolean editable = true;

	/**
	 * slide holds the document built by create or load, and shape holds the password as a
	 * StringValue. It is assigned here only on a successful load in onLoadingComplete, read by
	 * accept and saveFileSync2, and cleared in onDestroy.
	 */
	SlideItem documentHolder;

	// Accessors used by the worker tasks

	public static int runCreateDocument(DataFragment fragment,
			O2FileType fileType, SlideItem documentHolder) {
		// Returns createDocument's code: 0 when a document was built, -1 otherwise.
		return fragment.createDocument(fileType, documentHolder);
	}

	public static int runPopulateDocument(DataFragment fragment,
			SlideItem documentHolder, O2File file, ByteBlock2 fileData,
			String password) {
		// Returns 0 on success, or the error state that populateDocument recorded.
		return fragment.populateDocument(documentHolder, file, fileData,
				password);
	}

	public static O2File currentFileOf(DataFragment fragment) {
		return fragment.currentFile;
	}

	public static ByteBlock2 runLoadData(DataFragment fragment, O2File file) {
		return fragment.loadData(file);
	}

	public static ByteBlock2 setLoadedData(DataFragment fragment,
			ByteBlock2 data) {
		// Returns the same block it stores, so the call can be used inside an expression.
		fragment.loadedData = data;
		return data;
	}

	public static void finishLoading(DataFragment fragment, int resultCode,
			SlideItem documentData) {
		fragment.onLoadingComplete(resultCode, documentData);
	}

	public static void askForPassword(DataFragment fragment,
			O2Activity activity, boolean badPass) {
		// Only badPass is passed on; requestPassword then shows the dialog now or defers it until
		// onResume.
		fragment.requestPassword(badPass);
	}

	public static void startParsing(DataFragment fragment) {
		fragment.parseExistingFile();
	}

	public static ByteBlock2 loadedDataOf(DataFragment fragment) {
		return fragment.loadedData;
	}

	public static String passwordOf(DataFragment fragment) {
		return fragment.password;
	}

	public static EventBus eventBusOf(DataFragment fragment) {
		return fragment.eventBus;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment keeps this instance, with its file and document, when the activity
		// is re-created for a configuration change, so onDestroy runs only when the fragment is
		// really removed.
		setRetainInstance(true);
		
		// These four registrations are the events accept handles. onDestroy undoes all of them
		// with a single unregister.
		eventBus.register(this, SaveEvent.class, SaveState.SAVE);
		eventBus.register(this, SaveEvent.class, SaveState.SAVE_AS);
		eventBus.register(this, SaveEvent.class, SaveState.AUTO_SAVE);
		eventBus.register(this, TextEvent.class, EventKind.CHANGE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {

		// The file is told the activity finished with code 0. An exception from the file is logged
		// and swallowed so that teardown still drops references and unregisters.
		if (this.currentFile != null) {
			try {
				this.currentFile.onActivityComplete(0);
			} catch (Exception ex) {
				O2Log.e(TAG, "onActivityComplete() threw exception", ex);
				O2Log.caughtException(ex);
			}
			this.currentFile = null;
		}
		this.loadedData = null;
		this.documentHolder = null;
		this.eventBus.unregister(this);
		super.onDestroy();
	}

	// Set up engine settings
	private static void configureEngine(Context context) {
		// Logs the engine version, sets the engine-wide colour type to _ct_argb, and sets up the
		// locale from the given context before any create or load starts.
		O2Log.instance.put("Engine version", ColorType2.version());
		ColorType2.getInstance().colorType = ColorTypeEnum._ct_argb;
		LocaleTranslator.setUpLocale(context);
	}

	@Override
	public void performAction(int action, O2File file) {
		StringBuilder sb = new StringBuilder();
		sb.append("performAction ").append(action).append(" file ");
		sb.append(file.getId());
		this.currentFile = file;
		configureEngine(getActivity());
		// Editing is allowed only for actions 0 and 2. Action 0 creates a new document and any
		// other action loads one. For example, action 1 loads the file and isEditAllowed then
		// returns false.
		this.setIsEditing(action == 0 || action == 2);
		if (action == 0)
			this.startCreateTask();
		else
			this.startLoadTask();
	}
	
	@Override
	public void performSaveAs(O2FileType fileType) {
		// Posts a SAVE event, not SAVE_AS, carrying the chosen type. accept then saves the current
		// file in that type instead of the file's own type.
		EventBus.getInstance().post(new SaveEvent(SaveState.SAVE, fileType));
	}

	@Override
	public O2File getCurrentFile() {
		return this.currentFile;
	}

	@Override
	public boolean isEditAllowed() {
		return this.editable;
	}

	@Override
	public void setIsEditing(boolean editing) {
		this.editable = editing;
	}

	@Override
	public void onFileDiscarded() {
		// Does nothing when no file has been set by performAction.
		if (this.currentFile != null)
			this.currentFile.onFileDiscarded();
	}

	// Create a new, empty document on a worker thread
	private void startCreateTask() {
		new CreateDataTask(this).execute();
	}

	// Load document data on a worker thread
	private void startLoadTask() {
		new LoadFileTask(this).execute();
	}

	// Parse the loaded document data on a worker thread
	private void parseExistingFile() {
		StringBuilder sb = new StringBuilder();
		sb.append("parseExistingFile as ");
		// Needs currentFile to be non-null, because its file type is read before the open task
		// starts.
		sb.append(this.currentFile.getFileType().getDefaultExtension());
		new OpenFileTask(this).execute();
	}

	// Shows a dialog if resumed, otherwise delays the dialog until
	// onResume() is called
	private void requestPassword(boolean badPass) {
		StringBuilder sb = new StringBuilder();
		sb.append("requestPassword bad=").append(badPass);
		// Remembers badPass for the toast. A dialog is shown only while the fragment is resumed;
		// otherwise the pending flag hands the job to onResume.
		this.passwordBad = badPass;
		boolean resumed = this.isResumed();
		if (resumed)
			this.showPasswordDialog();
		else
			this.passwordDialogPending = true;
	}

	private void showPasswordDialog() {
		// The "incorrect password" toast appears only after a failed attempt. Both flags are reset
		// once the dialog is shown, so a later onResume does not show it again.
		if (this.passwordBad) {
			Toast.makeText(getActivity(), R.string.o2__incorrect_password,
					Toast.LENGTH_LONG).show();
		}
		PasswordDialogFragment dialog = new PasswordDialogFragment();
		dialog.callback = this;
		dialog.mode = PasswordMode.ENTER_MODE;
		dialog.show(this.getFragmentManager(), "PasswordDialog");
		this.passwordBad = false;
		this.passwordDialogPending = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.passwordDialogPending)
			this.showPasswordDialog();
	}

	@Override
	public final void onPasswordEntered(DialogFragment dialog,
			String enteredPassword) {
		// The password must be stored before parsing restarts, because it is read back through
		// passwordOf and populateDocument wraps it for the parser.
		this.password = enteredPassword;
		this.parseExistingFile();
	}

	@Override
	public final void onCancel() {
		// Cancelling ends the load with the nonzero code 32768 and no document, so
		// onLoadingComplete takes its abort path.
		this.onLoadingComplete(32768, null);
	}

	// Called when creating or loading a document has finished; a result code
	// of 0 means success
	private void onLoadingComplete(int resultCode, SlideItem documentData) {
		// The password and raw bytes are cleared on every outcome, success or failure, so neither
		// outlives the load.
		this.password = null;
		this.loadedData = null;

		if (this.currentFile != null) {
			try {
				// The file is told whether the load succeeded. An exception thrown there is logged
				// and swallowed so the hand-off below still runs.
				this.currentFile.onFileLoaded(resultCode == 0);
			} catch (Exception ex) {
				O2Log.e(TAG, "O2File.onFileLoaded() threw exception", ex);
				O2Log.caughtException(ex);
			}
		} else {
			O2Log.e(TAG, "onLoadingComplete but currentFile is null");
			// With no file there is nothing to edit, so the code is forced to -1 and the abort
			// branch runs if an activity exists.
			resultCode = -1;
		}

		O2Activity o2Activity = (O2Activity) this.getActivity();
		if (o2Activity == null) {
			O2Log.e(TAG, "onLoadingComplete but activity is null");
		} else if (resultCode == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("Start editing file: ").append(this.currentFile.getId());

			this.documentHolder = documentData;
			// Fragment.instantiate builds the fragment through its no-argument constructor, so its
			// link back to this fragment and the file id are set as fields afterwards.
			EditingFragment fragment = (EditingFragment) Fragment.instantiate(
					o2Activity, EditingFragment.class.getName());
			fragment.dataFragment = this;
			fragment.currentId = this.currentFile.getId();
			o2Activity.onStartEditing(fragment);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("Abort editing file: ").append(
					this.currentFile == null ? "null" : this.currentFile
							.getId());
			o2Activity.onAbortEditing();
		}
	}

	@Override
	public boolean canSetPassword() {
		// Needs currentFile to be non-null. Returns true only for the two UTIs listed here; a null
		// UTI gives false.
		String uti = this.currentFile.getFileType().getUTI();
		return uti != null
				&& (uti.equals("com.microsoft.word.doc") || uti
						.equals("com.microsoft.excel.xls"));
	}

	// =========================================================================
	// Create empty document
	// =========================================================================

	private int createDocument(O2FileType fileType, SlideItem documentHolder) {
		// The result stays -1 unless a branch below sets slide, so a null fileType or an unmatched
		// UTI fails. DocumentSource types are checked first and never reach the UTI comparisons.
		int errorCode = -1;

		if (fileType != null) {
			String uti = fileType.getUTI();
			documentHolder.selected = true;

			// **********************************************************************
			// If you handle a new file type, then the code below must be
			// updated as well!
			// **********************************************************************
			if (fileType instanceof DocumentSource) {
				DocumentSource documentSource = (DocumentSource) fileType;
				Context context = this.getActivity();
				documentHolder.slide = documentSource.getTextStyle();
			} else if (uti.equals("public.plain-text")) {
				Context context = this.getActivity();
				documentHolder.slide = TextFileConverter.newDocument(context);
			} else if (uti.equals("public.comma-separated-values-text")) {
				// The localized template has its {0} replaced with "1". For example, a template of
				// "Sheet {0}" gives the first sheet the name "Sheet 1".
				String defaultSheetName = this.getString(
						R.string.o2__initial_sheet_name_x).replace(
						"{0}",
						"1");
				documentHolder.slide = DocumentLayoutHelper
						.createTextFromString(defaultSheetName);
			} else if (uti.equals("com.microsoft.word.doc")) {
				Context context = this.getActivity();
				// The default paper size name for this context is turned into a page size, which
				// the template then uses.
				String paperSize = WordprocessorView
						.defaultPaperSizeName(context);
				documentHolder.slide = DocumentConverter
						.createFromTemplate(WordprocessorView
								.pageSizeFor(paperSize));
			} else if (uti
					.equals("org.openxmlformats.wordprocessingml.document")) {
				Context context = this.getActivity();
				String paperSize = WordprocessorView
						.defaultPaperSizeName(context);
				documentHolder.slide = ShapeConverter
						.createFromTemplate(WordprocessorView
								.pageSizeFor(paperSize));
			} else if (uti.equals("com.microsoft.excel.xls")) {
				String defaultSheetName = this.getString(
						R.string.o2__initial_sheet_name_x).replace("{0}", "1");
				StringValue init = new StringValue(defaultSheetName);
				documentHolder.slide = DocumentConverter
						.createWorkbook(init);
			} else if (uti.equals("org.openxmlformats.spreadsheetml.sheet")) {
				String defaultSheetName = this.getString(
						R.string.o2__initial_sheet_name_x).replace("{0}", "1");
				StringValue init = new StringValue(defaultSheetName);
				documentHolder.slide = ShapeConverter
						.createWorkbook(init);
			} else if (uti.equals("com.microsoft.powerpoint.ppt")) {
				PresentationDocument settings = ShapeConverter
						.createDefaultSettings();
				// A new presentation gets one slide at index 0, made from a layout created for
				// that slide (with its placeholders).
				settings.addSlide(0,
						DocumentLayoutHelper.createLayoutFor(settings, 0));
				documentHolder.slide = settings;
			} else if (uti
					.equals("org.openxmlformats.presentationml.presentation")) {
				// Unlike the branch above, this one starts from an empty presentation, adds slide
				// 0, and only then gives that slide its layout.
				PresentationDocument settings = ShapeConverter
						.createEmptyPresentation();
				settings.addSlide(0);
				settings.setSlideLayout(0,
						DocumentLayoutHelper.createLayoutFor(settings, 0));
				documentHolder.slide = settings;
			} else {
				O2Log.e(TAG, "Unsupported file type");
			}
			// **********************************************************************
			// End of code
			// **********************************************************************

			if (documentHolder.slide != null) {
				// A new document is marked dirty so it counts as changed before its first save.
				documentHolder.slide.markDirty();
				errorCode = 0;
			}
		}

		return errorCode;
	}

	// =========================================================================
	// Load an existing document
	// =========================================================================

	// Build an engine-specific object from the bytes in a document
	private int populateDocument(SlideItem documentHolder,
			O2File currentFile, ByteBlock2 fileData, String password) {
		// The sanitized type is derived from the bytes, and every branch below dispatches on it
		// rather than on the declared type. When their UTIs differ, the file's type is corrected
		// first, so a later SAVE with no type falls back to the corrected one.
		O2FileType originalFileType = currentFile.getFileType();
		O2FileType imageType = originalFileType
				.getSanitizedFileType(fileData.getData());

		// Correct the file type when the data does not match it
		if (!currentFile.getFileType().getUTI().equals(imageType.getUTI())) {
			StringBuilder sb = new StringBuilder();
			sb.append("Incorrect file type, changing ");
			sb.append(currentFile.getFileType().getDefaultExtension());
			sb.append(" to ");
			sb.append(imageType.getDefaultExtension());
			Log.e(TAG, sb.toString());
			currentFile.setFileType(imageType);
		}
		String uti = imageType.getUTI();
		// The password is kept in the holder's shape as well as being passed to the parser shells.
		// saveFileSync2 later hands the same value to the writer shells.
		documentHolder.shape = password == null ? null
				: new StringValue(password);

		// Parsers report failure by setting this slot: isSet marks the failure, state holds the
		// code, and value holds the message.
		ValueSlot2 error = new ValueSlot2();

		// **********************************************************************
		// If you handle a new file type, then the code below must be
		// updated as well!
		// **********************************************************************
		if (imageType instanceof DocumentSource) {
			DocumentSource documentSource = (DocumentSource) imageType;
			Context context = this.getActivity();
			// DocumentSource types provide a ready-made paragraph style object instead of parsing
			// fileData; creation uses getTextStyle instead.
			documentHolder.slide = documentSource.getParagraphStyle();
		} else if (uti.equals("public.plain-text")) {
			Context context = this.getActivity();
			documentHolder.slide = TextFileConverter.loadTextDocument(
					context, fileData);
		} else if (uti.equals("public.comma-separated-values-text")) {
			Context context = this.getActivity();
			String defaultSheetName = this.getString(
					R.string.o2__initial_sheet_name_x).replace("{0}", "1");
			documentHolder.slide = DocumentLayoutHelper.readCsvFile(
					context, fileData, defaultSheetName);
		} else if (uti.equals("com.microsoft.word.doc")) {
			DocRecordStub shell = new DocRecordStub();
			shell.setPassword(documentHolder.shape);
			documentHolder.slide = DocumentConverter.readDocument(
					fileData, error, shell);
		} else if (uti.equals("org.openxmlformats.wordprocessingml.document")) {
			DocRecordStub shell = new DocRecordStub();
			shell.setPassword(documentHolder.shape);
			documentHolder.slide = ShapeConverter.readDocument(
					fileData, error, shell);
		} else if (uti.equals("com.microsoft.excel.xls")) {
			Tally shell = new Tally();
			shell.setPassword(documentHolder.shape);
			documentHolder.slide = DocumentConverter.readPresentation(
					fileData, error, shell);
		} else if (uti.equals("org.openxmlformats.spreadsheetml.sheet")) {
			Tally shell = new Tally();
			shell.setPassword(documentHolder.shape);
			documentHolder.slide = ShapeConverter.readPresentation(
					fileData, error, shell);
		} else if (uti.equals("com.microsoft.powerpoint.ppt")) {
			SlideBase shell = new SlideBase();
			shell.setPassword(documentHolder.shape);
			documentHolder.slide = ShapeConverter.createSettings(fileData,
					error, shell);
		} else if (uti
				.equals("org.openxmlformats.presentationml.presentation")) {
			SlideBase shell = new SlideBase();
			shell.setPassword(documentHolder.shape);
			documentHolder.slide = ShapeConverter.readPresentationBytes(
					fileData, error, shell);
		} else if (uti.equals("public.rtf")) {
			Context context = this.getActivity();
			documentHolder.slide = DocumentLayoutHelper.readRtfDocument(
					context, fileData);
		} else {
			error.state = -1;
			error.setValue(new StringValue("Unsupported file type"), true);
		}
		// **********************************************************************
		// End of code
		// **********************************************************************

		if (documentHolder.slide == null && !error.isSet()) {
			error.state = -1;
			error.setValue(new StringValue("Unexpected error loading file"),
					true);
		}

		// 0 means success. Otherwise the slot's state is returned, and that state decides between
		// starting and aborting editing.
		int error2 = 0;

		if (error.isSet()) {
			error2 = error.state;
			StringValue errorValue = error.value;
			if (errorValue == null)
				errorValue = new StringValue("No error description");
			StringBuilder sb = new StringBuilder();
			sb.append("Error loading file: ").append(errorValue);
			O2Log.e(TAG, sb.toString());
		} else {
			// When the file carries flag 4096, the document is marked dirty right after a
			// successful load.
			if (currentFile.hasFlag(4096)) {
				documentHolder.slide.markDirty();
			}
		}

		return error2;
	}

	/**
	 * Returns null when onLoad throws, returns no stream, or reading fails. A null stream is
	 * turned into an exception so it shares the same logging path. A failure when closing is
	 * ignored because the bytes have already been read.
	 */
	private ByteBlock2 loadData(O2File currentFile) {
		ByteBlock2 fileData = null;
		InputStream inputStream = null;

		try {
			inputStream = currentFile.onLoad();
			if (inputStream == null)
				throw new NullPointerException("onLoad() returned null");
		} catch (Exception ex) {
			O2Log.e(TAG, "O2File.onLoad() threw exception", ex);
			O2Log.caughtException(ex);
		}

		if (inputStream != null) {
			fileData = readStream(inputStream);
			try {
				inputStream.close();
			} catch (IOException ex) {
			}
		}

		return fileData;
	}

	/**
	 * Reads 32768-byte chunks until a read returns 0 or less. For example, a 70000-byte stream
	 * gives 32768, 32768 and 4464 bytes, then -1, so 70000 bytes are appended. An exception
	 * discards everything read so far and returns null.
	 */
	private static ByteBlock2 readStream(InputStream inputStream) {
		ByteBuffer2 buffer = new ByteBuffer2();
		byte[] readBuffer = new byte[32768];
		int amountRead;
		do {
			try {
				amountRead = inputStream.read(readBuffer, 0, 32768);
			} catch (Exception ex) {
				O2Log.e(TAG, "Error reading file data", ex);
				O2Log.caughtException(ex);
				return null;
			}

			if (amountRead > 0) {
				buffer.appendBytes(readBuffer, amountRead);
			}
		} while (amountRead > 0);

		return buffer;
	}

	// =========================================================================
	// Events
	// =========================================================================

	@Override
	public final void accept(ObjectHolder object) {
		// Save events are ignored until a file is set. AUTO_SAVE and TextEvent both need
		// documentHolder, and so its slide, to be present.
		if (object instanceof SaveEvent && this.currentFile != null) {
			SaveEvent event = (SaveEvent) object;
			if (event.value == SaveState.SAVE) {
				// An event with no type saves in the file's current type. For example, a type set
				// by performSaveAs overrides the file's own type.
				O2FileType fileType = (event.fileType == null) ? this.currentFile
						.getFileType() : event.fileType;
				this.startSave(this.currentFile, fileType, false, null);
			} else if (event.value == SaveState.SAVE_AS) {
				Activity activity = this.getActivity();
				if (activity instanceof O2Activity) {
					try {
						// Choosing the target of a Save As is left to the file, and only when the
						// activity is an O2Activity.
						this.currentFile.onSaveAs((O2Activity) activity);
					} catch (Exception ex) {
						O2Log.e(TAG, "O2File.onSaveAs() threw exception", ex);
						O2Log.caughtException(ex);
					}
				}
			} else if (event.value == SaveState.AUTO_SAVE) {
				// An auto-save writes only when the document is modified, and it passes true as
				// the autoSave flag.
				boolean dirty = this.documentHolder.slide.modified;
				StringBuilder sb = new StringBuilder();
				sb.append("Auto-save triggered dirty=").append(dirty);
				if (dirty)
					this.startSave(this.currentFile, this.currentFile.getFileType(), true, null);
			}
		} else if (object instanceof TextEvent) {
			TextEvent textEvent = (TextEvent) object;
			// The event text becomes the stored password for later saves. The document is marked
			// dirty so the new password gets written, and CHANGED is posted to report it.
			this.documentHolder.shape = new StringValue(textEvent.text);
			this.documentHolder.slide.markDirty();
			this.eventBus.post(new TextEvent(EventKind.CHANGED));
			// The toast uses an Activity found by searching from this fragment's activity with
			// findContextOfType.
			Activity ancestor = (Activity) DocumentLayoutHelper.findContextOfType(
					this.getActivity(), Activity.class);
			Toast.makeText(ancestor, R.string.o2__password_saved_message,
					Toast.LENGTH_LONG).show();
		}
	}

	// =========================================================================
	// Saving
	// =========================================================================

	// Announces the save and runs it on a worker thread
	private void startSave(O2File currentFile, O2FileType outputFileType,
			boolean autoSave, String defaultFileName) {
		// SAVING is announced with the autoSave flag before the worker task starts. The task
		// receives null as its last argument, not defaultFileName.
		this.eventBus.post(new SaveEvent(SaveState.SAVING, autoSave, false));
		new SaveFileTask(this, currentFile, outputFileType,
				autoSave, null).execute();
	}

	// The document data is prepared first, then written to the file's
	// output stream.
	public final boolean saveFileSync2(O2File file,
			O2FileType fileType, boolean editing, String password) {
		// Runs on the calling thread, from encoding through closing the stream. Each stage runs
		// only if no earlier stage set an error. Returns true only when encoding, opening, writing
		// and closing all succeeded.
		String documentId = file.getId();
		String uti = fileType.getUTI();
		// editing is logged as the auto flag. Its inverse is handed to each shell as writeFlag,
		// and for DocumentSource types it also decides whether modified is cleared.
		boolean interactive = !editing;

		StringBuilder sb = new StringBuilder();
		sb.append("saveFileSync() id=").append(documentId);
		sb.append(" auto=").append(editing);

		ValueSlot2 error = new ValueSlot2();

		SlideItem holder = this.documentHolder;
		// With no document, the error set here skips encoding and the output stream is never
		// opened.
		if (holder == null) {
			Log.e(TAG, "Unexpected error saving document id=" + documentId);
			error.state = -1;
			error.setValue(
					new StringValue("Unexpected error saving document"),
					true);
		}

		ByteBlock2 data = null;
		if (!error.isSet() && holder != null) {

			// ***********************************************************************
			// If you add a new file type, you must update the code below!
			// ***********************************************************************
			if (fileType instanceof DocumentSource) {
				if (holder.shape != null) {
					holder.shape.toString();
				}
				DocumentSource documentSource = (DocumentSource) fileType;
				Context context = this.getActivity();
				// The bytes come from getPreviewBytes. If that returns null, data stays null and
				// the generic preparation error below applies.
				byte[] initData = documentSource.getPreviewBytes();
				if (initData != null) {
					data = new ByteBlock2().assignData(initData);
					if (interactive) { 
						holder.slide.setModified(false);
					}
				}
			} else if (uti.equals("public.plain-text")) {
				DocRecordStub shell = new DocRecordStub();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				Context context = this.getActivity();
				// Each cast assumes the slide is of the class this UTI's branch expects. A save in
				// a type of a different kind would fail at the cast.
				ShapeGroup container = (ShapeGroup) holder.slide;
				data = TextFileConverter.saveTextDocument(context,
						container, shell);
			} else if (uti.equals("public.comma-separated-values-text")) {
				DocRecordStub shell = new DocRecordStub();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				Context context = this.getActivity();
				TableStyleManager table = (TableStyleManager) holder.slide;
				data = DocumentLayoutHelper.writeCsvFile(context, table,
						shell);
			} else if (uti.equals("com.microsoft.word.doc")) {
				DocRecordStub shell = new DocRecordStub();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				ShapeGroup container = (ShapeGroup) holder.slide;
				data = DocumentConverter.exportDocument(container, error,
						shell);
			} else if (uti.equals("org.openxmlformats.wordprocessingml.document")) {
				DocRecordStub shell = new DocRecordStub();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				ShapeGroup container = (ShapeGroup) holder.slide;
				data = ShapeConverter.exportDocument(container, error,
						shell);
			} else if (uti.equals("com.microsoft.excel.xls")) {
				Tally shell = new Tally();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				TableStyleManager table = (TableStyleManager) holder.slide;
				data = DocumentConverter.writePresentation(table, error,
						shell);
			} else if (uti.equals("org.openxmlformats.spreadsheetml.sheet")) {
				Tally shell = new Tally();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				TableStyleManager container = (TableStyleManager) holder.slide;
				data = ShapeConverter.writePresentation(container, error,
						shell);
			} else if (uti.equals("com.microsoft.powerpoint.ppt")) {
				SlideBase shell = new SlideBase();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				PresentationDocument settings = (PresentationDocument) holder.slide;
				data = ShapeConverter.writeDocument(settings, error, shell);
			} else if (uti
					.equals("org.openxmlformats.presentationml.presentation")) {
				SlideBase shell = new SlideBase();
				shell.writeFlag = interactive;
				shell.setPassword(holder.shape);
				PresentationDocument settings = (PresentationDocument) holder.slide;
				data = ShapeConverter.readOrLoadPart(settings, error, shell);
			} else {
				error.state = -1;
				error.setValue(new StringValue("Unsupported file type"),
						true);
			}
			// ***********************************************************************
			// End of code
			// ***********************************************************************
		}

		// An encoder that returns null without reporting an error still fails here.
		if (!error.isSet() && data == null) {
			error.state = -1;
			error.setValue(
					new StringValue("Unexpected error preparing data"),
					true);
		}

		OutputStream outputStream = null;
		if (!error.isSet()) {
			try {
				// The file's output stream is opened only after the data has been prepared, so a
				// failed encode never opens it. A null stream is turned into an exception so it
				// shares the same handling.
				outputStream = file.onSave(editing);
				if (outputStream == null)
					throw new NullPointerException("onSave() returned null");
			} catch (Exception ex) {
				O2Log.e(TAG, "O2File.onSave() threw exception", ex);
				O2Log.caughtException(ex);
				error.state = -1;
				error.setValue(new StringValue("O2File.onSave() threw exception"),
						true);
			}
		}

		// This call is reached only with non-null data and an open stream, because any earlier
		// failure has already set the error.
		if (!error.isSet() && !writeData(data, outputStream)) {
			error.state = -1;
			error.setValue(
					new StringValue("Unexpected exception while writing file"),
					true);
		}

		// The stream is closed whenever it was opened, even after a failed write. A failure when
		// closing turns an otherwise good save into a failure.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException ex) {
				error.state = -1;
				error.setValue(new StringValue(
						"Unexpected exception closing stream"), true);
			}
		}

		if (error.isSet()) {
			sb = new StringBuilder();
			sb.append("saveFileSync() failed, code=");
			sb.append(error.state);
			sb.append(" ");
			sb.append(error.value);
			O2Log.e(TAG, sb.toString());
		} else {
			O2Log.i(TAG, "saveFileSync() succeeded");
		}

		return !error.isSet();
	}

	// Writes the data to the stream in chunks
	private static boolean writeData(ByteBlock2 data, OutputStream stream) {
		// Writes only the first length() bytes of the array, in chunks of at most 32768 bytes. For
		// example, 70000 bytes go out as 32768, 32768 and 4464, leaving writeOffset at 70000. Any
		// exception makes the result false.
		boolean error = false;
		try {
			byte[] dataBytes = data.getData();
			int dataLength = data.length();
			StringBuilder sb = new StringBuilder();
			sb.append("Writing ").append(dataLength).append(" bytes");
			int writeOffset = 0;
			while (writeOffset < dataLength) {
				int bytesToWrite = Math.min(dataLength - writeOffset, 32768);
				stream.write(dataBytes, writeOffset, bytesToWrite);
				writeOffset += bytesToWrite;
			}
			sb = new StringBuilder();
			sb.append("Wrote ").append(writeOffset).append(" bytes");
		} catch (Exception ex) {
			O2Log.e(TAG, "Error writing to stream", ex);
			O2Log.caughtException(ex);
			error = true;
		}
		return !error;
	}
}
