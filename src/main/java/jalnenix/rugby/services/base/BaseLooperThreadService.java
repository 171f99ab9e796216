package jalnenix.rugby.services.base;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Базовый сервис, в котором выделен отдельный поток с Looper'ом,
 * в котором нужно исполнять все задачи ("экшены")
 */
public abstract class BaseLooperThreadService extends BaseRequestExecutorService {
	private Handler handler;

	private Looper looper;

	private Thread looperThread;

	/**
	 * Метод-инициализатор, вызываемый при создании сервиса, до запуска потока с Looper'ом.
	 * Выполняется перед {@link #startTasks()}.
	 */
	protected abstract void init();

	/**
	 * Метод, в котором будут запущенны все задачи. Этот метод вызывается при подключении к сервису:
	 * по вызову метода onBind() этого класса или его наследника
	 */
	protected abstract void startTasks();

	/**
	 * Метод, в котором будет происходить остановка всех задач.
	 * Этот метод будет вызываться при остановке сервиса: вызов метода onDestroy
	 */
	protected abstract void stopTasks();

	@Override public void onCreate() {
		super.onCreate();
		init();

		startLooperThread();
	}

	private void startLooperThread() {
		// The latch makes onCreate wait until the looper thread has created its Handler, so
		// getHandler() is never null once onCreate has returned.
		final CountDownLatch initializationFinishedFlag = new CountDownLatch(1);
		looperThread = new Thread() {
			@Override public void run() {
				Looper.prepare();
				// This Handler is bound to this thread's Looper, so every task posted through
				// getHandler() runs on this thread, one at a time.
				handler = new Handler();
				looper = Looper.myLooper();
				initializationFinishedFlag.countDown();
				Looper.loop();
			}
		};
		looperThread.start();
		try {
			initializationFinishedFlag.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		stopLooperThread();
	}

	private void stopLooperThread() {
		stopTasks();
		// stopTasks runs first, while the Handler can still remove callbacks. quit() then ends
		// Looper.loop(), drops any queued messages, and lets the thread finish.
		looper.quit();
		looperThread = null;
	}

	@Override public IBinder onBind(Intent intent) {
		// Tasks start on each bind, before the binder is returned to the client.
		startTasks();
		return super.onBind(intent);
	}

	public Handler getHandler() {
		return handler;
	}
}
