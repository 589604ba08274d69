/*
 * An Android screen that either exports the current session to a shareable file or imports a
 * session from a file passed in the launching intent; the integer "MODE" extra picks which (100
 * export, 101 import). onCreate reads the mode, sets the title and button text, and renders an
 * HTML summary of entry counts in a WebView. In import mode it also copies the incoming content
 * into a cache temp file and reads its summary. Export runs only after the AccessUnlocker reports
 * success through onUnlocked. Import relies on a call order: saveBackup writes wabiz.sav and sets
 * hasBackup, restoreFromTemp loads the temp file, and finishRestore then discards or reloads the
 * backup.
 */
package prilerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.primx.wabiz.trial.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import unnamed.AlreadyExistsException;
import unnamed.ChannelNotFoundException;
import unnamed.DialogHelper;
import unnamed.EventDispatcher;
import unnamed.OldKeySource;
import unnamed.ImportExportClickListener;
import unnamed.ImportConfirmListener;
import unnamed.InvalidArgumentException;
import unnamed.InvalidFormatException;
import unnamed.LockTimerManager;
import unnamed.AccessUnlocker;
import unnamed.NotInitializedException;
import unnamed.UnlockResultListener;
import unnamed.VersionMismatchException;
import unnamed.SessionControllerImpl;
import unnamed.LoggerFactory;
import unnamed.Logger;
import unnamed.LogLevel;

/**
 * Serves as its own unlock listener and old-key source for the AccessUnlocker built in onCreate,
 * and exposes private state through static accessors that take the activity as an argument.
 */
public class CImportExportActivity extends Activity implements UnlockResultListener, OldKeySource {
   private static final Logger logger = LoggerFactory.getInstance();
   /**
    * Stays 0 until onCreate reads the MODE extra; only 100 (export) and 101 (import) change the
    * title, button text and summary, and onUnlocked acts only on 100.
    */
   private int mode = 0;
   /**
    * Always refers to this instance; the static helpers and dialogs reach the activity through it.
    */
   private CImportExportActivity selfRef = this;
   private Context context = this;
   private DialogHelper alertManager = null;
   private AccessUnlocker unlocker = null;
   /**
    * True only between a successful saveBackup and a successful finishRestore; finishRestore uses
    * it to choose between discarding and reloading wabiz.sav.
    */
   private boolean hasBackup = false;
   /**
    * Set only in import mode by onCreate; if it is still null, restoreFromTemp fails with a
    * NullPointerException that it rethrows.
    */
   private File tempFile = null;
   private WebView explanationView = null;
   private Button actionButton = null;

   public static CImportExportActivity getSelf(CImportExportActivity act) {
      return act.selfRef;
   }

   /**
    * Ends an import. With restore true, any backup is deleted and code 104 is sent. With restore
    * false and a backup present, the backup is loaded back into the session, deleted, and code 105
    * is sent. With restore false and no backup, the activity closes with an import-failed toast.
    * Any exception is shown through the dialog helper instead of propagating.
    */
   public static void finishRestore(final CImportExportActivity act, final boolean restore) {
      Logger tracer = logger;
      Object[] traceArgs = new Object[1];
      traceArgs[0] = restore ? "true" : "false";

      try {
         boolean restoreOk;
         int code;
         if (restore) {
            // The backup is removed only if saveBackup ran; a missing file is simply skipped.
            if (act.hasBackup) {
               File backupfile = new File(act.getFilesDir(), "wabiz.sav");
               if (backupfile.exists()) {
                  backupfile.delete();
               }
            }
            code = 104;
            restoreOk = true;
         } else if (act.hasBackup) {
            File backupfile = new File(act.getFilesDir(), "wabiz.sav");
            if (backupfile.exists()) {
               // The backup is loaded before it is deleted, so a load failure leaves the file on
               // disk and jumps to the catch block.
               SessionControllerImpl.getInstance().getSession().loadFromFile(backupfile.getCanonicalPath());
               backupfile.delete();
            }
            code = 105;
            restoreOk = true;
         } else {
            SessionControllerImpl.getInstance().getSession().getCredentialStore();
            restoreOk = false;
            code = 0;
         }

         if (restoreOk) {
            // Both success paths relock access, clear settings, stop both timers and reset the
            // unlocker before listeners hear the code, so they see a locked state.
            act.unlocker.lockAccess(false);
            act.alertManager.clearSettings();
            LockTimerManager.getInstance().stopUnlockTimer();
            LockTimerManager.getInstance().stopWaitTimer();
            AccessUnlocker.reset();
            EventDispatcher.getInstance().notifyListeners(code, 0);
            act.hasBackup = false;
            act.finish();
         } else {
            // The toast uses the application context, so it still shows after the activity has
            // finished.
            act.finish();
            DialogHelper.getInstance().showToastWithImage(act.getApplicationContext(),
                  act.getString(R.string.IDS_DEEP_SETTINGS_IMPORT_FAILED), R.drawable.error);
         }
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         act.alertManager.showException(act, e);
      }

      tracer = logger;
   }

