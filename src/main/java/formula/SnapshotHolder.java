/*
 * Links a snapshot texture view to the view it covers and the parent holding it.
 */
package formula;

import android.view.TextureView;
import android.view.View;

import com.valroro.presentation.SingleSlideView;

final class SnapshotHolder {
  public View sourceView;
  public TextureView snapshotView;
  public SingleSlideView slideParent;

  SnapshotHolder(){}
}
