/*
 * Base Android service that owns a RoboSpice manager for subclasses' remote requests: it starts
 * the manager in onCreate, asks it to stop in onDestroy, and answers every bind with a binder
 * around itself.
 */
package jalnenix.rugby.services.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.octo.android.robospice.SpiceManager;

import jalnenix.rugby.application.App;

public abstract class BaseRequestExecutorService extends Service {
	protected final SpiceManager spiceRemoteManager = App.getInstance().createRemoteSpiceManager();

	@Override public void onCreate() {
		super.onCreate();
		if (!spiceRemoteManager.isStarted()) {
			spiceRemoteManager.start(BaseRequestExecutorService.this);
		}
	}

	@Override public void onDestroy() {
		if (spiceRemoteManager.isStarted()) {
			spiceRemoteManager.shouldStop();
		}
		super.onDestroy();
	}

	@Override public IBinder onBind(Intent intent) {
		// Clients cast this binder and call getService to reach the service object directly.
		return new CommonServiceBinder<BaseRequestExecutorService>(this);
	}
}
