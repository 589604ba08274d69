/*
 * Offers the message destinations enabled in settings as list rows: SMS, then mail, then
 * clipboard, the last only when app.clipboard is also set. The constructor records the position of
 * each kind it adds. getView turns a position back into its icon and kind constant, and stores
 * that constant as the row's tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

final class DestinationAdapter extends
		BaseAdapter {
	/**
	 * Kind codes placed in row tags; -1 marks a row matching none of them.
	 */
	private static final int SMS       = 0;
	private static final int MAIL      = SMS + 1;
	private static final int CLIPBOARD = MAIL + 1;
	private ArrayList destinations;
	private Context context;
	/**
	 * Position of each kind in destinations, or -1 when it is not shown. Example: SMS off with
	 * mail and clipboard on gives mailIndex 0 and clipboardIndex 1.
	 */
	private int smsIndex;
	private int mailIndex;
	private int clipboardIndex;

	public DestinationAdapter(AppInitializer app, Context ctx) {
		
		Logger tracer = AppInitializer.logger;
		int numValid = 0;
		
		try {
			this.context = ctx;
			this.smsIndex = -1;
			this.mailIndex = -1;
			this.clipboardIndex = -1;
			this.destinations = new ArrayList();
			// ctx must be an Activity; otherwise the cast fails before anything is added, and the
			// catch leaves the list empty.
			new ModeHelper((Activity)ctx);
			Settings prefs = DialogHelper.getInstance().getSettings();
			ModeHelper.hasSmsApp();
			if (prefs.getBoolean(SettingKey.DESTINATION_SMS)) {
				this.destinations.add(new String(DialogHelper.getInstance().getHostString(R.string.IDS_SMS)));
				this.smsIndex = numValid;
				numValid++;
			}
			ModeHelper.hasMailApp();
			if (prefs.getBoolean(SettingKey.DESTINATION_MAIL)) {
				this.destinations.add(new String(DialogHelper.getInstance().getHostString(R.string.IDS_MAIL)));
				this.mailIndex = numValid;
				numValid++;
			}
			if (prefs.getBoolean(SettingKey.DESTINATION_CLIPBOARD)) {
				if (app.clipboard != null) {
					this.destinations.add(new String(DialogHelper.getInstance().getHostString(R.string.IDS_CLPBD)));
					// numValid needs no increment here, because the clipboard is the last kind
					// added.
					this.clipboardIndex = numValid;
				}
			}
			
		} catch (Exception e) {
			// the destinations added so far stay available
			tracer.catching(LogLevel.ERR, e);
		}
		
		return;
	}

	@Override
	public final int getCount() {
		
		Logger tracer = AppInitializer.logger;
		int retVal = 0;

		try {
			retVal = this.destinations.size();
			
		} catch (Exception e) {
			// an unreadable list counts as empty
		}
		
		return retVal;
	}

	@Override
	public final Object getItem(int index) {
		
		Logger tracer = AppInitializer.logger;
		Object[] args = {index};
		Object retVal = null;

		try {
			retVal = this.destinations.get(index);
			
		} catch (Exception e) {
			// no item for this index
		}
		
		return retVal;
	}

	@Override
	public final long getItemId(int index) {
		return (long) index;
	}

	@Override
	public final View getView(int index,
			    View currentView,
			    ViewGroup parent) {
		
		Logger tracer = AppInitializer.logger;
		Object[] args = {index, currentView, parent};
		View retVal = null;
		int destKind = -1;

		try {
			// Inflates a new row on every call rather than reusing currentView; an index matching
			// no kind keeps resource 0 and tag -1.
			retVal = DialogHelper.getInstance().inflateView(
					R.layout.select_mess_dest_dlg_row,
					this.context,
					true
				);
			TextView tvDest = (TextView)retVal.findViewById(R.id.tvSelectDest);
			ImageView ivDest = (ImageView)retVal.findViewById(R.id.ivSelectDest);
			String destination = (String)this.destinations.get(index);
			int resource = 0;
			if (index == this.smsIndex) {
				resource = R.drawable.sms;
				destKind = SMS;
				
			} else if (index == this.mailIndex) {
				resource = R.drawable.mail;
				destKind = MAIL;
				
			} else if (index == this.clipboardIndex) {
				resource = R.drawable.clpbd;
				destKind = CLIPBOARD;
			}
			tvDest.setText(destination);
			ivDest.setImageResource(resource);
			retVal.setTag(new Integer(destKind));
			
		} catch (Exception e) {
			// the row built so far is returned
		}
		
		return retVal;
	}

}
