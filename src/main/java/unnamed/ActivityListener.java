package unnamed;

/**
 * Marker for an activity handed to DialogHelper.setActivityListener (which keeps nothing).
 */
public interface ActivityListener {
}
