package jalnenix.rugby.services.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.requests.data.EventScheduleRequest;
import jalnenix.rugby.services.base.CommonServiceBinder;

/**
 * Класс-"помощник", в котором инкапсулирован функционал точка-точка подписки активности
 * на обновления (от сервера) списка матчей
 */
public class EventUpdateScheduleBinder
		implements ServiceConnection, EventUpdateService.ScheduleUpdateListener {

	private EventUpdateService.ScheduleUpdateListener parentListener;
	private CommonServiceBinder<EventUpdateService> eventUpdateServiceInterface;
	private Context context;

	/**
	 * Конструктор
	 * @param parentListener аутентичный слушака, который будет получать коллбеки "как из сервиса"
	 */
	public EventUpdateScheduleBinder(Context context, EventUpdateService.ScheduleUpdateListener parentListener) {
		this.context = context;
		this.parentListener = parentListener;
	}

	/**
	 * Надо вызвать в самом начале, стандартно в методе Activity.onStart()
	 */
	public void onStart() {
		// BIND_AUTO_CREATE creates the service if needed. The listener is added only in
		// onServiceConnected.
		context.bindService(new Intent(context, EventUpdateService.class), this, Context.BIND_AUTO_CREATE);
	}


	/**
	 * Надо вызвать в конце, стандартно в методе Activity.onStop()
	 */
	public void onStop() {
		// Remove the listener before unbinding, while the service reference is still set.
		unsubscribeFromMatchesUpdates();
		context.unbindService(this);
	}

	/**
	 * Коллбек для получения обновленного списка матчей
	 */
	@Override public void matchesUpdated(List<Match> matches, EventScheduleRequest request) {
		// Every call passes on the service's list together with the request that produced it.
		parentListener.matchesUpdated(matches, request);
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds because the service's onBind returns a CommonServiceBinder that wraps the
		// service.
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
			// The service keeps schedule listeners in a set, so adding the same binder twice has
			// no effect.
			eventUpdateServiceInterface.getService().addScheduleUpdateListener(this);
		}
	}

	private void unsubscribeFromMatchesUpdates() {
		if (eventUpdateServiceInterface != null) {
			eventUpdateServiceInterface.getService().removeScheduleUpdateListener(this);
		}
	}

}
