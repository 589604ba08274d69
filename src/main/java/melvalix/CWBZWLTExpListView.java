/*
 * Shows the wallet's entries in two tabs, one grouped by category and one grouped alphabetically.
 * Each tab is an ExpandableListView kept fully expanded and rebuilt from WalletHelper on create
 * and on every resume. Opening or deleting an entry and clearing the wallet all go through the
 * AccessUnlocker: without access it requests an unlock with code 101, 102 or 103, and onUnlocked
 * replays the matching action. The chosen entry is kept in selectedEntryId, which the context menu
 * or outside listeners set before the action runs. The locked flag only decides which of the
 * unlock and lock menu items are visible.
 */
package melvalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

import com.primx.wabiz.trial.R;

import unnamed.NotAvailableException;
import unnamed.AccessUnlocker;
import unnamed.AlphabeticGrouper;
import unnamed.AlreadyExistsException;
import unnamed.NoUserAccessException;
import unnamed.ChildClickListener;
import unnamed.DeleteCancelListener;
import unnamed.DeleteConfirmListener;
import unnamed.DialogHelper;
import unnamed.DispatchListener;
import unnamed.EmptyWalletClickListener;
import unnamed.EntryChildClickListener;
import unnamed.EventDispatcher;
import unnamed.ExpandOnCollapseListener;
import unnamed.ExpandableCategoryAdapter;
import unnamed.InvalidArgumentException;
import unnamed.InvalidFormatException;
import unnamed.Logger;
import unnamed.WalletEntry;
import unnamed.ReexpandOnCollapseListener;
import unnamed.ResetCancelListener;
import unnamed.ResetConfirmListener;
import unnamed.SecretExpandableAdapter;
import unnamed.SessionControllerImpl;
import unnamed.SettingKey;
import unnamed.LoggerFactory;
import unnamed.UnlockResultListener;
import unnamed.VersionMismatchException;
import unnamed.NotInitializedException;
import unnamed.WalletHelper;

import welbevia.CWBZWLTCreateEntry;

import renrevo.CWBZWLTReadEntry;

public class CWBZWLTExpListView extends Activity implements DispatchListener, UnlockResultListener {

	private static final Logger log = LoggerFactory.getInstance();

	private final CWBZWLTExpListView activity = this;
	/**
	 * Created in onCreate; every guarded action asks it for access first and gets its unlock
	 * result back through onUnlocked with the same request code.
	 */
	private AccessUnlocker controller = null;
	private DialogHelper layoutHelper = null;

	/**
	 * Set by dispatcher event 100, by unlock request 0 and by the lock menu item; read only in
	 * onPrepareOptionsMenu to pick between the unlock and lock items.
	 */
	private boolean locked;

	/**
	 * The four lists are static and replaced on each refreshLists call, so they always hold the
	 * data of the most recent refresh of any instance; the public children lists are indexed
	 * [group][child] and hold WalletEntry objects.
	 */
	private static ArrayList categoryGroups;
	public static ArrayList			categoryChildren;
	private static ArrayList  nameGroups;
	public static ArrayList			nameChildren;

	private ExpandableListView 	categoryList = null;
	private ExpandableListView			entryList		= null;
	
	private TabHost tabHost				= null;
	/**
	 * Id of the entry the next open or delete acts on; it persists while an unlock is pending so
	 * onUnlocked can reuse it.
	 */
	private int								 selectedEntryId = 0;

	/**
	 * Lets listener objects, which receive this activity, store the tapped entry id; it returns
	 * the id unchanged.
	 */
	public static int setSelectedEntryId(CWBZWLTExpListView view, int id) {
		view.selectedEntryId = id;
		return id;
	}

	public static ExpandableListView getCategoryList(CWBZWLTExpListView view) {
		return view.categoryList;
	}

	public static Logger getLogger() {
		return log;
	}

