package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * 
 * Connecting and disconnecting the service Hook messenger to service when
 * connected.
 */
class DictionaryServiceConnection implements ServiceConnection
{
	final DictionaryServiceBinder owner;
	final String processName;
	final String dictionaryName;
	final int what;
	final Messenger replyTo;

	/**
	 * Parameterized constructor.
	 * 
	 * @param owner
	 * @param processName
	 * @param name
	 */
	DictionaryServiceConnection(DictionaryServiceBinder owner, String processName, String name, int what, Messenger replyTo)
	{
		this.owner = owner;
		this.processName = processName;
		this.dictionaryName = name;
		this.what = what;
		this.replyTo = replyTo;
	}

	/**
	 * Implement callback to receive notification of service connection.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// Publishing the messenger first lets later start or stop calls send directly without
		// binding again.
		MamDictionaryProvider.serviceMessenger = new Messenger(service);
		// Delivers the start or stop request that was waiting for this connection.
		MamDictionaryProvider.sendNotifyMessage(processName,dictionaryName,what,replyTo);
	}

	/*
	 * Implement callback to receive notification of service disconnection.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Clearing it makes the next start or stop request bind again.
		MamDictionaryProvider.serviceMessenger = null;
	}
}
