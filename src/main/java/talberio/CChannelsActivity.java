/*
 * Shows the stored channels in a ListView and opens CChannelActivity to add or edit one. Channel
 * deletion needs an unlocked AccessUnlocker session, whose results come back through the
 * UnlockResultListener callbacks. The separate listener classes are built with this activity and
 * reach its private fields through the static accessors. onCreate loads the list once, and
 * onResume registers the dialog helper and reloads it; onStop undoes that registration.
 */
package talberio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.primx.wabiz.trial.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.NotAvailableException;
import unnamed.AccessUnlocker;
import unnamed.AppInitializer;
import unnamed.ChannelClickListener;
import unnamed.NoUserAccessException;
import unnamed.ChannelListAdapter;
import unnamed.ChannelLongClickListener;
import unnamed.ChannelsActivityCallback;
import unnamed.ConfirmListener;
import unnamed.DialogHelper;
import unnamed.InvalidFormatException;
import unnamed.Logger;
import unnamed.NotInitializedException;
import unnamed.LoggerFactory;
import unnamed.UnlockResultListener;
import unnamed.VersionMismatchException;

/**
 * Only request code 0 does anything in the unlock callbacks below; every other code is ignored.
 */
public class CChannelsActivity extends Activity implements UnlockResultListener {

    private static final Logger LOG = LoggerFactory.getInstance();
    /**
     * Used as the Intent context and handed to the dialog helper, so the listener classes reach
     * the same instance through getSelf.
     */
    private final CChannelsActivity self = this;
    private DialogHelper dialogs = null;
    private AppInitializer config = null;
    /**
     * Stays null until onCreate builds it with this activity as both arguments.
     */
    private AccessUnlocker session = null;
    private ListView channelList = null;
    private ChannelListAdapter channelAdapter = null;
    /**
     * Filled in onCreate with two labels, edit at index 0 and delete at index 1, and read through
     * getMenuLabels.
     */
    private String[] menuLabels = null;
    /**
     * Stays -1 until setSelectedId stores a channel id.
     */
    private int selectedId = -1;

    /**
     * These initializers run before onCreate, so the listeners hold the activity before its views
     * or adapter exist.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChannelClickListener( this );
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ChannelLongClickListener(this);
    private ConfirmListener dialogListener = new ChannelsActivityCallback( this );

    /**
     * Static accessors expose private state to the listener classes; this one returns the id it
     * stored.
     */
    public static int setSelectedId(CChannelsActivity activity, int id) {
        activity.selectedId = id;
        return id;
    }

    public static Logger getLog() {
        return LOG;
    }

    public static CChannelsActivity getSelf(CChannelsActivity activity) {
        return activity.self;
    }

