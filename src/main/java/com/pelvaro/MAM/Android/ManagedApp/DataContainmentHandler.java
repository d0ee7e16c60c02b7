/*
 * Handler that, for each message, launches DataContainmentActivity and passes it the "feature"
 * string from the message data.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DataContainmentHandler extends Handler {
	protected DataContainmentHandler() {
	}

	/**
	 * Shows the data containment activity for the feature named in the message.
	 */
	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		Intent dataContainmentIntent = new Intent(ManagedAppHelper.appContext, DataContainmentActivity.class);
		// NEW_TASK is required because the start comes from the application context, not an
		// activity; SINGLE_TOP reuses an instance already on top.
		dataContainmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		dataContainmentIntent.putExtra("feature", data.getString("feature"));
		ManagedAppHelper.appContext.startActivity(dataContainmentIntent);
	}

}
