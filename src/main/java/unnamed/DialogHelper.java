/*
 * Shows alert dialogs, image toasts, the about box and once-only HTML hints, and starts and closes
 * the session controller. A shared instance comes from getInstance, and callers hand it a
 * HostBridge, activities and a callback through setters before the methods that read them run. The
 * host supplies strings, a fallback inflater and intent launching. The click listener classes read
 * the package name, host, context and confirm listener straight from its package-private fields.
 * Most methods rethrow what they catch, while showException swallows its failures.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.primx.wabiz.trial.R;

import java.util.List;

public final class DialogHelper {

	final static Logger log = LoggerFactory.getInstance();
	
	private static DialogHelper instance = null;

	/**
	 * Set only by showAboutDialog and read by LinkClickListener to start the URL intent. It stays
	 * null until the about dialog has been shown.
	 */
	Context context;
	private Activity activity;
	/**
	 * Read by isAppForeground as its context. It stays null until setForegroundActivity is called.
	 */
	private Activity foregroundActivity;
	
	/**
	 * Also read by BuyClickListener. While it is null, getHostString returns null, inflateView
	 * without a ctx returns null, and the market intent is skipped.
	 */
	HostBridge host;
	
	public DialogHelper() {
		try {
			context = null;
			foregroundActivity = null;
		} catch (Exception ex) {
			// ignored
		}
	}
	
	public static DialogHelper getInstance() {
		if (instance == null)
			instance = new DialogHelper();
		return instance;
	}
	
	/**
	 * The OK button has a null listener, so it only dismisses the dialog.
	 */
	public static void showDialog(Context context, int titleId, int messageId) {
		try {
			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setTitle(titleId);
			dlg.setMessage(messageId);
			dlg.setPositiveButton(R.string.IDS_OK, null);
			dlg.create().show();
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	public static void showDialogText(Context context, int titleId, String message) {
		try {
			AlertDialog.Builder dlg = new AlertDialog.Builder(context);
			dlg.setTitle(titleId);
			dlg.setMessage(message);
			dlg.setPositiveButton(R.string.IDS_OK, null);
			dlg.create().show();
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	public final String getHostString(int id) {
		String res = null;
		try {
			if (host != null)
				res = host.getStringById(id);
		} catch (Exception ex) {
			throw ex;
		}
		return res;
	}
	
	/**
	 * A non-null ctx takes priority and the host's inflater is used only when ctx is null. The
	 * result is null when neither is available. With a null root the view comes back unattached,
	 * whatever attachToRoot is.
	 */
	public final View inflateView(int id, Context ctx, boolean attachToRoot) {
		View view = null;
		try {
			if (ctx != null) {
				LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(id, null, attachToRoot);
			} else {
				if (host != null) {
					LayoutInflater inflater = host.getInflater();
					view = inflater.inflate(id, null, attachToRoot);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return view;
	}
	
	/**
	 * Any failure here, including in showing the dialog, is swallowed, unlike the other show
	 * methods, which rethrow.
	 */
	public final void showException(Context ctx, Exception ex) {
		try {
			String message;
			// Takes the first non-empty text of localized message, message, then toString. For
			// example, an exception with both messages null shows its class name.
			if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().length() > 0) {
				message = new String(ex.getLocalizedMessage());
			} else if (ex.getMessage() != null && ex.getMessage().length() > 0) {
				message = new String(ex.getMessage());
			} else {
				message = new String(ex.toString());
			}
			
			// A non-null text from BlockModes.errorMessage replaces the extracted message
			// entirely.
			String replacement = BlockModes.errorMessage(ex, ctx);
			if (replacement != null)
				message = replacement;

			DialogHelper.showDialogText(ctx, R.string.IDS_ALERT_TITLE_ERROR, message);
		} catch (Exception error) {
			// ignored
		}
	}
	
	public final void showErrorDialog(Context ctx, int messageId) {
		try {
			DialogHelper.showDialog(ctx, R.string.IDS_ALERT_TITLE_ERROR, messageId);
		} catch (Exception error) {
			throw error;
		}
	}
	
	public final void showErrorMessage(Context ctx, String message) {
		try {
			DialogHelper.showDialogText(ctx, R.string.IDS_ALERT_TITLE_ERROR, message);
		} catch (Exception error) {
			throw error;
		}
	}
	
	public final void showToastWithImage(Context ctx, String message, int imgId) {
		try {
			// v is null when ctx is null and no host is set, so the findViewById calls below
			// throw.
			View v = inflateView(R.layout.smooth_message_with_image, ctx, false);
			ImageView iv = (ImageView) v.findViewById(R.id.ivSmoothMessWithImage);
			TextView label = (TextView) v.findViewById(R.id.tvSmoothMessWithImage);
			
			label.setText(message);
			iv.setImageResource(imgId);
			
			// The inflated layout becomes the toast's whole view, centered with no offset.
			Toast toast = new Toast(ctx);
			
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(v);
			toast.show();
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Replaced on each showConfirm call. With two confirm dialogs open, both answers go to the
	 * listener of the latest call.
	 */
	ConfirmListener confirmListener = null;
	
	/**
	 * One instance serves both buttons; ConfirmClickListener tells them apart by the which value.
	 */
	private DialogInterface.OnClickListener yesNoListener = new ConfirmClickListener(this);
	
	public final void showConfirm(Context ctx, String title, String message, ConfirmListener listener) {
		confirmListener = listener;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.IDS_YES, yesNoListener);
			builder.setNegativeButton(R.string.IDS_NO, yesNoListener);
			AlertDialog dlg = builder.create();
			dlg.show();
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Keeps register from starting the session controller twice until unregister or
	 * unregisterIfInBackground clears it.
	 */
	private boolean registered = false;
	
	public final void register(Context ctx) throws InvalidArgumentException,InsufficientDataException,NotInitializedException {
		try {
			if (!registered) {
				// registered is set only after start returns, so a start that throws leaves it
				// false and the next call tries again.
				SessionControllerImpl.getInstance().start(new ContextSensorSource(ctx));
				registered = true;
			}
		} catch (Exception error) {
			throw error;
		}
	}
	
	public final void unregisterIfInBackground() throws NotInitializedException {
		try {
			// Closes only when the newest task's top activity belongs to another package, or when
			// there is no task at all.
			if (!isAppForeground()) {
				SessionControllerImpl.getInstance().close();
				registered = false;
			}
		} catch (Exception error) {
			throw error;
		}
	}
	
	public final void unregister() throws NotInitializedException {
		try {
			// Closes whether or not register ran, and clears the flag so the next register starts
			// again.
			SessionControllerImpl.getInstance().close();
			registered = false;
		} catch (Exception error) {
			throw error;
		}
	}
	
	public final void setActivity(Activity activity) {
		try {
			this.activity = activity;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Compares the package of the top activity in the newest running task with the foreground
	 * activity's package. An empty task list counts as background. With no foreground activity
	 * set, ctx is null and the lookup throws.
	 */
	public final boolean isAppForeground() {
		boolean isForeground = false;
		try {
			Context ctx = getForegroundActivity();
			ActivityManager am = (ActivityManager) ctx.getSystemService(Activity.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
			if (!taskList.isEmpty()) {
				ComponentName topActivity = taskList.get(0).topActivity;
				isForeground = topActivity.getPackageName().equals(ctx.getPackageName());
			}
		} catch (Exception error) {
			throw error;
		}
		return isForeground;
	}
	
	public final void setHost(HostBridge host) {
		try {
			this.host = host;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * With force true the dialog cannot be cancelled by back or an outside touch and gets no close
	 * button.
	 */
	public final void showAboutDialog(Context context, boolean force) throws PackageManager.NameNotFoundException,InvalidFormatException {
		try {
			// Stored for LinkClickListener, which starts the URL intent on this context.
			this.context = context;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(!force);
			
			View view = inflateView(R.layout.about_dlg, context, true);
			builder.setView(view);
			if (!force) {
				builder.setPositiveButton(R.string.IDS_CLOSE, null);
			}
			
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			TextView version = (TextView) view.findViewById(R.id.tvVersionNumber);
			
			VersionInfo vi = LicenseManager.getVersion(packageInfo);
			// Fills the version format with major, minor and patch. The line below prefixes the
			// version label, so a label "Version" with 1, 2, 3 and a format of %d.%d.%d would read
			// "Version 1.2.3".
			String v = new String(String.format(context.getString(R.string.IDS_ABOUT_VERSION_DISPLAY_FMT), vi.major, vi.minor, vi.patch));
			
			version.setText(new String(String.format("%s %s", context.getString(R.string.IDS_ABOUT_VERSION), v)));
			
			TextView versionType = (TextView) view.findViewById(R.id.tvVersionType);
			Edition versionTypeInfo = LicenseManager.getEdition(packageInfo);
			
			// The edition suffix goes in parentheses: preview and trial get their labels, while
			// official or any other edition leaves it empty.
			String str = "";
			if (versionTypeInfo == Edition.PREVIEW) {
				LicenseManager.isDemoExpired();
				str = new String(String.format("(%s)", context.getString(R.string.IDS_ABOUT_PREVERSION_VERSION)));
			} else if (versionTypeInfo == Edition.OFFICIAL) {
				// the official edition shows no suffix
			} else if (versionTypeInfo == Edition.TRIAL) {
				str = new String(String.format("(%s)", context.getString(R.string.IDS_ABOUT_TRIAL_VERSION)));
			}
			
			versionType.setText(str);
			
			TextView linkView = (TextView) view.findViewById(R.id.tvLink);
			ProductInfo productInfo = LicenseManager.getProductInfo();
			linkView.setText(productInfo.url);
			linkView.setOnClickListener(new LinkClickListener(this));
			
			TextView copyright = (TextView) view.findViewById(R.id.tvCopyright);
			copyright.setText(productInfo.copyright);
			
			AlertDialog dlg = builder.create();
			dlg.show();
		} catch (Exception e) {
			throw e;
		}
	}
	
	public final void setWindowManager(WindowManager wm) {
		// the window manager is not used
	}
	
	/**
	 * Shows the host string msgId as HTML only while the key's setting is true, then sets it to
	 * false so later calls return early. The text fades in to 0.9 alpha over 500 ms and hides when
	 * tapped.
	 */
	public final void showHtmlMessage(TextView textView, int msgId, SettingKey key) throws InvalidArgumentException {
		try {
			Settings settings = DialogHelper.getInstance().getSettings();
			if (settings.getBoolean(key) == false)
				return;
			
			textView.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.0f, 0.9f);
			anim.setDuration(500);
			textView.startAnimation(anim);
			
			textView.setText(Html.fromHtml(DialogHelper.getInstance().getHostString(msgId)));
			textView.setOnClickListener(new HideOnClickListener(this));
			
			// Cleared only after the text is shown. An exception above leaves the key true, so the
			// hint appears again on the next call.
			DialogHelper.getInstance().getSettings().setBoolean(key, false);
		} catch (Exception error) {
			throw error;
		}
	}
	
	/**
	 * Called by notifyCallback; while it is null, notifyCallback does nothing.
	 */
	private ActionListener callback = null;
	public final void setCallback(ActionListener callback) {
		try {
			this.callback = callback;
		} catch (Exception error) {
			throw error;
		}
	}
	
	public final void setActivityListener(ActivityListener listener) {
		// the listener is not used
	}
	
	/**
	 * locked shows the closed lock; interactively then chooses the auto-lock text over the plain lock
	 * text.
	 */
	public final void showLockState(boolean locked, Context ctx, boolean interactively) {
		try {
			View v = inflateView(R.layout.smooth_message_ua_state, ctx, false);
			
			ImageView iv = (ImageView) v.findViewById(R.id.ivUAState);
			TextView label = (TextView) v.findViewById(R.id.tvUAState);
			
			if (locked) {
				iv.setImageResource(R.drawable.lock_closed_full_size);
				if (!interactively)
					label.setText(R.string.IDS_LOCK);
				else
					label.setText(R.string.IDS_AUTO_LOCK);
			} else {
				iv.setImageResource(R.drawable.lock_open_full_size);
				label.setText(R.string.IDS_UNLOCK);
			}
			
			Toast toast = new Toast(ctx);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(v);
			toast.show();
		} catch (Exception error) {
			throw error;
		}
	}
	
	public final Activity getActivity() {
		Activity result = null;
		try {
			result = activity;
		} catch (Exception error) {
			throw error;
		}
		return result;
	}
	
	public final void setForegroundActivity(Activity act) {
		try {
			this.foregroundActivity = act;
		} catch (Exception e) {
			throw e;
		}
	}
	
	public final Activity getForegroundActivity() {
		Activity fa = null;
		try {
			fa = this.foregroundActivity;
		} catch (Exception e) {
			throw e;
		}
		return fa;
	}
	
	/**
	 * A null message falls back to the default trial-limit text. The buy button opens the market
	 * page through BuyClickListener, and cancel only dismisses.
	 */
	public final void showTrialLimitDialog(Context ctx, String message) {
		try {
			AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
			dlg.setTitle(R.string.IDS_TRIAL_VERSION_LIMITED_WND_TITLE);
			if (message != null)
				dlg.setMessage(new String(message));
			else
				dlg.setMessage(new String(ctx.getString(R.string.IDS_TRIAL_VERSION_LIMITED_WND_MESSAGE)));
			dlg.setPositiveButton(R.string.IDS_TRIAL_VERSION_LIMITED_WND_BUY_BTN, buyListener);
			dlg.setNegativeButton(R.string.IDS_CANCEL, buyListener);
			
			AlertDialog d = dlg.create();
			d.show();
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Field initializers run at construction, before any method can use the listener, even though
	 * this one is declared late.
	 */
	private DialogInterface.OnClickListener buyListener = new BuyClickListener(this);

	public final void notifyCallback() {
		try {
			if (callback != null)
				callback.onAction();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Read from the current session on first use. clearSettings drops the cache, so the next
	 * call reads the session again.
	 */
	private Settings settings;
	public final Settings getSettings() {
		try {
			if (settings == null)
				settings = SessionControllerImpl.getInstance().getSession().getSettings();
		} catch (Exception e) {
			throw e;
		}
		return settings;
	}
	
	public final void clearSettings() {
		try {
			settings = null;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Package id that BuyClickListener appends to the market details URI.
	 */
	String packageName = "com.example.app.official";
}
