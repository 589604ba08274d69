package selnofen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.primx.wabiz.trial.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

import unnamed.AlreadyExistsException;
import unnamed.AppInitializer;
import unnamed.ResetAppListener;
import unnamed.ChannelNotFoundException;
import unnamed.ChecklistCallback;
import unnamed.ChecklistDialog;
import unnamed.DeepSettingsAdapter;
import unnamed.DialogHelper;
import unnamed.Edition;
import unnamed.EventDispatcher;
import unnamed.FlagSelectionListener;
import unnamed.InvalidArgumentException;
import unnamed.InvalidFormatException;
import unnamed.IntervalSelectionListener;
import unnamed.LicenseManager;
import unnamed.Logger;
import unnamed.LockTimerManager;
import unnamed.ModeHelper;
import unnamed.HelpResetListener;
import unnamed.SessionControllerImpl;
import unnamed.SettingKey;
import unnamed.Settings;
import unnamed.NotInitializedException;
import unnamed.SettingsItemClickListener;
import unnamed.LoggerFactory;
import unnamed.TutorialLauncher;
import unnamed.UnlockResultListener;
import unnamed.VersionMismatchException;
import unnamed.AccessUnlocker;

import prilerio.CImportExportActivity;

import pelritix.CUserAccessActivity;

/**
 * 
 * Class:		CDeepSettingsActivity<br>
 * Description: the activity showing the deep settings view
 */
public class CDeepSettingsActivity extends Activity implements UnlockResultListener {
	/**
	 * Log
	 */
	private static final Logger log;
	
	/**
	 * Context for the dialogs
	 */
	private final CDeepSettingsActivity context;
	
	/**
	 * Helper for dialogs, toasts...
	 */
	private DialogHelper helper;
	
	/**
	 * Handles the unlock requests
	 */
	private AccessUnlocker unlocker;
	
	/**
	 * List of minutes values for @see #showMinutesDialog
	 */
	private ArrayList minuteOptions;
	
	/**
	 * Reference to the settings to easily access them
	 */
	private Settings settings;
	
	/**
	 * Reference to the adapter
	 */
	private DeepSettingsAdapter adapter;
	
	/**
	 * Reference to the listView
	 */
	private ListView listView;
	
	/**
	 * Listener for the items
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Listener for the dialog to choose the interval when the password must be remembered.
	 */
	private ChecklistCallback minutesListener;
	
	/**
	 * Listener for the dialog to choose the delivery mode.
	 */
	private ChecklistCallback modeListener;
	
	/**
	 * Static initializer
	 */
	static {
		// The logger is fetched once when the class loads and is shared by every instance through
		// getLog.
		log = LoggerFactory.getInstance();
	}
	
	/**
	 * Ctor
	 */
	public CDeepSettingsActivity() {
		// Set initial values
		super();
		helper = null;
		// context is final and points at this instance, so static helpers and dialogs taking the
		// activity can reach it through getContext.
		context = this;
		
		// Initialize other members
		unlocker = null;	
		minuteOptions = null;
		settings = null;
		adapter = null;
		listView = null;
		// The three listeners get this activity at construction. helper, settings, minuteOptions,
		// adapter and unlocker stay null until onCreate runs, so reading them earlier finds
		// null.
		itemClickListener = new SettingsItemClickListener(this);
		minutesListener = new IntervalSelectionListener(this);
		modeListener = new FlagSelectionListener(this);
	}
	
	/**
	 * Function:	getLog<br>
	 * Description: provides the logger
	 * @param	none
	 * @return	The log
	 */
	public static Logger getLog() {
		return log;
	}

	/**
	 * Function:	getContext<br>
	 * Description: provides the context used for the dialogs
	 * @param	activity
	 * 			The deep settings activity
	 * @return	The context
	 */
	public static CDeepSettingsActivity getContext(CDeepSettingsActivity activity) {
		// These static accessors expose private members to code holding the activity. They return
		// whatever is stored at call time, including null before onCreate.
		return activity.context;
	}

