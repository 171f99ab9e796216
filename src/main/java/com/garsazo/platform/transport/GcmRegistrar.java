/*
 * Registers the app for GCM push messages, keeps the returned registration ID in the "ZDASettings"
 * preferences, and passes incoming message payloads to a listener. register() checks the stored ID
 * and the app version code it was saved with, and only when either is missing or out of date does
 * it set the REGISTER_CALLED flag and start the register intent built by buildRegisterIntent. The
 * result comes back later through handleRegisterResult, which acts only while that flag is set. On
 * an error it schedules a retry with a doubling delay; on success it stores the ID and marks the
 * push controller as registered.
 */
package com.garsazo.platform.transport;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;
import com.garsazo.zda.agent.ZdaAgent;

public class GcmRegistrar implements PushRegistrar {

	// singleton instance
	private static GcmRegistrar instance = null;
	
	// private variables
	private int retryDelay = 10 * 1000;
	/**
	 * Receives message payloads from handleMessage; it is read and written only through
	 * synchronized methods.
	 */
	private PushListener listener = null;

	
	/**
	 * Only getInstance calls this, so a single shared instance exists.
	 */
	private GcmRegistrar() {
		instance = this;
	}
	
	
	/**
	 * Synchronized so that two threads calling for the first time at once still create only one
	 * instance.
	 */
	public static synchronized GcmRegistrar getInstance() {
		if (instance == null) instance = new GcmRegistrar();
		return instance;
	}
	
	
	private void setRetryDelay(int milliseconds) {
		retryDelay = milliseconds;
	}
	
	
   	private int getRetryDelay() {
		return retryDelay;
	}
	
	
	private synchronized PushListener getListener() {
		return listener;
	}
	
	
	/**
	 * Delay is held in milliseconds and scheduled in whole seconds; it doubles only after
	 * scheduling, so retries come at 10 s, then 20 s, then 40 s, and so on.
	 */
	public synchronized void retryRegistration(Context context) {
		int retrySecs = getRetryDelay() / 1000;
		DebugLog.info("Retrying GCM registration in " + retrySecs + " seconds");
		
		// schedule the retry
		ZdaAgent.getInstance().getPushController().scheduleRetry(retrySecs);

		// increase retry interval
        // first attempt is ten seconds, double whenever it fails
        setRetryDelay(getRetryDelay() * 2);
	}
	
	
	public void handleRegisterResult(Context context, Intent intent) {
		// only process registration result if register was called from this app
		SharedPreferences settings = context.getSharedPreferences("ZDASettings", android.content.Context.MODE_PRIVATE);
		// The flag is written by register(); a result that arrives without it is ignored.
		if (settings.getBoolean("REGISTER_CALLED", false)) {
			
			String registration = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			
			// Error is checked first, so an intent that carries both an error and a
			// registration_id counts as a failure and triggers a retry.
			if (error != null) {
				DebugLog.warn("Failed to register for GCM - " + error);
				retryRegistration(context);
			}
			else if (intent.getStringExtra("unregistered") != null) {
				DebugLog.info("GCM unregistration successful");
			}
			else if (registration != null) {
				DebugLog.info("Got GCM registration ID");
				DebugLog.info("GCM registration successful");
				// Saving the ID with the current version code lets register() skip re-registering
				// until the app version changes.
				storeRegistrationId(registration);
				ZdaAgent.getInstance().getPushController().setRegistered(true);
			}
		}
	}
	
	
	public void handleMessage(Intent intent) {
		String from = intent.getExtras().getString("from");
		// Only messages whose "from" extra equals the configured sender string are delivered; any
		// other message is dropped without logging.
		if (from != null && from.equals("YOUR_GCM_SENDER_ID")) {
			DebugLog.info("GCM message received");
			
			String message = intent.getExtras().getString("message");
			DebugLog.info("GCM message payload = " + message);
			
			// The listener is fetched under the lock, but the callback runs outside it because
			// this method is not synchronized.
			PushListener listener = getListener();
			if (listener != null) listener.onPushMessage(message);
		}
	}
	
	
	@Override
	public synchronized void setListener(PushListener pl) {
		listener = pl;
	}	
	
	
	@Override
	public synchronized void storeRegistrationId(String pushId) {
		// If the package info lookup throws, commit is never reached, so neither key is written.
		try {
			Context context = AppContext.getContext();
			SharedPreferences settings = context.getSharedPreferences("ZDASettings", context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("GCM_REG_ID", pushId);
			// The version code is stored with the ID so that a later app update forces a new
			// registration.
			int appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			editor.putInt("GCM_REG_APP_VERSION", appVer);
			editor.commit();
		}
		catch (Exception e) {
			DebugLog.error("Exception storing GCM push ID - " + e.getMessage());
		}
	}
	
	
	@Override
	public int getRegistrationType() {
		return 6;
	}
	
	
	@Override
	public int getServiceType() {
		return 2;
	}
	
	
	@Override
	public synchronized void register() {
		// check if already registered for this app version
		boolean doRegister = false;
		try {
			Context context = AppContext.getContext();
			SharedPreferences settings = context.getSharedPreferences("ZDASettings", context.MODE_PRIVATE);
			String pushId = settings.getString("GCM_REG_ID", null);
			int storedAppVer = settings.getInt("GCM_REG_APP_VERSION", -1);
			int appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Example: stored version 3 and current version 4 triggers a new registration; a
			// missing ID triggers one whatever version is stored.
			if (pushId == null || storedAppVer != appVer) doRegister = true;
		}
		catch (Exception ignored) {
			// Any failure while reading the stored state falls back to registering again.
			doRegister = true;
		}
		
		// call registration intent
		if (doRegister == true) {
			Context context = AppContext.getContext();
			try {
				// save a flag, we only process the registration result if we've called register
				SharedPreferences settings = context.getSharedPreferences("ZDASettings", android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// The flag is committed before the service starts, so a result that arrives
				// quickly is still accepted.
				editor.putBoolean("REGISTER_CALLED", true);
				editor.commit();
							
				// call register intent
				DebugLog.info("Registering for GCM");
				Intent registrationIntent = buildRegisterIntent(context);
				if (registrationIntent != null) {
					// The "app" extra is a broadcast PendingIntent that identifies this package to
					// the registration service, and "sender" names who may send to it.
					registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
	                registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
	                // This call only starts the request; the outcome arrives asynchronously
	                // through handleRegisterResult.
	                context.startService(registrationIntent);
				}
				else DebugLog.warn("Unable to register for GCM");
			}
			catch (Exception e) {
				DebugLog.error("Exception registering for GCM - " + e.getMessage());	
			}
		}
		else {
			DebugLog.info("Already registered for GCM");
		}
	}
	
	
	@Override
	public synchronized void clearListener() {
		listener = null;
	}

	
	@Override
	public synchronized String getRegistrationId() {
		String pushId = null;
		try {
			Context context = AppContext.getContext();
			SharedPreferences settings = context.getSharedPreferences("ZDASettings", context.MODE_PRIVATE);
			pushId = settings.getString("GCM_REG_ID", null);
		}
		catch (Exception e) {
			DebugLog.error("Exception reading GCM push ID - " + e.getMessage());
		}
		return pushId;
	}
	
	
	
	// returns null on Android 5.0 and later if no Google Play services handler is found
	private static Intent buildRegisterIntent(Context context) {
		// Below API 21 a plain implicit intent on the register action is returned.
		boolean modernVersion = true;
		if (Build.VERSION.SDK_INT < 21) modernVersion = false;

		// base
		String action = "com.google.android.c2dm.intent.REGISTER";

		// defaults
		Intent registerIntent = null;
		if (!modernVersion) {
			// older OS follow the default
			registerIntent = new Intent(action);
		}

		else {
			Intent explicitIntent = new Intent(action);

			if (Build.VERSION.SDK_INT >= 21) {
				// Android 5.0, we are very explicit
				String theServiceName = null;
				// Among the services that handle the register action, the first one in the Google
				// Play services package with a non-null class name is chosen.
				List<ResolveInfo> infos =
						context.getPackageManager().queryIntentServices(explicitIntent,0);
				if (infos != null) {
					for(ResolveInfo inf: infos) {
						if (inf.serviceInfo != null &&
							  inf.serviceInfo.packageName != null && inf.serviceInfo.packageName.equals("com.google.android.gms")) {
							if (inf.serviceInfo.name != null) {

								// here we should have the service full name
								theServiceName = inf.serviceInfo.name;
								// report for it:
								DebugLog.info("GCM register intent handler set to " + inf.serviceInfo.packageName + "/" + inf.serviceInfo.name);
								break; // succeed.
							}
						}
					}
				}

				if (theServiceName == null) {
					// no handler found
					explicitIntent = null;
				}
				else {
					// Setting the component makes the intent explicit, pointing it at that one
					// service.
					explicitIntent.setComponent(new ComponentName("com.google.android.gms", theServiceName));
				}
			}

			registerIntent = explicitIntent;
		}

		return registerIntent;

	}

}
