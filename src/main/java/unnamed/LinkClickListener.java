/*
 * Opens the product URL from LicenseManager with a VIEW intent started on the owner's context
 * field, which showAboutDialog sets before attaching this listener. Failures are ignored.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LinkClickListener implements android.view.View.OnClickListener {

	private DialogHelper owner;

	LinkClickListener(DialogHelper owner) {
		this.owner = owner; 
	}

	@Override
	public final void onClick(View v) {
		try {
			Intent i = new Intent("android.intent.action.VIEW", Uri.parse(LicenseManager.getProductInfo().url));
			owner.context.startActivity(i);
		} catch (Exception error) { 
			// ignored
		}
	}
}
