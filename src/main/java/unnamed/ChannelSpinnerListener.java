/*
 * Writes each spinner selection into the activity's channel id list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import talberio.CChannelActivity;

public final class ChannelSpinnerListener implements AdapterView.OnItemSelectedListener {
  private CChannelActivity activity;

  public ChannelSpinnerListener(CChannelActivity context) {
    this.activity = context;
  }

  @Override
  public final void onItemSelected(AdapterView parent, View view, int position, long id) {
    // The tag must be an Integer slot index; with tag 1, the text of the picked item replaces
    // entry 1. A missing tag throws here and is not caught.
    int idx = (Integer)parent.getTag();
    CChannelActivity.getChannelId(activity).set(idx, parent.getItemAtPosition(position).toString());
  }

  @Override
  public final void onNothingSelected(AdapterView parent) {
  }
}
