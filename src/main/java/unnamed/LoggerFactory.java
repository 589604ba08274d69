package unnamed;

/**
 * Hands out a single shared instance, typed as Logger.
 */
public final class LoggerFactory implements Logger {
	private static LoggerFactory instance = null;

	private LoggerFactory() {
	}

	public static Logger getInstance() {
		if(instance == null){
			instance = new LoggerFactory();
		}

		return instance;
	}
}
