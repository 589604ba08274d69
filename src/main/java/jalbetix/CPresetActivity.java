/*
 * Runs the screen that creates, shows and edits one preset sending to phone numbers, mail
 * addresses or the clipboard. onCreate reads the mode, preset id and destination from the intent
 * extras, copies the preset's receivers into infos and builds the views; later edits touch only
 * that copy and the label field until applyMode(true) or createPreset writes them back. Saving,
 * creating and deleting first ask stateGuard for access, and when it is refused they pass a reason
 * code to requestUnlock so onUnlocked can re-run the same method. The public static methods let
 * the listener classes read and change this activity's private state, such as infos, infoIndex,
 * channelId and contactId.
 */
package jalbetix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.primx.wabiz.trial.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.UnsupportedAlgorithmException;
import unnamed.AccessException;
import unnamed.ChannelNotFoundException;
import unnamed.ChecklistCallback;
import unnamed.ChecklistDialog;
import unnamed.ConfirmListener;
import unnamed.AddressType;
import unnamed.AppInitializer;
import unnamed.AccessUnlocker;
import unnamed.ChannelAdapter;
import unnamed.DestinationType;
import unnamed.DialogHelper;
import unnamed.InvalidArgumentException;
import unnamed.InvalidFormatException;
import unnamed.Logger;
import unnamed.ObjectList;
import unnamed.PresetCallbacks;
import unnamed.PresetCancelClickListener;
import unnamed.PresetReceiver;
import unnamed.PresetLinkClickListener;
import unnamed.PresetEntry;
import unnamed.PresetItemClickListener;
import unnamed.PresetNameWatcher;
import unnamed.PresetAddInfoClickListener;
import unnamed.PresetSelectionListener;
import unnamed.PresetRemoveInfoClickListener;
import unnamed.PresetTextWatcher;
import unnamed.PresetToggleClickListener;
import unnamed.ContactPickClickListener;
import unnamed.Preset;
import unnamed.SettingKey;
import unnamed.NotInitializedException;
import unnamed.NoUserAccessException;
import unnamed.NotAvailableException;
import unnamed.LoggerFactory;
import unnamed.UnlockResultListener;
import unnamed.VectorList;
import unnamed.VersionMismatchException;

/**
 * Implements UnlockResultListener so that stateGuard, which is built with this activity as its
 * listener, can report the unlock outcome back for the reason code each action passed in.
 */
public class CPresetActivity extends Activity implements UnlockResultListener {

    /**
     * Shared by every instance and handed to the listener classes through getLog.
     */
    private final static Logger LOG = LoggerFactory.getInstance();

    /**
     * Holds this same instance, so the static helpers and anonymous contexts can reach it through
     * getActivity.
     */
    private CPresetActivity activity = this;
    private DialogHelper presetManager = null;
    private AppInitializer store = null;
    private AccessUnlocker stateGuard = null;

    /**
     * createMode and viewOnly together encode the mode: create is true/false, edit is false/false
     * and show is false/true, as setMode assigns them.
     */
    private boolean createMode = false;
    private boolean viewOnly = false;
    /**
     * Stays null in create mode, and is loaded from the store by id in the other modes.
     */
    private Preset preset = null;
    /**
     * A value of -1 means no channel is chosen yet, and updateSaveEnabled keeps the save button
     * disabled while it holds that value.
     */
    private int channelId = -1;
    /**
     * Holds one of the TYPE_ codes once onCreate has run; in create mode it is taken directly from
     * the PS_DEST extra.
     */
    private int presetType = -1;
    /**
     * The working list of PresetReceiver rows shown on screen, always built by copyInfos, so
     * changes reach the preset only when applyMode saves.
     */
    private ObjectList infos = null;

    /**
     * The id of the last picked contact, kept as a field because the checklist callback reads it
     * later through getContactId.
     */
    private String contactId = null;
    /**
     * Filled in the same order as the checklist labels, so row i of the dialog matches element i
     * here.
     */
    private ArrayList contacts = null;
    /**
     * Picks the row of infos that a contact pick overwrites; -1 until setInfoIndex is called.
     */
    private int infoIndex = -1;

    /**
     * Child 0 holds the editable label and child 1 the read-only label, the same order the
     * VIEW_SWITCHER_ constants use for rows.
     */
    private ViewSwitcher idSwitcher = null;
    private TextView linkedChannelText = null;
    private Button linkButton = null;
    /**
     * Built on the first call to showChannelDialog and reused after that.
     */
    private AlertDialog channelDialog = null;
    private ImageButton addInfoButton = null;
    /**
     * The edit whose window token is used to hide the soft keyboard after a save or a revert.
     */
    private EditText focusedEdit = null;
    /**
     * Index 0 is the label EditText and index 1 the read-only label TextView, both set in
     * onCreate.
     */
    private View[] editViews;
    /**
     * Assigned only by updateSaveBar when the screen is editable, so it is still null in a
     * show-only screen until edit mode is entered.
     */
    private Button saveButton = null;
    /**
     * The listeners are created along with the instance and bound to it; the channel dialog and
     * link button reuse these same objects.
     */
    private AdapterView.OnItemClickListener channelClickListener =
            new PresetItemClickListener(this);
    private View.OnClickListener linkClickListener = new PresetLinkClickListener(this);
    private ConfirmListener deleteCallback = new PresetCallbacks(this);
    private ChecklistCallback contactCallback =
            new PresetSelectionListener(this);

