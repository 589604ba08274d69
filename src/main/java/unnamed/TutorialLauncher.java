/*
 * Opens the first-run tutorial activity when the event dispatcher reports certain events. The
 * shared instance registers itself with EventDispatcher when constructed and unregisters in
 * finalize. setContext must supply a Context before an event arrives, because launching without
 * one fails. onChanged turns the event id and parameter into two booleans, and launchTutorial
 * packs them into an Intent that it starts from the stored context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import torratix.CFirstRunTutorialActivity;

/**
 * Singleton that opens the first-run tutorial in response to dispatched events.
 */
public final class TutorialLauncher implements DispatchListener {

    /**
     * Registration happens in the constructor, so every instance, including the one made by
     * getInstance, starts receiving onChanged calls. If registration fails, the error is caught
     * and the object is still built.
     */
    public TutorialLauncher() {
        context = null;
        Logger log = LOG;
        try {
            EventDispatcher eventDispatcher = EventDispatcher.getInstance();
            eventDispatcher.addListener(this);
        } catch (Exception exception) {
            Logger errorLog = LOG;
            LogLevel level = LogLevel.ERR;
        }
        log = LOG;
    }

    /**
     * Requires context to be set; with a null context it throws InvalidArgumentException. The two
     * flags are stored as the TUTO_OPENED_FROM_SETTINGS and TUTO_MESSAGING_CONTENT boolean extras
     * of the Intent.
     */
    private void launchTutorial(boolean fromSettings, boolean messagingContent)
            throws InvalidArgumentException {
        Logger log = LOG;
        Object args[] = new Object[2];
        StringBuilder settingsBuilder = new StringBuilder();
        String settingsText;
        if (!fromSettings)
            settingsText = "false";
        else
            settingsText = "true";
        args[0] = settingsBuilder.append(settingsText).toString();
        StringBuilder messagingBuilder = new StringBuilder();
        String messagingText;
        if (!messagingContent)
            messagingText = "false";
        else
            messagingText = "true";
        args[1] = messagingBuilder.append(messagingText).toString();
        try {
            if (context == null)
                throw new InvalidArgumentException();
            Bundle bundle = new Bundle();
            bundle.putBoolean("TUTO_OPENED_FROM_SETTINGS", fromSettings);
            bundle.putBoolean("TUTO_MESSAGING_CONTENT", messagingContent);
            Intent intent = new Intent(context, CFirstRunTutorialActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception exception) {
            log = LOG;
            LogLevel level = LogLevel.ERR;
            // Rethrowing hands the failure to onChanged, and the tutorial is not started.
            throw exception;
        }
        log = LOG;
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static TutorialLauncher getInstance() {
        if (instance == null)
            instance = new TutorialLauncher();
        return instance;
    }

    @Override
    public final void onChanged(int eventId, int param) {
        Logger log = LOG;
        Object args[] = new Object[2];
        args[0] = Integer.valueOf(eventId);
        args[1] = Integer.valueOf(param);
        try {
            // Example: event 101 with param 1 starts the tutorial with fromSettings true and
            // messagingContent false. Event 103 ignores param and sets only messagingContent. Any
            // other event id is ignored.
            switch (eventId) {
                case 101:
                    // param 1 means the tutorial is opened from the settings
                    if (param == 0) {
                        launchTutorial(false, false);
                    } else if (param == 1) {
                        launchTutorial(true, false);
                    } else {
                        // For event 101, a param other than 0 or 1 starts nothing.
                        log = LOG;
                        Object unhandledArgs[] = new Object[1];
                        unhandledArgs[0] = Integer.valueOf(param);
                    }
                    break;
                case 103:
                    launchTutorial(false, true);
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            log = LOG;
            LogLevel level = LogLevel.ERR;
        }
        log = LOG;
    }

    public final void setContext(Context newContext) {
        Logger log = LOG;
        Object args[] = new Object[1];
        args[0] = newContext;
        try {
            context = newContext;
        } catch (Exception exception) {
            Logger errorLog = LOG;
            LogLevel level = LogLevel.ERR;
        }
        log = LOG;
    }

    @Override
    public final void finalize() {
        Logger log = LOG;
        try {
            EventDispatcher eventDispatcher = EventDispatcher.getInstance();
            eventDispatcher.removeListener(this);
        } catch (Exception exception) {
            Logger errorLog = LOG;
            LogLevel level = LogLevel.ERR;
        }
        log = LOG;
    }

    private static final Logger LOG = LoggerFactory.getInstance();
    private Context context;
    private static TutorialLauncher instance = null;

}