	/**
	 * Static entry points let outside listeners run the private guarded actions; each still goes
	 * through the access check.
	 */
	public static void openSelectedEntryOf(CWBZWLTExpListView view) {
		view.openSelectedEntry();
	}

	public static ExpandableListView getEntryList(CWBZWLTExpListView view) {
		return view.entryList;
	}

	public static CWBZWLTExpListView getActivity(CWBZWLTExpListView view) {
		return view.activity;
	}

	public static void deleteSelectedEntryOf(CWBZWLTExpListView view) throws UnsupportedEncodingException, ParseException,
																						  InvalidFormatException, NotAvailableException,
																						  NotInitializedException, NoUserAccessException, VersionMismatchException {
		view.deleteSelectedEntry();
	}

	public static void clearWalletOf(CWBZWLTExpListView view) throws UnsupportedEncodingException, ParseException, InvalidFormatException, NotInitializedException, NoUserAccessException, VersionMismatchException {
		view.clearWallet();
	}

	/**
	 * Rebuilds both lists from WalletHelper and installs new adapters, replacing any earlier ones.
	 * After a delete or clear it is reached again through onResume, so the shown lists match the
	 * stored wallet.
	 */
	private void refreshLists(Context context) throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException, AlreadyExistsException {

		try {
			// Show groups categories
			categoryGroups = WalletHelper.getCategories();
			categoryChildren = WalletHelper.getSortedCategories();
			
			categoryList = (ExpandableListView)findViewById(R.id.categorySort);
			categoryList.setAdapter(new SecretExpandableAdapter(this, categoryGroups, categoryChildren));
			
			// Force expanded list
			int groupCount = categoryGroups.size();
			for (int iGroupPosition = 0; iGroupPosition < groupCount; iGroupPosition++) {
				categoryList.expandGroup(iGroupPosition);
			}

			categoryList.setOnGroupCollapseListener(new ExpandOnCollapseListener(this));
			categoryList.setOnChildClickListener(new ChildClickListener(this));
			// Registering both lists lets long presses reach onCreateContextMenu.
			registerForContextMenu(categoryList);
		} catch (Exception ex) {
			throw ex;
		}
		try {
			// Show list sorted by alphabetical order
			nameChildren = new ArrayList();
			nameChildren = AlphabeticGrouper.buildSections();
			nameGroups = new ArrayList();
			nameGroups = AlphabeticGrouper.getSectionHeaders();

			entryList = (ExpandableListView)findViewById(R.id.entrySort);
			entryList.setAdapter(new ExpandableCategoryAdapter(this, nameGroups, nameChildren));

			// Force expanded list
			int groupCount = nameGroups.size();
			for (int iGroupPosition = 0; iGroupPosition < groupCount; iGroupPosition++) {
				entryList.expandGroup(iGroupPosition);
			}

			entryList.setOnGroupCollapseListener(new ReexpandOnCollapseListener(this));
			entryList.setOnChildClickListener(new EntryChildClickListener(this));
			registerForContextMenu(entryList);
		} catch (Exception ex) {
			throw ex;
		}
	}

