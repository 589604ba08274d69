package unnamed;

/**
 * Implementation class which provides the interface to applications accessing the library.
 */
public final class SessionControllerImpl implements SessionController, SampleListener {
	
	/**
	 * Class logger instance
	 */
	private static final Logger log = LoggerFactory.getInstance();
	
	/**
	 * Static instance.
	 */
	private static SessionController instance = null;
	
	/**
	 * Initialization state
	 */
	private boolean initialized;
	
	/**
	 * Backend handle
	 */
	private ProfileStoreApi profileStore;
	
	/**
	 * Active channel
	 */
	private ChannelService session;
	
	/**
	 * Sampling service
	 */
	private SensorSource recorder;
	
	/**
	 * Current speed
	 */
	private SpeedMode speedMode;
	
	/**
	 * Constructor
	 */
	private SessionControllerImpl() {
		// attributes
		initialized = false;
		profileStore = null;
		session = null;
		recorder = null;
		// Unknown ensures the first known mode reported in onData counts as a change, unless start
		// has already set Normal.
		speedMode = SpeedMode.ePXNI_Unknown;
	}
	
	/**
	 * Returns the single SessionController instance, creating it on first use.
	 * 
	 * @return The one-and-only SessionController instance.
	 */
	public static SessionController getInstance() {
		
		if (instance == null) {
			// Created on the first call. Later calls return the same object.
			instance = new SessionControllerImpl();
		}
		
		return instance;
	}
	
	/**
	 * allows other methods to check initialized without adding their own logging
	 * 
	 * @throws NotInitializedException
	 */
	private void checkInitialized() throws NotInitializedException {
		if (!initialized) { 
			throw new NotInitializedException();
		}
	}
	
	/**
	 * Starts sampling sensor data.
	 * 
	 *  @param provider - Sensor data provider from Platform layer
	 */
	@Override
	public final void start(SensorProvider provider) throws InvalidArgumentException, InsufficientDataException, NotInitializedException {
		
		try {
			this.checkInitialized();
			
			// A new recorder replaces any earlier one. One still set here was left running by a
			// start that failed, so it is reset and stopped first.
			if (null != recorder) {
				recorder.reset();
				recorder.stop();
			}
			recorder = new SensorRecorder();
			recorder.start(32, provider, this);
			// The state is set before collect so that onData compares later modes against Normal.
			speedMode = SpeedMode.ePXNI_Normal;
			recorder.collect(speedMode);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Initialize SessionController.
	 * 
	 * @param location - path to local profiles store
	 * @param edition - edition of the installed package
	 * @param strings
	 */
	@Override
	public final void initialize(String location, Edition edition, IndexedStrings strings) {
		
		try {						
			profileStore = new ProfileStore();
			profileStore.loadProfiles(location, edition, strings);
			session = profileStore.getActiveProfile();
			// This is set only after the profiles have loaded and the active profile has been
			// read. If either throws, the controller stays uninitialized.
			initialized = true;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Message handler
	 *     
	 * @param packet - received data packet 
	 */
	@Override
	public final void onData(byte [] packet) {
		
		try {				      		        						
			try {
				// Failures here are ignored so that decoding below still runs for the same packet.
				LicenseManager.saveSerial(packet);
			} catch (final Exception e) {
			}
			try {
				SpeedMode candidate = this.getSession().decode(packet);
				// Unknown results never change the mode. A repeated mode does not reset the
				// recorder.
				if (candidate != SpeedMode.ePXNI_Unknown && candidate != speedMode) {
					// switch the samplling rate
					recorder.reset();
					// Reset comes before collect so that collection restarts at the new rate.
					recorder.collect(candidate);
					// spead state has changed; kept only once collection runs at the new rate, so a
					// failed switch is tried again on the next packet.
					speedMode = candidate;
				}
			} catch (final Exception e) {
				log.error("Failure processing packet", e);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the current session for writing
	 *     
	 * @return active channel session
	 */
	@Override
	public final ChannelService getSession() {
		
		try {
			try {
				ChannelService candidate = null;
				this.checkInitialized();
				
				if (null == this.session) {
					throw new NotAvailableException();
				}
				
				candidate = this.session;
				
				// the version is queried but not used
				candidate.getVersion();
				return candidate;
			} catch (Exception e) {
				throw e;
			}
		} catch (Throwable t) {
			// Lets the checked NotInitializedException or NotAvailableException escape even though
			// the signature declares none.
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Release resources
	 * 
	 * @throws NotInitializedException
	 */
	@Override
	public final void close() throws NotInitializedException {
		
		try {
			this.checkInitialized();
			
			if (null != recorder) {
				// The recorder is reset before it is stopped, then dropped. When start was never
				// called, or close already ran, close only checks initialization.
				recorder.reset();
				recorder.stop();
				recorder = null;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Rethrows the given throwable without requiring it to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Because the cast is erased, the original throwable is thrown unchanged. The return type
		// lets callers write "throw rethrowUnchecked(t)".
		throw (T) thrown;
	}

}
