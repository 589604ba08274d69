/*
 * Holds two countdown timers in one shared instance: a wait timer that ends an unlock lockout, and
 * an unlock timer that locks access again after the remember time. Starting either timer first
 * cancels the one still running. reset only drops the instance reference and cancels no timer.
 */
package unnamed;

public final class LockTimerManager {
	static final Logger logger = LoggerFactory.getInstance();
	private static LockTimerManager instance = null;
	private WaitCountDownTimer waitTimer = null;
	private UnlockCountDownTimer unlockTimer = null;

	public LockTimerManager() {
		
		try {
			Logger tracer = LockTimerManager.logger;
			this.waitTimer = null;
			
		} catch (Exception e) {
			// nothing to undo
		}
		
		return;
	}

	/**
	 * Created on first use; after reset the next call makes a new instance with no timers.
	 */
	public static LockTimerManager getInstance() {
		
		if (LockTimerManager.instance == null) {
			LockTimerManager.instance = new LockTimerManager();
		}
		
		return LockTimerManager.instance;
	}

	public static void reset() {
		
		Logger tracer = LockTimerManager.logger;

		try {
			LockTimerManager.instance = null;
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	public final void startWaitTimer(int minutes) {
		
		Logger tracer = LockTimerManager.logger;
		Object[] args = {minutes};
		
		try {
			// Computed in int, so minutes must stay at or below 35791. For example, 5 minutes
			// gives 300000 ms. A timer still running is cancelled first, so it cannot end the new
			// lockout.
			if (this.waitTimer != null) {
				this.waitTimer.cancel();
			}
			this.waitTimer = new WaitCountDownTimer(this, minutes * 1000 * 60);
			this.waitTimer.start();
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	public final void startUnlockTimer(int minutes) {
		
		Logger tracer = LockTimerManager.logger;
		Object[] args = {minutes};

		try {
			// A timer still running is cancelled first, so it cannot relock before the new one.
			if (this.unlockTimer != null) {
				this.unlockTimer.cancel();
			}
			// Same int arithmetic as startWaitTimer: 10 minutes gives 600000 ms.
			this.unlockTimer = new UnlockCountDownTimer(this, minutes * 1000 * 60);
			this.unlockTimer.start();
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	public final int getRemainingSeconds() {
		
		Logger tracer = LockTimerManager.logger;
		int retVal = 0;

		try {
			// Requires a started wait timer; the value is the whole seconds it held at its last
			// tick.
			retVal = (int)this.waitTimer.getRemainingSeconds();
			
		} catch (Exception e) {
			throw e;
		}
		
		return retVal;
	}

	public final void stopWaitTimer() {
		
		Logger tracer = LockTimerManager.logger;

		try {
			if (this.waitTimer != null) {
				// Unlocking is re-enabled here because a cancelled timer never reaches onFinish,
				// which would otherwise do it.
				WaitCountDownTimer.unlockAccess();
				this.waitTimer.cancel();
				this.waitTimer = null;
			}
			
		} catch (Exception e) {
			throw e;
		}
		
		return;
	}

	public final void stopUnlockTimer() {
		
		Logger tracer = LockTimerManager.logger;

		try {
			if (this.unlockTimer != null) {
				this.unlockTimer.cancel();
				this.unlockTimer = null;
			}
			
		} catch (Exception e) {
			throw e;
		}

		return;
	}
}
