/*
 * Callback that EventDispatcher.notifyListeners calls with an event type and an event id.
 */
package unnamed;

public interface DispatchListener {
    void onChanged (int eventType, int eventId);
}
