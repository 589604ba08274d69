package unnamed;

import android.os.CountDownTimer;

/**
 * Relock timer. When the remember-password period ends, the user access is locked again.
 */
final class UnlockCountDownTimer extends
		CountDownTimer {

	public UnlockCountDownTimer(LockTimerManager lockManager, long millisInFuture) {
		super(millisInFuture, 1000L);
		return;
	}

	@Override
	public final void onFinish() {
		
		Logger tracer = LockTimerManager.logger;
		
		try {
			// No listener or context is needed here, because lockAccess only locks and shows the
			// lock state.
			AccessUnlocker unlocker = new AccessUnlocker(null, null);
			unlocker.lockAccess(true);
			
		} catch (Exception e) {
			// the timer has no caller to report to
		}
		
		return;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		return;
	}
}
