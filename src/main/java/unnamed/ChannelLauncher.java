/*
 * Answers the confirm dialog that DecryptController shows on result code 3. Declining does
 * nothing. Confirming opens CChannelActivity in mode 103 with the owner's channelLabel, and any
 * failure is swallowed.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import talberio.CChannelActivity;

final class ChannelLauncher implements ConfirmListener {

	private DecryptController owner;
	
	ChannelLauncher(DecryptController owner) {
		this.owner = owner;
	}

	@Override
	public final void onDeclined () {
	}

	@Override
	public final void onConfirmed () {
		try {
			Bundle bundle = new Bundle ();
			
			bundle.putInt ("CH_MODE", 103);
			bundle.putString ("CH_SHLBL", owner.channelLabel);
			
			Intent intent = new Intent (owner.context, CChannelActivity.class);
			
			intent.putExtras (bundle);	
			owner.context.startActivity (intent);
		} catch (Exception e) {
		}
	}
}
