/*
 * Restores after a snapshot run. It looks up the holder stored under the given view in the
 * transition's snapshots map and sets the source view invisible when flag bit 0x80000000 is set,
 * visible otherwise. Then it removes the snapshot texture from its parent.
 */
package formula;

import android.view.View;

final class SnapshotRestoreRunnable implements Runnable {
  private SnapshotTransition owner;
  private View view;

  SnapshotRestoreRunnable(SnapshotTransition effect, View view) {
    this.owner = effect;
    this.view = view;
  }

  @Override
  public void run() {
    final SnapshotHolder holder = (SnapshotHolder) owner.snapshots.get(view);

    // handle the visibility on the correct view
    final boolean in = (0 != (owner.transitionFlags & 0x80000000));
    if (in) {
      holder.sourceView.setVisibility(View.INVISIBLE);
    }
    else {
      holder.sourceView.setVisibility(View.VISIBLE);
    }

    // remove the snapshot
    holder.slideParent.removeView(holder.snapshotView);
  }
}
