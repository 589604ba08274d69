package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.primx.wabiz.trial.R;

import talberio.CChannelActivity;

import jalbetix.CPresetActivity;

/**
 * Lets the user pick a preset or a channel as the encryption target and carries the request
 * through unlocking and password entry. It is its own callback for those steps and for the SMS,
 * mail or clipboard choice.
 */
public final class EncryptTargetDialog implements DestinationCallback, UnlockResultListener, PasswordCallback, BusyIndicator {
    // Gets a static logger for debugging.
    static final Logger logger = LoggerFactory.getInstance();

    // for dialogs
    //
    DialogHelper messageHelper = null;

    // for presets and channels
    //
    AppInitializer presetStore = null;

    // access unlocker
    //
    private AccessUnlocker  unlocker = null;

    // Data adapter for the various destination lists.
    //
    EncryptListAdapter adapter = null;

    // Reference to this instance, used by the listeners.
    //
    EncryptTargetDialog self = this;

    // Encryption list view.
    //
    private ListView    encryptList;

    // The parent dialog instance.
    //
    private AlertDialog dialog = null;

    // context used to show dialogs and start activities
    //
    Context context;

    // channel id used when encryption is retried after unlocking
    //
    private int pendingId;

    // recipients used when encryption is retried after unlocking
    //
    private ObjectList recipients;

    // what we're encrypting
    //
    private String      sourceText;

    // 0: SMS, 1: mail, 2: clipboard
    //
    private int         actionType;

    // channel chosen in the list
    //
    int selectedChannelId;

    // Handles list item selection events.
    //
    private AdapterView.OnItemClickListener itemClickListener =
        new EncryptItemClickListener(this);

    // Opens the preset screen for the chosen preset type.
    //
    DestinationCallback presetTypeListener =
        new PresetTypeListener(this);


