/*
 * Shows the stored presets in a ListView and lets the user add one through a type selection, open
 * one in CPresetActivity, or delete it after an access check. The list listeners and callbacks are
 * separate classes that reach this activity's state through the static accessors, recording the
 * touched preset with setSelectedId before performDelete or startPresetEditor runs. A delete goes
 * through AccessUnlocker: when access is not granted, requestUnlock(0) is issued and the delete
 * runs again from onUnlocked with reason 0. onResume registers the DialogHelper singleton and
 * reloads the list, and onStop unregisters it.
 */
package jalbetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import com.primx.wabiz.trial.R;

import unnamed.InvalidArgumentException;
import unnamed.InvalidFormatException;
import unnamed.AccessException;
import unnamed.NotInitializedException;
import unnamed.UnsupportedAlgorithmException;
import unnamed.VersionMismatchException;
import unnamed.NoUserAccessException;
import unnamed.NotAvailableException;
import unnamed.LoggerFactory;
import unnamed.Logger;
import unnamed.PresetClickListener;
import unnamed.PresetLongClickListener;
import unnamed.PresetsDeleteConfirmListener;
import unnamed.PresetActionListener;
import unnamed.PresetAdapter;
import unnamed.DestinationCallback;
import unnamed.AccessUnlocker;
import unnamed.UnlockResultListener;
import unnamed.DialogHelper;
import unnamed.ConfirmListener;
import unnamed.AppInitializer;

public class CPresetsActivity extends Activity implements UnlockResultListener {
	private static final Logger logger = LoggerFactory.getInstance();

	/**
	 * Alias of this, handed out through getSelf and used as the Context for intents, the adapter
	 * and dialogs.
	 */
	private final CPresetsActivity self = this;
	private DialogHelper appManager = null;
	private AppInitializer presetManager = null;
	private AccessUnlocker codeHelper = null;
	private ListView presetsList = null;
	private PresetAdapter adapter = null;
	/**
	 * Filled in onCreate with the Edit label at index 0 and the Delete label at index 1, and
	 * exposed through getActionLabels.
	 */
	private String [] actionLabels = null;
	/**
	 * Stays -1 until a list listener stores the touched preset's id through setSelectedId. Delete
	 * uses it as the preset id.
	 */
	private int selectedId = -1;
	/**
	 * These listener objects are created during field initialisation, before onCreate, and are
	 * attached to the list only in onCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PresetClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new PresetLongClickListener(this);
	private ConfirmListener presetsCallback = new PresetsDeleteConfirmListener(this);
	private DestinationCallback typeDialogCallback = new PresetActionListener(this);
	
	public CPresetsActivity() {
		super();
	}

	// Accessors used by the list listeners and callbacks
	public static int setSelectedId(CPresetsActivity activity, int id) {
		activity.selectedId = id;
		return id;
	}
	public static Logger getLogger() {
		return logger;
	}
	public static CPresetsActivity getSelf(CPresetsActivity activity) {
		return activity.self;
	}
	public static DialogHelper getAppManager(CPresetsActivity activity) {
		return activity.appManager;
	}
	public static AppInitializer getPresetManager(CPresetsActivity activity) {
		return activity.presetManager;
	}
	public static int getSelectedId(CPresetsActivity activity) {
		return activity.selectedId;
	}
	public static String[] getActionLabels(CPresetsActivity activity) {
		return activity.actionLabels;
	}
	public static ConfirmListener getPresetsCallback(CPresetsActivity activity) {
		return activity.presetsCallback;
	}

	/**
	 * ctxt is used as the preset id for any mode other than 100, and extra as the destination for
	 * mode 100, so only one of them reaches the bundle; for example mode 100 with extra 3 sends
	 * PS_MODE 100 and PS_DEST 3 with no PS_ID. The catch only rethrows, so a failure in
	 * startActivity reaches the caller.
	 */
	public static void startPresetEditor(CPresetsActivity activity, int mode, int ctxt, int extra) {
		try {
			Bundle args = new Bundle();
			args.putInt("PS_MODE", mode);
			// mode 100 creates a new preset for a destination, other modes work on an existing preset
			if(mode != 100)
				args.putInt("PS_ID", ctxt);
			else
				args.putInt("PS_DEST", extra);
			Intent intent = new Intent(activity.self, CPresetActivity.class);
			intent.putExtras(args);
			activity.startActivity(intent);
		} catch(Exception ex) {
			throw ex;
		}
	}
	/**
	 * Every checked exception of deleteSelected passes through to the caller, which must handle
	 * it.
	 */
	public static void performDelete(CPresetsActivity activity) throws InvalidArgumentException, InvalidFormatException, AccessException, NotInitializedException, UnsupportedAlgorithmException, VersionMismatchException, NoUserAccessException, NotAvailableException {
		activity.deleteSelected();
	}