	/**
	 * Function:	getHelper<br>
	 * Description: provides the dialog helper
	 * @param	activity
	 * 			The deep settings activity
	 * @return	The helper
	 */
	public static DialogHelper getHelper(CDeepSettingsActivity activity) {
		return activity.helper;
	}

	/**
	 * Function:	getSettings<br>
	 * Description: provides the cached settings
	 * @param	activity
	 * 			The deep settings activity
	 * @return	The settings
	 */
	public static Settings getSettings(CDeepSettingsActivity activity) {
		return activity.settings;
	}

	/**
	 * Function:	getMinuteOptions<br>
	 * Description: provides the list of minutes values
	 * @param	activity
	 * 			The deep settings activity
	 * @return	The minutes values
	 */
	public static ArrayList getMinuteOptions(CDeepSettingsActivity activity) {
		return activity.minuteOptions;
	}

	/**
	 * Function:	getUnlocker<br>
	 * Description: provides the unlock handler
	 * @param	activity
	 * 			The deep settings activity
	 * @return	The unlock handler
	 */
	public static AccessUnlocker getUnlocker(CDeepSettingsActivity activity) {
		return activity.unlocker;
	}

	/**
	 * Function:	getAdapter<br>
	 * Description: provides the list adapter
	 * @param	activity
	 * 			The deep settings activity
	 * @return	The adapter
	 */
	public static DeepSettingsAdapter getAdapter(CDeepSettingsActivity activity) {
		return activity.adapter;
	}

	/**
	 * Function:	showMinutesDialog<br>
	 * Description: shows the dialog used to select the minutes during which the password must be remembered.
	 */
	private void showMinutesDialog() {
		// Get current settings
		this.settings = helper.getSettings();
		
		// Establish the selected interval
		ArrayList initialSelectedIdx = new ArrayList();
		// Settings are re-read on each call, so the preselection reflects changes made since
		// onCreate. The stored interval is matched by equality against minuteOptions, so a value
		// not in the list leaves nothing preselected.
		int selected = this.settings.getInt(SettingKey.REMEMBER_PWD_TIME);
		
		// Populate and select
		ArrayList options = new ArrayList();
		// minuteOptions is filled in onCreate; if it is still null, size() throws a
		// NullPointerException. Labels are added in list order, so dialog entry idx corresponds to
		// minuteOptions.get(idx).
		int intervalsCount = this.minuteOptions.size();
		for(int idx = 0; idx < intervalsCount; idx++) {
			int interval = ((Integer)(this.minuteOptions.get(idx))).intValue();
			// 0 gets its own label rather than a number. Other values are formatted as "%d %s",
			// e.g. 20 gives "20 " followed by the IDS_SHORT_MINUTES text.
			if (interval == 0) {
				// The interval won't appear, so add a special plural...
				options.add(getString(R.string.IDS_NEVER_RECOMMENDED));
			}
			else {
				// Create a standard plural with the given pre-formatted string
				options.add(new String(String.format("%d %s", interval, getString(R.string.IDS_SHORT_MINUTES))));
			}
			
			// The list holds no duplicates, so at most one entry is preselected.
			if (interval == selected) {
				// Restore the former state
				initialSelectedIdx.add(idx);
			}
		}
		
		// The minutes dialog passes 100 here and the mode dialog passes 101.
		new ChecklistDialog(context, minutesListener, options, 100).show(initialSelectedIdx, null);
	}

	/**
	 * Function:	requestUnlockSilently<br>
	 * Description: requests a silent unlock for the given dialog id
	 * @param	that
	 * 			The deep settings activity
	 * @param	id
	 * 			Id of the dialog that was edited
	 * @return	none
	 */
	public static void requestUnlockSilently(CDeepSettingsActivity that, int id) {
		// unlocker is created in onCreate with this activity as its listener; calling this
		// earlier throws a NullPointerException.
		that.unlocker.requestUnlockSilently(id);
	}

