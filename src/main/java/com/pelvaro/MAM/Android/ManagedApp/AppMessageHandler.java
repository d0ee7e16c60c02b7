/*
 * Keeps CtxAppManager.dictionaryMessengers in step with register and unregister messages: what 0
 * stores a weak reference to the sender's reply Messenger, what 1 removes it, and other codes are
 * ignored.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;

final class AppMessageHandler extends Handler
{
	
	@Override
    public void handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
        switch(msg.what)
        {
        	case 0:
            {
                // The key joins name and process name, so one name can hold one messenger per
                // process; registering the same key again replaces the earlier entry.
                CtxAppManager.dictionaryMessengers.put(bundle.getString("name") + ", " + bundle.getString("ProcessName"), new WeakReference<Messenger>(msg.replyTo));
                break;
            }
        	case 1:
            {
                CtxAppManager.dictionaryMessengers.remove(bundle.getString("name") + ", " + bundle.getString("ProcessName"));
                break;
            }
        }
        
        return;	
	}
}
