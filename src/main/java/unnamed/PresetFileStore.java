package unnamed;

import java.io.File;

/**
 * An in-memory preset list with XML conversion. initialize must run first: it creates the list
 * and sets the edition. Every method that calls checkLoaded throws NotInitializedException before that.
 */
public final class PresetFileStore implements PresetStore {
	private static final Logger log = LoggerFactory.getInstance();
	/**
	 * Set to true only by initialize and never reset, so once initialized the store stays usable.
	 */
	private boolean loaded = false;
	/**
	 * Null until initialize; clearPresets swaps in a new empty list rather than keeping the old
	 * one.
	 */
	private ObjectList presets = null;
	/**
	 * Only TRIAL changes behavior here, in loadDocument and addPreset.
	 */
	private Edition mode = Edition.UNKNOWN;
	
	public PresetFileStore() {
		Logger logger = log;
		loaded = false;
		presets = null;
		mode = Edition.UNKNOWN;
		Logger logger1 = log;
	}
	
	/**
	 * Appends the document's presets to the current list without clearing it, since load clears
	 * first. Each preset node goes to PresetImpl.fromNode, and this method does no duplicate id
	 * check.
	 */
	private void loadDocument(XmlDocument document)
		throws InvalidArgumentException, InvalidFormatException, VersionMismatchException {
		Logger logger = log;
		Object params[] = { document };
		params = null;
		try {
			XmlNode root = document.getRoot();
			
			// compareTo returns 0 only for an exact, case-sensitive match, so a root named
			// "RootPresets" is rejected with InvalidFormatException.
			if (root.getName().compareTo("rootPresets") != 0) {
				Logger logger1 = log;
				params = new Object[1];
				params[0] = root.getName();
				params = null;
				throw (new InvalidFormatException ());
			}
			XmlNode versionNode = root.getChild("version");
			int version = versionNode.getInt();
			Logger logger1 = log;
			params = new Object[1];
			params[0] = version;
			params = null;
			if (version > 1) {
				Logger logger2 = log;
				params = new Object[2];
				params[0] = Integer.valueOf(1);
				params[1] = version;
				params = null;
				throw (new VersionMismatchException ());
			}
			XmlNode presetsNode = root.getChild("presets");
			ObjectList presetNodes = presetsNode.getChildren(PresetImpl.ROOT_KEY);
			int presetsCount = presetNodes.size();
			boolean procceed = true;
			for (int i = 0; (i < presetsCount) && procceed; i++) {
				Preset preset = new PresetImpl ();
				preset.fromNode((XmlNode)presetNodes.get(i));
				presets.add(preset);
				// The trial edition loads only the first preset
				if (mode == Edition.TRIAL) {
					// For the trial edition the flag drops after the first pass, so a file with
					// five presets loads one.
					procceed = false;
				}
			}
			Logger logger2 = log;
			params = new Object[1];
			params[0] = Integer.valueOf(presets.size());
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
	}
	
	public static int getVersion() {
		Logger logger = log;
		Logger logger1 = log;
		Object params[] = { Integer.valueOf(1) };
		params = null;
		return (1);
	}
	
	/**
	 * A linear search by id. It throws NotAvailableException when no preset has that id, including when
	 * the list is empty.
	 */
	private Preset findPreset(int presetId) throws NotAvailableException {
		Logger logger = log;
		Object params[] = { Integer.valueOf(presetId) };
		params = null;
		Preset result = null;
		try {
			int count = presets.size();
			int i = 0;
			for (; i < count; i++) {
				result = (Preset) presets.get(i);
				if (presetId == result.getId()) {
					break;
				}
			}
			// The test uses i rather than result because result still holds the last preset
			// inspected when none matched.
			if (i == count) {
				Logger logger1 = log;
				params = new Object[1];
				params[0] = Integer.valueOf(presetId);
				params = null;
				throw new NotAvailableException();
			}
			Logger logger1 = log;
			params = new Object[1];
			params[0] = result;
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		params = new Object[1];
		params[0] = result;
		params = null;
		return (result);
	}
	
	/**
	 * Guard called first by getCount, addPreset, getPreset, save, getPresetAt, clearPresets, load
	 * and deletePreset.
	 */
	private void checkLoaded() throws NotInitializedException {
		if (loaded == false) {
			throw new NotInitializedException();
		}
	}
	
	/**
	 * Builds a fresh document on each call: version, then presets under rootPresets, with each
	 * preset serialized by its own toNode in list order.
	 */
	private XmlDocument toDocument() {
		Logger logger = log;
		XmlDocument file = null;
		try {
			file = new XmlStore();
			XmlNode version = new JdomXmlNode("version");
			version.setInt(1);
			XmlNode presets = new JdomXmlNode("presets");
			int count = this.presets.size();
			for (int i = 0; i < count; i++) {
				presets.addChild(((Preset) this.presets.get(i)).toNode());
			}
			XmlNode root = new JdomXmlNode("rootPresets");
			root.addChild(version);
			root.addChild(presets);
			file = new XmlStore(root);
			Logger logger1 = log;
			Object params[] = { Integer.valueOf(this.presets.size()) };
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		Object params[] = { file };
		params = null;
		return (file);
	}
	
	/**
	 * Returns the highest id in the list plus one, starting from 0: an empty list gives 1, ids 3,
	 * 7 and 5 give 8. After deleting id 7 the next id would be 6, so only the highest id can come
	 * back.
	 */
	private int nextPresetId() {
		Logger logger = log;
		int result = 0;
		try {
			int n = presets.size();
			result = 0;
			for (int i = 0; i < n; i++) {
				result = result < ((Preset) presets.get(i)).getId() ? ((Preset) presets.get(i)).getId() : result;
			}
			result++;
			Logger logger1 = log;
			Object params[] = { Integer.valueOf(result) };
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		Object params[] = { Integer.valueOf(result) };
		params = null;
		return (result);
	}
	
	@Override
	public final int getCount() throws NotInitializedException {
		int count = 0;
		try {
			checkLoaded();
			count = presets.size();
			Logger logger = log;
			Object params[] = { Integer.valueOf(count) };
			params = null;
		}
		catch (Exception ex) {
			Logger logger = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger = log;
		Object params[] = { Integer.valueOf(count) };
		params = null;
		return (count);
	}
	
	/**
	 * Builds a PresetImpl from the arguments, gives it the next free id and appends it, returning
	 * that id. Null email or phone lists are skipped, so their setters are never called with null.
	 */
	@Override
	public final int addPreset(String name, int channelId, DestinationType type, ObjectList emails, ObjectList phones)
		throws InvalidArgumentException, NotInitializedException, ChannelNotFoundException {
		Logger logger = log;
		Object params[] = { name, Integer.valueOf(channelId), type, emails, phones };
		params = null;
		int id = 0;
		try {
			checkLoaded();
			LicenseManager.isDemoExpired();
			// The trial edition allows a single preset
			if (mode == Edition.TRIAL) {
				// With one preset already held, ChannelNotFoundException is thrown before any
				// preset is built, so the list is unchanged.
				if (presets.size() > 0) {
					Logger logger1 = log;
					throw new ChannelNotFoundException();
				}
			}
			Preset preset = new PresetImpl();
			preset.setLabel(name);
			preset.setChannelId(channelId);
			preset.setDestinationType(type);
			if (emails != null) {
				preset.setMailAddresses(emails);
			}
			if (phones != null) {
				preset.setPhoneNumbers(phones);
			}
			try {
				Logger logger1 = log;
				params = new Object[1];
				params[0] = preset;
				params = null;
			}
			catch (Exception ex) {
				Logger logger1 = log;
				LogLevel level = LogLevel.ERR;
				throw (ex);
			}
			Logger logger1 = log;
			// The id is computed from the list before the new preset joins it, so the new preset's
			// own id cannot affect the result.
			preset.setId(nextPresetId());
			presets.add(preset);
			id = preset.getId();
			Logger logger2 = log;
			params = new Object[1];
			params[0] = Integer.valueOf(id);
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		params = new Object[1];
		params[0] = Integer.valueOf(id);
		params = null;
		return (id);
	}
	
	@Override
	public final Preset getPreset(int id) throws NotAvailableException, NotInitializedException {
		Logger logger = log;
		Object params[] = { Integer.valueOf(id) };
		params = null;
		Preset result = null;
		try {
			checkLoaded();
			// findPreset throws NotAvailableException for an unknown id, and it passes through to
			// the caller.
			result = findPreset(id);
			Logger logger1 = log;
			params = new Object[2];
			params[0] = Integer.valueOf(id);
			params[1] = result;
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		params = new Object[1];
		params[0] = result;
		params = null;
		return (result);
	}

	/**
	 * Constructs an empty presets store
	 */
	@Override
	public final void initialize(Edition mode) {
		Logger logger = log;
		Object params[] = { mode };
		params = null;
		// Calling initialize again replaces the list and edition, discarding every preset held so
		// far.
		presets = new VectorList();
		this.mode = mode;
		loaded = true;
		Logger logger1 = log;
		Logger logger2 = log;
	}
	
	@Override
	public final void save(String filename) throws NotInitializedException {
		Logger logger = log;
		Object params[] = { filename };
		params = null;
		try {
			checkLoaded();
			// Writes the same XML that export returns; an empty store still writes a file with a
			// version and an empty presets element.
			toDocument().save(filename);
			Logger logger1 = log;
			params = new Object[1];
			params[0] = filename;
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
	}
	
	@Override
	public final Preset getPresetAt(int index) throws NotInitializedException {
		Logger logger = log;
		Object params[] = { Integer.valueOf(index) };
		params = null;
		Preset result = null;
		try {
			checkLoaded();
			// index is a position in the list, not a preset id.
			result = (Preset) presets.get(index);
			Logger logger1 = log;
			params = new Object[2];
			params[0] = Integer.valueOf(index);
			params[1] = result;
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		params = new Object[1];
		params[0] = result;
		params = null;
		return (result);
	}
	
	@Override
	public final void clearPresets() throws NotInitializedException {
		Logger logger = log;
		try {
			checkLoaded();
			// Ids restart at 1 after this, since nextPresetId scans only the new empty list.
			presets.clear();
			presets = null;
			presets = new VectorList();
			Logger logger1 = log;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
	}
	
	@Override
	public final void load(String filename)
		throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException {
		Logger logger = log;
		Object params[] = { filename };
		params = null;
		try {
			checkLoaded();
			// Clearing first means a missing file leaves an empty store without error, and a load
			// that fails partway keeps the presets read before the failure.
			presets.clear();
			File file = new File(filename);
			if (file.exists() == false) {
				Logger logger1 = log;
				params = new Object[1];
				params[0] = filename;
				params = null;
			} else {
				XmlDocument document = new XmlStore();
				document.load(filename);
				loadDocument(document);
				Logger logger1 = log;
				params = new Object[1];
				params[0] = filename;
				params = null;
			}
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
	}
	
	@Override
	public final void deletePreset(int id) throws NotAvailableException, NotInitializedException {
		Logger logger = log;
		Object params[] = { Integer.valueOf(id) };
		params = null;
		try {
			checkLoaded();
			LicenseManager.isDemoExpired();
			int count = presets.size();
			int i = 0;
			// Same linear search as findPreset; the first preset with a matching id is removed.
			for (; i < count; i++) {
				if (id == ((Preset) presets.get(i)).getId()) {
					break;
				}
			}
			if (i == count) {
				Logger logger1 = log;
				params = new Object[1];
				params[0] = Integer.valueOf(id);
				params = null;
				throw new NotAvailableException();
			}
			presets.remove(i);
			Logger logger1 = log;
			params = new Object[1];
			params[0] = Integer.valueOf(id);
			params = null;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
	}
	
	@Override
	public final String export() {
		Logger logger = log;
		String xml = null;
		try {
			xml = toDocument().toXmlString();
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
		Object params[] = { xml };
		params = null;
		return (xml);
	}
}