	/**
	 * Function:	showModeDialog<br>
	 * Description: function called to show the mode dialog
	 * @param	that
	 * 			The deep settings activity
	 * @return	none
	 * @throws	InvalidArgumentException if a setting is not known
	 */
	public static void showModeDialog(CDeepSettingsActivity that) throws InvalidArgumentException {
		// Get current settings
		that.settings = that.helper.getSettings();
		
		// Register callbacks
		ArrayList options = new ArrayList();
		
		// Populate with names and callbacks
		ModeHelper modeHelper = new ModeHelper(that);
		// The loop fixes the index order: 0 SMS, 1 mail, 2 clipboard. The preselection below uses
		// the same indices, so reordering one requires reordering the other.
		for(int idx = 0; idx < 3; idx++) {
			if (0 == idx) {
				modeHelper.hasSmsApp();
				options.add(that.getString(R.string.IDS_SMS));
			}
			else if (1 == idx) {
				modeHelper.hasMailApp();
				options.add(that.getString(R.string.IDS_MAIL));
			}
			else {
				options.add(that.getString(R.string.IDS_CLPBD));
			}
		}
		
		// Initialize selected modes for the dialog
		ArrayList initialSelectedIdx = new ArrayList();
		// Each enabled destination adds its index independently, so any number from none to all
		// three may be preselected.
		if (that.settings.getBoolean(SettingKey.DESTINATION_SMS)) {
			initialSelectedIdx.add(0);
		}
		if (that.settings.getBoolean(SettingKey.DESTINATION_MAIL)) {
			initialSelectedIdx.add(1);
		}
		if (that.settings.getBoolean(SettingKey.DESTINATION_CLIPBOARD)) {
			initialSelectedIdx.add(2);
		}
		
		// Construct the dialog
		new ChecklistDialog(that.context, that.modeListener, options, 101).show(initialSelectedIdx, null);
	}

	/**
	 * Function:	showHelpResetConfirm<br>
	 * Description: function called to show a confirmation of turning the help messages back on
	 * @param	that
	 * 			The deep settings activity
	 * @return	none
	 */
	public static void showHelpResetConfirm(CDeepSettingsActivity that) {
		// Both confirmations share the same title. The listener passed in decides the action:
		// HelpResetListener here, ResetAppListener in showAppResetConfirm.
		that.helper.showConfirm(that.context, that.getString(R.string.IDS_RESET_CONFIRMATION_TITLE), that.getString(R.string.IDS_DEEP_SETTINGS_FIRST_RUN_CONF_PROMPT), new HelpResetListener(that));
	}
	
	/**
	 * Function:	showAppResetConfirm<br>
	 * Description: function called to show a confirmation of the complete app reset
	 * @param	that
	 * 			The deep settings activity
	 * @return	none
	 */
	public static void showAppResetConfirm(CDeepSettingsActivity that) {
		that.helper.showConfirm(that.context, that.getString(R.string.IDS_RESET_CONFIRMATION_TITLE), that.getString(R.string.IDS_RESET_CONFIRMATION_POPUP_PROMPT), new ResetAppListener(that));
	}
	
	/**
	 * Function:	launchUserAccess<br>
	 * Description: registers the activity with the tutorial launcher and notifies the event listeners
	 * @param	that
	 * 			The deep settings activity
	 * @return	none
	 */
	public static void launchUserAccess(CDeepSettingsActivity that) {
		// Register this activity with the tutorial launcher
		TutorialLauncher.getInstance().setContext(that);
		
		// Notify the listeners
		EventDispatcher.getInstance().notifyListeners(101, 1);
	}
	
	/**
	 * Function:	openImportExport<br>
	 * Description: opens the import/export dialog
	 * @param	that
	 * 			The deep settings activity
	 * @return	none
	 */
	public static void openImportExport(CDeepSettingsActivity that) {
		// Any exception, including failing to read the package info, is swallowed, so nothing
		// opens and no message appears.
		try {
			// Check the edition in order to know whether the feature can be used
			PackageInfo info = that.getPackageManager().getPackageInfo(that.getPackageName(), 0);
			
			// Only the TRIAL edition is blocked; every other edition opens the import/export
			// activity.
			if (LicenseManager.getEdition(info) == Edition.TRIAL) {
				// In trial, block usage and show the limitation
				that.helper.showTrialLimitDialog(that.context, null);
			}
			else {

				// Open the activity for importing and exporting the data
				Bundle extras = new Bundle();
				// The import/export activity is started with MODE set to 100 in its extras.
				extras.putInt("MODE", 100);
				Intent intent = new Intent(that.context, CImportExportActivity.class);
				intent.putExtras(extras);
				that.startActivity(intent);

			}
		}
		catch(Exception e) {
			// Errors are ignored
		}
	}
	
