/*
 * Provides the Android screen for creating one new entry. onCreate fills a category spinner from
 * getGroups and builds one label-plus-edit-box row per item of group 0, keeping the edit boxes in
 * secretFields in row order. A save, from the menu or the button listener, runs trySave, which
 * validates the label, adds the item, locks access unless remembered and closes the screen. If
 * access is locked, trySave asks the AccessUnlocker for request 101, and onUnlocked(101) runs the
 * save again. onResume registers with the shared DialogHelper and onStop unregisters, so the two
 * calls stay paired across the lifecycle.
 */
package welbevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

import unnamed.AccessUnlocker;
import unnamed.KeyHandleInvalidException;
import unnamed.ChannelNotFoundException;
import unnamed.DialogHelper;
import unnamed.EntryDismissListener;
import unnamed.EntryFinishListener;
import unnamed.EntrySaveListener;
import unnamed.Logger;
import unnamed.SessionControllerImpl;
import unnamed.LoggerFactory;
import unnamed.UnlockResultListener;
import unnamed.WalletHelper;


public class CWBZWLTCreateEntry extends Activity implements UnlockResultListener
{

    private static final Logger tracer = LoggerFactory.getInstance();
    /**
     * Alias of this, used as the Context in callbacks and returned by getActivity.
     */
    private final CWBZWLTCreateEntry activity = this;
    /**
     * Created in onCreate, so trySave and the unlock callbacks depend on onCreate having run
     * first.
     */
    private AccessUnlocker entryController = null;
    private DialogHelper walletSession = null;
    /**
     * Filled in onCreate and used both to build the spinner and by addItem to map the spinner
     * choice.
     */
    private ArrayList categoryNames = null;
    /**
     * Raw list of EditText views; index i holds the value for item i of group 0 and field type i,
     * so reads cast back to EditText.
     */
    private ArrayList secretFields = null;

    /**
     * Views do not exist yet, so all screen setup waits for onCreate.
     */
    public CWBZWLTCreateEntry()
    {
        tracer . debug("Instantiation :  Begin");
        categoryNames = null;
        secretFields = null;
        tracer . debug("Instantiation :  End");
    }

    /**
     * setCancelable(false) keeps the back key and outside taps from closing the dialog, so the
     * user must pick OK (EntryFinishListener) or Cancel (EntryDismissListener). A failure is
     * rethrown after logging so that onBackPressed's handler sees it.
     */
    private AlertDialog buildConfirmDialog(String title, String msg, Context context)
    {
        AlertDialog alertDialog = null;
        tracer.debug("buildConfirmDialog :  Begin", msg, context);
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setCancelable(false).setPositiveButton(this.getString(R.string.IDS_OK),
                    new EntryFinishListener(this)).setNegativeButton(this.getString(R.string.IDS_CANCEL),
                    new EntryDismissListener(this));
            alertDialog = builder.create();
        }
        catch (Exception ex)
        {
            tracer.error("buildConfirmDialog :  Error", ex);
            throw(ex);
        }
        

