package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Sends an encrypted text to its destination: the SMS app (request 1), the mail app (request 2)
 * or the clipboard. hasSmsApp/hasMailApp tell whether the device has an app for that destination.
 */
public final class ModeHelper {

	private static Activity activity = null;

	public ModeHelper(Activity activity) {
		ModeHelper.activity = activity;
	}

	private static Intent smsIntent(String numbers) {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
	}

	private static Intent mailIntent(String[] addresses) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		return intent;
	}

	public static boolean hasSmsApp() {
		return smsIntent("").resolveActivity(activity.getPackageManager()) != null;
	}

	public static boolean hasMailApp() {
		return mailIntent(new String[0]).resolveActivity(activity.getPackageManager()) != null;
	}

	/**
	 * Receivers as typed (USER_DEFINED) or read from the contact's phone or mail row (data row id
	 * in propertyId, as the preset screen stores it). A null list gives none.
	 */
	static ArrayList resolve(Context ctx, ObjectList receivers, Uri rows) {
		ArrayList result = new ArrayList();
		for (int i = 0; receivers != null && i < receivers.size(); i++) {
			PresetReceiver item = (PresetReceiver) receivers.get(i);
			if (item.type == AddressType.ADDRESS_BOOK_ENTRY) {
				Cursor cursor = ctx.getContentResolver().query(rows, null, "_id=?",
						new String[] {String.valueOf(item.propertyId)}, null);
				if (cursor != null && cursor.moveToFirst()) {
					result.add(cursor.getString(cursor.getColumnIndex("data1")));
				}
				if (cursor != null) {
					cursor.close();
				}
			} else if (item.name != null) {
				result.add(item.name);
			}
		}
		return result;
	}

	public final void sendSms(ObjectList receivers, String text) {
		ArrayList numbers = resolve(activity, receivers, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		Intent intent = smsIntent(TextUtils.join(";", numbers));
		intent.putExtra("sms_body", text);
		activity.startActivityForResult(intent, 1);
	}

	public final void sendMail(ObjectList receivers, String text) {
		ArrayList addresses = resolve(activity, receivers, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
		Intent intent = mailIntent((String[]) addresses.toArray(new String[addresses.size()]));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * Puts the text on the clipboard of the registered handler, which then clears its input.
	 */
	public final void copyToClipboard(String text) {
		ClipboardHandler handler = AppInitializer.getInstance().clipboard;
		handler.getClipboardManager().setText(text);
		handler.copySelection();
	}
}
