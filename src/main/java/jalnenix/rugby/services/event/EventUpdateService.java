/*
 * Polls the server on the service's looper thread for the event's match schedule and for single
 * matches, and hands results to registered listeners. init reads both pauses and the event id from
 * settings; binding runs startTasks, which posts both polling tasks after the fast pause, and
 * destroy removes them. Match listeners are indexed by every id they report, so the match task
 * requests exactly the ids that have listeners. Each task reposts itself only from a successful
 * response that reached at least one listener.
 */
package jalnenix.rugby.services.event;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.requests.data.EventScheduleRequest;
import jalnenix.rugby.api.requests.data.MatchRequest;
import jalnenix.rugby.services.base.BaseLooperThreadService;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.EventUpdateInfo;

import org.zuzuk.utils.Lc;

public class EventUpdateService extends BaseLooperThreadService {
	public interface ScheduleUpdateListener {
		void matchesUpdated(List<Match> matches, EventScheduleRequest sourceRequest);
	}

	public interface MatchUpdateListener {
		void onMatchUpdated(Match match);

		Set<Integer> getMatchIds();
	}

	/**
	 * Pauses in milliseconds as given to Handler.postDelayed; fast is used for the first round of
	 * both tasks and while a match is live.
	 */
	private long pauseBeforeNextRequestRegular;
	private long pauseBeforeNextRequestFast;

	/**
	 * Match id to its listeners; an id is removed once its set empties, so the key set is the list
	 * of matches to poll.
	 */
	private HashMap<Integer, Set<MatchUpdateListener>> matchUpdateListeners = new HashMap<Integer, Set<MatchUpdateListener>>();

	private Set<ScheduleUpdateListener> scheduleUpdateListeners = new HashSet<ScheduleUpdateListener>();

	/**
	 * Built once in init and reused every round; also passed back to listeners as the source
	 * request.
	 */
	private EventScheduleRequest scheduleUpdateRequest;

	private boolean liveRequested;

	@Override protected void init() {
		final EventUpdateInfo eventUpdateInfo = Settings.getConfig(this).getSystemInfo().getEventUpdateInfo();
		pauseBeforeNextRequestRegular = eventUpdateInfo.getRegular();
		pauseBeforeNextRequestFast = eventUpdateInfo.getFast();

		int eventId = Settings.getConfig(this).getSystemInfo().getEventInfo().getEventId();
		scheduleUpdateRequest = new EventScheduleRequest(eventId);
	}

	@Override protected void startTasks() {
		startScheduleUpdateTask(pauseBeforeNextRequestFast);
		startMatchUpdateTask(pauseBeforeNextRequestFast);
	}

	@Override protected void stopTasks() {
		stopEventDataUpdateTask();
		stopMatchUpdateTask();
	}

	/**
	 * Removing before posting keeps at most one pending copy, so reschedules from several
	 * responses replace each other instead of stacking.
	 */
	private void startScheduleUpdateTask(long delay) {
		stopEventDataUpdateTask();
		getHandler().postDelayed(scheduleDataUpdateTask, delay);
	}

	private void startMatchUpdateTask(long delay) {
		stopMatchUpdateTask();
		getHandler().postDelayed(matchesUpdateTask, delay);
	}

	private void stopEventDataUpdateTask() {
		getHandler().removeCallbacks(scheduleDataUpdateTask);
	}

	private void stopMatchUpdateTask() {
		getHandler().removeCallbacks(matchesUpdateTask);
	}

	/**
	 * Ids are read from the listener at call time; null or empty ids register nothing, and adding
	 * the same listener twice changes nothing because each per-id set is a HashSet.
	 */
	public void addMatchesListener(MatchUpdateListener matchUpdateListener) {
		final Set<Integer> matchIds = matchUpdateListener.getMatchIds();
		if (matchIds != null && matchIds.size() > 0) {
			for (int matchId : matchIds) {
				Set<MatchUpdateListener> matchUpdateListenersSet =
						matchUpdateListeners.get(matchId);
				if (matchUpdateListenersSet == null) {
					matchUpdateListenersSet = new HashSet<MatchUpdateListener>();
					matchUpdateListeners.put(matchId, matchUpdateListenersSet);
				}

				matchUpdateListenersSet.add(matchUpdateListener);
			}
		}
	}

