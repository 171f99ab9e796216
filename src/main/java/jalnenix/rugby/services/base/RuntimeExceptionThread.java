package jalnenix.rugby.services.base;

/**
 * Базовый класс треда. Трактует InterruptedException как сигнал для остановки,
 * а остальные исключения пробрасывает как RuntimeException.
 */
public abstract class RuntimeExceptionThread extends Thread {
	/**
	 * An interrupt counts as a normal stop: onInterruptException is called and the thread ends
	 * quietly. Any other exception ends the thread with a RuntimeException.
	 */
	@Override public void run() {
		try {
			exceptionRun();
		} catch (InterruptedException ignored) {
			onInterruptException();
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Переопределите экшн
	 */
	public abstract void exceptionRun() throws Exception;

	/**
	 * Вызывается, если поток был прерван
	 */
	protected void onInterruptException() {

	}

}