    /**
     * Index into the per-row views array and into the row ViewSwitcher children, so the edit view
     * and the display view stay in step.
     */
    private static final int VIEW_SWITCHER_EDIT = 0;
    private static final int VIEW_SWITCHER_VIEW = 1;

    //- - Preset destination types
    private static final int TYPE_SMS = 200;
    /**
     * Compared directly with the PS_DEST extra in create mode, so the caller must send these same
     * numbers.
     */
    private static final int TYPE_MAIL = 201;
    private static final int TYPE_CLIPBOARD = 202;

    //- - Activity modes
    private static final int MODE_CREATE = 100;
    /**
     * Compared with the PS_MODE extra; onCreate checks only create and show, so any other value,
     * including MODE_EDIT, leaves both flags false and the screen editable.
     */
    private static final int MODE_EDIT = 101;
    private static final int MODE_SHOW = 102;

    //- - Unlock reasons
    private static final int UNLOCK_MODE_UPDATE = 0;
    /**
     * Reason codes passed to requestUnlock and handed back to onUnlocked and onWaitRequired to
     * choose which action to resume or report.
     */
    private static final int UNLOCK_DELETE = 1;
    private static final int UNLOCK_CREATE = 2;

    //- - Request code for picking contact data
    private static final int REQUEST_PICK_CONTACT = 100;

    /**
     * Sets the chosen channel and returns the same id; it does not refresh the save button itself,
     * which updateSaveButton does.
     */
    public static int setChannelId(CPresetActivity activity, int channelId) {

        activity.channelId = channelId;

        return channelId;
    }

    /**
     * Deep-copies each entry, so edits on screen leave the preset's own entries untouched until a
     * save. A null list gives an empty list. Every element must be a PresetReceiver.
     */
    private static ObjectList copyInfos(ObjectList infos) {

        // Every branch below assigns copy, so a list is always returned when no exception is
        // thrown.
        ObjectList copy = null;
        try {

            if (infos == null) {

                copy = new VectorList();
            } else {

                int count = infos.size();
                copy = new VectorList();

                for (int index = 0; index < count; index++) {

                    PresetReceiver pdOrig = (PresetReceiver) infos.get(index);
                    PresetReceiver pdCpy = new PresetReceiver();

                    // Only these four fields are carried over; anything else in the copy keeps
                    // what the no-argument constructor of PresetReceiver gives it.
                    pdCpy.type = pdOrig.type;
                    pdCpy.propertyId = pdOrig.propertyId;
                    pdCpy.recordId = pdOrig.recordId;
                    pdCpy.name = pdOrig.name;
                    copy.add(pdCpy);
                }
            }
        } catch (Exception error) {

            throw error;
        }

        return copy;
    }

    /**
     * Re-evaluates whether saving is allowed, for watchers that observe the label field.
     */
    public static void updateSaveButton(CPresetActivity activity) {

        activity.updateSaveEnabled();
    }

    public static EditText setFocusedEdit(CPresetActivity activity, EditText edit) {

        activity.focusedEdit = edit;

        return edit;
    }

    public static Logger getLog() {
        return LOG;
    }

    public static CPresetActivity getActivity(CPresetActivity activity) {
        return activity.activity;
    }

