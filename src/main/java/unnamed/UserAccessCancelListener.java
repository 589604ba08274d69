/*
 * Button handler that finishes the activity returned by CUserAccessActivity.getSelf. If that
 * throws, the exception is shown through DialogHelper on the activity's context instead of
 * propagating.
 */
package unnamed;

import android.view.View;

import pelritix.CUserAccessActivity;

public final class UserAccessCancelListener implements
		View.OnClickListener {
	private CUserAccessActivity activity;

	public UserAccessCancelListener(CUserAccessActivity hostActivity) {
		this.activity = hostActivity;
	}

	@Override
	public final void onClick(View button) {
		
		Logger tracer = CUserAccessActivity.getLogger();
		Object[] args = {button};
		
		try {
			CUserAccessActivity.getSelf(this.activity).finish();
			
		} catch (Exception e) {
			DialogHelper.getInstance().showException(
					CUserAccessActivity.getActivityContext(this.activity),e);
		}
		
		return;
	}
}
