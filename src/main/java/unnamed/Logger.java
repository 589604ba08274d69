package unnamed;

/**
 * Trace output of the application; each call takes the values to show.
 */
public interface Logger {
	void debug(Object... args);
	void info(Object... args);
	void warn(Object... args);
	void error(Object... args);
	void trace(Object... args);
	void entry(Object... args);
	void exit(Object... args);
	void enter(Object... args);
	void leave(Object... args);
	void log(Object... args);
	void catching(Object... args);
}
