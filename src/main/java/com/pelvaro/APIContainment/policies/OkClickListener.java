package com.pelvaro.APIContainment.policies;

import android.content.DialogInterface;

/** Closes a containment message box. */
class OkClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
