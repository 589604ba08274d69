package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.provider.ContactsContract;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.primx.wabiz.trial.R;

import lombok.SneakyThrows;

/**
 * Message and preset facade over the session's channel and preset stores. It also keeps the
 * clipboard handler of the message screen and the SMS / mail / clipboard chooser.
 */
public final class AppInitializer {

	static final Logger logger = LoggerFactory.getInstance();

	private static AppInitializer instance = null;

	/** Message screen's clipboard; null until it registers, which hides the clipboard choice. */
	ClipboardHandler clipboard = null;

	/** Told the choice made in the chooser shown by showSelection. */
	DestinationCallback optionHandler = null;

	/** The chooser dialog, dismissed once a row is tapped. */
	AlertDialog chooser = null;

	public static void initialize() {
		if (instance == null)
			instance = new AppInitializer();
	}

	public static AppInitializer getInstance() {
		initialize();
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public final void register(ClipboardHandler handler) {
		clipboard = handler;
	}

	/** The session's channel store. */
	public final CredentialStore getChannels() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException {
		return SessionControllerImpl.getInstance().getSession().getCredentialStore();
	}

	/** The session's preset store. */
	public final PresetStore getPresets() throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
		return SessionControllerImpl.getInstance().getSession().getPresets();
	}

	/** The active channels, in store order. */
	@SneakyThrows(NotAvailableException.class)
	public final ArrayList getChannelList() throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException {
		CredentialStore store = getChannels();
		ArrayList list = new ArrayList();
		for (int i = 0; i < store.size(); i++) {
			Credential channel = store.getCredential(i);
			if (channel.isActive())
				list.add(channel);
		}
		return list;
	}

	/** All presets, in store order. */
	public final ArrayList getPresetItems() throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
		PresetStore store = getPresets();
		ArrayList list = new ArrayList();
		for (int i = 0; i < store.getCount(); i++)
			list.add(store.getPresetAt(i));
		return list;
	}

	/** True if the preset's channel exists and is active. */
	public final boolean isChannelLinked(Preset preset) throws UnsupportedEncodingException, InvalidFormatException, NotInitializedException, VersionMismatchException {
		try {
			return getChannels().findCredential(preset.getChannelId()).isActive();
		} catch (NotAvailableException e) {
			return false;
		}
	}

	/** Nothing is kept between the decrypt that asked for the channel and its creation. */
	public final void finishSetup() {
	}

	/** The text on the clipboard, or null. */
	public final String getPendingText() {
		CharSequence text = clipboard.getClipboardManager().getText();
		return (text == null) ? null : text.toString();
	}

	public final boolean isPending() {
		return clipboard.getClipboardManager().hasText();
	}

	/**
	 * Shows the SMS / mail / clipboard chooser (only the destinations enabled in the settings);
	 * the tapped row calls onSms, onMail or onClipboard of callback. ctx must be an Activity.
	 */
	public final void showSelection(Context ctx, String title, DestinationCallback callback) {
		optionHandler = callback;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setAdapter(new DestinationAdapter(this, ctx), null);
		chooser = builder.create();
		chooser.getListView().setOnItemClickListener(new DialogItemClickListener(this));
		chooser.show();
	}

	/** Row description of a preset: its destination and receivers, e.g. "SMS: 0611, Bob". */
	public final String describePreset(Preset preset) {
		DialogHelper helper = DialogHelper.getInstance();
		if (preset.getDestinationType() == DestinationType.SMS)
			return String.format("%s: %s", helper.getHostString(R.string.IDS_SMS), TextUtils.join(", ", ModeHelper.resolve(
					helper.getForegroundActivity(), preset.getPhoneNumbers(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI)));
		if (preset.getDestinationType() == DestinationType.MAIL)
			return String.format("%s: %s", helper.getHostString(R.string.IDS_MAIL), TextUtils.join(", ", ModeHelper.resolve(
					helper.getForegroundActivity(), preset.getMailAddresses(), ContactsContract.CommonDataKinds.Email.CONTENT_URI)));
		return helper.getHostString(R.string.IDS_CLPBD);
	}
}
