/*
 * On the positive button only, asks the owner's host, when one is set, to open a market details
 * page for the owner's packageName. Other buttons and any exception do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BuyClickListener implements DialogInterface.OnClickListener {

	private DialogHelper owner;
	
	BuyClickListener(DialogHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				Intent it = new Intent("android.intent.action.VIEW");
				String url = "market://details?id=" + owner.packageName;
				it.setData(Uri.parse(url));
				if (owner.host != null)
					owner.host.launchIntent(it);
			} catch (Exception error) {
				// ignored
			}
		}
	}
}
