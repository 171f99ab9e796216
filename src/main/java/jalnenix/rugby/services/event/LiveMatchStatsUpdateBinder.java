/*
 * Binds a screen to the stats service for one match and relays stats callbacks to the wrapped
 * listener. onStart binds with the listener's match id in an intent extra; on connection this
 * object becomes the service's only stats listener, and onStop clears it before unbinding.
 */
package jalnenix.rugby.services.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

import jalnenix.rugby.api.model.data.TeamStatsContainer;
import jalnenix.rugby.services.base.CommonServiceBinder;

public class LiveMatchStatsUpdateBinder
		implements ServiceConnection, LiveMatchStatsUpdateService.StatsUpdateListener {
	private LiveMatchStatsUpdateService.StatsUpdateListener parentListener;
	private CommonServiceBinder<LiveMatchStatsUpdateService> eventUpdateServiceInterface;
	private Context context;

	public LiveMatchStatsUpdateBinder(Context context,
					LiveMatchStatsUpdateService.StatsUpdateListener parentListener) {
		this.context = context;
		this.parentListener = parentListener;
	}

	public void onStart() {
		final Intent serviceBindIntent =
				new Intent(context, LiveMatchStatsUpdateService.class);
		// The service reads this key in onBind and builds its request from it, using -1 when the
		// extra is missing.
		serviceBindIntent.putExtra("MATCH_ID_EXTRA", parentListener.getMatchId());
		context.bindService(serviceBindIntent, this, Context.BIND_AUTO_CREATE);
	}

	public void onStop() {
		if (eventUpdateServiceInterface != null) {
			// Cleared before unbinding so later responses no longer reach the screen and the
			// service falls back to the regular pause.
			eventUpdateServiceInterface.getService().removeStatsListener();
		}
		context.unbindService(this);
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		eventUpdateServiceInterface = (CommonServiceBinder<LiveMatchStatsUpdateService>) service;
		eventUpdateServiceInterface.getService().setStatsListener(this);
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		eventUpdateServiceInterface = null;
	}

	@Override public Integer getMatchId() {
		return parentListener.getMatchId();
	}

	@Override public void onStatsUpdate(List<TeamStatsContainer> teamStats) {
		parentListener.onStatsUpdate(teamStats);
	}
}
