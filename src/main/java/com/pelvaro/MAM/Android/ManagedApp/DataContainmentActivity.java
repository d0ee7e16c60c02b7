/*
 * Shows a blocking restriction dialog whose message comes from the launching intent's
 * "contentText" extra; the activity itself has no title and ignores touches.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class DataContainmentActivity extends Activity
{
  /**
   * Always reports containment as inactive.
   */
  public static boolean isContainmentActive() {
    return false;
  }
    
  public void showContainmentDialog(String errorText)
  {
    Resources res = getResources();
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(res.getString(RHelper.CITRIX_MAM_FeatureAppRestrictionsDialogTitle()));
    builder.setMessage(errorText);
    builder.setPositiveButton(res.getString(RHelper.CITRIX_MAM_AlertButtonCLOSE()),new DialogCancelListener(this));
    // With the dialog non-cancelable and outside touches ignored, the close button is the only way
    // to dismiss it.
    builder.setCancelable(false);
    AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // A missing extra gives a null message, so the dialog shows only its title and button.
    String errorText = intent.getStringExtra("contentText");
    // Called before any content is set, which requestWindowFeature requires.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Only the activity's own window ignores touches; the dialog opens in its own window and stays
    // usable.
    getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCHABLE, LayoutParams.FLAG_NOT_TOUCHABLE);
    showContainmentDialog(errorText);
  }
}
