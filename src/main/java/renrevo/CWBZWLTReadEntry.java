package renrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AccessException;
import unnamed.AccessUnlocker;
import unnamed.AlphabeticGrouper;
import unnamed.AlreadyExistsException;
import unnamed.UnsupportedAlgorithmException;
import unnamed.DialogHelper;
import unnamed.DispatchListener;
import unnamed.EntryClickListener;
import unnamed.EventDispatcher;
import unnamed.InvalidArgumentException;
import unnamed.KeyHandleInvalidException;
import unnamed.Logger;
import unnamed.ReadDismissListener;
import unnamed.ReadDismissOnlyListener;
import unnamed.ReadFinishListener;
import unnamed.ReadDeleteListener;
import unnamed.SessionControllerImpl;
import unnamed.SettingKey;
import unnamed.LoggerFactory;
import unnamed.UnlockResultListener;
import unnamed.TrialException;
import unnamed.WalletHelper;

/** Activity to display the content of an entry */
public class CWBZWLTReadEntry extends Activity implements DispatchListener,
    UnlockResultListener {

    private static final Logger logger = LoggerFactory.getInstance();

    private final CWBZWLTReadEntry owner = this;

    // the controller unlocks the session when the user enters the valid
    // password and initializes the session if necessary
    private AccessUnlocker controller = null;

    // session to interact with the wallet helper and display
    // error dialog if necessary
    private DialogHelper session = null;


    /** Retrieves the controller of the given activity. */
    public static AccessUnlocker getController(CWBZWLTReadEntry input) {
        return input.controller;
    }

    /** Save the changes in the entry : modify input data and display */
    private Boolean saveEntry(Context context) {
        // Also stays true when the label is missing or another exception occurs. Only the unlock
        // path returns false.
        Boolean result = true;
        try {
            Spinner category = (Spinner)findViewById(R.id.spinner);
            EditText secretLabel = (EditText)findViewById(R.id.secretLabel);
            if (WalletHelper.validateLabelPresent(secretLabel, owner)) {
                WalletHelper.countZero();
                WalletHelper.updateItem(entryId, 0, texts, secretLabel, category, categories);
                // The update is applied before the unlock check and finish(). If updateItem
                // throws, the screen stays open and shows the exception.
                controller.lockUnlessRemembered();
                finish();
            }
        } catch (KeyHandleInvalidException x) {
            // Returning false means the save has not happened yet. Code 101 must match the case in
            // onUnlocked, which calls saveEntry again once unlocked.
            result = false;
            // ask for unlocking; saving resumes in onUnlocked
            controller.requestUnlock(101);
        } catch (Exception x) {
            session.showException(owner, x);
        }
        return result;
    }

    public static Boolean saveEntryFor(CWBZWLTReadEntry input, Context context) {
        return input.saveEntry(context);
    }

    public static void deleteEntryFor(CWBZWLTReadEntry input, int id) {
        input.deleteEntry(id);
    }

    /** Basic variable */
    private ArrayList categories = null;
    private int selectedItem = 0;
    private int entryId = 0; // entry id we are reading
    private int categoryId = 0;

    /** A few details of {@code entry} */
    private Date creDate = null, latestDate = null;
    private String label = null;


    // Stores the items (=texts) TextView of the entry displayed
    private ArrayList<EditText> texts = null;
    // UI elements
    private EditText secretLabel = null;
    private Spinner sGroup = null;
    private boolean mEdit = false;
    private Button bSaveEntry = null;
    private LinearLayout llSaveCancelBar = null;

    // Timestamp for displaying dates under correct format
    private static SimpleDateFormat sdfNow;


    /** Returns the logger of this class. */
    public static Logger getLogger() {
        return logger;
    }

    @Override
    public void onBackPressed() {
        try {
            // Leaving while editing asks for confirmation. Otherwise back behaves as usual.
            if (mEdit) {
                createConfirmDialog(this.getString(R.string.IDS_WALLET_EXIT_ACTIVITY_CONFIRMATION),
                    this.getString(R.string.IDS_WALLET_EXIT_ACTIVITY_CONFIRMATION_MESSAGE), this).show();
            } else {
                super.onBackPressed();
            }
        } catch (Exception x) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wlt_entry_reader);
            controller = new AccessUnlocker(this, this);
            session = DialogHelper.getInstance();
            EventDispatcher.getInstance().addListener(this);
            try {
                // sdfNow is static, so each new instance replaces the format shared by all
                // instances. It comes from a localized string resource.
                sdfNow = new SimpleDateFormat(this.getString(R.string.IDS_DATE_STRING_FORMAT));
                categories = WalletHelper.getGroups();
                WalletHelper.getSortedCategories();
                AlphabeticGrouper.extractNames(categories);

                Bundle extras = getIntent().getExtras();
                // The intent must carry "iIdEntry". Without extras this throws, and the outer
                // catch silently skips the rest of the setup.
                entryId = extras.getInt("iIdEntry");
                SessionControllerImpl.getInstance().getSession().getEntries().getEntry(entryId).getCategoryId();
                label = SessionControllerImpl.getInstance().getSession().getEntries().getEntry(entryId).getTitle();
                creDate = SessionControllerImpl.getInstance().getSession().getEntries().getEntry(entryId).getStart();
                latestDate = SessionControllerImpl.getInstance().getSession().getEntries().getEntry(entryId).getEnd();
                categoryId = SessionControllerImpl.getInstance().getSession().getEntries().getEntry(entryId).getCategoryId();
                SessionControllerImpl.getInstance().getSession().getCategories().getItem(categoryId).getName();
            } catch (Exception x) {
                throw x;
            }

            try {
                // text label
                TextView tv = (TextView)findViewById(R.id.Label);
                tv.setText(this.getString(R.string.IDS_WALLET_LABEL_ENTRY_LABEL));
                secretLabel = (EditText)findViewById(R.id.secretLabel);
                secretLabel.setText(label);
                secretLabel.setSingleLine(true);
                // TV STATIC (added :)
                tv = (TextView)findViewById(R.id.creationDateLabel);
                tv.setText(this.getString(R.string.IDS_WALLET_CREATION_DATE));
                // TV dynamic (creation date)
                TextView creationDate = (TextView)findViewById(R.id.creationDate);
                creationDate.setText(sdfNow.format(creDate));
                // TV STATIC (last modification :)
                TextView modifyDateStatic = (TextView)findViewById(R.id.lastModificationDateLabel);
                modifyDateStatic.setText(this.getString(R.string.IDS_WALLET_LAST_MODIFICATION_DATE));
                // TV dynamic (latest modification date)
                TextView modificationDate = (TextView)findViewById(R.id.lastModificationDate);
                // A missing modification date, or one equal to the creation date, means the entry
                // was never changed. Both the label and the value are then hidden, not just left
                // blank.
                if ((latestDate == null) || (latestDate.equals(creDate))) {
                    modificationDate.setVisibility(View.INVISIBLE);
                    modifyDateStatic.setVisibility(View.INVISIBLE);
                } else {
                    modificationDate.setText(sdfNow.format(latestDate

                            ));
                }

                // spinner
                LinearLayout ll = (LinearLayout)findViewById(R.id.LinearLayoutcategoryName);
                sGroup = WalletHelper.addCategorySpinner(this, categories, ll);
                // Get the index of the entry to put category of the entry selected first
                selectedItem = getCategoryIndex();
                sGroup.setSelection(selectedItem);
                // Not editable until edit mode is enabled
                secretLabel.setEnabled(false);
                creationDate.setEnabled(false);
                modificationDate.setEnabled(false);
                sGroup.setEnabled(false);
            } catch (Exception x) {
                throw x;
            }

            // Find ll which contains the secret type (spinner, password ect ...)
            buildFields(entryId);
            bSaveEntry = (Button)findViewById(R.id.bSaveEntry);
            llSaveCancelBar = (LinearLayout)findViewById(R.id.llSaveCancelBar);
            bSaveEntry.setText(this.getString(R.string.IDS_SAVE));
            // Modification when user push save entry button
            EntryClickListener listener = new EntryClickListener(this);
            bSaveEntry.setOnClickListener(listener);
            // The save button and its bar are enabled and shown only in edit mode.
            bSaveEntry.setEnabled(false);
            llSaveCancelBar.setVisibility(View.INVISIBLE);
        } catch (Exception x) {
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Pairs with addListener in onCreate, so the dispatcher does not keep calling a
            // destroyed activity.
            EventDispatcher.getInstance().removeListener(this);
            super.onDestroy();
        } catch (Exception x) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Boolean result = false;
        try {
            switch (item.getItemId()) {
            case R.id.editEntry:
                int nbField = 0;
                // countZero runs before every count or update of items in this class. Keep that
                // order.
                WalletHelper.countZero();
                nbField = WalletHelper.countItemsIn(0);
                // set all field editable, categorie name and password
                secretLabel.setEnabled(true);
                sGroup.setEnabled(true);
                // Assumes countItemsIn(0) still returns the number of rows built in buildFields. A
                // larger count makes texts.get throw, and the catch below swallows it, leaving
                // edit mode half enabled.
                for (int i = 0; i < nbField; i++) {
                    EditText currentEt = texts.get(i);
                    currentEt.setEnabled(true);
                }
                bSaveEntry.setEnabled(true);
                llSaveCancelBar.setVisibility(View.VISIBLE);
                mEdit = true;
                result = true;
                break;
            case R.id.saveEditEntry:
                saveEntry(this);
                result = true;
                break;
            case R.id.removeEntry:
                createDeleteDialog(this.getString(R.string.IDS_WALLET_DEL_ENTRY_CONFIRMATION),
                    this.getString(R.string.IDS_DEEP_SETTINGS_RESET_ENTRY_EXPLANATION), this, entryId).show();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
            }
        } catch (Exception x) {
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // The menu is cleared and re-inflated on every prepare, so Edit and Save visibility
            // always follows mEdit.
            menu.clear();
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.wlt_option_menu_read_entry, menu);
            MenuItem editItem = menu.findItem(R.id.editEntry);
            MenuItem saveItem = menu.findItem(R.id.saveEditEntry);
            if (mEdit) {
                editItem.setVisible(false);
                saveItem.setVisible(true);
            }
        } catch (Exception x) {
        }
        return true;
    }

    @Override
    protected void onResume() {
        try {
            // Marks this activity as foreground. onChanged relies on that to decide whether to
            // finish.
            session.register(getApplicationContext());
            session.setForegroundActivity(owner);
            super.onResume();
        } catch (Exception x) {
        }
    }

    @Override
    protected void onStop() {
        try {
            session.unregisterIfInBackground();
            // A remember-password time of 0 counts as locked, so the entry screen is finished as
            // soon as it stops. The entry's contents are then not kept alive in the background.
            boolean locked = session.getSettings().getInt(SettingKey.REMEMBER_PWD_TIME) == 0;
            if (locked) {
                finish();
            }
        } catch (Exception x) {
        }
        super.onStop();
    }

    @Override
    public final void onChanged(int eventType, int eventId) {
        try {
            // Reacts only to the event pair 100/1001, and only while this activity is in the
            // foreground. It closes the screen unless an edit is in progress or the
            // remember-password time is 0. With 0, onStop has already finished the activity.
            if ((eventType == 100) && (eventId == 1001)) {
                if (session.getForegroundActivity() instanceof CWBZWLTReadEntry) {
                    try {
                        boolean locked = session.getSettings().getInt(SettingKey.REMEMBER_PWD_TIME) == 0;
                        if (!mEdit && !locked) {
                            finish();
                        }
                    } catch (Exception x) {
                        throw x;
                    }
                }
            }
        } catch (Exception x) {
        }
    }

    @Override
    public final void onUnlocked(int requestCode) {
        try {
            // 101 resumes a save and 102 resumes a delete. Both act on the current entryId field.
            // Other codes are ignored.
            switch (requestCode) {
            case 101:
                // Will execute saveEntry AFTER the unlocking process.
                saveEntry(this);
                break;
            case 102:
                deleteEntry(entryId);
                break;
            }
        } catch (Exception x) {
        }
    }

    @Override
    public final void onRetry(int requestCode) {
        // nothing to do
    }

    @Override
    public final void onWaitRequired(int requestCode) {
        try {
            session.showErrorDialog(owner, R.string.IDS_ERROR_COULD_NOT_OPEN_ACCESS);
        } catch (Exception x) {
        }
    }

    /** Builds the layout displaying each field of the entry
     * <p>Used in the CWBZWLTReadEntry class
     */
    private void buildFields(int id) throws AccessException, UnsupportedAlgorithmException,
        InvalidArgumentException, AlreadyExistsException, TrialException {
        try {
            // ltLy names: to store both TextView and EditText
            LinearLayout ll = null;
            // For the loadingField
            WalletHelper.countZero();
            int entryType = 0;
            int nbItemInEntry = WalletHelper.countItemsIn(entryType);
            // Init texts
            texts = new ArrayList<EditText>();
            TextView tvText = null;
            // Each item row is added to this column inside the secretType layout.
            ll = WalletHelper.findColumnLayout(this, 1, R.id.secretType);
            for (int j = 0; j < nbItemInEntry; j++) {
                // texts to store the name and the value of the item, texts will be
                // stored in ArrayList (The content of the ArrayList has to be move
                // when a item is deleted

                // overall name
                String overallItemName = WalletHelper.getItemName(entryType, j);
                // j is the display order, while posItem is the index of the stored item in the
                // entry. For example, with item positions [2, 0, 1], row 0 shows entry item 2.
                int posItem = getValueIndex(entryType, j);
                String itemName = getItemText(id, posItem);
                tvText = new TextView(this);
                EditText etDisplay = new EditText(this);

                // Put the style to the names and the text
                tvText.setTextAppearance(this, android.R.style.TextAppearance_Medium);

                tvText.setText(overallItemName);
                etDisplay.setText(itemName);
                etDisplay.setEnabled(false);
                // Multi Line enabled or not per item, depending on the attribute
                // is_multi_line
                if (!(SessionControllerImpl.getInstance().getSession().getFieldTypes().getFieldType(j).isMultiLine())) {
                    etDisplay.setSingleLine(true);
                } else {
                    etDisplay.setSingleLine(false);
                }
                WalletHelper.setLayoutWeight(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1, etDisplay);
                WalletHelper.setLayoutWeight(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2, tvText);
                etDisplay.setTextAppearance(this, android.R.style.TextAppearance_Medium);

                // Add the item into the texts ArrayList
                texts.add(etDisplay);

                LinearLayout lineEntry = WalletHelper.createRowLayout(this, 0);
                lineEntry.addView(tvText);
                lineEntry.addView(etDisplay);
                ll.addView(lineEntry);

            }
        } catch (Exception x) {
            throw x;
        }
    }

    // retourne l'emplacement de l'entrée en fonction de son id
    private int getCategoryIndex() throws AccessException, UnsupportedAlgorithmException,
        AlreadyExistsException, TrialException {
        int id;
        try {
            // indexOf gives -1 when no element of categories equals the entry's category. It depends
            // on the equals of the category objects.
            id = categories.indexOf(SessionControllerImpl.getInstance().getSession().getCategories().getItem(categoryId));
        } catch (Exception x) {
            throw x;
        }
        return id;
    }

    /** Retrieves the position of the given item of a secret type */
    private static int getValueIndex(int entryType, int itemLocation) throws AccessException,
        UnsupportedAlgorithmException, AlreadyExistsException, TrialException {
        int position;
        try {
            // The position is unboxed from Integer, so a null element throws here.
            position = (Integer) SessionControllerImpl.getInstance().getSession().getEntryTypes().getEntryType(entryType).getFieldIds().get(itemLocation);
        } catch (Exception x) {
            throw x;
        }
        return position;
    }

    private static String getItemText(int entryId, int itemId) {
        // Returns null when the entry or item cannot be read. The row then shows an empty field
        // instead of failing the whole layout.
        String text = null;
        try {
            text = SessionControllerImpl.getInstance().getSession().getEntries().getEntry(entryId).getEntry(itemId).getValue();
        } catch (Exception x) {
        }
        return text;
    }

    /** Builds a confirmation dialog for security sensitive operations.
     *  <p>The created dialog will require attention from the user because it
     *  does or not, carry out the operation. Created dialogs always present
     *  an Ok and Cancel button.
     * The message must clearly refer to the operation that can be cancelled.
     * @param title refers to the title of the window
     * @param message is the text displayed right bellow title
     */
    private AlertDialog createConfirmDialog(String title, String message, Context target) {
        AlertDialog result = null;
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(target);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // Not cancelable, so the dialog closes only through OK or Cancel.
            alertDialog.setCancelable(false).setPositiveButton(getString(R.string.IDS_OK), new ReadFinishListener(this)).
            setNegativeButton(getString(R.string.IDS_CANCEL), new ReadDismissOnlyListener(this));
            result = alertDialog.create();
        } catch (Exception x) {
            throw x;
        }
        return result;
    }

    private void deleteEntry(int entryId) {
        try {
            // Deletes the entry by its id, then checks for unlock and closes the screen. Any
            // failure keeps the screen open and is shown to the user.
            WalletHelper.deleteItem(entryId);
            controller.lockUnlessRemembered();
            finish();
        } catch (Exception x) {
            session.showException(owner, x);
        }
    }

    /** Builds a confirmation dialog for security sensitive operations.
     *  <p>The created dialog will require attention from the user because it
     *  does or not, carry out the operation. Created dialogs always present
     *  an Ok and Cancel button.
     * The message must clearly refer to the operation that can be cancelled.
     * @param title refers to the title of the window
     * @param message is the text displayed right bellow title
     */
    private AlertDialog createDeleteDialog(String title, String message, Context target, int entryId) {
        AlertDialog result = null;
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(target);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // Not cancelable. The entry id is handed to the OK listener.
            alertDialog.setCancelable(false).setPositiveButton(getString(R.string.IDS_OK), new ReadDeleteListener(this, entryId)).
            setNegativeButton(getString(R.string.IDS_CANCEL), new ReadDismissListener(this));
            result = alertDialog.create();
        } catch (Exception x) {
            throw x;
        }
        return result;
    }
}
