/*
 * Hosts one open office file in an Android fragment. It picks the view for the file's type, ties
 * that view to the action bar, toolbar and ruler, and routes menu commands, back presses and bus
 * events between them. Calls must come in lifecycle order: dataFragment is set before
 * onCreateView, onStart registers with the shared EventBus and onStop unregisters. Picker results
 * that arrive in onActivityResult are queued and only posted in onResume. Saving, password setting
 * and colour-picker popups run on events this fragment both posts and consumes; the instance is
 * retained across configuration changes, while its view references are dropped in onDestroyView.
 */
package com.valroro.o2.document;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.IOfficeFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.R;
import com.valroro.o2.toolbar.Toolbar;
import com.valroro.wordprocessor.DocumentRuler;
import com.valroro.wordprocessor.WordprocessorView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import formula.BackKeyListener;
import formula.ColorInfoTab;
import formula.ContentEvent;
import formula.ContentType;
import formula.CopyPasteActionCallback;
import formula.DocumentLayoutHelper;
import formula.DocumentRulerListener;
import formula.DocumentSource;
import formula.EventBus;
import formula.EventKind;
import formula.FontManager;
import formula.ImageAction;
import formula.ImageEvent;
import formula.ImageUtils;
import formula.InfoPopoverFragment;
import formula.KeyboardVisibilityListener;
import formula.ObjectHolder;
import formula.OfficeFragmentCallbacks;
import formula.PagerAdapterBase;
import formula.PasswordCallback;
import formula.PasswordDialogFragment;
import formula.PasswordMode;
import formula.PopupAction;
import formula.RecordVisitor;
import formula.SaveEvent;
import formula.SaveOptionsClickListener;
import formula.SaveState;
import formula.SearchActionModeCallback;
import formula.TextClipboardManager;
import formula.TextEvent;
import formula.TransparencyEvent;

/**
 * Acts as the bus consumer through accept, receives the password dialog's results through
 * onPasswordEntered and onCancel, and lets the host activity forward back presses and menu
 * commands to it.
 */
public class EditingFragment extends Fragment implements IOfficeFragment, RecordVisitor, PasswordCallback
{
    /**
     * The shared bus instance: events posted here reach every consumer registered on it, including
     * this fragment while it is between onStart and onStop.
     */
    private final EventBus eventBus = EventBus.getInstance();
    /**
     * Holds image-selection events built in onActivityResult until onResume posts them all;
     * onPause empties it, so events are never carried past a pause.
     */
    private Queue pendingEvents = new LinkedList();
    private Toolbar toolbar = null;
    private DocumentRuler ruler = null;
    /**
     * The active document view; every menu, save, lifecycle and back-press call is delegated to
     * it. Null before onCreateView has found one and again after onDestroyView.
     */
    private OfficeFragmentCallbacks documentView = null;
    /**
     * Kept so a save in progress can disable Save and re-enable it when the SAVED event arrives.
     */
    private MenuItem saveMenuItem = null;
    private CopyPasteActionCallback modelHolder = null;
    /**
     * Holds the first password entry while the confirm dialog is shown, for comparison with the
     * second entry.
     */
    private String password;
    /**
     * When true, a successful SAVED event also asks the activity to finish editing.
     */
    private boolean finishWhenSaved = false;
    /**
     * Must be assigned before the view is created; onCreateView throws otherwise. It supplies the
     * current file, its flags and the edit permissions.
     */
    IDataFragment dataFragment;
    /**
     * Identifies the open content. Restored from the saved bundle and handed to the document view;
     * while it is null, no file type is looked up and no view is built.
     */
    String currentId = null;
    /**
     * Last content kind reported by a ContentEvent. Stored in the bundle as its ordinal, so
     * restoring depends on ContentType keeping its declaration order.
     */
    private ContentType selectionMode = null;
    /**
     * Non-null while the search action mode is shown; text selections then do not start the
     * copy-and-paste action mode.
     */
    private ActionMode searchActionMode = null;
    private int lastSelection = 0;
    /**
     * At most one colour popover is kept here; showing a new one first removes the old one.
     */
    private InfoPopoverFragment colorPicker = null;

