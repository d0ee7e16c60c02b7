/*
 * A settings panel for cell formatting: fill colour, border buttons, horizontal and vertical
 * alignment, merge and wrap switches. onFinishInflate looks up the child views and attaches
 * listeners that take this page. It then registers with the shared event bus for CHANGED events of
 * five types and posts one REQUEST event of each type. accept routes each incoming CHANGED event
 * to a handler that updates the matching control without changing the page's wiring. The page
 * unregisters when detached and registers again when attached. The static accessors let the
 * listeners read the page's arrays, lineStyle, selectedIndex and stackPosition, and set
 * stackPosition.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.o2.api.R;

import formula.AlignmentEvent;
import formula.BorderSide3;
import formula.BorderStyleEvent;
import formula.CellFormatCheckListener;
import formula.CellFormatClickListener;
import formula.CellFormatListener;
import formula.CellFormatListener2;
import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.EventBus;
import formula.EventKind;
import formula.FormatPageColorListener;
import formula.FormatPageSelectionListener;
import formula.HorizontalAlign;
import formula.LineStyle4;
import formula.MergeEvent;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.StyleType;
import formula.VerticalAlign;
import formula.WrapEvent;
import formula.WrapTextCheckListener;

public class CellFormatPage extends LinearLayout implements RecordVisitor {
  public static final EventBus EVENT_BUS = EventBus.getInstance();
  private ColorSwatchView fillColourCell;
  private View.OnClickListener fillClickListener;
  private LineStyle4 lineStyle = null;
  private Switch mergeSwitch = null, wrapSwitch = null;
  /**
   * Index i here pairs with stack1DrawableIds[i], so the two arrays must keep the same order and
   * length.
   */
  private BorderSide3[] borderTypesStack1 = {
      BorderSide3._border_none,
      BorderSide3._border_all,
      BorderSide3._border_inner,
      BorderSide3._border_outer
  };

  /**
   * Parallel to stack2DrawableIds; onBorderChanged maps an event's border type to a button index
   * by searching this array.
   */
  private BorderSide3[] borderTypesStack2 = {
      BorderSide3._border_top,
      BorderSide3._border_bottom,
      BorderSide3._border_left,
      BorderSide3._border_right
  };

  /**
   * Index i pairs with horizontalDrawableIds[i], and verticalAlignments pairs with
   * verticalDrawableIds the same way, so each alignment maps to the button at the same index.
   */
  private HorizontalAlign[] horizontalAlignments = {
      HorizontalAlign.GENERAL,
      HorizontalAlign.LEFT,
      HorizontalAlign.CENTER,
      HorizontalAlign.RIGHT
  };

  private VerticalAlign[] verticalAlignments = {
      VerticalAlign.TOP,
      VerticalAlign.MIDDLE,
      VerticalAlign.BOTTOM
  };

  private int[] stack1DrawableIds = {
      R.drawable.o2__infopopover_border_none,
      R.drawable.o2__infopopover_border_all,
      R.drawable.o2__infopopover_border_inner,
      R.drawable.o2__infopopover_border_outer
  };

  private int[] stack2DrawableIds = {
      R.drawable.o2__infopopover_border_top,
      R.drawable.o2__infopopover_border_bottom,
      R.drawable.o2__infopopover_border_left,
      R.drawable.o2__infopopover_border_right
  };

  private int[] horizontalDrawableIds = {
      R.drawable.o2__ip_align_none,
      R.drawable.o2__ip_align_left,
      R.drawable.o2__ip_align_centre,
      R.drawable.o2__ip_align_right
  };

  private int[] verticalDrawableIds = {
      R.drawable.o2__ip_align_top,
      R.drawable.o2__ip_align_middle,
      R.drawable.o2__ip_align_bottom
  };

  /**
   * selectedIndex starts at -1, the same value the indexOf helpers return for no match.
   * stackPosition is written by onBorderChanged and setStackPosition.
   */
  private int selectedIndex = -1, stackPosition = 0;

  // Static accessors used by the page's listeners.
  public static int setStackPosition(CellFormatPage page, int position) {
    // The assigned value is returned so a caller can use it inside an expression.
    page.stackPosition = position;
    return position;
  }

  public static HorizontalAlign[] getHorizontalAlignments(CellFormatPage page) {
    return page.horizontalAlignments;
  }

  public static VerticalAlign[] getVerticalAlignments(CellFormatPage page) {
    return page.verticalAlignments;
  }

  public static BorderSide3[] getBorderTypesStack1(CellFormatPage page) {
    return page.borderTypesStack1;
  }

  public static int getSelectedIndex(CellFormatPage page) {
    return page.selectedIndex;
  }

  public static LineStyle4 getLineStyle(CellFormatPage page) {
    return page.lineStyle;
  }

  public static int getStackPosition(CellFormatPage page) {
    return page.stackPosition;
  }

  public static BorderSide3[] getBorderTypesStack2(CellFormatPage page) {
    return page.borderTypesStack2;
  }

  public CellFormatPage(Context context, AttributeSet attr) {
    super(context, attr);
    // Solid is the default line style, the same style sent in the border REQUEST posted from
    // onFinishInflate.
    lineStyle = LineStyle4._ls_solid;
  }

  @Override
  protected void onFinishInflate() {
    // The children exist only after inflation, so these lookups cannot happen in the constructor.
    // The swatch and its title share one listener, so tapping either has the same effect.
    fillColourCell = (ColorSwatchView) findViewById(R.id.o2__fill_colour_cell);
    fillClickListener = new CellFormatClickListener(this);

    fillColourCell.setOnClickListener(fillClickListener);
    findViewById(R.id.o2__fill_colour_cell_title).setOnClickListener(fillClickListener);

    RadioButtonPicker alignmentHoriz = (RadioButtonPicker) findViewById(R.id.o2__alignment_horiz);
    alignmentHoriz.setItems(horizontalDrawableIds);
    alignmentHoriz.addListener(new CellFormatListener(this));

    RadioButtonPicker alignmentVert = (RadioButtonPicker) findViewById(R.id.o2__alignment_vert);
    alignmentVert.setItems(verticalDrawableIds);
    alignmentVert.addListener(new FormatPageSelectionListener(this));

    RadioButtonPicker stack1 = (RadioButtonPicker) findViewById(R.id.o2__border_button_stack1);
    // Border buttons in the first stack can be tapped again to clear the selection.
    stack1.allowDeselect = true;
    stack1.setItems(stack1DrawableIds);
    stack1.addListener(new FormatPageColorListener(this));

    RadioButtonPicker stack2 = (RadioButtonPicker) findViewById(R.id.o2__border_button_stack2);
    stack2.enableMultiSelect(false);
    stack2.setItems(stack2DrawableIds);
    stack2.addListener(new CellFormatListener2(this));

    mergeSwitch = (Switch) findViewById(R.id.o2__merge_cells);
    // onMergeChanged sets the tag to 2 only around its own setChecked call and then back to 1.
    // Whatever reads the tag therefore sees 2 only during that update.
    mergeSwitch.setTag(1);
    mergeSwitch.setOnCheckedChangeListener(new CellFormatCheckListener(this));

    wrapSwitch = (Switch) findViewById(R.id.o2__wrap_text);
    wrapSwitch.setOnCheckedChangeListener(new WrapTextCheckListener(this));

    // Registration comes before the REQUEST posts, so any CHANGED event posted from then on
    // reaches accept.
    registerForEvents();

    // These REQUEST events carry default arguments only: 0, null or false. The page itself reacts
    // only to CHANGED events of these five types.
    EVENT_BUS.post(new ColourChangeEvent(EventKind.REQUEST, ColourTarget.FILL, 0, null));
    EVENT_BUS.post(new BorderStyleEvent(EventKind.REQUEST, StyleType.NORMAL, LineStyle4._ls_solid, null, null));
    EVENT_BUS.post(new AlignmentEvent(EventKind.REQUEST, null, null));
    EVENT_BUS.post(new MergeEvent(EventKind.REQUEST, false));
    EVENT_BUS.post(new WrapEvent(EventKind.REQUEST, false));
  }

  // Registering twice keeps one entry, so this runs again safely when the page is attached.
  private void registerForEvents() {
    EVENT_BUS.register(this, AlignmentEvent.class, EventKind.CHANGED);
    EVENT_BUS.register(this, BorderStyleEvent.class, EventKind.CHANGED);
    EVENT_BUS.register(this, ColourChangeEvent.class, EventKind.CHANGED);
    EVENT_BUS.register(this, MergeEvent.class, EventKind.CHANGED);
    EVENT_BUS.register(this, WrapEvent.class, EventKind.CHANGED);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    registerForEvents();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Registration is restored in onAttachedToWindow when the page is reattached.
    EVENT_BUS.unregister(this);
  }

  @Override
  public final void accept(ObjectHolder data) {
    // Dispatch goes by event class; any other ObjectHolder is ignored.
    if(data instanceof ColourChangeEvent) {
      onFillChanged((ColourChangeEvent) data);
    } else if(data instanceof BorderStyleEvent) {
      onBorderChanged((BorderStyleEvent) data);
    } else if(data instanceof AlignmentEvent) {
      onAlignmentChanged((AlignmentEvent) data);
    } else if(data instanceof MergeEvent) {
      onMergeChanged((MergeEvent) data);
    } else if(data instanceof WrapEvent) {
      onWrapChanged((WrapEvent) data);
    }
  }

  /**
   * Border types are matched by name() rather than identity. The method returns -1 when nothing
   * matches; for example, _border_all searched in borderTypesStack2 gives -1.
   */
  private static int indexOfBorderType(BorderSide3[] borders, BorderSide3 border) {
    int index = -1;
    for(int i = 0; i < borders.length; i++) {
      if(border.name().equals(borders[i].name())) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Matches by identity and returns the first index found, or -1 if the alignment is not in the
   * array.
   */
  private static int indexOfHorizontal(HorizontalAlign[] horizontals, HorizontalAlign horizontal) {
    int index = -1;
    for(int i = 0; i < horizontals.length; i++) {
      if(horizontal == horizontals[i]) {
        index = i;
        break;
      }
    }
    return index;
  }

  private static int indexOfVertical(VerticalAlign[] verticals, VerticalAlign vertical) {
    int index = -1;
    for(int i = 0; i < verticals.length; i++) {
      if(vertical == verticals[i]) {
        index = i;
        break;
      }
    }
    return index;
  }

  private void onAlignmentChanged(AlignmentEvent event) {
    // Only CHANGED updates the pickers; the CHANGED case falls through into default, which just
    // breaks. Each axis is updated only when the event carries a value for it, so an event with
    // only a horizontal value leaves the vertical picker untouched.
    switch ((EventKind) event.value) {
      case CHANGED:
        if(event.horizontal != null) {
          RadioButtonPicker picker = (RadioButtonPicker) findViewById(R.id.o2__alignment_horiz);
          int index = indexOfHorizontal(horizontalAlignments, event.horizontal);
          picker.setItemSelected(index, true);
        }
        if(event.vertical != null) {
          RadioButtonPicker picker = (RadioButtonPicker) findViewById(R.id.o2__alignment_vert);
          int index = indexOfVertical(verticalAlignments, event.vertical);
          picker.setItemSelected(index, true);
        }
      default:
        break;
    }
  }

  private void onMergeChanged(MergeEvent event) {
    switch ((EventKind) event.value) {
      case CHANGED:
        // The switch is checked programmatically, with the tag set to 2 for just that call.
        mergeSwitch.setTag(2);
        mergeSwitch.setChecked(event.doMerge);
        mergeSwitch.setTag(1);
      default:
        break;
    }
  }

  private void onWrapChanged(WrapEvent event) {
    switch ((EventKind) event.value) {
      case CHANGED:
        wrapSwitch.setChecked(event.doWrap);
      default:
        break;
    }
  }

  private void onBorderChanged(BorderStyleEvent event) {
    switch ((EventKind) event.value) {
      case CHANGED:
        // The line style is stored even when the event names no border, so later border actions
        // use the latest style.
        lineStyle = event.style;
        if(event.borders != null) {
          RadioButtonPicker stack2 = (RadioButtonPicker) findViewById(R.id.o2__border_button_stack2);
          int index = indexOfBorderType(borderTypesStack2, event.borders);

          // A side border such as _border_top selects or clears its button depending on whether
          // width is positive; width 0 clears button 0. A type not found in stack2, such as
          // _border_all, clears every stack2 button instead. The loop bound comes from stack1, and
          // both arrays hold four entries.
          if(index != -1) {
            stack2.setItemSelected(index, event.width > 0);
          } else {
            for(int i = 0; i < borderTypesStack1.length; i++) {
              stack2.setItemSelected(i, false);
            }
          }

          // stackPosition follows whatever the stack2 picker now reports as selected.
          stackPosition = stack2.selection;
        }
      default:
        break;
    }
  }

  private void onFillChanged(ColourChangeEvent event) {
    // Only FILL colour changes are shown, and the null check skips the update until
    // onFinishInflate has looked up the swatch.
    if(event.target == ColourTarget.FILL && fillColourCell != null) {
      fillColourCell.setColor(event.colour);
    }
  }
}
