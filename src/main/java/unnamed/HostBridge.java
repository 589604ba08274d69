/*
 * Host callbacks DialogHelper uses for strings, layout inflation and launching intents.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;

public interface HostBridge {

	public abstract String getStringById(int id);
	
	public abstract LayoutInflater getInflater();
	
	public abstract void launchIntent(Intent it);
}
