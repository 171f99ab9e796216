package jalnenix.rugby.services.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Set;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.services.base.CommonServiceBinder;

/**
 * Класс-"помощник", в котором инкапсулирован функционал точка-точка подписки активности
 * на обновления (с сервера) матчей
 */
public class EventUpdateMatchesBinder 
		implements ServiceConnection, EventUpdateService.MatchUpdateListener {
	private EventUpdateService.MatchUpdateListener parentListener;
	private CommonServiceBinder<EventUpdateService> eventUpdateServiceInterface;
	private Context context;

	/**
	 * @param parentListener аутентичный слушака, который будет получать коллбеки "как из сервиса"
	 */
	public EventUpdateMatchesBinder(Context context, EventUpdateService.MatchUpdateListener parentListener) {
		this.context = context;
		this.parentListener = parentListener;
	}

	/**
	 * Надо вызвать в самом начале, стандартно в методе Activity.onStart()
	 */
	public void onStart() {
		// BIND_AUTO_CREATE creates the service if it does not exist yet. The subscription happens
		// later, in onServiceConnected, not here.
		context.bindService(new Intent(context, EventUpdateService.class), this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Надо вызвать в конце, стандартно в методе Activity.onStop()
	 */
	public void onStop() {
		// Unsubscribe first, while the service reference from the connection is still set.
		unsubscribeFromMatchesUpdates();
		context.unbindService(this);
	}

	/**
	 * Повторно подписывает на обновления матчей, если сервис уже подключен
	 */
	@SuppressWarnings("UnusedDeclaration")
	public void update() {
		// Before the service is connected this does nothing. Otherwise it registers this binder
		// under the ids the parent returns right now.
		subscribeForMatchesUpdates();
	}

	/**
	 * Этот колбек получит все изменения, из-за которых нужно обновиться
	 */
	@Override public void onMatchUpdated(Match match) {
		parentListener.onMatchUpdated(match);
	}

	/**
	 * Этим методом нужно указать все матчи, для которых Вы хотите получать обновления
	 */
	@Override public Set<Integer> getMatchIds() {
		// The service reads these ids both when adding and when removing. The parent should return
		// the same set both times, or entries stay registered under ids that were dropped.
		return parentListener.getMatchIds();
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds because the service's onBind returns a CommonServiceBinder that wraps the
		// service itself.
		eventUpdateServiceInterface = (CommonServiceBinder<EventUpdateService>) service;

		subscribeForMatchesUpdates();
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		// With the reference cleared, subscribe and unsubscribe do nothing until the next
		// connection.
		eventUpdateServiceInterface = null;
	}

	private void subscribeForMatchesUpdates() {
		if (eventUpdateServiceInterface != null) {
			eventUpdateServiceInterface.getService().addMatchesListener(this);
		}
	}

	private void unsubscribeFromMatchesUpdates() {
		if (eventUpdateServiceInterface != null) {
			eventUpdateServiceInterface.getService().removeMatchesListener(this);
		}
	}
}