	/**
	 * Function:	resetSettings<br>
	 * Description: clears the presets, the messages, the timers and the access codes, then leaves the activity
	 * @param	that
	 * 			The activity
	 * @return	none
	 * @throws	UnsupportedEncodingException 
	 * @throws ParseException 
	 * @throws InvalidArgumentException 
	 * @throws InvalidFormatException 
	 * @throws NotInitializedException 
	 * @throws VersionMismatchException 
	 * @throws AlreadyExistsException 
	 */
	public static void resetSettings(final CDeepSettingsActivity that) throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException, AlreadyExistsException {
		// Steps run in a fixed order: session, messages, both timers, access codes, listener
		// notification, then finish. Only ChannelNotFoundException is handled here; it skips the
		// remaining steps, keeps the activity open and shows the trial limit dialog. The other
		// declared exceptions reach the caller.
		try {
			// First clear the existing presets
			SessionControllerImpl.getInstance().getSession().clear();
			
			// Drop the cached settings
			that.helper.clearSettings();
			
			// Clear the timers
			LockTimerManager.getInstance().stopUnlockTimer();
			LockTimerManager.getInstance().stopWaitTimer();
			
			// Clear access codes
			AccessUnlocker.reset();
			
			// Notify the listeners
			EventDispatcher.getInstance().notifyListeners(102, 0);
			
			// Leave the deep settings
			that.finish();
			
		}
		catch(ChannelNotFoundException x) {
			// Show the limitation dialog
			that.helper.showTrialLimitDialog(that.context, null);
		}
	}

	/**
	 * Function:	enableDefaults<br>
	 * Description: enable all the help flags in Deep Settings<br>
	 * @param	that
	 * 			The activity
	 * @return	none
	 * @throws	InvalidArgumentException if a setting is not known (programming error)
	 */
	public static void enableDefaults(CDeepSettingsActivity that) throws InvalidArgumentException {
		// Only the four help flags are set to true; all other settings are left unchanged. The
		// settings object is fetched from the helper for each call.
		that.helper.getSettings().setBoolean(SettingKey.HELP_CHANNEL, true);
		that.helper.getSettings().setBoolean(SettingKey.HELP_MAIN_PAGE, true);
		that.helper.getSettings().setBoolean(SettingKey.HELP_PRESET, true);
		that.helper.getSettings().setBoolean(SettingKey.HELP_USER_ACCESS, true);
	}

	/**
	 * Function:	onUnlocked<br>
	 * Description: Once the checks were made, continue the expected workflow
	 * @param	id
	 * 			The id representing the action that was checked
	 * @return	none
	 */
	@Override
	public final void onUnlocked(int id) {
		// id 1 opens the minutes dialog and id 0 starts the user access activity; any other id is
		// ignored. Exceptions from either branch are swallowed.
		try {
			// Handle the other access unlocked automatically
			switch(id) {
				case 1: {
					// Display the dialog to accept the value
					showMinutesDialog();
				} break;
				// The tutorial launcher receives this activity before CUserAccessActivity starts,
				// just as in launchUserAccess.
				case 0: {
					// Register this activity with the tutorial launcher
					TutorialLauncher.getInstance().setContext(this);

					// Launch the activity
					Bundle extras = new Bundle();
					// The user access activity is started with UA_MODE 101 and SHOW_TUTO true.
					extras.putInt("UA_MODE", 101);
					extras.putBoolean("SHOW_TUTO", true);
					Intent intent = new Intent(context, CUserAccessActivity.class);
					intent.putExtras(extras);
					startActivity(intent);
				} break;
				default: {
					// Nothing to do
				}
			}
		}
		catch(Exception e) {
			// Errors are ignored
		}
	}