    /**
     * Reads the contact id from the picked URI and queries that contact's phone or mail data rows.
     * Zero rows shows an error, one row is stored at once, and several rows open a checklist. For
     * example, a contact with two numbers gives two PresetEntry objects in contacts and two labels
     * in the dialog, in the same cursor order.
     */
    private void handleContactPicked(Uri uri) {

        try {

            // The last path segment of a contact URI is the contact's row id, which is then used
            // as the CONTACT_ID filter below.
            contactId = uri.getLastPathSegment();

            String recNameId = null;
            String typeNameId = null;
            String numberNameId = null;

            int txtId = -1;
            String where = null;
            Uri dataUri = null;

            // For both the Phone and Email data kinds, data1 holds the number or address and data2
            // holds the type code, so the same column names serve both branches.
            if (presetType == TYPE_SMS) {

                recNameId = "_id";
                typeNameId = "data2";
                numberNameId = "data1";
                txtId = R.string.IDS_NO_PHONE_CONTACT;
                where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
                dataUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            } else if (presetType == TYPE_MAIL) {

                recNameId = "_id";
                typeNameId = "data2";
                numberNameId = "data1";
                txtId = R.string.IDS_NO_MAIL_CONTACT;
                where = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
                dataUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            }

            // The selection becomes contact_id=? with contactId bound as its argument, so only
            // rows for the picked contact come back.
            Cursor cursor = getContentResolver()
                    .query(dataUri, null, where + "=?", new String[] {contactId}, null);

            int recCount = cursor.getCount();

            // A contact without any row of the needed kind, such as a phone number for an SMS
            // preset, ends here with the matching message.
            if (recCount == 0) {

                //- - ERROR
                presetManager.showErrorDialog(activity, txtId);
            } else {

                // With exactly one row the dialog is skipped and that row is written into the
                // entry at infoIndex.
                if (recCount == 1) {

                    //- - Only one single number -> select it immediately
                    cursor.moveToFirst();
                    String number = cursor.getString(cursor.getColumnIndex(numberNameId));
                    int type = cursor.getInt(cursor.getColumnIndex(typeNameId));
                    String id = cursor.getString(cursor.getColumnIndex(recNameId));

                    saveContactSelection(contactId, new PresetEntry(activity, number, id));

                } else {

                    //- - Show selection dialog for multiple numers
                    cursor.moveToFirst();
                    contacts = new ArrayList();
                    ArrayList checkList = new ArrayList();

                    // Every row adds both a PresetEntry and a label, so the two lists stay the
                    // same length and order.
                    while (cursor.isAfterLast() == false) {

                        String number = cursor.getString(cursor.getColumnIndex(numberNameId));
                        int type = cursor.getInt(cursor.getColumnIndex(typeNameId));
                        String id = cursor.getString(cursor.getColumnIndex(recNameId));

                        contacts.add(new PresetEntry(activity, number, id));

                        if (presetType == TYPE_SMS) {

                            // A label reads as the localized type name followed by the value in
                            // brackets, for example a mobile number shown as its type label and
                            // then the number.
                            checkList.add(new String(String.format(
                                    "%s (%s)",
                                    getString(ContactsContract.CommonDataKinds.Phone
                                            .getTypeLabelResource(type)), number)));
                        } else if (presetType == TYPE_MAIL) {

                            checkList.add(new String(String.format(
                                    "%s (%s)",
                                    getString(ContactsContract.CommonDataKinds.Email
                                            .getTypeLabelResource(type)), number)));
                        }

                        cursor.moveToNext();
                    }

                    //- - Get Name
                    Cursor nameCursor = getContentResolver().query(
                            ContactsContract.Contacts.CONTENT_URI, null, "_id=?",
                            new String[]{contactId}, null);

                    nameCursor.moveToFirst();
                    String name = nameCursor
                            .getString(nameCursor.getColumnIndex("display_name"));
                    nameCursor.close();

                    ChecklistDialog dialog =
                            new ChecklistDialog(activity, contactCallback, checkList, 100);

                    // The selection list holds only index 0, the first row, when the dialog is
                    // shown.
                    ArrayList selectList = new ArrayList();
                    selectList.add(0);

                    dialog.show(selectList, name);
                }
            }

            // Closed after either branch; nameCursor is closed on its own above.
            cursor.close();
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Overwrites the entry at infoIndex, so setInfoIndex must be called before the contact picker
     * is opened. contact.rowId must parse as an int, or NumberFormatException is thrown.
     */
    private void saveContactSelection(String recordId, PresetEntry contact) {

        try {

            // The existing entry is changed in place, and setting ADDRESS_BOOK_ENTRY makes
            // refreshInfos look the value up in the contacts instead of showing item.name.
            PresetReceiver item = (PresetReceiver) infos.get(infoIndex);
            item.type = AddressType.ADDRESS_BOOK_ENTRY;
            // The contact id is stored in recordId and the data row id in propertyId. refreshInfos
            // reads them back in the same way.
            item.recordId = Integer.parseInt(recordId);
            item.propertyId = Integer.parseInt(contact.rowId);

            // The rows are rebuilt so the picked contact's label replaces the typed text.
            activity.refreshInfos();
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Joins three parts with two spaces, for example A, B, C gives "A  B  C". If any part is null,
     * it shows "- - -".
     */
    private void showLinkedChannel(
            String source, String dest, String action) {

        try {

            String title = "- - -";

            if (source != null && dest != null && action != null) {

                title = source + "  " + dest + "  " + action;
            }

            linkedChannelText.setText(title);
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * These static forwarders let the listener and callback classes call the private instance
     * methods.
     */
    public static void saveContactSelection(
            CPresetActivity activity, String recordId, PresetEntry contact) {

        activity.saveContactSelection(recordId, contact);
    }

    public static void showLinkedChannel(
            CPresetActivity activity, String source, String dest, String action) {

        activity.showLinkedChannel(source, dest, action);
    }

    public static void applyMode(CPresetActivity activity, boolean save)
            throws UnsupportedEncodingException, InvalidArgumentException, InvalidFormatException, AccessException, NotInitializedException, UnsupportedAlgorithmException, VersionMismatchException, NoUserAccessException, NotAvailableException {

        activity.applyMode(save);
    }

    /**
     * When save is true, this writes the label, channel and a fresh copy of the receivers into the
     * preset, but only if access is granted. If access is refused, it requests an unlock and
     * returns unchanged, and onUnlocked calls it again. When save is false, it reloads the screen
     * from the preset and drops unsaved edits. Both paths that complete switch to show mode, hide
     * the keyboard and relock.
     */
    private void applyMode(boolean save) throws UnsupportedEncodingException, InvalidArgumentException, InvalidFormatException, AccessException, NotInitializedException, UnsupportedAlgorithmException, VersionMismatchException, NoUserAccessException, NotAvailableException {

        boolean rc = false;

        try {

            if (save == true) {

                // Nothing is written yet; rc stays false, so the mode and keyboard are left alone
                // until the unlock reports back.
                if (stateGuard.checkAccess() == false) {

                    stateGuard.requestUnlock(UNLOCK_MODE_UPDATE);
                } else {

                    try {

                        // The label is written only if it changed, and the read-only label is
                        // updated alongside so show mode displays the new text.
                        String label = ((EditText) editViews[0]).getText().toString();

                        if (label.equals(preset.getLabel()) == false) {

                            preset.setLabel(label);
                            ((TextView) editViews[1]).setText(label);
                        }

                        if (channelId != preset.getChannelId()) {

                            //- - Update channel ID of preset
                            preset.setChannelId(channelId);
                        }

                        //- - Add receivers
                        if (presetType == TYPE_SMS) {

                            // A copy, so later edits on screen leave the preset untouched until a save.
                            preset.setPhoneNumbers(copyInfos(infos));
                        } else if (presetType == TYPE_MAIL) {

                            preset.setMailAddresses(copyInfos(infos));
                        }

                        // Set only after every write has succeeded, since an exception skips it
                        // and the mode change below.
                        rc = true;
                    } catch (Exception error) {

                        throw error;
                    }
                }
            } else {

                // The revert path also restores channelId from the preset, so a channel chosen but
                // not saved is discarded.
                try {

                    ((EditText) editViews[0]).setText(preset.getLabel());
                    ((TextView) editViews[1]).setText(preset.getLabel());
                    channelId = preset.getChannelId();

                    if (store.isChannelLinked(preset) == true) {

                        // The short label must have at least three characters; each of the first
                        // three becomes one part, so a label of XYZ shows as "X  Y  Z".
                        String mnem = store.getChannels().findCredential(preset.getChannelId()).getShortLabel();
                        showLinkedChannel(mnem.substring(0, 1), mnem.substring(1, 2), mnem.substring(2, 3));
                    } else {

                        showLinkedChannel(null, null, null);
                    }

                    // The working list is rebuilt from the stored preset, discarding added,
                    // removed or picked rows; a clipboard preset keeps its current list.
                    if (preset.getDestinationType() == DestinationType.SMS) {

                        //- - Get phone numbers
                        infos = copyInfos(preset.getPhoneNumbers());
                    } else if (preset.getDestinationType() == DestinationType.MAIL) {

                        infos = copyInfos(preset.getMailAddresses());
                    } else if (preset.getDestinationType() == DestinationType.CLIPBOARD) {

                        //- - Nothing to do
                    }

                    refreshInfos();

                    rc = true;
                } catch (Exception error) {

                    throw error;
                }
            }

            // False only when an unlock was requested, so the screen then stays in its current
            // mode.
            if (rc == true) {

                setMode(MODE_SHOW);
                updateButtons();

                //- - Hide soft keyboard
                try {

                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (focusedEdit != null) {

                        imm.hideSoftInputFromWindow(focusedEdit.getWindowToken(), 0);
                    }
                } catch (Exception error) {

                    throw error;
                }

                // Runs last, after the changes are applied and the screen is in show mode.
                stateGuard.lockUnlessRemembered();
            }
        } catch (Exception error) {

            throw error;
        }
    }

    public static DialogHelper getDialogHelper(CPresetActivity activity) {
        return activity.presetManager;
    }

    /**
     * Clears llPresetInfos and inflates one row per entry of infos, each holding an editable and a
     * read-only value, a remove button and an address book button. User-defined entries show their
     * name, and address book entries are looked up in the contacts.
     */
    private void refreshInfos() {

        try {

            View[] views = new View[2];
            View view = null;
            boolean readOnly = false;
            String value = null;
            ImageButton removeButton = null;
            ImageButton addressbookButton = null;
            ViewSwitcher infoSwitcher = null;

            LinearLayout llInfos =
                    (LinearLayout) findViewById(R.id.llPresetInfos);

            //- - Clean up existing view list
            llInfos.removeAllViews();

            // count is read before addEmptyInfo runs; that call adds a blank entry and re-enters
            // this method to draw it, while the loop here then runs zero times. So an empty list
            // in edit mode shows one blank row, and an empty list in show mode shows none.
            int count = infos.size();

            if (count == 0) {

                if (viewOnly == false) {

                    //- - Create initial empty entry
                    addEmptyInfo();
                }
            }

            for (int index = 0; index < count; index++) {

                view = presetManager.inflateView(
                        R.layout.preset_info_row, activity, true);

                removeButton = (ImageButton)
                        view.findViewById(R.id.btnPresetInfoRemove);

                infoSwitcher = (ViewSwitcher)
                        view.findViewById(R.id.vsPresetSingleInfo);

                // The two-element array is reused for every row, and each row's listeners get
                // their own view references when they are created.
                views[VIEW_SWITCHER_EDIT] = (EditText)
                        view.findViewById(R.id.etPresetInfoValue);
                views[VIEW_SWITCHER_VIEW] = (TextView)
                        infoSwitcher.getNextView();

                addressbookButton = (ImageButton)
                        view.findViewById(R.id.btnPresetAddressBook);

                if (presetType == TYPE_SMS) {

                    ((EditText) views[VIEW_SWITCHER_EDIT]).setHint(R.string.IDS_SMS_PRESET_PLACEHOLDER);
                } else {

                    ((EditText) views[VIEW_SWITCHER_EDIT]).setHint(R.string.IDS_EMAIL_PRESET_PLACEHOLDER);
                }

                PresetReceiver item = (PresetReceiver) infos.get(index);

                // For address book entries, recordId holds the contact id and propertyId holds the
                // row id of the phone or mail data. saveContactSelection stores them that way.
                if (item.type == AddressType.USER_DEFINED) {

                    value = item.name;
                } else {

                    //- - Lookup in contacts
                    String contactId = String.valueOf(item.recordId);

                    // For SMS, the contact's display name and the phone row whose _id equals
                    // propertyId are read, so the row shows the name followed by the phone type
                    // label.
                    if (presetType == TYPE_SMS) {

                        Cursor cursor = getContentResolver().query(
                                ContactsContract.Contacts.CONTENT_URI, null, "_id=?",
                                new String[]{contactId}, null);

                        Cursor pCursor = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "_id=?",
                                new String[]{String.valueOf(item.propertyId)}, null);

                        cursor.moveToFirst();
                        pCursor.moveToFirst();
                        value = String.format(
                                "%s (%s)", cursor.getString(cursor.getColumnIndex("display_name")),
                                getString(ContactsContract.CommonDataKinds.Phone
                                        .getTypeLabelResource(
                                                pCursor.getInt(pCursor.getColumnIndex("data2")))));
                        cursor.close();
                        pCursor.close();
                    } else if (presetType == TYPE_MAIL) {

                        // For mail, every email row of the contact is scanned, and value is set
                        // from the row whose _id matches propertyId.
                        Cursor cursor = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                "contact_id=?", new String[]{contactId}, null);

                        cursor.moveToFirst();

                        // A mail row shows the address whose data row _id equals propertyId.
                        while (cursor.isAfterLast() == false) {

                            if (Integer.parseInt(
                                    cursor.getString(cursor.getColumnIndex("_id"))) == item.propertyId) {

                                value = new String(cursor.getString(cursor.getColumnIndex("data1")));
                            }

                            cursor.moveToNext();
                        }

                        cursor.close();
                    }
                }

                ((EditText) views[VIEW_SWITCHER_EDIT]).setText(value);
                ((TextView) views[VIEW_SWITCHER_VIEW]).setText(value);

                // The row's index in infos is stored as the tag on the edit, remove and address
                // book controls, since the listeners are built with only the activity.
                views[VIEW_SWITCHER_EDIT].setTag(new Integer(index));
                ((EditText) views[VIEW_SWITCHER_EDIT]).addTextChangedListener(
                        new PresetNameWatcher(activity, (EditText) views[VIEW_SWITCHER_EDIT]));

                removeButton.setTag(new Integer(index));
                removeButton.setOnClickListener(new PresetRemoveInfoClickListener(activity));

                //- - Enable view of edit mode
                readOnly = viewOnly ? true : false;
                infoSwitcher.setDisplayedChild(readOnly ?
                        VIEW_SWITCHER_VIEW : VIEW_SWITCHER_EDIT);

                // INVISIBLE rather than GONE, so the row keeps its width when the buttons are
                // hidden.
                if (readOnly == false) {

                    removeButton.setVisibility(ImageButton.VISIBLE);
                    addressbookButton.setVisibility(ImageButton.VISIBLE);
                } else {

                    removeButton.setVisibility(ImageButton.INVISIBLE);
                    addressbookButton.setVisibility(ImageButton.INVISIBLE);
                }

                //- - Add listener for lookup in addressbook
                addressbookButton.setTag(new Integer(index));
                addressbookButton.setOnClickListener(new ContactPickClickListener(activity));

                llInfos.addView(view);
                llInfos.invalidate();
            }
        } catch (Exception error) {

            //- - Errors while refreshing are ignored
        }
    }

    /**
     * Removes the entry at index and redraws; removing the last row of an editable list brings
     * back one blank row through refreshInfos. An index outside the list throws.
     */
    public static void removeInfo(CPresetActivity activity, int index) {

        try {

            activity.infos.remove(index);
            activity.refreshInfos();
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Must be called before the contact picker opens, because saveContactSelection writes to this
     * index.
     */
    public static int setInfoIndex(CPresetActivity activity, int index) {

        activity.infoIndex = index;
        return index;
    }

    public static AlertDialog getChannelDialog(CPresetActivity activity) {

        return activity.channelDialog;
    }

    /**
     * Appends a user-defined entry with an empty name and redraws, so the new row appears as an
     * empty editable field.
     */
    private void addEmptyInfo() {

        try {

            PresetReceiver item = new PresetReceiver();
            item.type = AddressType.USER_DEFINED;
            item.name = "";
            infos.add(item);
            refreshInfos();
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Shows the save and cancel bar and wires its buttons only in editable modes; in show mode,
     * the bar is only hidden and saveButton is not looked up.
     */
    private void updateSaveBar() {

        try {

            int vis = -1;

            LinearLayout ll = (LinearLayout) findViewById(R.id.llSaveCancelBar);

            if (viewOnly == false) {

                vis = View.VISIBLE;
                ll.setVisibility(vis);

                saveButton = (Button) findViewById(R.id.btnSaveNewPreset);
                Button cancelButton = (Button) findViewById(R.id.btnCancelNewPreset);

                saveButton.setOnClickListener(new PresetToggleClickListener(activity));
                cancelButton.setOnClickListener(new PresetCancelClickListener(activity));
            } else {

                vis = View.INVISIBLE;
                ll.setVisibility(vis);
            }
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Sets createMode and viewOnly for the given mode; an unknown value leaves both unchanged.
     * Callers follow it with updateButtons to make the change visible.
     */
    private void setMode(int action) {

        try {

            switch (action) {

                case MODE_CREATE:

                    createMode = true;
                    viewOnly = false;
                    break;
                case MODE_EDIT:

                    createMode = false;
                    viewOnly = false;
                    break;
                case MODE_SHOW:

                    createMode = false;
                    viewOnly = true;
                    break;
                default:

                    break;
            }
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Applies viewOnly to the label switcher, the link button, the save bar, the info rows and the
     * add button, in that order.
     */
    private void updateButtons() {

        try {

            //- - Update ViewSwitcher for displaying either name or value
            int vis;
            idSwitcher.setDisplayedChild(viewOnly ? 1 : 0);

            //- - Buttons
            vis = viewOnly ? View.INVISIBLE : View.VISIBLE;
            linkButton.setEnabled(viewOnly == true ? false : true);

            linkButton.setVisibility(vis);

            updateSaveBar();
            refreshInfos();

            //- - Inhibit add for text only
            if (presetType != TYPE_CLIPBOARD) {

                // addInfoButton is looked up in onCreate only for non-clipboard presets, so the
                // type check also keeps this line off a field that is still null.
                addInfoButton.setVisibility(vis == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
            }
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Builds the channel list dialog on the first call, with an adapter over the store's channel
     * list and the shared item listener, then shows it. Later calls reuse the same dialog and
     * list.
     */
    public static void showChannelDialog(CPresetActivity activity)
            throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException,
            VersionMismatchException {

        try {

            if (activity.channelDialog == null) {

                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity.activity);

                    builder.setTitle(
                            activity.getString(R.string.IDS_SELECT_CHANNEL_TITLE_DLG));

                    View view = activity.presetManager
                            .inflateView(R.layout.channels, activity.activity, false);

                    builder.setView(view);

                    ListView lv = (ListView) view.findViewById(R.id.lvChannels);
                    lv.setAdapter(new ChannelAdapter(activity, activity.store.getChannelList()));
                    lv.setOnItemClickListener(activity.channelClickListener);

                    activity.channelDialog = builder.create();
                } catch (Exception error) {

                    throw error;
                }
            }

            activity.channelDialog.show();
        } catch (Exception error) {

            throw error;
        }
    }

    /**
     * Adds a new preset from the label, channelId and infos if access is granted; otherwise it
     * requests an unlock with UNLOCK_CREATE. The calls show that addPreset's fourth argument takes
     * the mail list and the fifth the phone list. Errors are shown in a dialog instead of being
     * thrown.
     */
    private void createPreset() {

        try {

            if (stateGuard.checkAccess() == false) {

                stateGuard.requestUnlock(UNLOCK_CREATE);
            } else {

                String presetName = ((EditText) editViews[0]).getText().toString();

                if (presetType == TYPE_SMS) {

                    store.getPresets().addPreset(presetName, channelId,
                            DestinationType.SMS, null, infos);
                } else if (presetType == TYPE_MAIL) {

                    store.getPresets().addPreset(presetName, channelId, DestinationType.MAIL,
                            infos, null);
                } else {

                    store.getPresets().addPreset(presetName, channelId, DestinationType.CLIPBOARD,
                            null, null);
                }

                // finish is called before lockUnlessRemembered, so any re-lock happens after the
                // preset is stored.
                finish();
                stateGuard.lockUnlessRemembered();
            }
        } catch (ChannelNotFoundException channelError) {

            //- - Preset linked to unknown channel -> show trial limitation dialog
            presetManager.showTrialLimitDialog(activity, null);
        } catch (Exception error) {

            presetManager.showException(this, error);
        }
    }

    public static void deletePreset(CPresetActivity activity)
            throws InvalidArgumentException, InvalidFormatException, AccessException, NotInitializedException, UnsupportedAlgorithmException, VersionMismatchException, NoUserAccessException, NotAvailableException {

        activity.deletePreset();
    }

    public static ObjectList getInfos(CPresetActivity activity) {

        return activity.infos;
    }

    /**
     * Deletes the loaded preset by id and closes the screen, or requests an unlock with
     * UNLOCK_DELETE when access is refused; onUnlocked then calls it again.
     */
    private void deletePreset() throws InvalidArgumentException, InvalidFormatException, AccessException, NotInitializedException, UnsupportedAlgorithmException, VersionMismatchException, NoUserAccessException, NotAvailableException {

        try {

            if (stateGuard.checkAccess() == false) {

                stateGuard.requestUnlock(UNLOCK_DELETE);
            } else {

                //- - Delete preset
                store.getPresets().deletePreset(preset.getId());

                finish();
                stateGuard.lockUnlessRemembered();
            }
        } catch (Exception error) {

            throw error;
        }
    }

    public static String getContactId(CPresetActivity activity) {

        return activity.contactId;
    }

    /**
     * Enables saving only when the label is non-empty and a channel is chosen; the receiver rows
     * are not considered. For example, a label of "Work" with channelId -1 gives false.
     */
    private void updateSaveEnabled() {

        try {

            boolean save = false;

            String label = ((EditText) editViews[0])
                    .getText().toString();

            save = true & (label.length() > 0);
            save &= (channelId != -1);

            saveButton.setEnabled(save);
        } catch (Exception error) {

            throw error;
        }
    }

    public static ArrayList getContacts(CPresetActivity activity) {

        return activity.contacts;
    }

    public static void addEmptyInfo(CPresetActivity activity) {

        activity.addEmptyInfo();
    }

    public static boolean isCreateMode(CPresetActivity activity) {

        return activity.createMode;
    }

    public static void createPreset(CPresetActivity activity) {

        activity.createPreset();
    }

    /**
     * Resumes the action that was postponed for the given unlock reason. Errors are shown.
     */
    @Override
    public final void onUnlocked(int type) {

        try {

            // Each case re-enters the method that asked for the unlock, and that method checks
            // access again before acting.
            switch (type) {

                case UNLOCK_MODE_UPDATE:

                    applyMode(true);
                    break;
                case UNLOCK_DELETE:

                    deletePreset();
                    break;
                case UNLOCK_CREATE:

                    createPreset();
                    break;
                default:

                    break;
            }
        } catch (Exception error) {

            presetManager.showException(this, error);
        }
    }

    @Override
    public final void onWaitRequired(int type) {

        try {

            // Edit and delete share the same message; only creation has its own.
            switch (type) {

                case UNLOCK_MODE_UPDATE:

                    presetManager.showErrorDialog(this, R.string.IDS_ERROR_EDIT_PRESET);
                    break;
                case UNLOCK_DELETE:

                    presetManager.showErrorDialog(this, R.string.IDS_ERROR_EDIT_PRESET);
                    break;
                case UNLOCK_CREATE:

                    presetManager.showErrorDialog(this, R.string.IDS_ERROR_ADD_PRESET);
                    break;
                default:

                    break;
            }
        } catch (Exception error) {

            //- - Errors are ignored
        }
    }

    /**
     * Retry requests get no handling on this screen.
     */
    @Override
    public final void onRetry(int type) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only REQUEST_PICK_CONTACT is handled, and only with RESULT_OK; a cancelled pick or any
        // other request code changes nothing.
        switch (requestCode) {

            case REQUEST_PICK_CONTACT:

                //- - Did user pick a name?
                if (resultCode == Activity.RESULT_OK) {

                    try {

                        Uri uri = data.getData();

                        // Picks for clipboard presets are dropped here, since only SMS and mail
                        // presets hold receivers.
                        if (presetType == TYPE_SMS) {

                            handleContactPicked(uri);
                        } else if (presetType == TYPE_MAIL) {

                            handleContactPicked(uri);
                        }
                    } catch (Exception error) {

                        //- - Errors are ignored
                    }
                }

                break;
            default:

                break;
        }
    }

    /**
     * Loads the mode and preset, then sets up the title, label views, link button, info section
     * and button states, and fills the label and channel. Each step relies on fields set by the
     * steps before it. Any failure ends in a single exception dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // These helpers are set first, so nothing later in this method finds them null.
            this.presetManager = DialogHelper.getInstance();
            this.store = AppInitializer.getInstance();
            this.stateGuard = new AccessUnlocker(this, this);

            // Must exist before the label views are stored in it and before updateSaveEnabled
            // reads it.
            this.editViews = new View[2];

            //- - Set for both create and edit mode
            channelId = -1;

            setContentView(R.layout.preset);

            try {

                Bundle extras = getIntent().getExtras();

                // Bundle.getInt returns 0 for a missing key, so a missing PS_MODE opens the screen
                // in edit mode.
                int selectedMode = extras.getInt("PS_MODE");

                if (selectedMode == MODE_CREATE) {

                    createMode = true;
                } else if (selectedMode == MODE_SHOW) {

                    viewOnly = true;
                }

                if (createMode == false) {

                    // A missing PS_ID reads as 0 and is looked up like any other id.
                    int selectedID = extras.getInt("PS_ID");

                    preset = store.getPresets().getPreset(selectedID);

                    if (preset.getDestinationType() == DestinationType.SMS) {

                        presetType = TYPE_SMS;
                        //- - Get phone numbers (copy)
                        infos = copyInfos(preset.getPhoneNumbers());
                    } else if (preset.getDestinationType() == DestinationType.MAIL) {

                        presetType = TYPE_MAIL;
                        infos = copyInfos(preset.getMailAddresses());
                    } else if (preset.getDestinationType() == DestinationType.CLIPBOARD) {

                        presetType = TYPE_CLIPBOARD;
                        // A clipboard preset has no receivers, so it gets an empty list.
                        infos = copyInfos(null);
                    }
                } else {

                    //- - Are we SMS, Mail or Clipboard type?
                    presetType = extras.getInt("PS_DEST");

                    // A new preset starts with an empty list; refreshInfos later adds one blank
                    // row when the screen is editable.
                    infos = copyInfos(null);
                }
            } catch (Exception error) {

                throw error;
            }

            try {

                String title = null;

                if (presetType == TYPE_SMS) {

                    title = getString(R.string.IDS_SMS);
                } else if (presetType == TYPE_MAIL) {

                    title = getString(R.string.IDS_MAIL);
                } else if (presetType == TYPE_CLIPBOARD) {

                    title = getString(R.string.IDS_CLPBD);
                }

                setTitle(title);

                //- - Show or hide save/cancel bar
                updateSaveBar();

                //- - Set IN and OUT animation for the ID switcher
                idSwitcher = (ViewSwitcher) findViewById(R.id.vsPresetID);
                Animation inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                Animation outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                idSwitcher.setInAnimation(inAnimation);
                idSwitcher.setOutAnimation(outAnimation);

                //- - Capture views for retrieving the values
                editViews[0] = findViewById(R.id.etPresetIDValue);
                // While child 0 is shown, getNextView returns the other child, the read-only
                // label.
                editViews[1] = idSwitcher.getNextView();

                ((EditText) editViews[0]).addTextChangedListener(
                        new PresetTextWatcher(activity));
            } catch (Exception error) {

                throw error;
            }

            try {

                linkedChannelText = (TextView) findViewById(R.id.tvLinkedChPresetValue);
                linkButton = (Button) findViewById(R.id.btnLinkedChPreset);

                //- - View only
                if (viewOnly) {

                    //- - Deactivate link button
                    linkButton.setEnabled(false);
                    linkButton.setVisibility(View.INVISIBLE);
                } else {

                    linkButton.setEnabled(true);
                    linkButton.setVisibility(View.VISIBLE);
                }

                linkButton.setOnClickListener(linkClickListener);
            } catch (Exception error) {

                throw error;
            }

            try {

                //- - Inhibit info section for clipboard preset
                if (presetType != TYPE_CLIPBOARD) {

                    //- - Destination content
                    RelativeLayout infoSection = (RelativeLayout) findViewById(R.id.rlPresetInfos);

                    // This check sits inside the non-clipboard branch, so the else branch is the
                    // one that runs.
                    if (presetType == TYPE_CLIPBOARD) {

                        infoSection.setVisibility(View.INVISIBLE);
                    } else {

                        infoSection.setVisibility(View.VISIBLE);
                        TextView infoTitle = (TextView) findViewById(R.id.tvPresetInfoLabel);

                        if (presetType == TYPE_SMS) {

                            infoTitle.setText(R.string.IDS_PRESET_INFO_TITLE_SMS);
                        } else if (presetType == TYPE_MAIL) {

                            infoTitle.setText(R.string.IDS_PRESET_INFO_TITLE_MAIL);
                        }

                        // Runs after infos, presetType and viewOnly are set, because the rows
                        // depend on all three.
                        refreshInfos();

                        addInfoButton = (ImageButton) findViewById(R.id.btnPresetInfoAdd);
                        addInfoButton.setOnClickListener(new PresetAddInfoClickListener(activity));
                    }
                }
            } catch (Exception error) {

                throw error;
            }

            try {

                //- - Make updates visible
                updateButtons();

                // The saved channel is copied into the channelId field only when the store reports
                // it linked; otherwise channelId stays -1.
                if (createMode == false) {

                    //- - Preset
                    ((EditText) editViews[0]).setText(preset.getLabel());
                    ((TextView) editViews[1]).setText(preset.getLabel());

                    //- - Channel
                    if (store.isChannelLinked(preset) == true) {

                        // This local shadows the field, which is set on the next line.
                        int channelId = preset.getChannelId();
                        String mnem = store.getChannels().findCredential(channelId).getShortLabel();

                        this.channelId = channelId;

                        //- - Show channel info
                        showLinkedChannel(mnem.substring(0, 1),
                                mnem.substring(1, 2), mnem.substring(2, 3));
                    } else {

                        showLinkedChannel(null, null, null);
                    }
                }
            } catch (Exception error) {

                throw error;
            }

            // In show mode, saveButton has not been looked up, so the check is skipped.
            if (viewOnly == false) {

                //- - Dis-/enable button
                activity.updateSaveEnabled();
            }

            //- - Show help message for first preset
            try {

                TextView info = (TextView) findViewById(R.id.tvHelpPreset);
                presetManager.showHtmlMessage(info, R.string.IDS_HELP_MESSAGE_FIRST_PRESET_CREATION, SettingKey.HELP_PRESET);
            } catch (Exception error) {

                throw error;
            }
        } catch (Exception error) {

            try {

                // Errors from the dialog itself are swallowed, so onCreate never throws after
                // super.onCreate.
                presetManager.showException(this, error);
            } catch (Exception innerError) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            MenuInflater mi = getMenuInflater();
            mi.inflate(R.menu.preset_menu, menu);
        } catch (Exception errorInfo) {

            //- - Errors are ignored
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            switch (item.getItemId()) {

                // Switches to edit mode and redraws; onPrepareOptionsMenu hides the menu once
                // viewOnly is false.
                case R.id.preset_menu_edit:

                    //- - Activate edit mode
                    try {

                        setMode(MODE_EDIT);
                        updateButtons();

                    } catch (Exception error) {

                        throw error;
                    }

                    break;
                // The deletion runs only through deleteCallback when the user confirms the dialog.
                case R.id.preset_menu_delete:

                    //- - Ask, if really to be deleted
                    //- - Execute if "yes" is selected
                    presetManager.showConfirm(
                            activity, activity.getString(R.string.IDS_PRESET_DELETE_CONFIRMATION_TITLE),
                            activity.getString(R.string.IDS_DELETE_PRESET_CONFIRMATION_PROMPT), deleteCallback);

                    break;
                default:

                    break;
            }
        } catch (Exception errorInfo) {

            //- - Errors are ignored
        }

        return true;
    }

    /**
     * The menu is shown only in show mode, so edit and delete are offered only when nothing is
     * being edited.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean viewEnabled = false;
        try {

            viewEnabled = viewOnly;
        } catch (Exception errorInfo) {

            viewEnabled = false;
        }

        return viewEnabled;
    }

    /**
     * Registers the application context and marks this activity as the foreground one each time it
     * comes back to the front.
     */
    @Override
    protected void onResume() {

        super.onResume();

        try {

            //- - Register and capture context
            presetManager.register(getApplicationContext());

            //- - Monitor foreground activity
            presetManager.setForegroundActivity(activity);
        } catch (Exception error) {

            //- - Errors are ignored
        }
    }

    /**
     * Runs before super.onStop, and its errors do not stop the activity from stopping.
     */
    @Override
    protected void onStop() {

        try {

            //- - Unregister context if in background
            presetManager.unregisterIfInBackground();
        } catch (Exception error) {

            //- - Errors are ignored
        }

        super.onStop();
    }

}
