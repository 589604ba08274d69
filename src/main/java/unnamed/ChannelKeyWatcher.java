/*
 * Re-checks whether the channel screen may save on every text change in the watched field; the
 * before and after callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import talberio.CChannelActivity;

public final class ChannelKeyWatcher implements TextWatcher {
  private CChannelActivity activity;

  public ChannelKeyWatcher(CChannelActivity context) {
    this.activity = context;
  }

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	  // Any failure is swallowed, so typing never throws and the save state stays as it was.
	  try {
		  CChannelActivity.updateSaveEnabled(CChannelActivity.getSelf(activity));
	  } catch(Exception e) {
		  // Errors are ignored
	  }
	}
}