    // Initializes the object.
    //
    // @param parent   The parent activity.
    // @param text     The data to encrypt.
    //
    public EncryptTargetDialog(Context parent, String text) {
        // Any failure here is swallowed, so later calls may find these fields still null.
        try {
            messageHelper = DialogHelper.getInstance();
            presetStore = AppInitializer.getInstance();

            context = parent;

            // A channel and action of -1 mean no request is pending. With actionType at -1, an
            // encryption result is sent nowhere.
            pendingId = -1;
            recipients = null;
            sourceText = text;

            actionType = -1;

            unlocker = new AccessUnlocker(this, context);
            selectedChannelId = -1;
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    // Starts encrypting the source data.
    //
    // @param item   The recipients.
    // @param id     Their channel identifier.
    // @param action The target type.
    //
    void startEncrypt(final ObjectList item, final int id, final int action) {
        try {
            // The request is stored before encrypting because onEncryptResult reads actionType and
            // recipients, and onUnlocked replays the same three values.
            recipients = item;
            pendingId = id;

            actionType = action;

            // Encrypts sourceText, the text given to the constructor, for channel id.
            new PasswordOperationTask(this, this, context).encrypt(sourceText, id);
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    // Opens the preset activity for the specified destination.
    //
    // @param action the destination constant.
    //
    void openPresetActivity(final int action) {
        try {
            Bundle params = new Bundle();
            // The destination is 200, 201 or 202, as sent by PresetTypeListener.
            params.putInt("PS_MODE", 100);
            params.putInt("PS_DEST", action);

            Intent intent = new Intent(context, CPresetActivity.class);
            intent.putExtras(params);
            context.startActivity(intent);
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    // Asks the unlocker to unlock again; the argument is not used.
    //
    private void requestUnlock(final int unused) {
        try {
            // Reached when encryption returned no data. A later onUnlocked with 0 retries the
            // stored request.
            unlocker.requestUnlock(0);
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    // Starts the channel management activity.
    //
    final void openChannels() {
        try {
            Bundle params = new Bundle();
            params.putInt("CH_MODE", 100);

            Intent intent = new Intent(context, CChannelActivity.class);
            intent.putExtras(params);
            context.startActivity(intent);
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public final void hide() {
        try {
            // Lets the unlocker check whether access must be asked for; failures are ignored.
            unlocker.lockUnlessRemembered();
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    // Not used in this class.
    //
    @Override
    public final void onDecryptResult(
        final int resultCode, final String keyName, final String hint) {
        // nothing to do
    }

    // Handles errors related to encryption/decryption processes.
    //
    @Override
    public final void onError(final Exception ex) {
        try {
            // Rethrown so the catch clauses below can sort the error by type.
            throw ex;
        }
        catch (ChannelNotFoundException nfe) {
            try {
                // A missing channel reads all six limits and shows the trial limit
                // message. Any failure while doing so is dropped silently.
                SessionControllerImpl.getInstance().getSession().getLimits().getMajor();
                SessionControllerImpl.getInstance().getSession().getLimits().getPatch();
                SessionControllerImpl.getInstance().getSession().getLimits().getBuild();
                SessionControllerImpl.getInstance().getSession().getLimits().getMinor();
                SessionControllerImpl.getInstance().getSession().getLimits().getRevision();
                SessionControllerImpl.getInstance().getSession().getLimits().getStage();

                // The six numbers fill the message's format placeholders in the order given.
                String lim = new String(
                    String.format(
                        context.getString(
                            R.string.IDS_TRIAL_VERSION_LIMITED_OPERATIONS_WND_MESSAGE_FMT),
                            24, 10,
                            20,
                            24, 2,
                            10));
                        messageHelper.showTrialLimitDialog(context, lim);
            }
            catch (Exception e) {
                // errors are ignored
            }
        }
        catch (Exception ex2) {
            // Any other error is shown to the user.
            messageHelper.showException(context, ex2);
        }
    }

    // Processes encryption result :)
    //
    @Override
    public final void onEncryptResult(final String encryptedData) {
        try {
            // context must be an Activity; otherwise the cast fails and the result is dropped
            // silently.
            ModeHelper helper = new ModeHelper((Activity) context);
            try {
                if (encryptedData != null) {
                    // 0 sends by SMS, 1 by mail and 2 copies to the clipboard. Any other value,
                    // such as the initial -1, sends nothing.
                    switch (actionType) {
                        case 0:
                            helper.sendSms(recipients, encryptedData);
                            break;

                        case 1:
                            helper.sendMail(recipients, encryptedData);
                            break;

                        case 2:
                            helper.copyToClipboard(encryptedData);
                            break;

                        default:
                            break;
                    }
                }
                else {
                    // No data means encryption did not go through, so access is requested again.
                    requestUnlock(0);
                }
            }
            catch (Exception e) {
                throw e;
            }
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    // Nothing to do here.
    //
    @Override
    public final void onPasswordReceived(
        final String password, final boolean retried) {
    }

    // Shows the encryption dialog.
    //
    // @param createChannel if true, opens the channel management screen.
    //
    public final void showEncryptDialog(final boolean createChannel)
        throws UnsupportedEncodingException, InvalidArgumentException,
            InvalidFormatException, AccessException, NotInitializedException,
                VersionMismatchException {
        try {
            try {
                // The dialog is shown before the list gets its adapter. encryptList must come from
                // this inflated view before setAdapter is called.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                View view = messageHelper.inflateView(R.layout.encrypt_dlg, context, false);
                builder
                        .setTitle(R.string.IDS_ENCRYPT_TO)
                        .setView(view);

                encryptList = (ListView) view.findViewById(R.id.lvEncrypt);

                dialog = builder.create();

                dialog.show();
            }
            catch (Exception ex) {
                throw ex;
            }

            try {
                ArrayList channels = presetStore.getChannelList();
                ArrayList presets = presetStore.getPresetItems();

                adapter = new EncryptListAdapter(this, channels, presets);
                encryptList.setAdapter(adapter);
                encryptList.setOnItemClickListener(itemClickListener);
            }
            catch (Exception ex) {
                throw ex;
            }

            // The channel screen opens over the dialog, which is already showing.
            if (createChannel) {
                // opens the channel management screen
                //
                openChannels();
            }
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public final void onUnlocked(final int id) {
        try {
            // Only result 0 retries, replaying the request stored by the last startEncrypt.
            if (id == 0) {
                startEncrypt(recipients, pendingId, actionType);
            }
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    /**
     * onSms, onMail and onClipboard answer the SMS, mail or clipboard choice shown after a channel row
     * is tapped. Each encrypts for selectedChannelId without recipients.
     */
    @Override
    public final void onSms() {
        try {
            startEncrypt(null, selectedChannelId, 0);
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    @Override
    public final void onWaitRequired(final int id) {
        try {
            // Only id zero shows the failure message; other ids are ignored.
            if (id == 0) {
                messageHelper.showErrorDialog(context, R.string.IDS_ERROR_OPEN_UA_FAILED_ENCRYPT);
            }
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }


    @Override
    public final void onMail() {
        try {
            // Action 1 sends by mail.
            startEncrypt(null, selectedChannelId, 1);
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    @Override
    public final void onRetry(final int id) {
        try {
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    @Override
    public final void onClipboard() {
        try {
            // Action 2 copies to the clipboard.
            startEncrypt(null, selectedChannelId, 2);
        }
        catch (Exception ex) {
            // errors are ignored
        }
    }

    // Refreshes the targets list with updated data,
    //  in case new ones have been added recently.
    //
    public final void refreshList()
        throws UnsupportedEncodingException, InvalidArgumentException,
            InvalidFormatException, AccessException, NotInitializedException,
                VersionMismatchException {
        // Needs showEncryptDialog to have run first, since adapter is only created there.
        try {
            ArrayList channels = presetStore.getChannelList();
            ArrayList presets = presetStore.getPresetItems();

            adapter.setItems(channels, presets);
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    // Closes the encryption dialog.
    //
    public final void closeDialog() {
        try {
            // Needs the dialog created by showEncryptDialog.
            dialog.dismiss();
        }
        catch (Exception ex) {
            throw ex;
        }
    }
}
