/*
 * Keeps the activity's save button enabled only while its code field holds text, rechecked on each
 * text change; beforeTextChanged and afterTextChanged do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import pelritix.CUserAccessActivity;

public final class UserAccessInputWatcher implements
		TextWatcher {
	private CUserAccessActivity activity;

	public UserAccessInputWatcher(CUserAccessActivity hostActivity) {
		this.activity = hostActivity;
	}

	@Override
	public final void afterTextChanged(Editable field) {
		return;
	}

	@Override
	public final void beforeTextChanged(CharSequence newText,
			     int start,
			     int count,
			     int after) {
		return;
	}

	@Override
	public final void onTextChanged(CharSequence newText,
			    int start,
			    int before,
			    int count) {
		
		Logger tracer = CUserAccessActivity.getLogger();
		
		try {
			Button saveBtn = CUserAccessActivity.getSaveButton(this.activity);
			// The length is read from the field itself rather than from newText, and an empty
			// field disables saving. Errors are shown on the activity's context.
			String currentCode = CUserAccessActivity.getCodeField(this.activity).getText().toString();
			saveBtn.setEnabled(currentCode.length() > 0);
			
		} catch (Exception e) {
			DialogHelper.getInstance().showException(
					CUserAccessActivity.getActivityContext(this.activity),e);
		}
		
		return;
	}

}
