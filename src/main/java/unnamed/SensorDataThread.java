/*
 * Background looper thread for which SensorRecorder builds a handler; any message it receives is
 * marked handled and nothing else is done with it.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

final class SensorDataThread extends HandlerThread implements Handler.Callback {
	private static Logger logger = LoggerFactory.getInstance();

	Handler handler;

	public SensorDataThread() {
		super("SensorDataThread", 10);
	}

	@Override
	public final boolean handleMessage(Message message) {
		return true;
	}
}