    // Static accessors to the fragment's private state
    public static int setLastSelection(EditingFragment fragment, int selection) 
    {
        // Stores the value and also returns it, so a caller can assign and use the value in one
        // expression.
        fragment.lastSelection = selection;
        return selection;
    }

    // Always clears the search action mode, whatever is passed
    public static ActionMode clearSearchActionMode(EditingFragment fragment, ActionMode mode) 
    {
        fragment.searchActionMode = null;
        return null;
    }

    public static OfficeFragmentCallbacks getDocumentView(EditingFragment fragment) 
    {
        // Gives callers outside the fragment the current document view, which may be null before
        // the view exists or after it is destroyed.
        return fragment.documentView;
    }

    // Always requests finishing once saved, whatever is passed
    public static boolean setFinishWhenSaved(EditingFragment fragment, boolean finish) 
    {
        fragment.finishWhenSaved = true;
        return true;
    }

    public static ActionMode getSearchActionMode(EditingFragment fragment) 
    {
        return fragment.searchActionMode;
    }

    public static int getLastSelection(EditingFragment fragment) 
    {
        return fragment.lastSelection;
    }

    public static EventBus getEventBus(EditingFragment fragment) 
    {
        return fragment.eventBus;
    }

    /**
     * Maps the file family to its content layout, testing document, then spreadsheet, then
     * presentation, and returns -1 when none of them matches.
     */
    private static int getLayoutForType(O2FileType fileType) 
    {
        int contentId = -1;
        if (fileType.IsDocument()) 
        {
            contentId = R.layout.o2__document_content;
        }
        else if (fileType.IsSpreadsheet()) 
        {
            contentId = R.layout.o2__document_spreadsheet;
        }
        else if (fileType.IsPresentation()) 
        {
            contentId = R.layout.o2__document_presentation;
        }
        return contentId;
    }

