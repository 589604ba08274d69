/*
 * Watches a channel label field and, on every text change, asks the channel screen to recompute
 * whether saving is enabled; the before and after callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import talberio.CChannelActivity;

public final class ChannelLabelWatcher implements TextWatcher {
	
	private CChannelActivity activity = null;
	
	public ChannelLabelWatcher(CChannelActivity activity) {
		this.activity = activity;		
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		CChannelActivity.getLog();
		// Exceptions from the update are caught, so a failure never propagates out of the text
		// change callback.
		try {
			CChannelActivity.updateSaveEnabled(CChannelActivity.getSelf(activity));
		}
		catch (Exception ex) {
			CChannelActivity.getLog();
			LogLevel level = LogLevel.ERR;
		}
		CChannelActivity.getLog();
	}
}
