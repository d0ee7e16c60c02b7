package formula;

import android.view.View;

import com.valroro.notes.BaseOfficeDocumentFrameView;

/**
 * Host callbacks for the document editor: editing state, layout, selection, paging, lifecycle and
 * keyboard.
 */
public interface DocumentViewListener {
   void onStartEditing();

   void onStopEditing();

   void setViewAlpha(View view, float alpha);

   void attachFrame(BaseOfficeDocumentFrameView frameView);

   void onStateChanged(DocumentEditor2 editor);

   void setReadOnly2(boolean readOnly);

   void setPageIndex(int pageIndex);

   void setToolbarVisible(boolean visible);

   void onLayoutChanged();

   void onSelectionChanged();

   void refreshView();

   void onTextChanged();

   void onPageChanged();

   void onResume();

   void onPause();

   void showKeyboard();

   void hideKeyboard2();

   /** Inserts at the caret the break of LayoutElementType ordinal type - 1 (tab, tab stop, column, page, sections). */
   void insertBreak(int type);

   /** The character and paragraph format shown in the toolbars is read again. */
   void refreshToolbarState();
}
