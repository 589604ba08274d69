/*
 * Makes the clicked view invisible, keeping its layout space; the owner argument is not stored.
 */
package unnamed;

import android.view.View;

final class HideOnClickListener implements View.OnClickListener {

	HideOnClickListener(DialogHelper owner) {
		
	}
	
	@Override
	public final void onClick(View v) {
		try {
			v.setVisibility(View.INVISIBLE);
		} catch (Exception error) {
			// ignored
		}
	}
}