   public static Logger getLogger() {
      return logger;
   }

   /**
    * Writes a backup of the current session only while access is valid; otherwise nothing is
    * written and hasBackup is left unchanged. The getter results are discarded, but an exception
    * from any of them stops the backup before the file is opened. Exceptions are rethrown to the
    * caller.
    */
   public static void saveBackup(CImportExportActivity act) throws IOException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException {
      Logger tracer = logger;

      try {
         if (AccessUnlocker.isAccessValid()) {
            SessionControllerImpl.getInstance().getSession().getCredentialStore();
            SessionControllerImpl.getInstance().getSession().getPresets();
            SessionControllerImpl.getInstance().getSession().getEntries();
            SessionControllerImpl.getInstance().getSession().getSettings();
            // MODE_PRIVATE replaces any earlier wabiz.sav, and the try-with-resources block closes
            // the stream even if serialize or write throws.
            try (OutputStream stream = act.openFileOutput("wabiz.sav", Context.MODE_PRIVATE)) {
               stream.write(SessionControllerImpl.getInstance().getSession().serialize());
            }
            // Set only after the write completes, so finishRestore never tries to reload a
            // half-written backup because of this flag.
            act.hasBackup = true;
         }
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         throw e;
      }

      tracer = logger;
   }

   /**
    * Replaces the session with the contents of the import temp file; the file is deleted only
    * after the load succeeds, so on failure it stays and the exception reaches the caller.
    */
   public static void restoreFromTemp(CImportExportActivity act) throws IOException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, ChannelNotFoundException, VersionMismatchException, AlreadyExistsException {
      Logger tracer = logger;

      try {
         SessionControllerImpl.getInstance().getSession().loadFromFile(act.tempFile.getCanonicalPath());
         act.tempFile.delete();
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         throw e;
      }

      tracer = logger;
   }

