/*
 * Shows the settings list, backed by SettingsAdapter, with clicks handled by
 * SettingsClickListener. It registers itself as DialogHelper's activity listener before creation,
 * sends event 107 through EventDispatcher on both create and resume, and forwards back presses to
 * the parent activity.
 */
package zaltalix;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.primx.wabiz.trial.R;

import unnamed.InvalidFormatException;
import unnamed.LoggerFactory;
import unnamed.Logger;
import unnamed.EventDispatcher;
import unnamed.SettingsClickListener;
import unnamed.SettingsAdapter;
import unnamed.DialogHelper;
import unnamed.ActivityListener;

public class CSettingsUI extends Activity implements ActivityListener {
	private static final Logger logger = LoggerFactory.getInstance();

	private final CSettingsUI self = this;
	private AdapterView.OnItemClickListener itemClickListener = new SettingsClickListener(this);

	public CSettingsUI() {
		super();
	}

	public static Logger getLogger() {
		return logger;
	}
	public static CSettingsUI getSelf(CSettingsUI activity) {
		return activity.self;
	}

	/**
	 * Opens the about dialog with false as its second argument; the catch only rethrows.
	 */
	public static void showAbout(CSettingsUI activity) throws PackageManager.NameNotFoundException, InvalidFormatException {
		try {
			DialogHelper.getInstance().showAboutDialog(activity.self, false);
		} catch(Exception ex) {
			throw ex;
		}
	}
	@Override
	public void onBackPressed() {
		try {
			// Back goes to the hosting parent activity; when there is none, getParent returns
			// null, the exception is swallowed and back does nothing.
			getParent().onBackPressed();
		} catch(Exception e) {
			;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Set before super.onCreate, so the listener is in place during all of creation.
			DialogHelper.getInstance().setActivityListener(this);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.settings);
			EventDispatcher.getInstance().notifyListeners(107, 0);
			ListView list = (ListView)findViewById(R.id.lvSettings);
			list.setAdapter(new SettingsAdapter(self));
			list.setOnItemClickListener(itemClickListener);
		} catch(Exception ex) {
			try {
				DialogHelper.getInstance().showException(this, ex);
			} catch(Exception _ex) {
				;
			}
		}
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Event 107 is sent on every resume as well as once in onCreate.
			EventDispatcher.getInstance().notifyListeners(107, 0);
			DialogHelper.getInstance().setForegroundActivity(self);
		} catch(Exception ex) {
			;
		}
	}
	@Override
	protected void onStop() {
		try {
			// Exceptions from super.onStop are swallowed.
			super.onStop();
		} catch(Exception ex) {
			;
		}
	}
}