	/**
	 * Uses the ids the listener reports now, so only those entries are removed; an id whose set
	 * empties stops being polled.
	 */
	public void removeMatchesListener(MatchUpdateListener matchUpdateListener) {
		final Set<Integer> matchIds = matchUpdateListener.getMatchIds();
		if (matchIds != null && matchIds.size() > 0) {
			for (int matchId : matchIds) {
				Set<MatchUpdateListener> matchUpdateListenersSet =
						matchUpdateListeners.get(matchId);
				if (matchUpdateListenersSet != null) {
					matchUpdateListenersSet.remove(matchUpdateListener);

					if (matchUpdateListenersSet.isEmpty()) {
						matchUpdateListeners.remove(matchId);
					}
				}
			}
		}
	}

	public void addScheduleUpdateListener(ScheduleUpdateListener scheduleUpdateListener) {
		final Set<ScheduleUpdateListener> scheduleUpdateListeners = this.scheduleUpdateListeners;
		scheduleUpdateListeners.add(scheduleUpdateListener);
	}

	public void removeScheduleUpdateListener(ScheduleUpdateListener scheduleUpdateListener) {
		final Set<ScheduleUpdateListener> scheduleUpdateListeners = this.scheduleUpdateListeners;
		scheduleUpdateListeners.remove(scheduleUpdateListener);
	}

	private Runnable matchesUpdateTask = new Runnable() {
		@Override public void run() {
			// Snapshot of the ids so the map can change while requests go out; with no ids nothing
			// is sent and nothing reposts the task.
			final List<Integer> matches = new ArrayList<>(matchUpdateListeners.keySet());
			// The flag is reset once per round, so one live match in the round keeps the fast pause.
			liveRequested = false;
			for (Integer matchId : matches) {
				spiceRemoteManager.execute(new MatchRequest(matchId), new RequestListener<Match>() {
					@Override public void onRequestFailure(SpiceException spiceException) {
					}

					@Override public void onRequestSuccess(Match match) {
						Lc.d("Received an update for the match " + match.getMatchId());
						// The next delay is fast once any match of this round is live, regular if
						// none is. For example, with fast 5000 and regular 30000, a live match is
						// requested again after 5 s.

						boolean updateNeeded = false;
						// Listeners are looked up at response time, so one removed meanwhile gets
						// no callback and updateNeeded stays false.
						final Set<MatchUpdateListener> listeners = matchUpdateListeners.get(match.getMatchId());
						if (listeners != null && listeners.size() > 0) {
							for (MatchUpdateListener updateListener : listeners) {
								updateListener.onMatchUpdated(match);
								if (match.isLive()) {
									liveRequested = true;
								}
								updateNeeded = true;
							}
						}

						// Every success reposts, replacing the pending post, so the last success
						// of a round decides. Example: ids 1 and 2; 1 answers not live and posts
						// the regular pause, then 2 answers live and replaces it with the fast
						// pause.
						if (updateNeeded) {
							long delay;
							if (liveRequested) {
								delay = pauseBeforeNextRequestFast;
							} else {
								delay = pauseBeforeNextRequestRegular;
							}
							startMatchUpdateTask(delay);
							Lc.d("Next match update is planned with the following delay: " + delay);
						}
					}
				});
			}
		}
	};

	private Runnable scheduleDataUpdateTask = new Runnable() {
		@Override
		public void run() {
			spiceRemoteManager.execute(scheduleUpdateRequest, new RequestListener<EventScheduleRequest.Response>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
				}

				@Override
				public void onRequestSuccess(EventScheduleRequest.Response response) {
					Lc.d("Received an updated for the matches list");
					boolean updateNeeded = false;
					// Every schedule listener gets the same list; with no listeners the schedule
					// is not requested again.
					for (ScheduleUpdateListener scheduleUpdateListener : scheduleUpdateListeners) {
						scheduleUpdateListener.matchesUpdated(response.getMatches(), scheduleUpdateRequest);
						updateNeeded = true;
					}

					if (updateNeeded) {
						// Only the first round after binding uses the fast pause; later rounds use
						// the regular one.
						long delay = pauseBeforeNextRequestRegular;

						startScheduleUpdateTask(delay);
						Lc.d("Next schedule update is planned with a regular delay");
					}
				}
			});
		}
	};

}