	private void setLocked(boolean isLocked) {
		try {
			locked = isLocked;
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * With no access it only requests unlock 101; onUnlocked then opens selectedEntryId, so the id
	 * must not change while the unlock is pending.
	 */
	private void openSelectedEntry() {
		try {
			if (!controller.checkAccess()) {
				controller.requestUnlock(101);
			} else {
				openEntry(selectedEntryId);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * With access it deletes, locks again unless the password is remembered, and calls onResume to
	 * rebuild the lists and the empty state. Without access it requests unlock 102, after which
	 * onUnlocked calls this method again.
	 */
	private void deleteSelectedEntry() throws UnsupportedEncodingException, ParseException,
																						  InvalidFormatException, NotAvailableException,
																						  NotInitializedException, NoUserAccessException, VersionMismatchException {
		try {
			if (!controller.checkAccess()) {
				controller.requestUnlock(102);
			} else {
				WalletHelper.deleteItem(selectedEntryId);
				controller.lockUnlessRemembered();
				onResume();
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * The flat adapter count includes group rows, so it is zero only when there are no category
	 * groups. In that case the tabs are hidden and the empty-wallet image becomes clickable.
	 * tabHost must already be set up, which is why onCreate calls this last.
	 */
	private void updateEmptyState() {
		try {
			LinearLayout emptyWalletLayout = (LinearLayout)findViewById(R.id.llEmptyWallet);
			ImageView emptyWalletImage = (ImageView)findViewById(R.id.ivEmptyWallet);
			
			// Show the empty wallet view when there are no entries
			if (categoryList.getAdapter().getCount() == 0) {
				tabHost.setVisibility(View.INVISIBLE);
				emptyWalletLayout.setVisibility(View.VISIBLE);
				emptyWalletImage.setOnClickListener(new EmptyWalletClickListener(this));
			} else {
				tabHost.setVisibility(View.VISIBLE);
				emptyWalletLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	private void openEntry(int id) {
		try {
			// The reading activity finds its entry under the key iIdEntry; renaming the key on one
			// side only would break opening.
			Bundle intentParameters = new Bundle();
			intentParameters.putInt("iIdEntry", id);

			// Call read entry UI
			final Intent intent = new Intent(this, CWBZWLTReadEntry.class);
			intent.putExtras(intentParameters);

			this.startActivity(intent);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Follows the same pattern as deleteSelectedEntry, using request code 103 and removing every
	 * item.
	 */
	private void clearWallet() throws UnsupportedEncodingException, ParseException, InvalidFormatException, NotInitializedException, NoUserAccessException, VersionMismatchException {
		try {			
			if (!controller.checkAccess()) {
				controller.requestUnlock(103);
			} else {
				WalletHelper.clearItems();
				controller.lockUnlessRemembered();
				onResume();
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public final void onChanged(int eventId, int eventParam) {
		// Only event 100 is handled: parameter 1000 sets locked and 1001 clears it, and other
		// parameters change nothing.
		switch (eventId) {
		case 100:
			try {
				if (eventParam == 1000) {
					setLocked(true);
				} else if (eventParam == 1001) {
					setLocked(false);
				}
			} catch (Exception ex) {
			}
			break;
		}
	}
	
	@Override
	public final void onUnlocked(int requestCode) {
		try {
			switch (requestCode) {
			case 0:
				setLocked(true);
				layoutHelper.showLockState(false, this, false);
				break;
			case 101:
				openEntry(this.selectedEntryId);
				break;
			case 102:
				// Calls the guarded method, not WalletHelper directly, so access is checked once
				// more before deleting.
				deleteSelectedEntry();
				break;
			case 103:
				clearWallet();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			layoutHelper.showException(this, ex);
		}
	}

	@Override
	public final void onWaitRequired(int requestCode) {
		try {
			layoutHelper.showErrorDialog(activity, R.string.IDS_ERROR_COULD_NOT_OPEN_ACCESS);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onRetry(int requestCode) {
		// Nothing to do on retry
	}

	@Override
	public void onBackPressed() {
		// Hands back to the parent activity; with no parent the exception is swallowed and the
		// press is ignored.
		try {
			getParent().onBackPressed();
		} catch (Exception ex) {
		}
	}	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Boolean ok = false;
		try {
			ExpandableListView.ExpandableListContextMenuInfo expInfo = (ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
			
			// Get the packed group and child position
			long iPackedPosition = expInfo.packedPosition;
			int iPackedType = ExpandableListView.getPackedPositionType(iPackedPosition);
			int iPackedGroup = 0;
			int iPackedChild = 0;

			// Group and child stay 0 unless a child row was pressed; the menu gets items only for
			// child rows.
			if (iPackedType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				iPackedGroup = ExpandableListView.getPackedPositionGroup(iPackedPosition);
				iPackedChild = ExpandableListView.getPackedPositionChild(iPackedPosition);
			}

			// Get entry ID selected
			if(tabHost.getCurrentTab() == 0) {
				selectedEntryId = ((WalletEntry)((ArrayList)categoryChildren.get(iPackedGroup)).get(iPackedChild)).getId();
			} else if(tabHost.getCurrentTab() == 1) {
				selectedEntryId = ((WalletEntry)((ArrayList)nameChildren.get(iPackedGroup)).get(iPackedChild)).getId();
			}			

			// Handle the selected menu item
			switch (item.getItemId()) {
				case 1 :
					openSelectedEntry();
					ok = true;
					break;
				case 2 :					
					// Delete only asks for confirmation here; the dialog's OK listener, given this
					// activity, goes on from there.
					String strTitle = getString(R.string.IDS_WALLET_DEL_ENTRY_CONFIRMATION);
					String msg = getString(R.string.IDS_DEEP_SETTINGS_RESET_ENTRY_EXPLANATION);
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(strTitle);
						builder.setMessage(msg);
						builder.setCancelable(false)
							   .setPositiveButton(getString(R.string.IDS_OK), new DeleteConfirmListener(this))
							   .setNegativeButton(getString(R.string.IDS_CANCEL), new DeleteCancelListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					} catch (Exception ex) {
						throw ex;
					}
					ok = true;
					break;
				default :
					ok = super.onContextItemSelected(item);
					break;
			}
		} catch (Exception ex) {
		}

		return ok;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Always false, so both tab indicators are inflated with the same flag.
		boolean firstUse = false;

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.wlt_entry_selector_tabhost);
			controller = new AccessUnlocker(this, this);
			layoutHelper = DialogHelper.getInstance();
			locked = false;

			// Event 107 is sent before this activity registers, so this instance does not receive
			// its own notice.
			EventDispatcher.getInstance().notifyListeners(107, 0);
			EventDispatcher.getInstance().addListener(this);
			
			// Initialize category lists
			refreshLists(this);

			// Create tab host
			tabHost = (TabHost)findViewById(R.id.tabHost);
			
			tabHost.setup();
			TabHost.TabSpec spec1 = tabHost.newTabSpec(getString(R.string.IDS_WALLET_SORT_BY_CATEGORIES));
			
			// Asign inidicator
			View view = layoutHelper.inflateView(R.layout.tab_sortby_indicator, this, firstUse);
			TextView textView = (TextView)view.findViewById(R.id.tvTabName);
			textView.setText(getString(R.string.IDS_WALLET_SORT_BY_CATEGORIES));
			spec1.setIndicator(view);
			
			spec1.setContent(R.id.tab1);
			TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.IDS_WALLET_SORT_BY_NAME));
			
			// Asign inidicator
			view = layoutHelper.inflateView(R.layout.tab_sortby_indicator, this, firstUse);
			textView = (TextView)view.findViewById(R.id.tvTabName);
			textView.setText(getString(R.string.IDS_WALLET_SORT_BY_NAME));
			spec2.setIndicator(view);
			
			spec2.setContent(R.id.tab2);
			tabHost.addTab(spec1);
			tabHost.addTab(spec2);
			
			// Set visible / hidden tab host
			updateEmptyState();
		} catch (Exception ex) {
			try {
				// If layoutHelper itself failed to load, the error cannot be shown and is dropped.
				layoutHelper.showException(this, ex);
			} catch (Exception ignore) {
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			super.onCreateContextMenu(menu, view, menuInfo);
			ExpandableListView.ExpandableListContextMenuInfo expInfo = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
			
			// Get the packed group and child position
			long iPackedPosition = expInfo.packedPosition;
			int iPackedType = ExpandableListView.getPackedPositionType(iPackedPosition);
			int iPackedGroup = ExpandableListView.getPackedPositionGroup(iPackedPosition);
			int iPackedChild = ExpandableListView.getPackedPositionChild(iPackedPosition);

			// Group rows get no menu, so onContextItemSelected only sees child positions for items
			// 1 and 2.
			if (iPackedType == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
				menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.IDS_WALLET_OPEN_ENTRY));
				menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.IDS_DELETE));
			}	
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.wlt_option_menu_entry_selector, menu);
		} catch (Exception ex) {
		}

		boolean ok = true;
		// Always true, so the menu is shown even when inflating it failed.
		return ok;
	}

	@Override
	protected void onDestroy() {
		try {
			// Removes the listener added in onCreate so the dispatcher drops its reference to this
			// activity.
			EventDispatcher.getInstance().removeListener(this);
			super.onDestroy();
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = false;
		try {
			switch (item.getItemId()) {
				case R.id.wallet_menu_lock :
				    // The lock item clears the flag, so onPrepareOptionsMenu shows unlock next;
				    // request 0 later sets it again in onUnlocked.
				    controller.lockAccess(false);
					setLocked(false);
					layoutHelper.showLockState(true, this, false);
					break;
				case R.id.wallet_menu_unlock :
					controller.requestUnlock(0);
					break;
				case R.id.creatEntry :
					// Call create entry UI
					startActivity(new Intent(this, CWBZWLTCreateEntry.class));
					ok = true;
					break;					
				// As with delete, the wallet is only cleared later through the confirm listener
				// and clearWallet's access check.
				case R.id.resetWallet :
					String strTitle = getString(R.string.IDS_WALLET_DEL_CONFIRMATION);
					String msg = getString(R.string.IDS_DEEP_SETTINGS_RESET_WALLET_EXPLANATION);
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(strTitle);
						builder.setMessage(msg);
						builder.setCancelable(false)
							   .setPositiveButton(getString(R.string.IDS_OK), new ResetConfirmListener(this))
							   .setNegativeButton(getString(R.string.IDS_CANCEL), new ResetCancelListener(this));
						AlertDialog alert = builder.create();
						alert.show();
					} catch (Exception ex) {
						throw ex;
					}
					ok = true;
					break;					
				default :
					ok = super.onOptionsItemSelected(item);
					break;
			}
		} catch (Exception ex) {
		}

		return ok;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Releases the shared session whenever the activity leaves the foreground; a failure
			// here is ignored.
			SessionControllerImpl.getInstance().getSession().release();
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			final MenuItem itemOpen = menu.findItem(R.id.wallet_menu_unlock);
			final MenuItem itemClose = menu.findItem(R.id.wallet_menu_lock);
			// A remember-password time of 0 hides both the unlock and lock items. Otherwise,
			// locked false shows unlock and locked true shows lock.
			final int timerValue = layoutHelper.getSettings().getInt(SettingKey.REMEMBER_PWD_TIME);

			// Setting visibility for 'unlock'/'lock' menu options
			if (!locked) {
				itemOpen.setVisible(timerValue != 0);
				itemClose.setVisible(false);
			} else {
				itemOpen.setVisible(false);
				itemClose.setVisible(timerValue != 0);
			}

			// Setting visibility for 'reset wallet' menu option
			menu.findItem(R.id.resetWallet).setVisible(categoryList.getAdapter().getCount() != 0);
		} catch (Exception ex) {
		}

		boolean ok = true;
		return ok;
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Notify listeners to update accordingly to activity's events
			EventDispatcher.getInstance().notifyListeners(107, 0);
			// Marks this activity as the one dialogs are shown on, since another activity may have
			// set it while this one was hidden.
			DialogHelper.getInstance().setForegroundActivity(this);
			
			// Update Wallet
			refreshLists(this);
			
			// Update layout according to list status
			updateEmptyState();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onStop() {
		try {
			// Locking on stop keeps access from outliving the visible screen unless the password
			// is remembered.
			controller.lockUnlessRemembered();
		} catch (Exception ex) {
		}
		super.onStop();
	}

}