        tracer.debug("buildConfirmDialog :  End", alertDialog );
        return alertDialog;
    }

    public static Logger getTracer()
    {
        return tracer;
    }

    /**
     * Returns false only when the save was deferred for an unlock. It returns true when the label
     * check fails, when the trial limit is hit, after another error, or after a successful save.
     * The context argument is only logged.
     */
    private Boolean trySave(Context context)
    {
        Boolean ret = true;
        tracer.debug("trySave :  Begin", context );
        try
        {
            Spinner spinner;
            EditText labelEditText;
            spinner = (Spinner) this.findViewById(R.id.spinner);
            labelEditText = (EditText) this.findViewById(R.id.secretLabel);

            // When this check returns false, nothing is stored and the screen stays open with ret
            // still true.
            if (unnamed.WalletHelper.validateLabelPresent(labelEditText, activity))
            {
                // The same call comes before countItemsIn(0) in onCreate, which keeps both places
                // on group 0.
                unnamed.WalletHelper.countZero();
                // Group 0 is the group onCreate used to build the rows, so secretFields lines up
                // with the item's fields.
                WalletHelper.addItem(0, this.secretFields, labelEditText, spinner, this.categoryNames);
                // finish() is reached only if neither addItem nor this check throws. On
                // KeyHandleInvalidException the activity stays open, so the save can run again once
                // onUnlocked fires.
                this.entryController.lockUnlessRemembered();
                this.finish();
            }
        }
        catch (KeyHandleInvalidException ex)
        {
            // Access is locked: ask for unlocking, onUnlocked(101) retries the save
            tracer.error("trySave : Session error", ex);
            // Tells the caller that the save is pending on an unlock and did not fail.
            ret = false;
            
            int requestCode;
            // Must match the case in onUnlocked. If either number changes alone, the save is never
            // retried.
            requestCode = 101;
            tracer.debug("trySave : Begin ",requestCode);
            try
            {
            entryController.requestUnlock(requestCode);
            }
            catch(Exception x)
            {
                tracer.error("trySave : Exception ");
                // This is thrown from inside a catch block, so the sibling handlers below do not
                // catch it. It reaches the caller, which is onUnlocked or onOptionsItemSelected.
                throw(x);
            }
            tracer.debug("trySave End: ");
        }
        catch (ChannelNotFoundException ex)
        {
            // Trial version: the number of entries is limited
            try
            {
                String msg;
                msg = "";
                // Fills the trial message format with the maximum item count. The empty assignment
                // above is always overwritten.
                msg = new String(String.format(this.getString(R.string.IDS_WALLET_TRIAL_VERSION_LIMITED_FMT), unnamed.WalletHelper.getMaxItems()));
                this.walletSession.showDialogText(this,
                        R.string.IDS_ABOUT_TRIAL_VERSION, msg);

            } catch (Exception exception)
            {
                // A failure while building or showing the trial message is only logged, and ret
                // stays true.
                tracer.error("trySave : Vaulto error getMaxItems");
            }
        }
        catch (Exception ex)
        {
            tracer.error("trySave : Vaulto ERROR", ex);

            // Any other failure is shown to the user and the screen stays open, so they can
            // correct the input and save again.
            this.walletSession.showException(this, ex);

        }
        

        tracer.debug("trySave :  End ", ret );
        return ret;
    }

    /**
     * Static hook for outside callers such as the save listener. It passes the instance's own
     * result through unchanged.
     */
    public static Boolean saveEntryFor(CWBZWLTCreateEntry who, Context context)
    {
        return who.trySave(context);
    }

    public static CWBZWLTCreateEntry getActivity(CWBZWLTCreateEntry who)
    {
        return who.activity;
    }


    @Override
    public final void onUnlocked(int requestCode)
    {
        tracer.debug("onUnlocked :  Begin " , requestCode );
        try
        {
            switch(requestCode)
            {
            case 101:
                tracer.debug("onUnlocked:  Begin ");
                trySave(activity);
                break;
            default:
                break;
            }
        }
        catch (Exception ex)
        {
            tracer.error("onUnlocked : Session:  Error", ex);
        }
        
        tracer.debug("onUnlocked :  End ");
    }
    

    @Override
    public final void onWaitRequired(int requestCode)
    {
        tracer.debug("onWaitRequired :  Begin :",requestCode );
        try
        {
            tracer.warn("onWaitRequired :  Begin ");
            // requestCode is not used; every wait request shows the same error.
            walletSession.showErrorDialog(activity, R.string.IDS_ERROR_COULD_NOT_OPEN_ACCESS);
        }
        catch (Exception ex)
        {
            tracer.error("onWaitRequired  : Session error" , ex);
        }
        
        tracer.debug("onWaitRequired exit  " );
    }

    @Override
    public final void onRetry(int requestCode)
    {
        tracer.debug("onRetry :  Begin :  ", requestCode);
        try
        {
            tracer.warn("onRetry Begin");
        }
        catch (Exception ex)
        {
            tracer.error("onRetry Session: error");
        }
        
        tracer.debug("onRetry : End ");
    }

    @Override
    public void onBackPressed() {
        tracer.debug("onBackPressed  :  Begin  ");
        int i;
        
        try{
            Boolean mustConfirm = new Boolean(false);
            EditText secretLabel = (EditText) this.findViewById(R.id.secretLabel);
            String labelStr = secretLabel.getText().toString();
            if (labelStr.compareTo("") != 0) {
                mustConfirm = true;
            }
            // If onCreate failed before secretFields was set, this throws, and the catch below
            // only logs, so the screen stays open.
            for (i = 0; i < this.secretFields.size(); ++i) {
                EditText itemEditTxt = (EditText) this.secretFields.get(i);
                String fieldText = itemEditTxt.getText().toString();
                if (fieldText.compareTo("") != 0) {
                    mustConfirm = true;
                    break;
                }
            }
            if (mustConfirm) {
                AlertDialog alertDialog = this.buildConfirmDialog(
                    this.getString(R.string.IDS_WALLET_EXIT_ACTIVITY_CONFIRMATION),
                    this.getString(R.string.IDS_WALLET_EXIT_ACTIVITY_CONFIRMATION_MESSAGE),
                    this);
                // Closing or staying is left to the dialog's button listeners.
                alertDialog.show();
            } else {
                this.finish();
            }
        }    
        catch (Exception e) 
        {
            tracer.error("onBackPressed : Error ",e);
        }
        
        tracer.debug("onBackPressed  : End ");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        tracer.debug("onCreate: Begin", savedInstanceState);
        try{ 
            entryController = new AccessUnlocker(this, this);

            walletSession = DialogHelper.getInstance();


            // Create the activity
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wlt_create_entry);

            tracer.debug("Add logo image title:  Begin");
            try{
                tracer.debug("onCreate: title id ",R.string.IDS_WALLET_ENTRY_TITLE);
                // Retrieve the spinner list of category
                EditText labelLabel;
                LinearLayout layout;
                TextView labelCreateSecret;

                TextView label;
                // Must be set before addCategorySpinner and before any trySave, both of which read
                // this list.
                categoryNames = unnamed.WalletHelper.getGroups();

                labelCreateSecret = (TextView) findViewById(R.id.labelCreateSecret);
                labelCreateSecret.setText(this.getString(R.string.IDS_WALLET_ENTRY_TITLE));
                layout = (LinearLayout) this.findViewById(R.id.linearLayoutcategoryName);
                unnamed.WalletHelper.addCategorySpinner(this, categoryNames, layout);
                label = (TextView) this.findViewById(R.id.Label);
                label.setText(this.getString(R.string.IDS_WALLET_LABEL_ENTRY_LABEL));
                labelLabel = (EditText) findViewById(R.id.secretLabel);

                labelLabel.setSingleLine(true);
            }
            catch (Exception ex) 
            {
                tracer.error("Add logo image title : Error",ex);
                throw(ex);
            }
            tracer.debug("Add logo image title :  End");

            // Create dynamically the secret description
            tracer.debug("Create dynamically the secret description :   Begin");
            try{

                // Create a table description for every secret
                LinearLayout tableLayout = null;
                unnamed.WalletHelper.countZero();
                // The row count comes from group 0, the same group trySave writes to.
                int nbRows = unnamed.WalletHelper.countItemsIn(0);

                // A fresh list on each onCreate, so rows from an earlier instance never mix in.
                secretFields = new ArrayList();

                tableLayout = unnamed.WalletHelper.findColumnLayout(this, 1,R.id.linearLayoutSecretType);
                for (int i = 0; i < nbRows; ++i)
                {
                    String name = unnamed.WalletHelper.getItemName(0, i);

                    TextView itemTextViewRow = new TextView(this);
                    EditText itemEditTextRow = new EditText(this);
                    itemTextViewRow.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                    itemTextViewRow.setText(name);
                    unnamed.WalletHelper.setLayoutWeight(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, itemEditTextRow);
                    unnamed.WalletHelper.setLayoutWeight(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2, itemTextViewRow);
                    itemEditTextRow.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                    // Multi-line fields get a multi-line edit box
                    if (!SessionControllerImpl.getInstance().getSession().getFieldTypes().getFieldType(i).isMultiLine()) {
                        tracer.debug("TQTQ 2e classeegroupe:  Begin");
                        itemEditTextRow.setSingleLine(true);
                    } else {
                        tracer.debug("TQTQ 2.5 e classeegroupe:  Begin");
                        itemEditTextRow.setSingleLine(false);
                    }

                    // Rows are appended in loop order, which keeps list index i equal to item
                    // index i.
                    this.secretFields.add(itemEditTextRow);
                    LinearLayout rowLayout = unnamed.WalletHelper.createRowLayout(this, 0);
                    rowLayout.addView(itemTextViewRow);
                    rowLayout.addView(itemEditTextRow);
                    tableLayout.addView(rowLayout);

                }
            }
            catch (Exception ex0) 
            {
                tracer.error("Create dynamically the secret description : Error",ex0);
                throw(ex0);
            }

            tracer.debug("Create dynamically the secret description :  End");

            Button saveButton = (Button) findViewById(R.id.bSaveEntry);

            saveButton.setText(this.getString(R.string.IDS_SAVE));
            // The button shares the save path with the menu item through its listener.
            saveButton.setOnClickListener(new EntrySaveListener(this));
        } 

        catch (Exception ex) {
            tracer.error("onCreate : Error",ex);
        }
        tracer.debug("onCreate: End");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true even when inflation fails, so the menu is still offered, possibly empty.
        boolean retVl;
        tracer.debug("onCreateOptionsMenu: Begin", menu);
        try
        {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(R.menu.wlt_option_menu_create_entry, menu);
            retVl = true;
        } 
        catch (Exception ex)
        {
            tracer.error("onCreateOptionsMenu : Error",ex);
            retVl = true;
        }

        tracer.debug("onCreateOptionsMenu : End", retVl);
        return retVl;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retVl;
        tracer.debug("onOptionsItemSelected : Begin", item);
        try
        {
            // Handle item selection
            switch (item.getItemId())
            {
            case R.id.saveEntry:
                retVl = false;
                // The result is discarded, so a deferred save also counts as handled.
                this.saveEntryFor(this,this);
                retVl = true;
                break;
            default:
                // Other items fall through to the default Activity handling.
                retVl = super.onOptionsItemSelected(item);
                break;
            }
        }
        catch (Exception ex) 
        {
            tracer.error("onOptionsItemSelected : Error",ex);
            // Reaches here when the unlock request inside trySave throws, and the item is then
            // reported as not handled.
            retVl = false;
        }

        tracer.debug("onOptionsItemSelected : End", retVl);
        return retVl;
    }

    @Override
    protected void onResume()
    {
        // The base class runs first, and then this screen is registered as the foreground activity
        // with the shared helper.
        super.onResume();

        tracer.debug("onResume : Begin");
        try {
            // Registration uses the application context, so it can outlive this activity, and
            // onStop undoes it.
            DialogHelper.getInstance().register(this.getApplicationContext());
            DialogHelper.getInstance().setForegroundActivity(this.activity);
        }
        catch (Exception ex)
        {
            tracer.error("onResume : Vaulto session Error", ex);
            DialogHelper.getInstance().showException(this, ex);
        }

        tracer.debug("onResume : End");

    }

    @Override
    protected void onStop()
    {
        tracer.debug("onStop : Begin");
        try
        {
            // This runs before super.onStop(), which runs even if it throws.
            DialogHelper.getInstance().unregisterIfInBackground();
        }
        catch (Exception ex)
        {
            tracer.error("onStop : Error", ex);
        }
        super.onStop();

        tracer.debug("onStop : End");
    }
}
