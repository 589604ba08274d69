package drasavel;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.TabHost;

import com.primx.wabiz.trial.R;

import java.io.File;

import unnamed.ActionListener;
import unnamed.ConfirmListener;
import unnamed.DispatchListener;
import unnamed.Edition;
import unnamed.EventDispatcher;
import unnamed.HostBridge;
import unnamed.IndexedStrings;
import unnamed.LicenseManager;
import unnamed.LockTimerManager;
import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.SettingKey;
import unnamed.Settings;
import unnamed.SessionControllerImpl;
import unnamed.TutorialLauncher;
import unnamed.ExitConfirmListener;
import unnamed.AccessUnlocker;
import unnamed.DialogHelper;

import prilerio.CImportExportActivity;

import torsavan.MainActivity;

import zaltalix.CSettingsUI;

import pelritix.CUserAccessActivity;

import melvalix.CWBZWLTExpListView;

/**
 * Main tab view hosting the messages, wallet and settings activities.
 */

public class MainCommonActivity extends TabActivity implements IndexedStrings, DispatchListener, ActionListener, HostBridge
{
	private static final Logger logger = LoggerFactory.getInstance();
	
	// provides access to application generic data (e.g. settings).
	private DialogHelper appManager = null;

	// used to manage unlock process
	private AccessUnlocker unlocker = null;

	// reference to this
	private MainCommonActivity self = this;

	// tab view used to dispatch all the tabs
	private TabHost tabHost = null;
	
	// listener for the exit confirmation
	private ConfirmListener exitListener = new ExitConfirmListener(this);

	public static MainCommonActivity getActivity(MainCommonActivity activity)
	{
		// The self field always refers to the activity itself, so this returns the argument.
		return activity.self;
	}

	//
	//	private methods
	//

