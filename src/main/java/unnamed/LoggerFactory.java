/*
 * Lazily created single Logger that sends each call to Android's Log, tagged with the calling
 * class's name; the public methods differ only in the priority they pass.
 */
package unnamed;

import java.util.Arrays;

import android.util.Log;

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

	private static void write(int priority, Object[] args) {
		// Frame 0 is write and frame 1 is the public method, so frame 2 is its caller, which means
		// write must be reached only through those methods; a debug("x", 1) call from method bar
		// logs "bar [x, 1]".
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		Log.println(priority, caller.getClassName(), caller.getMethodName() + " " + Arrays.deepToString(args));
	}

	public void debug(Object... args) { write(Log.DEBUG, args); }
	public void info(Object... args) { write(Log.INFO, args); }
	public void warn(Object... args) { write(Log.WARN, args); }
	public void error(Object... args) { write(Log.ERROR, args); }
	public void trace(Object... args) { write(Log.VERBOSE, args); }
	public void entry(Object... args) { write(Log.VERBOSE, args); }
	public void exit(Object... args) { write(Log.VERBOSE, args); }
	public void enter(Object... args) { write(Log.VERBOSE, args); }
	public void leave(Object... args) { write(Log.VERBOSE, args); }
	public void log(Object... args) { write(Log.DEBUG, args); }
	public void catching(Object... args) { write(Log.WARN, args); }
}
