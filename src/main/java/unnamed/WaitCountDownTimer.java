package unnamed;

import android.os.CountDownTimer;

/**
 * Lockout timer that keeps the remaining seconds, updated from the time left on each tick.
 */
final class WaitCountDownTimer extends
		CountDownTimer {
	private long remainingSeconds;

	public WaitCountDownTimer(LockTimerManager lockManager, long millisInFuture) {
		super(millisInFuture, 1000L);
		this.remainingSeconds = -1;
		// For example, 60000 ms starts the count at 60.
		this.remainingSeconds = millisInFuture / 1000;
		return;
	}

	public final long getRemainingSeconds() {
		
		Logger tracer = LockTimerManager.logger;
		long retVal = 0;

		try {
			retVal = this.remainingSeconds;
			
		} catch (Exception e) {
			throw e;
		}
		
		return retVal;
	}

	/**
	 * Ends the lockout. The return value carries no information.
	 */
	public static long unlockAccess() {

		Logger tracer = LockTimerManager.logger;

		try {
			AccessUnlocker.setUnlockAllowed(true);
			
		} catch (Exception e) {
			throw e;
		}
		
		return -1;
	}

	@Override
	public final void onFinish() {
		
		Logger tracer = LockTimerManager.logger;

		try {
			unlockAccess();
			
		} catch (Exception e) {
			// the timer has no caller to report to
		}
		
		return;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Taken from the time left, so ticks skipped by a busy main thread do not leave it behind.
		this.remainingSeconds = millisUntilFinished / 1000;
		return;
	}

}