	/**
	 * Function:	onWaitRequired<br>
	 * Description: Shows a message associated with the given wait time
	 * @param	id
	 * 			The id given to the unlock request
	 * @return	none
	 */
	@Override
	public final void onWaitRequired(int id) {
		try {
			// Codes 0 and 1 each show their own error message; any other code shows nothing.
			switch(id) {
				case 0: {
					helper.showErrorDialog(context, R.string.IDS_CANNOT_CHANGE_UA_BAD_CODE);
				} break;
				case 1: {
					helper.showErrorDialog(context, R.string.IDS_CANNOT_CHANGE_UA_TIME_BAD_CODE);
				} break;
				default: {
					// Nothing to do
				}
			}
		}
		catch(Exception e) {
			// Errors are ignored
		}
	}
	
	/**
	 * Function:	onRetry<br>
	 * Description: Called when another time must be used to check
	 * @param	id
	 * 			The ID of the step
	 * @return	none
	 */
	@Override
	public final void onRetry(int id) {
		// Nothing to do
	}
		
	
	/**
	 * Function:	onCreate<br>
	 * Description: Initializes the activity
	 * @param	savedInstanceState
	 * 			Current state
	 * @return	none
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// helper is assigned first so the catch block can report later failures. If getInstance
		// itself throws, helper stays null and the inner try hides the resulting exception.
		try {
			// Initialize UI helper
			helper = DialogHelper.getInstance();
			
			// Set up the components
			AppInitializer.initialize();
			super.onCreate(savedInstanceState);
			
	        // Create the layout
	        setContentView(R.layout.deep_settings);
	        
	        // Gain access to the ListView
	        listView = (ListView)findViewById(R.id.lvDeepSettings);
	        
	        // Create the adapter
	        adapter = new DeepSettingsAdapter(this);
	        
	        // Bind to the ListView
	        listView.setAdapter(adapter);
	        
	        // Bind events
	        listView.setOnItemClickListener(itemClickListener);
	
	        // Initialize the unlock handler
	        unlocker = new AccessUnlocker(this, this);
	        
	        // Populate the cached settings
			settings = helper.getSettings();
			
			// Populate the list of minute options

			minuteOptions = new ArrayList();
			// These are the remember-password intervals in minutes: 0, 5, 10, 20 and 60. 0 is
			// labelled separately in showMinutesDialog. They are filled last, so an earlier
			// exception leaves minuteOptions null.
			minuteOptions.add(Integer.valueOf(0));
			minuteOptions.add(Integer.valueOf(5));
			minuteOptions.add(Integer.valueOf(10));
			minuteOptions.add(Integer.valueOf(20));
			minuteOptions.add(Integer.valueOf(60));
		}
		catch(Exception e) {
			// Show the exception
			try { helper.showException(this, e); } catch(Exception x) { }
		}
	}

	/**
	 * Function:	onResume<br>
	 * Description: Handles dialog registration for this activity when in foreground
	 * @param	none
	 * @return	none
	 */
	@Override
	protected void onResume() {
		// super.onResume runs outside the try, so it is always called; registration errors are
		// swallowed.
		super.onResume();
		try {
			// Register as foreground when visible
			helper.register(this.getApplicationContext());
			helper.setForegroundActivity(context);
		}
		catch(Exception e) {
			// Errors are ignored
		}
	}

	/**
	 * Function:	onStop<br>
	 * Description: Handles dialog registration for this activity when in background
	 * @param	none
	 * @return	none
	 */
	@Override
	protected void onStop() {
		// Unregistering happens before super.onStop, which runs even if it fails. Unregistering
		// relies on helper having been set in onCreate.
		try {
			// Unregister if moved to background
			helper.unregisterIfInBackground();
		}
		catch(Exception e) {
			// Errors are ignored
		}
		super.onStop();
	}
}
