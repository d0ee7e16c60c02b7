/*
 * Handles one broadcast action from the management service as a Callable whose result is always
 * null. call reloads shared process state, then picks one branch by comparing the action string.
 * Proxy failures and restarts record error codes and clear the secure-browse flag, VPN events
 * adjust DNS or network access, gateway cookie and cert events start login or the manager's
 * worker, and policy and user changes refresh policies. Dictionary notices are relayed, and any
 * action no branch matches is offered to AnalyticsDispatcher. Process state is saved back on every
 * path before returning.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.pelvaro.mdx.analytics.AnalyticsDispatcher;
import com.pelvaro.mdx.lib.MDXNetwork;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.concurrent.Callable;

class AppEventTask implements Callable<Object>
{
	private Intent	intent;
	private String	action;
	private Context	context;
	final CtxAppManager manager;

	public AppEventTask(CtxAppManager appLauncher, Intent i, String action, Context context)
	{
		manager = appLauncher;
		this.intent = i;
		this.action = action;
		this.context = context;
	}

	public Object call()
	{
		// Reloads process state first so the flags and foreground check below reflect what was
		// last saved; the save at the end writes back changes made here.
		CtxManagedApplication.helper.reloadProcessState(context);
		
		// This action, AGCertRevoked and PoliciesUpdated compare case-insensitively; every other
		// action needs an exact match.
		if ("MITMProxyInitFailed".equalsIgnoreCase(action))
		{
			// The online-session policy chooses which of the two proxy-init error codes is
			// recorded.
			if (PolicyManager.getBooleanPolicy("OnlineSessionRequired"))
			{
				ErrorCodeManager.addErrorCode(PolicyManager.getProxyErrors().proxyInitFailedOnline);
			} else
			{
				ErrorCodeManager.addErrorCode(PolicyManager.getProxyErrors().proxyInitFailed);
			}

			AppStateManager.setBoolean(ManagerStateFlag.SecureBrowseStarted, false);

			// The locked screen is launched only while the app is in the foreground; in the
			// background only the error code and flag change.
			if (CtxManagedApplication.helper.inForeground)
				CtxAppLocked.launchFromBackground(context);
		} else
		{
			if ("MITMRestarted".equals(action))
			{
				CtxLog.Detail("MDX-Service", "MITM Restarted");

				ErrorCodeManager.addErrorCode(PolicyManager.getProxyRestartErrors().proxyRestarted);

				AppStateManager.setBoolean(ManagerStateFlag.SecureBrowseStarted, false);

				if (CtxManagedApplication.helper.inForeground)
					CtxAppLocked.launchFromBackground(context);
			}

			else if ("VpnStarted".equals(action))
			{
				CtxLog.Detail("MDX-Service", "VPN Established");
				int dnsServer = MDXProvider.getVpnDnsServer(context);
				// When the provider returns 0, network hooks are disabled; any other value is
				// passed on as the DNS server IP.
				if (dnsServer == 0)
				{
					MDXNetwork.disableNetworkHoooks();
				} else
				{
					MDXNetwork.setDnsServerIp(dnsServer);
				}
			}

			else if ("VpnTimeout".equals(action) || "VpnBadCookies".equals(action) || "VpnError".equals(action) || "VpnDisconnected".equals(action))
			{
				CtxLog.Detail("MDX-Service", "VPN state changed = " + action);

				// While secure browse is still starting, these VPN events are ignored entirely: no
				// flag, error code or launch.
				if (AppStateManager.getBoolean(ManagerStateFlag.SecureBrowseStarting))
				{
					// nothing
				} else
				{
					// Only a timeout or bad cookies on an already started session marks the cookie
					// as expired; errors and disconnects do not.
					if (AppStateManager.getBoolean(ManagerStateFlag.SecureBrowseStarted) && ("VpnTimeout".equals(action) || "VpnBadCookies".equals(action)))
					{
						AppStateManager.setBoolean(ManagerStateFlag.CookieExpired, true);
					}

					if (CtxManagedApplication.helper.inForeground)
					{
						ErrorCodeManager.addErrorCode(PolicyManager.getSessionErrors().vpnStateChanged);
						CtxLog.Detail("MDX-Service", "VPN state changed, launching app locked to restart VPN");
						CtxAppLocked.launchFromBackground(context);
					} else
					{
						CtxLog.Detail("MDX-Service", "App in background");
					}
				}
			}

			else if ("VpnRestarting".equals(action))
			{
				// initDone marks that network access was disabled here; VpnRestarted re-enables
				// access only when it is set and then clears it, so a restart seen without this
				// step leaves access alone.
				if (ManagedAppHelper.processState.isActive())
				{
					ManagedAppInfoProvider.disableNetworkAccess();
					ManagedAppHelper.initDone = true;
					CtxLog.Detail("MDX-Service", "Disabling network access while VPN restarts.");
				}
			}

			else if ("VpnRestarted".equals(action))
			{
				if (ManagedAppHelper.initDone)
				{
					CtxLog.Detail("MDX-Service", "Enabling network access after VPN restarted");
					ManagedAppInfoProvider.enableNetworkAccess();
					ManagedAppHelper.initDone = false;
				}
				// DNS is refreshed on every restart, even when network access was not disabled.
				MDXNetwork.setDnsServerIp(MDXProvider.getVpnDnsServer(context));
			}

			else if ("AGCookieExpired".equals(action))
			{
				CtxLog.Detail("MDX-Service", "Cookie expired");
				// CookieExpired guards against repeated expiries: the first invalidates the
				// gateway session and sets the flag, later ones only log until the flag is
				// cleared.
				if (!AppStateManager.getBoolean(ManagerStateFlag.CookieExpired))
				{
					GatewaySession.invalidate();
					AppStateManager.setBoolean(ManagerStateFlag.CookieExpired, true);
					if (CtxManagedApplication.helper.inForeground)
						CtxAppLocked.launchFromBackground(context);
					else
					{
						CtxLog.Detail("MDX-Service", "App in background");
					}
				} else
				{
					CtxLog.Detail("MDX-Service", "Login already in progress");
				}
			}

			else if ("AGCertRevoked".equalsIgnoreCase(action))
			{
				CtxLog.Detail("MDX-Service", "AG cert revoked");
				manager.startWorker();
			}

			else if ("PoliciesUpdated".equalsIgnoreCase(action))
			{
				CtxLog.Info("MDX-Service", manager.getPackageName() + " received  policies updated notification");
				CtxManagedApplication.helper.refreshPolicies(context, "appRefresh", false);
				// The delayed registration and wipe check runs only in the background and only
				// when the caller's uid differs from this app's uid.
				if (!CtxManagedApplication.helper.inForeground && Binder.getCallingUid() != context.getApplicationInfo().uid)
				{
					// Short delay before checking the registration and wipe state
					try
					{
						// An interrupt ends the wait early and the checks below run anyway.
						Thread.sleep(2000);
					} catch (InterruptedException ex)
					{
					}
					// check if the app is still registered
					if (AppStateManager.getManagementState() == ManagementState.Unregistered)
					{
						CtxLog.Error("MDX-Service", "Not a valid app, force stopping of application from background");
						CtxManagedApplication.helper.disableAppQuitProvider(context);
					}
					// check if app wipe is required
					else if (ErrorCodeManager.hasErrorCode(PolicyManager.getAppErrors().appWipe))
					{
						CtxLog.Error("MDX-Service", "App wipe set, force stopping of application from background");
						CtxManagedApplication.helper.disableAppQuitProvider(context);
					}

				}
			}

			else if ("UserChanged".equals(action))
			{
				CtxLog.Info("MDX-Service", "received userchange notification");
				ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The system clipboard is overwritten with empty plain text and the provider's
				// clipboard cleared before policies refresh, so content copied under the previous
				// user is not left behind.
				clip.setPrimaryClip(ClipData.newPlainText("", ""));
				ProviderClipboard.clearClipboard();
				CtxManagedApplication.helper.refreshPolicies(context, "appRefresh", false);
			}

			else if ("DictionaryNotice".equals(action))
			{
				// A missing what extra defaults to 0.
				int msg = intent.getIntExtra("what", 0);
				String name = intent.getStringExtra("name");
				CtxLog.Info("MDX-Service", "received dictionary notification " + name + ", id = " + msg);

				CtxAppManager.sendDictionaryNotification(name, msg);
			}

			else if (AnalyticsDispatcher.handleIntent(context, intent) != null)
			{
				// The dispatcher call in the condition does the work; its result only decides
				// whether this branch matched.
				;
			}
		}

		// Runs on every path, including unmatched actions.
		ManagedAppHelper.processState.save(context);
		return null;
	}

}
