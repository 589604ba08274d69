package unnamed;

import android.view.View;
import android.widget.EditText;

import talberio.CChannelActivity;

public final class ChannelFocusListener implements View.OnFocusChangeListener {
  private CChannelActivity activity;

  public ChannelFocusListener(CChannelActivity context) {
    this.activity = context;
  }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
	  try {
		  // Gaining focus while editing and hidden clears the first key view and sets dirty. The
		  // key-changed mark below applies on any focus change while editing.
		  if(CChannelActivity.isEditMode(activity) && hasFocus && !CChannelActivity.isPasswordVisible(activity)) {
			  ((EditText)CChannelActivity.getKeyViews(activity)[0]).setText("");
				CChannelActivity.setDirty(activity, true);
		  }

	    if(CChannelActivity.isEditMode(activity)) {
		    CChannelActivity.markKeyChanged(activity, true);
	    }
	  } catch(Exception e) {
		  // Errors are ignored
	  }
	}
}