    // Mode 100 opens an empty channel to add; any other mode opens the given channel id
    private void openChannel(int mode, int channelId) {
        // Example: openChannel(100, -1) puts CH_MODE 100 and an empty CH_SHLBL with no CH_ID,
        // while openChannel(3, 7) puts CH_MODE 3 and CH_ID 7.
        Bundle bundle = new Bundle();
        bundle.putInt("CH_MODE", mode);
        if (mode != 100) {
            bundle.putInt("CH_ID", channelId);
        } else {
            bundle.putString("CH_SHLBL", new String(""));
        }
        // The bundle reaches CChannelActivity as intent extras.
        Intent intent = new Intent(self, CChannelActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Static wrapper so code outside this class can call the private openChannel.
     */
    public static void startChannelActivityFor(CChannelsActivity activity, int mode, int channelId) {
        activity.openChannel(mode, channelId);
    }

    public static DialogHelper getDialogHelper(CChannelsActivity activity) {
        return activity.dialogs;
    }

    private void refreshChannels() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException {
        // Each call re-reads the whole list from config and replaces the adapter's items;
        // notifyDataSetChanged makes the ListView redraw from them.
        ArrayList list = config.getChannelList();
        channelAdapter.setItems(list);
        channelAdapter.notifyDataSetChanged();
    }

    public static int getSelectedId(CChannelsActivity activity) {
        return activity.selectedId;
    }

    // Deleting needs an unlocked session; otherwise an unlock is requested and the deletion retried in onUnlocked
    private void deleteSelectedChannel() throws UnsupportedEncodingException, InvalidFormatException, NotAvailableException, NotInitializedException, NoUserAccessException, VersionMismatchException {
        if (!this.session.checkAccess()) {
            // Request code 0 is the one onUnlocked and onWaitRequired match, so both must change
            // with it.
            this.session.requestUnlock(0);
        } else {
            // Removes whatever id selectedId holds, including -1 if no listener has set it.
            config.getChannels().removeCredential(selectedId);
            // Reloading right after the removal drops the deleted row from the list on screen.
            self.refreshChannels();
            // Locks again after each deletion when no remember-password time is set.
            this.session.lockUnlessRemembered();
        }
    }

    public static AppInitializer getConfig(CChannelsActivity activity) {
        return activity.config;
    }

    public static String[] getMenuLabels(CChannelsActivity activity) {
        return activity.menuLabels;
    }

    public static ConfirmListener getDialogListener(CChannelsActivity activity) {
        return activity.dialogListener;
    }

    /**
     * Every checked exception of the deletion passes through to the caller.
     */
    public static void deleteSelectedChannelFor(CChannelsActivity activity) throws UnsupportedEncodingException, InvalidFormatException, NotAvailableException, NotInitializedException, NoUserAccessException, VersionMismatchException {
        activity.deleteSelectedChannel();
    }

    @Override
    public final void onUnlocked(int requestCode) {
        switch (requestCode) {
            case 0:
                // The deletion is retried here because it asked for the unlock, and any failure is
                // shown in a dialog because this callback declares no checked exceptions.
                try {
                    deleteSelectedChannel();
                } catch (Exception e) {
                    dialogs.showException(this, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onWaitRequired(int requestCode) {
        switch (requestCode) {
            case 0:
                try {
                    // A failure while showing this dialog is dropped.
                    dialogs.showErrorDialog(this, R.string.IDS_ERROR_EDIT_CHANNEL_KEY_CANNOT_OPEN);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * No request code triggers any action here.
     */
    @Override
    public final void onRetry(int requestCode) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // Both singletons are fetched first so that the catch below can report through
            // dialogs.
            dialogs = DialogHelper.getInstance();
            config = AppInitializer.getInstance();
            // super.onCreate runs only after both singletons are fetched; setContentView must come
            // before the findViewById calls or they return null.
            super.onCreate(bundle);
            setContentView(R.layout.channels);
            this.session = new AccessUnlocker(this, this);
            menuLabels = new String[2];
            menuLabels[0] = getString(R.string.IDS_EDIT);
            menuLabels[1] = getString(R.string.IDS_DELETE);
            channelList = (ListView) findViewById(R.id.lvChannels);
            View view = findViewById(R.id.llEmpty);
            // The llEmpty view is shown in place of the list whenever the adapter holds no items.
            channelList.setEmptyView(view);
            // The first load happens here; onResume loads the list again each time the activity
            // comes forward.
            ArrayList list = config.getChannelList();
            channelAdapter = new ChannelListAdapter(this, list);
            channelList.setAdapter(channelAdapter);
            channelList.setOnItemClickListener(itemClickListener);
            channelList.setOnItemLongClickListener(itemLongClickListener);
        } catch (Exception e) {
            try {
                // The inner catch drops any failure while reporting, so nothing is thrown out of
                // onCreate from this block.
                dialogs.showException(this, e);
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.channels_menu, menu);
        } catch (Exception e) {
        }
        // Returns true even when inflation failed, so the menu is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.channels_menu_add:
                    // The -1 is a placeholder id; openChannel does not store it for mode 100.
                    openChannel(100, -1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        // Every item is reported as handled, matched or not.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registered with the application context and this activity each time it comes
            // forward; onStop unregisters it.
            dialogs.register(getApplicationContext());
            dialogs.setActivity(self);
            // Reloading here shows channels added or changed in CChannelActivity once the user
            // comes back.
            refreshChannels();
        } catch (Exception e) {
            dialogs.showException(this, e);
        }
    }

    @Override
    protected void onStop() {
        try {
            // Unregistering runs before super.onStop, and a failure there is ignored.
            dialogs.unregister();
        } catch (Exception e) {
        }
        super.onStop();
    }
}
