/*
 * Save button handler for CUserAccessActivity: in create mode it submits a new code, otherwise a
 * code change, both on the activity returned by getSelf. Exceptions are shown on the activity's
 * context instead of propagating.
 */
package unnamed;

import android.view.View;

import pelritix.CUserAccessActivity;

public final class UserAccessSaveListener implements
		View.OnClickListener {
	private CUserAccessActivity activity;

	public UserAccessSaveListener(CUserAccessActivity hostActivity) {
		this.activity = hostActivity;
	}

	@Override
	public final void onClick(View button) {
		
		Logger tracer = CUserAccessActivity.getLogger();
		Object[] args = {button};
		
		try {
			if (CUserAccessActivity.isCreateMode(this.activity)) {
				CUserAccessActivity.submitNewCode(CUserAccessActivity.getSelf(this.activity));
				
			} else {
				CUserAccessActivity.submitCodeChange(CUserAccessActivity.getSelf(this.activity));
			}
			
		} catch (Exception e) {
			DialogHelper.getInstance().showException(
					CUserAccessActivity.getActivityContext(this.activity),e);
		}
		
		return;
	}
}
