/*
 * Authenticator for a progress page that passes "NA" and false to its base; any selection hides
 * the inherited dialog and reports it handled.
 */
package com.quamevio.viewer.Authentication;

import com.quamevio.support.TraceLog;

public class FinalDialogAuthenticator extends ViewerAuthenticator {
   protected AuthManager owner;

   public FinalDialogAuthenticator(AuthManager owner) {
      super("NA", false, PageType.PROGRESS_PAGE);
      this.owner = owner;
      TraceLog.debug("FinalDlgAuthenticator constructor");
   }

   @Override
   public boolean onSelected(int first, int second) {
      this.dialog.hide();
      return true;
   }
}
