/*
 * Polls the server for one match's team stats on the service's looper thread and passes them to at
 * most one listener. onBind builds the request from the bound intent's match id, then the base
 * class calls startTasks, which posts the first poll after the fast pause.
 */
package jalnenix.rugby.services.event;

import android.content.Intent;
import android.os.IBinder;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import jalnenix.rugby.api.model.data.TeamStatsContainer;
import jalnenix.rugby.api.requests.data.MatchStatsRequest;
import jalnenix.rugby.services.base.BaseLooperThreadService;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.EventUpdateInfo;

import org.zuzuk.utils.Lc;

public class LiveMatchStatsUpdateService extends BaseLooperThreadService {
	public interface StatsUpdateListener {
		Integer getMatchId();

		void onStatsUpdate(List<TeamStatsContainer> teamStats);
	}

	private long pauseBeforeNextRequestRegular;
	private long pauseBeforeNextRequestFast;

	private MatchStatsRequest matchStatsUpdateRequest;

	private StatsUpdateListener matchStatsUpdateListener;

	@Override protected void init() {
		final EventUpdateInfo eventUpdateInfo = Settings.getConfig(this).getSystemInfo().getEventUpdateInfo();
		pauseBeforeNextRequestRegular = eventUpdateInfo.getRegular();
		pauseBeforeNextRequestFast = eventUpdateInfo.getFast();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each onBind call replaces the request, so the next poll uses the latest id.
		final int matchId = intent.getIntExtra("MATCH_ID_EXTRA", -1);
		Lc.d(">>> match stats request created for match " + matchId);
		matchStatsUpdateRequest = new MatchStatsRequest(matchId);
		return super.onBind(intent);
	}

	@Override protected void startTasks() {
		getHandler().postDelayed(statsUpdateTask, pauseBeforeNextRequestFast);
	}

	private void startStatsUpdateTask(long delay) {
		stopStatsUpdateTask();
		// Removing first leaves at most one pending poll.
		getHandler().postDelayed(statsUpdateTask, delay);
	}

	private void stopStatsUpdateTask() {
		getHandler().removeCallbacks(statsUpdateTask);
	}

	@Override protected void stopTasks() {
		stopStatsUpdateTask();
	}

	/**
	 * A single slot: setting replaces any earlier listener.
	 */
	public void setStatsListener(StatsUpdateListener matchStatsUpdateListener) {
		this.matchStatsUpdateListener = matchStatsUpdateListener;
	}

	public void removeStatsListener() {
		this.matchStatsUpdateListener = null;
	}

	private Runnable statsUpdateTask = new Runnable() {
		@Override
		public void run() {
			spiceRemoteManager.execute(matchStatsUpdateRequest, new RequestListener<MatchStatsRequest.Response>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
				}

				@Override
				public void onRequestSuccess(MatchStatsRequest.Response response) {
					Lc.d("Received match stats (" + response.getMatch().getMatchId() + ") update");

					// With a listener attached polling continues at the fast pause; with none it
					// keeps polling at the regular pause, so fast 5000 and regular 30000 give 5 s
					// against 30 s.
					if (matchStatsUpdateListener != null) {
						matchStatsUpdateListener.onStatsUpdate(response.getTeamStats());

						startStatsUpdateTask(pauseBeforeNextRequestFast);
					} else {
						startStatsUpdateTask(pauseBeforeNextRequestRegular);
					}
				}
			});
		}
	};

}