   /**
    * Builds a count label: 3 gives "3 " plus the plural resource, while 1, 0 or a negative count
    * use the singular one. If a resource lookup throws, the method returns null.
    */
   private String formatCount(int count) {
      String retval = null;
      Logger tracer = logger;
      Object[] traceArgs = new Object[1];
      traceArgs[0] = count;

      try {
         String entry = this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_ENTRY);
         String label = count > 1 ? this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_ENTRIES) : entry;
         retval = new String(String.format("%d %s", Integer.valueOf(count), label));
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
      }

      tracer = logger;
      Object[] resultArgs = new Object[1];
      resultArgs[0] = retval;
      return retval;
   }

   /**
    * Its only effect is to let an exception from the unlock check or the session getters reach the
    * caller; the isAccessValid result is ignored.
    */
   public static void validateData(CImportExportActivity act) throws UnsupportedEncodingException, ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
      Logger tracer = logger;

      try {
         AccessUnlocker.isAccessValid();
         SessionControllerImpl.getInstance().getSession().getCredentialStore();
         SessionControllerImpl.getInstance().getSession().getPresets();
         SessionControllerImpl.getInstance().getSession().getEntries();
         SessionControllerImpl.getInstance().getSession().getSettings();
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         throw e;
      }

      tracer = logger;
   }

   public static int getMode(CImportExportActivity act) {
      return act.mode;
   }

   public static AccessUnlocker getUnlocker(CImportExportActivity act) {
      return act.unlocker;
   }

   /**
    * Shows the import confirmation dialog; the ImportConfirmListener receives this activity so it
    * can call the static helpers above.
    */
   public static void showImportConfirm(CImportExportActivity act) {
      Logger tracer = logger;

      try {
         act.alertManager.showConfirm(act.selfRef, act.getString(R.string.IDS_RESET_CONFIRMATION_TITLE),
               act.getString(R.string.IDS_DEEP_SETTINGS_IMPORT_CONFIRM_MESSAGE), new ImportConfirmListener(act));
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         throw e;
      }

      tracer = logger;
   }

   public static Context getAppContext(CImportExportActivity act) {
      return act.context;
   }

   /**
    * Returns the code entered in the unlocker, or null if reading it throws.
    */
   @Override
   public final String getOldKey() {
      String retval = null;
      Logger tracer = logger;

      try {
         retval = AccessUnlocker.getEnteredCode();
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
      }

      tracer = logger;
      return retval;
   }

   @Override
   public final void onUnlocked(int id) {
      Logger tracer = logger;
      Object[] traceArgs = new Object[1];
      traceArgs[0] = id;

      try {
         if (this.mode == 100) {
            CImportExportActivity act = this.selfRef;
            tracer = logger;

            try {
               SessionControllerImpl.getInstance().getSession().getCredentialStore();
               SessionControllerImpl.getInstance().getSession().getEntries();
               SessionControllerImpl.getInstance().getSession().getPresets();
               SessionControllerImpl.getInstance().getSession().getSettings();
               String[] tos = new String[]{""};
               // Written into the app files directory, replacing any previous export, and opened
               // world-readable because it is handed to another app through the file Uri below.
               try (OutputStream stream = act.openFileOutput("export.wabizexport", Context.MODE_WORLD_READABLE)) {
                  stream.write(SessionControllerImpl.getInstance().getSession().serialize());
               }
               File export = new File(act.getFilesDir(), "export.wabizexport");
               // Checked after the write so the share only starts when the file can actually be
               // read back.
               if (export.exists() && export.canRead()) {
                  int channelCount = SessionControllerImpl.getInstance().getSession().getCredentialStore().size();
                  int presetCount = SessionControllerImpl.getInstance().getSession().getPresets().getCount();
                  int walletCount = SessionControllerImpl.getInstance().getSession().getEntries().getCount();
                  // Arguments go to the format string in the order presets, channels, wallets, the
                  // same order onCreate uses for the summary.
                  String body = new String(String.format(act.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_MAIL_CONTENT_FMT),
                        act.formatCount(presetCount), act.formatCount(channelCount), act.formatCount(walletCount)));
                  Intent sendIntent = new Intent("android.intent.action.SEND");
                  sendIntent.setType("text/plain");
                  sendIntent.putExtra("android.intent.extra.EMAIL", tos);
                  sendIntent.putExtra("android.intent.extra.SUBJECT", act.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_MAIL_SUBJECT));
                  sendIntent.putExtra("android.intent.extra.TEXT", body);
                  sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(export));
                  // Request code 1; onActivityResult closes this screen whatever the chooser
                  // returns.
                  act.startActivityForResult(Intent.createChooser(sendIntent, act.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORTING)), 1);
               } else {
                  DialogHelper.showDialogText(act, R.string.IDS_ALERT_TITLE_ERROR,
                        act.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_CANNOT_CREATE_FILE));
               }
            } catch (ChannelNotFoundException e) {
               act.alertManager.showTrialLimitDialog(act.selfRef, null);
            } catch (IOException e) {
               tracer = logger;
               LogLevel level = LogLevel.ERR;
               DialogHelper.showDialogText(act, R.string.IDS_ALERT_TITLE_ERROR,
                     act.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_CANNOT_CREATE_FILE));
            } catch (Exception e) {
               tracer = logger;
               LogLevel level = LogLevel.ERR;
               throw e;
            }

            tracer = logger;
         }
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         this.alertManager.showException(this, e);
      }

      tracer = logger;
   }

   @Override
   public final void onWaitRequired(int id) {
      Logger tracer = logger;
      Object[] traceArgs = new Object[1];
      traceArgs[0] = id;

      try {
         tracer = logger;
         DialogHelper.showDialogText(this, R.string.IDS_ALERT_TITLE_ERROR, this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_BAD_UA));
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
      }

      tracer = logger;
   }

   @Override
   public final void onRetry(int id) {
      Logger tracer = logger;
      Object[] traceArgs = new Object[1];
      traceArgs[0] = id;

      try {
         tracer = logger;
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
      }

      tracer = logger;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      Logger tracer = logger;

      try {
         super.onActivityResult(requestCode, resultCode, data);
         this.finish();
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
      }

      tracer = logger;
   }

   @Override
   public void onBackPressed() {
      Logger tracer = logger;

      try {
         super.onBackPressed();
         this.finish();
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         DialogHelper.getInstance().showException(this, e);
      }

      tracer = logger;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Logger tracer = logger;

      try {
         super.onCreate(savedInstanceState);
         tracer = logger;
         this.setContentView(R.layout.importexport);
         tracer = logger;
         this.alertManager = DialogHelper.getInstance();
         this.unlocker = new AccessUnlocker(this, this);
         this.hasBackup = false;
         tracer = logger;
         tracer = logger;

         try {
            try {
               this.actionButton = (Button) this.findViewById(R.id.btnAction);
               this.actionButton.setOnClickListener(new ImportExportClickListener(this));
            } catch (Exception e) {
               tracer = logger;
               LogLevel level = LogLevel.ERR;
               throw e;
            }

            tracer = logger;
            this.explanationView = (WebView) this.findViewById(R.id.wvExplanation);
            this.explanationView.setBackgroundColor(Color.TRANSPARENT);
            // If the intent has no extras, getExtras returns null and the resulting exception ends
            // in the outermost catch, which shows it.
            this.mode = this.getIntent().getExtras().getInt("MODE");
            if (this.mode == 101) {
               this.actionButton.setText(this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_IMPORT_BTN));
               this.setTitle(this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_IMPORT));
               BufferedWriter writer = null;
               tracer = logger;
               BufferedReader inputStreamReader = null;

               try {
                  SimpleDateFormat dateFormat = new SimpleDateFormat(this.selfRef.getString(R.string.IDS_DATE_STRING_FORMAT));
                  Uri dataUri = this.getIntent().getData();
                  InputStream input = this.getContentResolver().openInputStream(dataUri);
                  inputStreamReader = new BufferedReader(new InputStreamReader(input));
                  StringBuffer content = new StringBuffer();

                  String line;
                  // Each line gets '\n' appended, so line endings become '\n' and a final newline
                  // is added: "a\r\nb" becomes "a\nb\n". The reader decodes with the platform
                  // default charset.
                  while ((line = inputStreamReader.readLine()) != null) {
                     content.append(line).append('\n');
                  }

                  // A fresh uniquely named file in the cache directory, kept in tempFile for
                  // restoreFromTemp.
                  this.tempFile = File.createTempFile("wabiz", ".tmp", this.getCacheDir());
                  writer = new BufferedWriter(new FileWriter(this.tempFile));
                  writer.write(content.toString());
                  // The flush is needed because the writer is closed only in the finally block,
                  // after readImportInfo has already read the file by path.
                  writer.flush();
                  SessionControllerImpl.getInstance().getSession().readImportInfo(this.tempFile.getCanonicalPath());
                  String importDate = dateFormat.format(SessionControllerImpl.getInstance().getSession().getImportDate());
                  int channelCount = SessionControllerImpl.getInstance().getSession().getImportedChannelCount();
                  int presetCount = SessionControllerImpl.getInstance().getSession().getImportedPresetCount();
                  int walletCount = SessionControllerImpl.getInstance().getSession().getImportedWalletCount();
                  String message = new String(String.format(this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_IMPORT_MESSAGE_FMT),
                        importDate, this.formatCount(presetCount), this.formatCount(channelCount), this.formatCount(walletCount)));
                  this.explanationView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + message, "text/html", "UTF-8");
               } catch (VersionMismatchException e) {
                  tracer = logger;
                  LogLevel level = LogLevel.ERR;
                  this.finish();
                  DialogHelper.getInstance().showToastWithImage(this.getApplicationContext(),
                        this.getString(R.string.IDS_DEEP_SETTINGS_IMPORT_VERSION_NOT_SUPPORTED), R.drawable.error);
               } catch (Exception e) {
                  tracer = logger;
                  LogLevel level = LogLevel.ERR;
                  this.finish();
                  DialogHelper.getInstance().showToastWithImage(this.getApplicationContext(),
                        this.getString(R.string.IDS_DEEP_SETTINGS_IMPORT_INVALID_FILE), R.drawable.error);
               } finally {
                  // An IOException from either close is not caught here and goes to the outermost
                  // catch.
                  if (inputStreamReader != null) {
                     inputStreamReader.close();
                  }

                  if (writer != null) {
                     writer.close();
                  }
               }

               tracer = logger;
               tracer = logger;
            } else if (this.mode == 100) {
               this.actionButton.setText(this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_BTN));
               this.setTitle(this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT));
               tracer = logger;

               try {
                  int channelCount = SessionControllerImpl.getInstance().getSession().getCredentialStore().size();
                  int presetCount = SessionControllerImpl.getInstance().getSession().getPresets().getCount();
                  int walletCount = SessionControllerImpl.getInstance().getSession().getEntries().getCount();
                  String message = new String(String.format(this.selfRef.getString(R.string.IDS_DEEP_SETTINGS_EXPORT_MESSAGE_FMT),
                        this.formatCount(presetCount), this.formatCount(channelCount), this.formatCount(walletCount)));
                  this.explanationView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + message, "text/html", "UTF-8");
               } catch (Exception e) {
                  tracer = logger;
                  LogLevel level = LogLevel.ERR;
                  // Rethrown so the outermost catch reports it through showException.
                  throw e;
               }

               tracer = logger;
               tracer = logger;
            }
         } catch (Exception e) {
            tracer = logger;
            LogLevel level = LogLevel.ERR;
            throw e;
         }

         tracer = logger;
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;

         // Guarded so a failure while reporting the error cannot crash onCreate.
         try {
            DialogHelper.getInstance().showException(this, e);
         } catch (Exception ignored) {
         }
      }

      tracer = logger;
   }

   @Override
   protected void onResume() {
      // Called outside the try block, so the framework requirement that super.onResume runs is
      // always met.
      super.onResume();
      Logger tracer = logger;

      try {
         // Registers with the application context and marks this activity as foreground, so
         // dialogs from the helper have a window to attach to.
         DialogHelper.getInstance().register(this.getApplicationContext());
         DialogHelper.getInstance().setForegroundActivity(this.selfRef);
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
         DialogHelper.getInstance().showException(this, e);
      }

      tracer = logger;
   }

   @Override
   protected void onStop() {
      Logger tracer = logger;

      try {
         super.onStop();
         // After unregisterIfInBackground this activity is set as foreground again, matching
         // onResume.
         DialogHelper.getInstance().unregisterIfInBackground();
         DialogHelper.getInstance().setForegroundActivity(this.selfRef);
      } catch (Exception e) {
         tracer = logger;
         LogLevel level = LogLevel.ERR;
      }

      tracer = logger;
   }
}
