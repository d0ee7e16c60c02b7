/*
 * Builds a horizontal bar that holds a cancel button, a next button and a white message label over
 * a translucent black background. The bar starts out GONE, so whoever holds it must make it
 * visible. Its own layout params fill the parent's width, wrap the content's height and ask for
 * right gravity.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroro.o2.api.R;

public class CancelNextBar extends LinearLayout {
  private Button cancelButton = null;
  private Button nextButton = null;
  private TextView messageView = null;

  /**
   * Black at alpha 100 of 255, so the content behind the bar stays partly visible.
   */
  private static int shadowColor;

  static {
    Color.argb(68, 40, 40, 40);
    shadowColor = Color.argb(100, 0, 0, 0);
  }

  public CancelNextBar(Context context) {
    super(context);

    this.cancelButton = new Button(context);
    this.nextButton = new Button(context);
    this.messageView = new TextView(context);

    this.cancelButton.setText(R.string.o2__cancelButton);
    this.nextButton.setText(R.string.o2__nextButton);
    // Both buttons get the same fixed 100-pixel width, so their size does not depend on the label
    // text.
    this.cancelButton.setWidth(100);
    this.nextButton.setWidth(100);
    // -1 is 0xFFFFFFFF, opaque white, which stands out against the dark background.
    this.messageView.setTextColor(-1);
    setBackgroundColor(shadowColor);
    setVisibility(View.GONE);
    addView(this.cancelButton);
    addView(this.nextButton);
    addView(this.messageView);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.FILL_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    );

    params.gravity = Gravity.RIGHT;

    setOrientation(LinearLayout.HORIZONTAL);
    setLayoutParams(params);
  }
}
