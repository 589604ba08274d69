/*
 * Keeps a list of DispatchListener objects and delivers each event to them in the order they were
 * added. getInstance lazily creates one shared dispatcher. The public constructor can also build
 * separate dispatchers, each with its own list. Failures while adding, removing or notifying are
 * logged and not passed back to the caller.
 */
package unnamed;

import java.util.ArrayList;

public final class EventDispatcher {

    /**
     * This raw list allows duplicates, so a listener added twice is called twice for each event.
     */
    private ArrayList listeners;

    private static EventDispatcher instance = null;

    private static final Logger tracer = LoggerFactory.getInstance();

    public static EventDispatcher getInstance() {
        // The instance is created on the first call, and later calls return that same object.
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public final void addListener(DispatchListener listener) {
        tracer.entry(listener);
        
        try {
            listeners.add(listener);
        } catch (Exception ex) {
            tracer.catching(LogLevel.ERR, ex);
        }
        
        tracer.exit();
    }

    public final void removeListener(DispatchListener listener) {
        tracer.entry(listener);
        
        try {
            // ArrayList.remove drops only the first equal entry, so one call undoes one add.
            listeners.remove(listener);
        } catch (Exception e) {
            tracer.catching(LogLevel.ERR, e);
        }
        
        tracer.exit();
    }

    public final void notifyListeners(int eventType, int eventId) {
        tracer.entry(eventType, eventId);
        
        try {
            int i = 0;
            // A copy is walked, so a listener that removes itself skips no other. An exception
            // from any listener stops delivery to the rest and is logged, not rethrown.
            ArrayList current = (ArrayList) listeners.clone();
            int n = current.size();
            DispatchListener listener;
            for (; i < n; i++) {
                listener = (DispatchListener) current.get(i);
                // add accepts null entries, and they are skipped here.
                if (listener != null) {
                    listener.onChanged(eventType, eventId);
                }
            }
        } catch (Exception ex) {
            tracer.catching(LogLevel.ERR, ex);
        }
        
        tracer.exit();
    }

    public EventDispatcher() {
        tracer.entry();
        
        try {
            listeners = new ArrayList();
        } catch (Exception ex) {
            tracer.catching(LogLevel.ERR, ex);
        }
        
        tracer.exit();       
    }
}
