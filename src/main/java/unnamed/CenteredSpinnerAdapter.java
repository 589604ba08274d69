/*
 * Spinner adapter whose dropdown rows are centred both horizontally and vertically.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talberio.CChannelActivity;

public final class CenteredSpinnerAdapter extends ArrayAdapter {

  public CenteredSpinnerAdapter(CChannelActivity context, Context appContext, int resource) {
    // The context and resource arguments are ignored; rows always use the platform
    // simple_spinner_item layout, built through appContext.
    super(appContext, android.R.layout.simple_spinner_item);
  }

  @Override
  public final View getDropDownView(int position, View convertView, ViewGroup parent) {
    // The cast below needs the row's root view to be a TextView.
    View view = super.getDropDownView(position, convertView, parent);
    ((TextView)view).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    return view;
  }
}