	private void deleteSelected() throws InvalidArgumentException, InvalidFormatException, AccessException, NotInitializedException, UnsupportedAlgorithmException, VersionMismatchException, NoUserAccessException, NotAvailableException {
		try {
			// Without access the delete is deferred: reason 0 tags the request, and onUnlocked
			// calls deleteSelected again once unlocked, with selectedId still holding the same
			// preset.
			if(!codeHelper.checkAccess()) {
				codeHelper.requestUnlock(0);
				return;
			}
			// Uses whatever setSelectedId stored last; if nothing was stored the value is still
			// -1.
			presetManager.getPresets().deletePreset(selectedId);
			self.refreshList();
			// Reached only when both the delete and the refresh succeeded; an exception in either
			// skips it.
			codeHelper.lockUnlessRemembered();
		} catch(Exception ex) {
			throw ex;
		}
	}
	private void refreshList() throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
		try {
			// Replaces the adapter's items with a fresh list; without notifyDataSetChanged the
			// ListView would keep drawing the old rows.
			adapter.setItems(presetManager.getPresetItems());
			adapter.notifyDataSetChanged();
		} catch(Exception ex) {
			throw ex;
		}
	}

	@Override
	public final void onUnlocked(int reason) {
		// Only reason 0, the deferred delete, is handled; its exceptions are shown in a dialog
		// because this callback cannot throw checked exceptions.
		switch(reason) {
		case 0:
			try {
				deleteSelected();
			} catch(Exception ex) {
				appManager.showException(this, ex);
			}
			break;
		}
	}
	@Override
	public final void onWaitRequired(int reason) {
		// Reason 0 shows the edit-preset error, and a failure to show that dialog is dropped.
		switch(reason) {
			case 0: {
				try {
					appManager.showErrorDialog(this, R.string.IDS_ERROR_EDIT_PRESET);
				} catch(Exception aex) {
					;
				}
				break;
			}
		}
	}
	@Override
	public final void onRetry(int reason) {
	}

	/**
	 * The singletons are fetched first inside the try, so the catch block can show any later
	 * failure through appManager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			appManager = DialogHelper.getInstance();
			presetManager = AppInitializer.getInstance();
			setContentView(R.layout.presets);
			// The activity implements UnlockResultListener, so unlock results come back to
			// onUnlocked, onWaitRequired and onRetry.
			codeHelper = new AccessUnlocker(this, this);
			actionLabels = new String[] {getString(R.string.IDS_EDIT), getString(R.string.IDS_DELETE)};
			try {
				presetsList = (ListView)findViewById(R.id.lvPresets);
				View eView = (View)findViewById(R.id.llEmpty);
				// ListView shows the llEmpty view in place of the rows whenever the adapter holds
				// no items.
				presetsList.setEmptyView(eView);
				ArrayList items = presetManager.getPresetItems();
				adapter = new PresetAdapter(self, items);
				presetsList.setAdapter(adapter);
				presetsList.setOnItemClickListener(itemClickListener);
				presetsList.setOnItemLongClickListener(itemLongClickListener);
			} catch(Exception pex) {
				throw pex;
			}
		} catch(Exception ex) {
			try {
				appManager.showException(this, ex);
			} catch(Exception _ex) {
				;
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.presets_menu, menu);
		} catch(Exception ex) {
			;
		}
		// Returns true even when inflating fails, so the menu is still shown, possibly empty.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch(item.getItemId()) {
				case R.id.presets_menu_add: {
					// The selected type is delivered to typeDialogCallback, not returned here.
					presetManager.showSelection(self, getString(R.string.IDS_PROMPT_SELECTION_PRESET_TYPE), typeDialogCallback);
					break;
				}
			}
		} catch(Exception ex) {
			;
		}
		// Returns true for every item, unknown ones included, so none falls through to the default
		// handling.
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Registration and the foreground activity are set on every resume and released by
			// unregister in onStop.
			appManager.register(getApplicationContext());
			appManager.setForegroundActivity(self);
			// Reloading here also picks up presets changed in the editor activity started by
			// startPresetEditor.
			refreshList();
		} catch(Exception aex) {
			appManager.showException(this, aex);
		}
	}
	@Override
	protected void onStop() {
		try {
			appManager.unregister();
		} catch(Exception aex) {
			;
		}
		super.onStop();
	}
}
