package unnamed;

/**
 * A public session controller interface.
 */
public interface SessionController {

	/**
	 * Starts sampling sensor data.
	 * 
	 */
	void start(SensorProvider platform) throws InvalidArgumentException, InsufficientDataException, NotInitializedException;
	
	/**
	 * Initialize SessionController.
	 * 
	 * @param location - path to local profiles store
	 * @param edition - edition of the installed package
	 * @param strings
	 */
	void initialize(String location, Edition edition, IndexedStrings strings);
	
	/**
	 * Returns the current session for writing
	 *     
	 * @return active channel session
	 */
	ChannelService getSession();
	
	/**
	 * Release resources
	 * 
	 * @throws NotInitializedException
	 */
	void close() throws NotInitializedException;
}