	/**
	 * close the current activity and start a new one, printing the specified message on the start up
	 * @param message
	 */
	private void restartWithMessage(String message)
	{
		try
		{
			// Ensure that we do not listen to anything
			appManager = null;
			unlocker = null;
			tabHost = null;
			EventDispatcher.getInstance().removeListener(this);

			Activity activity = DialogHelper.getInstance().getActivity();

			if (activity != null)
			{
				// The activity held by DialogHelper is notified and finished before the new
				// instance starts.
				DialogHelper.getInstance().notifyCallback();
				activity.finish();
			}

			Bundle bundle = new Bundle();
			bundle.putString("MSG_TO_PRINT_ON_START", message);
			Intent intent = new Intent(this.getApplicationContext(), MainCommonActivity.class);
			// With CLEAR_TOP, any activities above an existing instance in the task are cleared.
			// This instance then finishes itself, so only the new one remains.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * close this activity
	 * @param confirmed true if the dialog was validated by the user
	 */
	public static void closeFromDialog(MainCommonActivity activity, boolean confirmed)
	{
		// The close goes through the back-press path whatever the dialog result was.
		activity.saveTabAndClose(true);
	}

	/**
	 * save the tab before closing this activity
	 * @param viaBackPress true if the close must call back system by finishing the activity
	 */
	private void saveTabAndClose(boolean viaBackPress)
	{
		try
		{
			Settings settings = appManager.getSettings();
			int currentTab = tabHost.getCurrentTab();
			// Stored here so onCreate can reselect this tab on the next start.
			settings.setInt(SettingKey.LAST_TAB, currentTab);

			appManager.unregister();
			if (viaBackPress)
			{
				// This calls the base back handling directly, so the confirmation shown by this
				// class's onBackPressed is not shown again.
				super.onBackPressed();
			}
			else
			{
				finish();
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * return the logger for this class 
	 * @return
	 */
	public static Logger getLogger()
	{
		return logger;
	}
		
	/**
	 * check whether the demo has expired; the check does not affect the result, which is always false
	 * @return
	 */
	private boolean verifyPackage()
	{
		try
		{
			LicenseManager.isDemoExpired();
		}
		catch(Exception e)
		{
			throw e;
		}

		return(false);
	}
	
	/**
	 * start the import activity if data to import is available.
 	 * Keep this activity in foreground but starts the import activity.
	 */
	private void openImportIntent()
	{
		try
		{
			Uri uri = getIntent().getData();
			if (uri != null)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("MODE", 101);
	
				Intent intent = new Intent(self, CImportExportActivity.class);
				// The import screen opens without a transition, while this activity stays
				// underneath.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtras(bundle);
				intent.setData(uri);
				startActivity(intent);
			}
		}
		catch(Exception e)
		{
		}
	}

	//
	// IndexedStrings
	//
	@Override
	public final String get(int id){

		return getString(id);
	}

	@Override
	public final void onAction()
	{
		try
		{
			saveTabAndClose(false);
		}
		catch(Exception e)
		{
		}
	}


	//
	// DispatchListener
	//

	@Override
	public final void onChanged(int eventType, int eventId)
	{
		switch(eventType)
		{
		case 106:
			try
			{
				openImportIntent();
			}
			catch (Exception e)
			{
			}
			break;

		case 102:
			try
			{
				MainCommonActivity activity = self;

				try
				{
					// Same restart as restartWithMessage but without extras, so the new instance
					// shows no startup dialog.
					activity.appManager = null;
					activity.unlocker = null;
					activity.tabHost = null;
					EventDispatcher.getInstance().removeListener(activity);
					Intent intent = new Intent(activity.getApplicationContext(), MainCommonActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				}
				catch(Exception e)
				{
				}
			}
			catch(Exception e)
			{
			}
			break;


		case 104:
			try
			{
				String msg = getString(R.string.IDS_DEEP_SETTINGS_IMPORT_DONE);
				restartWithMessage(msg);
			}
			catch (Exception e)
			{
			}
			break;

		case 105:
			try
			{
				String msg = getString(R.string.IDS_DEEP_SETTINGS_IMPORT_FAILED);
				restartWithMessage(msg);
			}
			catch (Exception e)
			{
			}
			break;

		default:
			break;
		}
	}

	//
	// ActionListener
	//
 
    @Override
    public final void launchIntent(Intent intent){

    	try
    	{
    		startActivity(intent);
    	}
    	catch(Exception e)
    	{
    	}
    }

	    
	//
	// HostBridge
	//
	
    @Override
    public final LayoutInflater getInflater(){

    	LayoutInflater result = null;

    	try
    	{
    		// Returns null if the inflater cannot be obtained.
    		result = getLayoutInflater();
    	}
    	catch(Exception e)
    	{
    	}
    	
    	return result;
    }

    @Override
    public final String getStringById(int id){

    	String result = null;

    	try
    	{
    		// An unknown id makes getString throw; here that is turned into a null result.
    		result = get(id);
    	}
    	catch(Exception e)
    	{
    	}

    	return result;
    }
    
    //
    // Activity
    //

	@Override
	public void onBackPressed()
	{
    	try
    	{
    		// Show an application closing confirmation
			appManager.showConfirm(
					self,
					getString(R.string.IDS_EXIT_APP_CONF_TITLE),
					getString(R.string.IDS_EXIT_APP_CONF_PROMPT),
					exitListener);
    	}
    	catch(Exception e)
    	{
    	}
	}

	
	/**
	 * called when the activity is created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// determine the location of traces based on the write access of the storage location
			try
			{
				File root = Environment.getExternalStorageDirectory();
				// Falls back to an app-private directory when external storage is missing or not
				// writable.
				File tracesDir = root != null && root.canWrite() ? new File(root, "wabiz") : new File(getDir("traces.px", MODE_PRIVATE), "wabiz"); 
				tracesDir.getAbsolutePath();
			}
			catch (Exception e)
			{
				throw e;
			}

			// Get the package info
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			// Build the wabiz dir path in the private trusted location
			File wabizDir = getDir("Wabiz", MODE_PRIVATE);

			SessionControllerImpl.getInstance().initialize(wabizDir.getAbsolutePath(), LicenseManager.getEdition(packageInfo), this);
			
			// Register to the Message helper; its settings cache belongs to the previous session
			appManager = DialogHelper.getInstance();
			appManager.clearSettings();

			// Creates the user mode utility
			unlocker = new AccessUnlocker(null, this);
			
            appManager.setHost(this);
			appManager.setCallback(this);

			// add this as listener for changed events
			EventDispatcher.getInstance().addListener(this);
			
			// do usual stuff
			super.onCreate(savedInstanceState);

			// set the main content
			setContentView(R.layout.maincommon);

			//
			//	Setup ui properties
			//

			try
			{
				// create a tab host that will contain the various main activities
				Resources resource = getResources();

				tabHost = getTabHost();  // The activity TabHost
				tabHost.setup();
				TabHost.TabSpec spec;  // Resusable TabSpec for each tab
				Intent intent;  // Reusable Intent for each tab


				// Create an Intent to launch an Activity for the tab (to be reused)
				intent = new Intent(this, MainActivity.class);

				// Each tab needs a distinct tag, and tab indexes follow the order of addTab calls.
				// The saved LAST_TAB value depends on this order.
				spec = tabHost.newTabSpec("__messages__");	// tag must be unique
				spec.setIndicator(getString(R.string.IDS_TAB_BAR_MESSAGES), resource.getDrawable(R.xml.main_tab_messages));
				spec.setContent(intent);
				tabHost.addTab(spec);

				// wallet
				intent = new Intent(this, CWBZWLTExpListView.class);
				spec = tabHost.newTabSpec("__wallet__");
				spec.setIndicator(getString(R.string.IDS_TAB_BAR_WALLET), resource.getDrawable(R.xml.main_tab_wallet));
				spec.setContent(intent);
				tabHost.addTab(spec);

				// settings
				intent = new Intent(this, CSettingsUI.class);
				spec = tabHost.newTabSpec("__settings__");
				spec.setIndicator(getString(R.string.IDS_TAB_BAR_SETTINGS), resource.getDrawable(R.xml.main_tab_settings));
				spec.setContent(intent);
				tabHost.addTab(spec);

				// select the last saved activity
				Settings settings = appManager.getSettings();
				int activeTab = settings.getInt(SettingKey.LAST_TAB);
				// Only indexes 0 to 2 match the three tabs added above. Any other stored value
				// leaves the tab host on its first tab.
				if (activeTab >= 0 && activeTab < 3)
				{
					tabHost.setCurrentTab(activeTab);
				}
			}
			catch(Exception e)
			{
			}

			//
			//	Setup special sites import properties
			//

			// import specific stuff
			if (
					this.getIntent().getData() != null &&
					LicenseManager.getEdition(packageInfo) == Edition.OFFICIAL &&
					AccessUnlocker.isAccessValid())
			{
				openImportIntent();
			}

			else if (self.getIntent().getExtras() != null)
			{
				Bundle bundle = self.getIntent().getExtras();
				String msg = bundle.getString("MSG_TO_PRINT_ON_START");
				// The message is removed from the intent once read, so this intent does not show
				// it again.
				self.getIntent().removeExtra("MSG_TO_PRINT_ON_START");
				// A null or empty message shows no dialog.
				if (msg != null && !msg.equals(""))
				{
					appManager.showDialogText(this, R.string.IDS_INFO, msg);
				}
			}
		}
		catch(Exception e)
		{
			appManager.showException(this, e);
		}
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// ensure that no dispatch occurs while de-allocation is under progress
			EventDispatcher.getInstance().removeListener(this);

			// clear the timer used to unlock the db
			LockTimerManager.getInstance().stopUnlockTimer();
			LockTimerManager.getInstance().stopWaitTimer();
			// The static managers are reset only after both timers have been stopped.
			LockTimerManager.reset();
			AccessUnlocker.reset();

			// release the session
			SessionControllerImpl.getInstance().getSession().release();

			// do usual stuff
			super.onDestroy();
		}
		catch(Exception e)
		{
		}
	}

	@Override
	protected void onPause()
	{
		// The base pause runs first. The session is then released on every pause, and again in
		// onDestroy.
		super.onPause();
		try
		{
			// release the session
			SessionControllerImpl.getInstance().getSession().release();
		}
		catch(Exception e)
		{
		}
	}

	@Override
	protected void onResume()
	{
		try
		{
			// do usual stuff
			super.onResume();
			// Registration here is undone by unregisterIfInBackground in onStop, or by unregister
			// when closing through saveTabAndClose.
			appManager.register(getApplicationContext());
		}
		catch(Exception e)
		{
		}
	}

	@Override
	protected void onStart()
	{
		try
		{
			// do usual stuff
			super.onStart();
			if (verifyPackage() == false)
			{
				// If the user access is not valid, show the user access activity
				if (AccessUnlocker.isAccessValid() == false)
				{
					try
					{
						// The tutorial launcher must get its context before the user access
						// activity starts.
						TutorialLauncher.getInstance().setContext(self);

						// build the intent to open the user access activity
						Bundle bundle = new Bundle();
						bundle.putInt("UA_MODE", 100);
						bundle.putBoolean("SHOW_TUTO", true);
	
						Intent intent = new Intent(self, CUserAccessActivity.class);
	
						// Display different options based on the type of import account we want to set
						String scheme = getIntent().getScheme();
						// SHOW_IMPORT is true when there is no scheme, or when a content or file
						// scheme comes with data. Any other scheme sets it to false.
						if (scheme != null)
						{
							Uri uri = getIntent().getData();
							if ((scheme.equals("content") || scheme.equals("file")) && uri != null)
				  			{
				  				bundle.putBoolean("SHOW_IMPORT", true);
				  			}
				  			else
				  			{
				  				bundle.putBoolean("SHOW_IMPORT", false);
				  			}
						}
						else
						{
							bundle.putBoolean("SHOW_IMPORT", true);
						}

						intent.putExtras(bundle);
	
			    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					}
					catch(Exception e)
					{
						throw e;
					}
				}
			}
		}
		catch(Exception e)
		{
		}
	}

	@Override
	protected void onStop()
	{
		try
		{
			// do usual stuff
			super.onStop();
			appManager.unregisterIfInBackground();
		}
		catch(Exception e)
		{
		}
	}
}
