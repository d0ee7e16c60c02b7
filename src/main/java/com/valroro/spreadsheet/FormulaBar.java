/*
 * Binds an inflated formula-bar layout (coordinates label, text field, clear and accept buttons,
 * optional function spinner) to cell editing through the shared EventBus. After register(),
 * CellFormula CHANGE/CHANGED and CellEditEvent CHANGED events reach accept(). While a formula
 * argument is being edited, a selected region is written into the formula as an A1-style
 * reference. Otherwise the selection's coordinates and formula are shown. Setting text builds a
 * FormulaParser only when the text is a formula, and Enter posts a CellEditEvent CHANGE with the
 * field's text and drops that parser. canEdit() gates every editing control, and buttonState
 * drives the clear button's show/hide animations.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valroro.o2.api.R;
import com.valroro.o2.toolbar.StickySpinner;

import formula.AnimationEndListener;
import formula.CellFormula;
import formula.ClearClickListener;
import formula.ConfirmClickListener;
import formula.DocumentLayoutHelper;
import formula.EventBus;
import formula.EventKind;
import formula.FormulaParser;
import formula.FormulaTextWatcher;
import formula.CellEditEvent;
import formula.FunctionInsertListener;
import formula.FunctionRegistry;
import formula.IntConstants2;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.ShowClickListener;
import formula.SoftInputFocusListener;

public class FormulaBar
       extends ViewGroup
       implements View.OnKeyListener, RecordVisitor {
   /**
    * A single bus instance, also handed to the listener classes through getBus().
    */
   static final EventBus bus = EventBus.getInstance();

   /**
    * A two-state flag for the clear button: KIND_ONE once it has been shown for non-empty text,
    * KIND_TWO once it has been sent away for empty text.
    */
   private int buttonState = IntConstants2.KIND_TWO;

   public ImageButton clearButton;

   private ImageButton acceptButton;

   private TextView coordsLabel;

   private StickySpinner functionSpinner;

   EditText formulaField;

   private SpreadsheetView spreadsheet = null;

   private Paint paint = new Paint();

   /**
    * Non-null only while the field holds formula text; isEditingFormula and the region-insert path
    * depend on it.
    */
   private FormulaParser formulaEditor = null;

   /**
    * updateClearVisibility reads this, and it treats null the same as an empty string.
    */
   public String currentText;

   /**
    * setFormulaText resets this to false; handleUpdate sets it to true for updates that are not
    * committed.
    */
   boolean suppressFocus;

   // Accessors used by the listener classes.
   public static FormulaParser getFormulaEditor(FormulaBar bar) {
      return bar.formulaEditor;
   }

   public static FormulaParser setFormulaEditor(FormulaBar bar, FormulaParser editor) {
      bar.formulaEditor = editor;
      return editor;
   }

   public static void commitEdit(FormulaBar bar, boolean render, boolean keyboard) {
      bar.commitEdit(true, keyboard);
   }

   public static boolean setSuppressFocus(FormulaBar bar, boolean value) {
      bar.suppressFocus = true;
      return true;
   }

   public static void updateClearVisibility(FormulaBar bar) {
      bar.updateClearVisibility();
   }

   public static boolean canEdit(FormulaBar bar) {
      return bar.canEdit();
   }

   public static EditText getFormulaField(FormulaBar bar) {
      return bar.formulaField;
   }

   public static int getButtonState(FormulaBar bar) {
      return bar.buttonState;
   }

   public static EventBus getBus() {
      return bus;
   }

   /**
    * The child views are looked up by id in host rather than created here, so host must contain
    * every id used below except the optional function spinner.
    */
   public FormulaBar(Context context, View host, SpreadsheetView parent) {
      super(context);
      this.spreadsheet = parent;
      this.coordsLabel = (TextView)citrix.android.view.View.findViewById(host, R.id.o2__formula_coords);
      this.coordsLabel.setOnClickListener(new ShowClickListener(this));
      InputMethodManager imm = (InputMethodManager)citrix.android.content.Context.getSystemService(context, Context.INPUT_METHOD_SERVICE);
      this.formulaField = (EditText)citrix.android.view.View.findViewById(host, R.id.o2__formula_field);
      this.clearButton = (ImageButton)citrix.android.view.View.findViewById(host, R.id.o2__formula_clear);
      this.acceptButton = (ImageButton)citrix.android.view.View.findViewById(host, R.id.o2__formula_accept);
      this.functionSpinner = (StickySpinner)citrix.android.view.View.findViewById(host, R.id.o2__formula_function);

      this.clearButton.setOnClickListener(new ClearClickListener(this));
      this.acceptButton.setOnClickListener(new ConfirmClickListener(this));
      // The no-suggestions flag keeps the keyboard from proposing word corrections inside formula
      // text.
      this.formulaField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      this.formulaField.setOnKeyListener(this);
      this.formulaField.addTextChangedListener(new FormulaTextWatcher(this));
      this.formulaField.setOnFocusChangeListener(new SoftInputFocusListener(this, imm));
      this.currentText = null;
      this.suppressFocus = false;
      // The spinner may be absent from the layout; refresh() null-checks it in the same way.
      if (this.functionSpinner != null)
      {
         this.functionSpinner.setListener(new FunctionInsertListener(this));
      }
   }

   /**
    * With no spreadsheet attached, editing is allowed.
    */
   private boolean canEdit()
   {
      return this.spreadsheet == null || this.spreadsheet.canEditCells();
   }

   /**
    * In read-only mode the editing controls are hidden and the field is re-anchored next to the
    * coordinates label with an empty hint; in edit mode it sits between the function spinner and
    * the accept separator.
    */
   protected final void refresh()
   {
      boolean enabled = this.canEdit();

      this.acceptButton.setVisibility(enabled ? View.VISIBLE : View.GONE);;
      this.clearButton.setVisibility(enabled ? View.VISIBLE : View.GONE);;
      if (this.functionSpinner != null)
      {
         this.functionSpinner.setVisibility(enabled ? View.VISIBLE : View.GONE);
      }
      this.formulaField.setEnabled(enabled);

      RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)this.formulaField.getLayoutParams();

      if(enabled)
      {
         rlp.addRule(RelativeLayout.RIGHT_OF, R.id.o2__formula_function);
         rlp.addRule(RelativeLayout.LEFT_OF, R.id.o2__formula_accept_separator);
         this.formulaField.setHint(R.string.o2__formula_hint);
      }
      else
      {
         rlp.addRule(RelativeLayout.RIGHT_OF, R.id.o2__formula_coords);
         // An anchor id of 0 clears the LEFT_OF rule that the edit mode sets.
         rlp.addRule(RelativeLayout.LEFT_OF, 0);
         this.formulaField.setHint("");
      }
      this.formulaField.setLayoutParams(rlp);
      this.formulaField.invalidate();
   }

   /**
    * Subscribing before posting REQUEST means any reply posted on this bus can already reach this
    * view.
    */
   public final void register() {
      bus.register(this, CellFormula.class, new Enum[]{EventKind.CHANGE, EventKind.CHANGED});
      bus.register(this, CellEditEvent.class, EventKind.CHANGED);
      bus.post(new CellFormula(EventKind.REQUEST, null, null));
   }

   /**
    * Only CellFormula and CellEditEvent are handled; other events are ignored.
    */
   @Override
   public final void accept(ObjectHolder eventObj) {
      if (eventObj instanceof CellFormula) {
         handleChange((CellFormula)eventObj);
      } else if (eventObj instanceof CellEditEvent) {
         handleUpdate((CellEditEvent)eventObj);
      }
   }

   private void handleChange(CellFormula change) {
      switch ((EventKind)change.value) {
         case CHANGE:
            // Example: a region at row 2 with colExtent 2 and rowExtent 3 gives
            // letters(col)+"3:"+letters(col+1)+"5"; rows are zero-based, so one is added, and a
            // single cell gets no ":" part.
            if (isEditingFormula()) {
               if (change.region != null) {
                 StringBuilder ref = new StringBuilder();
                  ref.append(DocumentLayoutHelper.columnIndexToLetters(change.region.col)).append(Integer.toString(change.region.row + 1));
                  if (change.region.colExtent > 1 || change.region.rowExtent > 1)
                  {
                    ref.append(":").append(DocumentLayoutHelper.columnIndexToLetters(change.region.col + change.region.colExtent - 1));
                    ref.append(Integer.toString((change.region.row + change.region.rowExtent - 1) + 1));
                  }

                  String currentFormula = this.formulaEditor.formula;
                  // A formula ending in an open parenthesis, such as "=SUM(", gets the reference
                  // plus ")" appended, and the cursor moves to the end.
                  if (currentFormula.charAt(currentFormula.length() - 1) == '(') {
                     this.formulaEditor.setFormula(this.formulaEditor.formula.concat(new StringBuilder().append(ref).append(')').toString()));
                     this.formulaField.setText(this.formulaEditor.formula);
                     this.formulaField.setSelection(this.formulaField.getText().length());
                  } else {
                     // Otherwise the argument under the cursor is replaced, and the new reference
                     // is selected, so the next region picked replaces it again.
                     int index = this.formulaEditor.argIndexAt(this.formulaField.getSelectionStart());
                     this.formulaField.setText(this.formulaEditor.setArg(index, ref.toString()));
                     this.formulaField.setSelection(this.formulaEditor.argOffset(index), this.formulaEditor.argEnd(index));
                  }
               }
            } else {
               // When no argument is being edited, the event is re-posted as CHANGED with the same
               // fields; this view also receives CHANGED, which shows the coordinates and formula.
               bus.post(new CellFormula(EventKind.CHANGED, change.region, change.formula, change.offset, change.length, change.isShared));
            }
            break;
         case CHANGED:
            // region must be non-null here, or reading its col throws.
            showCoordinates(change.region.col, change.region.row, change.formula);
            // The span starts at offset and runs for length characters, so offset 5 with length 3
            // selects 5 to 8; isShared also moves focus to the field.
            if (change.offset != null && change.length != null) {
               this.formulaField.setSelection(change.offset.intValue(), change.offset.intValue() + change.length.intValue());
               if (change.isShared) {
                  this.formulaField.requestFocus();
               }
            }
            break;
      }
   }

   private void handleUpdate(CellEditEvent update) {
      if (update.value == EventKind.CHANGED) {
         // setFormulaText clears suppressFocus, so the flag must be set after this call for it to
         // survive.
         setFormulaText(update.text);

         if (!update.commit) {
            this.suppressFocus = true;
         }

         if (this.formulaEditor != null) {
            // In editing mode the field gets focus, the first argument is selected and the
            // keyboard is forced open.
            if (update.editing) {
               this.formulaField.requestFocus();
               this.formulaField.setSelection(this.formulaEditor.argOffset(0), this.formulaEditor.argEnd(0));
               InputMethodManager imm = (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
               imm.showSoftInput(this.formulaField, InputMethodManager.SHOW_FORCED);
            } else {
               return;
            }
         }
      }
   }

   public final void requestFocusAndShowKeyboard()
   {
      if(this.canEdit())
      {
         this.formulaField.requestFocus();
         InputMethodManager imm = (InputMethodManager)citrix.android.content.Context.getSystemService(getContext(),Context.INPUT_METHOD_SERVICE);
         // SHOW_IMPLICIT only asks for the keyboard, unlike the SHOW_FORCED request used in
         // handleUpdate.
         imm.showSoftInput(this.formulaField, InputMethodManager.SHOW_IMPLICIT);
      }
   }

   private void updateClearVisibility() {
      if (this.canEdit())
      {
         boolean isEmpty = (this.currentText == null) || (this.currentText.length() == 0);
         boolean triggerClear, triggerShow;

         // Empty text while the button counts as shown switches the state to hidden, and the
         // slide-out animation plays only if the button is currently VISIBLE.
         triggerClear = isEmpty == true && this.buttonState == IntConstants2.KIND_ONE;
         if (triggerClear) {
            this.clearButton.clearAnimation();
            this.buttonState = IntConstants2.KIND_TWO;

            if (this.clearButton.getVisibility() == View.VISIBLE)
            {
               Animation outtoLeft = AnimationUtils.loadAnimation(getContext(), R.anim.o2__outtoright);
               outtoLeft.setAnimationListener(new AnimationEndListener(this));
               this.clearButton.startAnimation(outtoLeft);
            }
         }

         // Checked after the first branch; text cannot be both empty and non-empty, so at most one
         // of the two branches runs per call.
         triggerShow = (this.currentText != null) && (this.currentText.length() > 0) && (this.buttonState == IntConstants2.KIND_TWO);
         if (triggerShow) {
            this.buttonState = IntConstants2.KIND_ONE;
            this.clearButton.clearAnimation();
            // Only an INVISIBLE button is slid back in; one with any other visibility just changes
            // state.
            if (this.clearButton.getVisibility() == View.INVISIBLE)
            {
               this.clearButton.setVisibility(View.VISIBLE);
               Animation intoLeft = AnimationUtils.loadAnimation(getContext(), R.anim.o2__infromright);
               this.clearButton.startAnimation(intoLeft);
            }
         }
      }
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      // Acting only on key release commits once per press, even though both the down and the up
      // event arrive.
      if (event.getAction() != KeyEvent.ACTION_UP) {
         return false;
      }

      if(!this.canEdit())
      {
         return false;
      }

      switch (keyCode) {
         // 66 is KeyEvent.KEYCODE_ENTER.
         case 66:
            commitEdit(true, true);
            return true;
      }

      return false;
   }

   /**
    * The event carries the field's current text and false, followed by the render and keyboard
    * flags.
    */
   private void commitEdit(boolean render, boolean keyboard) {
      if (this.canEdit())
      {
         bus.post(new CellEditEvent(EventKind.CHANGE, this.formulaField.getText().toString(), false, render, keyboard));
      }
      // The parser is dropped even when nothing was posted, so later region changes no longer
      // insert references.
      this.formulaEditor = null;
   }

   final boolean isEditingFormula() {
      if (this.formulaEditor != null) {
         String formula = this.formulaEditor.formula;
         boolean inArg = this.formulaEditor.isInArg(this.formulaField.getSelectionStart()) && this.formulaEditor.isInArg(this.formulaField.getSelectionEnd());

         // && binds tighter than ||: this is true when both selection ends lie inside an argument,
         // or when an aggregate function's formula ends with "(".
         boolean inValid = inArg || FunctionRegistry.isAggregateFunction(this.formulaEditor.functionName) && formula.charAt(formula.length() - 1) == '(';
         return inValid;
      }

      return false;
   }

   private void showCoordinates(int col, int row, String formula) {
      // The row label is one-based: row 0 shows as "1".
      this.coordsLabel.setText(String.format("%s%s", new Object[] { DocumentLayoutHelper.columnIndexToLetters(col), Integer.toString(row + 1) }));
      setFormulaText(formula);
   }

   /**
    * Null or empty text leaves no parser and no selection change; otherwise the cursor goes to the
    * end.
    */
   public final void setFormulaText(String formula) {
      boolean hasContent;

      this.formulaField.setText(formula);
      this.formulaEditor = null;
      hasContent = !TextUtils.isEmpty(formula);

      if (hasContent) {
         this.formulaField.setSelection(formula.length());

         if (FormulaParser.isFormula(formula)) {
            this.formulaEditor = new FormulaParser(formula);
         }
      }
      this.suppressFocus = false;
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
     // The positions are fixed pixels: the label spans x 5 to 55 and runs from a quarter of the
     // height to height/4*4 (integer division, so a height of 30 gives 7 to 28).
     this.coordsLabel.layout(5, getHeight()/4, 55, getHeight()/4*4);
     // The field starts at x 57, just right of the divider drawn at x 50.
     this.formulaField.layout(57, 0, getWidth() - 5, 0 + getHeight());
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      // The divider is stroked in black over a white fill, between the label and the field.
      canvas.drawColor(Color.WHITE);
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawLine(50.0F, 0.0F, 50.0F, getHeight(), paint);
   }
}