    /**
     * Tints the action bar background with the colour resource of the file family. It does nothing
     * for a null type, an unmatched family, a missing action bar or a fully transparent colour; a
     * colour such as 0x00FF0000 has alpha 0 and so leaves the bar as it was.
     */
    private void applyActionBarColor(O2FileType fileType) 
    {
        if (fileType != null) 
        {
            int colourId = -1;
            if (fileType.IsDocument()) 
            {
                colourId = R.color.o2__actionbar_title_color_wordprocessor;
            }
            else if (fileType.IsSpreadsheet()) 
            {
                colourId = R.color.o2__actionbar_title_color_spreadsheet;
            }
            else if (fileType.IsPresentation()) 
            {
                colourId = R.color.o2__actionbar_title_color_presentation;
            }
            if (colourId != -1) 
            {
                ActionBar bar = getActivity().getActionBar();
                int color = getResources().getColor(colourId);
                if ((bar != null) && (Color.alpha(color) != 0)) 
                {
                    bar.setBackgroundDrawable(new ColorDrawable(color));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View parentView = null;
        // The data fragment supplies the file and its flags used below, so the view cannot be
        // built without it.
        if (dataFragment == null) 
        {
            Log.e("OfficeFragment", "You must call setDataFragment() before the view is created");
            throw new RuntimeException("You must call setDataFragment() before the view is created");
        }
        // A retained fragment keeps its fields, but after the process is recreated the id and
        // selection mode come back only from this bundle.
        if (savedInstanceState != null) 
        {
            if (savedInstanceState.containsKey("CURRENT_ID")) 
            {
                currentId = savedInstanceState.getString("CURRENT_ID");
            }
            if (savedInstanceState.containsKey("CURRENT_SELECTION_MODE")) 
            {
                // Turns the stored ordinal back into the enum constant, for example 2 gives the
                // third declared ContentType.
                selectionMode = ContentType.values()[savedInstanceState.getInt("CURRENT_SELECTION_MODE")];
            }
        }
        O2FileType fileType = null;
        // With no current id the file type stays null, so nothing is built and the method returns
        // null.
        if (currentId != null) 
        {
            fileType = dataFragment.getCurrentFile().getFileType();
        }
        if (fileType != null) 
        {
            // A file type that is also a DocumentSource provides its own host view and
            // cursor-state view instead of a layout inflated from resources.
            if (fileType instanceof DocumentSource) 
            {
                DocumentSource source = (DocumentSource)fileType;
                getActivity();
                parentView = source.getHostView();
                documentView = ((DocumentSource)fileType).getCursorState();
            }
            else 
            {
                // Other types inflate the family layout and look up the document view by its id
                // inside it.
                int layout = getLayoutForType(fileType);
                parentView = inflater.inflate(layout, container, false);
                documentView = (OfficeFragmentCallbacks)citrix.android.view.View.findViewById(parentView, R.id.o2__document_view);
            }
            applyActionBarColor(fileType);
            toolbar = (Toolbar)citrix.android.view.View.findViewById(parentView, R.id.o2__document_toolbar);
            // The document view listens to action-bar menu visibility; onDestroyView removes this
            // listener again.
            if (documentView != null) 
            {
                ActionBar bar = getActivity().getActionBar();
                if (bar != null) 
                {
                    bar.addOnMenuVisibilityListener(documentView);
                }
            }
            // An auto-hiding toolbar starts hidden.
            if ((toolbar != null) && toolbar.autoHide) 
            {
                toolbar.setVisibility(View.GONE);
            }
            ruler = (DocumentRuler)citrix.android.view.View.findViewById(parentView, R.id.o2__document_ruler);
            // The ruler is connected only when the layout has both a ruler and a toolbar and the
            // document view can react to ruler changes. The toolbar then drives the ruler
            // controller, and the view receives the ruler at once.
            if ((ruler != null) && (toolbar != null) && (documentView instanceof DocumentRulerListener)) 
            {
                DocumentRulerListener listener = (DocumentRulerListener)documentView;
                toolbar.setRulerController(listener);
                listener.onRulerChanged2(ruler);
            }
            // Passes the data fragment and id to the view so it can load the content; only after
            // that does the fragment take part in the options menu.
            documentView.onFragmentData(dataFragment, currentId);
            setHasOptionsMenu(true);
        }
        if (parentView != null) 
        {
            // Key events on the root view go to BackKeyListener, which is given this fragment.
            parentView.setOnKeyListener(new BackKeyListener(this));
            setupKeyboardListener();
        }
        return parentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        if (outState != null) 
        {
            // The id is always written, even when null; the selection mode is written only once
            // one has been seen.
            outState.putString("CURRENT_ID", currentId);
            if (selectionMode != null) 
            {
                outState.putInt("CURRENT_SELECTION_MODE", selectionMode.ordinal());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with dataFragment and the pending state, across configuration
        // changes; only the view is destroyed and recreated.
        setRetainInstance(true);
    }

    @Override
    public void onStart() 
    {
        super.onStart();
        // Subscribes to every content kind that can change the selection mode, then to save
        // progress, image-pick requests, popover show and dismiss, and text changes. All of these
        // arrive in accept.
        eventBus.register(this, ContentEvent.class, new Enum[] { ContentType.HIDE, ContentType.CHART, ContentType.IMAGE, ContentType.SHAPE, ContentType.TABLE, ContentType.TEXT_SELECTION, ContentType.TEXT_INSERT });
        eventBus.register(this, SaveEvent.class, SaveState.SAVING);
        eventBus.register(this, SaveEvent.class, SaveState.SAVED);
        eventBus.register(this, ImageEvent.class, new Enum[] { ImageAction.SELECT_IMAGE, ImageAction.SELECT_BACKGROUND });
        eventBus.register(this, TransparencyEvent.class, PopupAction.SHOW);
        eventBus.register(this, TransparencyEvent.class, PopupAction.DISMISS);
        eventBus.register(this, TextEvent.class, EventKind.CHANGED);
        if (documentView != null) 
        {
            // Forwards the start to the document view through its onSave callback.
            documentView.onSave();
        }
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        if (documentView != null) 
        {
            // Forwards the resume through onSaveAs before flushing the queued events, so the view
            // is resumed when the image events reach it.
            documentView.onSaveAs();
        }
        // Posts the image selections queued by onActivityResult, which runs before onResume when a
        // picker returns.
        eventBus.postAll(pendingEvents);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        StringBuilder msg = new StringBuilder().append("onActivityResult: requestCode=").append(requestCode).append(" ").append(data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two picker request codes that accept starts are handled, and only with result
        // code -1 and returned data; the second code marks a background image rather than an
        // inserted image.
        if (((requestCode == 2000001) || (requestCode == 2000002)) && (resultCode == -1) && (data != null)) 
        {
            ImageAction eventType = ImageAction.SELECTED_IMAGE;
            if (requestCode == 2000002) 
            {
                eventType = ImageAction.SELECTED_BACKGROUND;
            }
            ImageEvent selectEvent = new ImageEvent(eventType, data.getData());
            // Queued rather than posted here, because the bus consumers may not be running until
            // the fragment resumes.
            pendingEvents.add(selectEvent);
        }
    }

    @Override
    public void onPause() 
    {
        if (documentView != null) 
        {
            documentView.onEdit();
        }
        // Drops any results not yet posted.
        pendingEvents.clear();
        super.onPause();
    }

    @Override
    public void onStop() 
    {
        if (documentView != null) 
        {
            documentView.onEditingFinished();
        }
        // Removes every subscription made in onStart, so no events reach a stopped fragment.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() 
    {
        // Detaches the document view from the action bar, then drops all view references so the
        // retained fragment keeps none of them.
        ActionBar bar = getActivity().getActionBar();
        if (bar != null) 
        {
            bar.removeOnMenuVisibilityListener(documentView);
        }
        toolbar = null;
        ruler = null;
        colorPicker = null;
        saveMenuItem = null;
        documentView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() 
    {
        // Clears shared font and image state when the fragment itself is destroyed, not on each
        // view rebuild.
        FontManager.reset();
        ImageUtils.reset();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The document view fills the menu first; the fragment then looks up the items it manages
        // itself.
        documentView.createMenu(menu, inflater);
        saveMenuItem = menu.findItem(R.id.o2__menu_save);
        MenuItem setPasswordItem = menu.findItem(R.id.o2__menu_set_password);
        if ((setPasswordItem != null) && (dataFragment != null)) 
        {
            boolean editAllowed = dataFragment.isEditAllowed();
            // Set password is shown only when the data fragment both allows setting a password and
            // allows editing.
            setPasswordItem.setVisible(dataFragment.canSetPassword() && editAllowed);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) 
    {
        // Each flag is a bit tested on the current file; their values are fixed here and must
        // match what the file reports.
        boolean canSave = hasFileFlag(8);
        boolean canSaveAs = hasFileFlag(16);
        boolean isEditable = hasFileFlag(64);
        boolean isReadOnly = hasFileFlag(1);
        boolean isEditAllowed = dataFragment.isEditAllowed();
        MenuItem menuItem = menu.findItem(R.id.o2__menu_save);
        if (menuItem != null) 
        {
            // Save and Save as need their own flag plus the editable flag. Edit appears only for a
            // read-only file that has not yet been opened for editing.
            menuItem.setVisible(canSave && isEditable);
        }
        menuItem = menu.findItem(R.id.o2__menu_save_as);
        if (menuItem != null) 
        {
            menuItem.setVisible(canSaveAs && isEditable);
        }
        menuItem = menu.findItem(R.id.o2__menu_edit);
        if (menuItem != null) 
        {
            menuItem.setVisible(isReadOnly && !isEditAllowed);
        }
        // The document view adjusts the remaining items last, so it can override what was set
        // above.
        documentView.prepareMenu(menu);
    }

    private boolean hasFileFlag(int flag) 
    {
        return dataFragment.getCurrentFile().hasFlag(flag);
    }

    private void setupKeyboardListener() 
    {
        try 
        {
            // Looks up the activity view with that id and watches layout changes of its first
            // child to detect the on-screen keyboard. Any failure is logged and ignored, so the
            // editor still opens.
            ViewGroup layout = (ViewGroup)getActivity().findViewById(16908290);
            View contentView = citrix.android.view.ViewGroup.getChildAt(layout, 0);
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, contentView));
        }
        catch (Exception e) 
        {
            Log.e("OfficeFragment", "Failed to setup layout listener for keyboard changes", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The document view gets the first chance at every item; the fragment handles the item
        // only when the view declines it, and anything left goes to the superclass.
        boolean processed = documentView.onMenuItemSelected(item);
        if (!processed) 
        {
            if (item.getItemId() == 16908332) 
            {
                // This item id is handled the same way as a back press, with the same save prompt.
                processed = onBackPressed();
            }
            else if (item.getItemId() == R.id.o2__menu_save) 
            {
                // Saving is requested over the bus; the SAVING and SAVED events that come back
                // update the menu in accept.
                eventBus.post(new SaveEvent(SaveState.SAVE));
                processed = true;
            }
            else if (item.getItemId() == R.id.o2__menu_save_as) 
            {
                eventBus.post(new SaveEvent(SaveState.SAVE_AS));
                processed = true;
            }
            else if (item.getItemId() == R.id.o2__menu_search) 
            {
                Activity activity = (Activity)DocumentLayoutHelper.findContextOfType(getActivity(), Activity.class);
                if (activity != null) 
                {
                    // A word processor view is told that a menu is showing before search starts.
                    if ((documentView instanceof WordprocessorView)) 
                    {
                        WordprocessorView wp = (WordprocessorView)documentView;
                        wp.setMenuShowing(true);
                    }
                    // Keeping the mode blocks the copy-and-paste mode while searching.
                    searchActionMode = activity.startActionMode(new SearchActionModeCallback());
                }
                processed = true;
            }
            else if (item.getItemId() == R.id.o2__menu_set_password) 
            {
                Activity activity = (Activity)DocumentLayoutHelper.findContextOfType(getActivity(), Activity.class);
                // Starts the two-step password flow with the entry dialog; onPasswordEntered then
                // asks for confirmation.
                showPasswordDialog(activity, false, PasswordMode.ENTER_MODE);
                processed = true;
            }
            else if (item.getItemId() == R.id.o2__menu_edit) 
            {
                // Switches from read-only to editing, then rebuilds the menu so
                // onPrepareOptionsMenu hides Edit and shows the save items.
                dataFragment.setIsEditing(true);
                documentView.setReadOnly(false);
                getActivity().invalidateOptionsMenu();
                processed = true;
            }
        }
        return processed ? true : super.onOptionsItemSelected(item);
    }

    /**
     * A true badPrevious first shows a mismatch toast, then opens the dialog again. The dialog
     * carries this fragment as its callback and the mode, so the result comes back to
     * onPasswordEntered.
     */
    private void showPasswordDialog(Activity host, boolean badPrevious, int mode) 
    {
        StringBuilder msg = new StringBuilder().append("requestPassword bad=").append(badPrevious);
        if (badPrevious) 
        {
            Toast.makeText(host, R.string.o2__password_not_matched, 1).show();
        }
        PasswordDialogFragment password = new PasswordDialogFragment();
        password.callback = this;
        password.mode = mode;
        password.show(getFragmentManager(), "PasswordDialog");
    }

    @Override
    public final void onPasswordEntered(DialogFragment source, String pw) 
    {
        int mode = ((PasswordDialogFragment)source).mode;
        Activity activity = (Activity)DocumentLayoutHelper.findContextOfType(getActivity(), Activity.class);
        // The first entry is stored and the same password is asked for again in confirm mode.
        if (mode == PasswordMode.ENTER_MODE) 
        {
            password = pw;
            showPasswordDialog(activity, false, PasswordMode.CONFIRM_MODE);
        }
        else if (mode == PasswordMode.CONFIRM_MODE) 
        {
            // Only matching entries are posted as a text change carrying the new password; a
            // mismatch re-opens the confirm dialog with a warning while the first entry stays
            // stored.
            if (password.equals(pw)) 
            {
                eventBus.post(new TextEvent(EventKind.CHANGE, pw));
            }
            else 
            {
                showPasswordDialog(activity, true, PasswordMode.CONFIRM_MODE);
            }
        }
    }

    @Override
    public final void onCancel() 
    {
    }

    /**
     * Reads the toolbar visibility and turns the selection mode into a group index, -1 when no
     * mode is known yet.
     */
    private void refreshSelectionState() 
    {
        boolean isToolbarVisible = false;
        if (toolbar != null) 
        {
            isToolbarVisible = toolbar.getVisibility() == View.VISIBLE;
            int groupId = -1;
            if (selectionMode != null) 
            {
                groupId = selectionMode.ordinal();
            }
            if (isToolbarVisible) 
            {
                boolean hideToolbar = toolbar.autoHide;
            }
        }
    }

    /**
     * Builds a toolbar pager adapter of the given class through its public constructor that takes
     * a Context, passing the activity. It returns null when there is no toolbar or when the class
     * cannot be built; that failure is logged.
     */
    private PagerAdapterBase createToolbarAdapter(Class toolbarAdapter, boolean force) 
    {
        PagerAdapterBase adapter = null;
        if (toolbar != null) 
        {
            Object oldAdapter = toolbar.getAdapter();
            try 
            {
                Constructor<?> toolbarPagerAdapterConstructor = toolbarAdapter.getConstructor(Context.class);
                toolbarPagerAdapterConstructor.setAccessible(true);
                adapter = (PagerAdapterBase)toolbarPagerAdapterConstructor.newInstance(new Object[] { getActivity() });
            }
            catch (Exception e) 
            {
                Log.e("OfficeFragment", "Unable to instantiate ToolbarPagerAdapter of type: " + toolbarAdapter.getCanonicalName(), e);
            }
            if (adapter != null) 
            {
                Toolbar currentToolbar = toolbar;
            }
        }
        return adapter;
    }

    @Override
    public final void accept(ObjectHolder event) 
    {
        new StringBuilder().append("consume event: ").append(event);
        if ((event instanceof ContentEvent)) 
        {
            ContentEvent contentEvent = (ContentEvent)event;
            // The value of a content event is the new selection kind; it is stored so it can be
            // saved and restored.
            selectionMode = ((ContentType)contentEvent.value);
            refreshSelectionState();
            // A selection or a caret in the text brings up Cut, Copy and Paste, unless the search
            // bar holds the action mode.
            if ((selectionMode == ContentType.TEXT_SELECTION || selectionMode == ContentType.TEXT_INSERT) && searchActionMode == null && getActivity() != null)
            {
                // A new callback with its own clipboard manager is built each time, and the
                // reference is kept in the field.
                modelHolder = new CopyPasteActionCallback(eventBus, new TextClipboardManager(getActivity()));
                getActivity().startActionMode(modelHolder);
            }
        }
        else if ((event instanceof SaveEvent)) 
        {
            SaveEvent saveEvent = (SaveEvent)event;
            switch ((SaveState)saveEvent.value) 
            {
                case SAVING:
                    // The activity is told a save has started, passing the autosave flag, and Save
                    // is disabled until SAVED arrives; both happen only when the menu item exists.
                    if (saveMenuItem != null) 
                    {
                        O2Activity o2Activity = (O2Activity)getActivity();
                        if (o2Activity != null) 
                        {
                            o2Activity.onStartedSave(saveEvent.autosave);
                        }
                        saveMenuItem.setEnabled(false);
                    }
                    break;
                case SAVED:
                    O2Activity o2Activity = (O2Activity)getActivity();
                    // A failed save shows an error toast; in every case Save is re-enabled and the
                    // menu is rebuilt to reflect the new file state.
                    if ((!saveEvent.succeeded) && (o2Activity != null)) 
                    {
                        Toast.makeText(o2Activity, R.string.o2__toast_save_error, 1).show();
                    }
                    if (saveMenuItem != null) 
                    {
                        saveMenuItem.setEnabled(true);
                    }
                    if (o2Activity != null) 
                    {
                        o2Activity.invalidateOptionsMenu();
                    }
                    // Editing finishes with code 1 only after a successful save that was requested
                    // with finishWhenSaved; a failed save leaves the editor open.
                    if ((finishWhenSaved) && (saveEvent.succeeded) && (o2Activity != null)) 
                    {
                        o2Activity.onFinishEditing(1);
                    }
                    break;
                default:
                    break;
            }
        }
        else if ((event instanceof ImageEvent)) 
        {
            ImageEvent imageEventHolder = (ImageEvent)event;
            Intent intent;
            if (imageEventHolder.value == ImageAction.SELECT_IMAGE) 
            {
                // The image picker limits the choice to image types. The request code lets
                // onActivityResult turn the result into a selected-image event.
                intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                try 
                {
                    startActivityForResult(intent, 2000001);
                }
                catch (ActivityNotFoundException e) 
                {
                    Toast.makeText(getActivity(), R.string.o2__toast_unable_to_select_picture, 1).show();
                }
            }
            else if (imageEventHolder.value == ImageAction.SELECT_BACKGROUND) 
            {
                // The background picker uses its own request code so the result becomes a
                // selected-background event; this intent sets no MIME type.
                intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try 
                {
                    startActivityForResult(intent, 2000002);
                }
                catch (ActivityNotFoundException e) 
                {
                    Toast.makeText(getActivity(), R.string.o2__toast_unable_to_select_picture, 1).show();
                }
            }
        }
        else if ((event instanceof TransparencyEvent)) 
        {
            TransparencyEvent transparencyEvent = (TransparencyEvent)event;
            if (transparencyEvent.value == PopupAction.SHOW) 
            {
                // Any earlier popover is removed first, so only one is ever attached.
                if (colorPicker != null) 
                {
                    FragmentTransaction oldTransaction = getFragmentManager().beginTransaction();
                    oldTransaction.remove(colorPicker);
                    oldTransaction.commit();
                    colorPicker = null;
                }
                // The popover is set up from the event's colour mode and transparency flag, and is
                // added to the back stack so Back can close it.
                colorPicker = new ColorInfoTab();
                ((ColorInfoTab)colorPicker).colorMode = transparencyEvent.eventType;
                ((ColorInfoTab)colorPicker).showTransparency = transparencyEvent.useTransparency;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                colorPicker.show(transaction, "ColorPickerPopover");
            }
            else if (transparencyEvent.value == PopupAction.DISMISS) 
            {
                // Dismissing only acts on a popover that is currently visible.
                if ((colorPicker != null) && (colorPicker.isVisible())) 
                {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(colorPicker);
                    transaction.commit();
                    colorPicker = null;
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() 
    {
        boolean isConsumed = false;
        if (documentView != null) 
        {
            // When the view reports it can close, the press counts as handled and nothing else is
            // done.
            if (this.documentView.canClose()) 
            {
                isConsumed = true;
            }
            else 
            {
                O2Activity o2Activity = (O2Activity)getActivity();
                if (o2Activity != null) 
                {
                    // The activity gets the first chance to handle closing, given whether the
                    // document has unsaved changes.
                    isConsumed = o2Activity.onCloseDialog(documentView.isDirty());
                    if (!isConsumed) 
                    {
                        boolean writeable = hasFileFlag(8);
                        boolean renameable = hasFileFlag(16);
                        // A clean document, or one that can be neither saved nor saved under a new
                        // name, finishes editing with code 0 at once.
                        if ((!this.documentView.isDirty()) || ((!writeable) && (!renameable))) 
                        {
                            o2Activity.onFinishEditing(0);
                        }
                        else 
                        {
                            // The option list follows the flags: with both flags it is Save, Save
                            // as, Discard, Cancel, and with only the save flag it is Save,
                            // Discard, Cancel. The same id list goes to the click listener so it
                            // can map the chosen index back to the action.
                            ArrayList<Integer> strings = new ArrayList();
                            if (writeable) 
                            {
                                strings.add(Integer.valueOf(R.string.o2__saveButton));
                            }
                            if (renameable) 
                            {
                                strings.add(Integer.valueOf(R.string.o2__saveAsButton));
                            }
                            strings.add(Integer.valueOf(R.string.o2__discardButton));
                            strings.add(Integer.valueOf(R.string.o2__cancelButton));
                            CharSequence[] items = new CharSequence[strings.size()];
                            for (int i = 0; i < items.length; i++) 
                            {
                                items[i] = getString(((Integer)strings.get(i)).intValue());
                            }
                            new AlertDialog.Builder(getActivity()).setTitle(R.string.o2__savePrompt).setItems(items, new SaveOptionsClickListener(this, strings)).create().show();
                            isConsumed = true;
                        }
                    }
                }
            }
        }
        return isConsumed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        new StringBuilder().append("onConfigurationChanged: ").append(newConfig);
        // The view is told about the new configuration and switches its display mode to the new
        // orientation.
        documentView.onConfigurationChanged(newConfig);
        documentView.setDisplayMode(newConfig.orientation);
        // A new adapter of the same class as the current one is built for the new configuration.
        if ((toolbar != null) && (toolbar.getAdapter() != null)) 
        {
            PagerAdapterBase adapter = createToolbarAdapter(toolbar.getAdapter().getClass(), true);
        }
        refreshSelectionState();
    }
}
