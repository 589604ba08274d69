/*
 * Declares the operations on a preset collection: adding, looking up, deleting, clearing and
 * counting presets, saving to and loading from a named file, and export.
 */
package unnamed;

/**
 * Collection of presets. Presets are reached by int id in getPreset and deletePreset, and by
 * list position in getPresetAt; load reads the file that save writes.
 */
public interface PresetStore {

	public String export();

	public int getCount()       throws NotInitializedException;
	/**
	 * mailAddresses comes before phoneNumbers, and both are ObjectList, so swapping them still
	 * compiles.
	 */
	public int addPreset(String label,
			             int channelId,
			             DestinationType destinationType,
			             ObjectList mailAddresses,
			             ObjectList phoneNumbers) throws InvalidArgumentException,
			                                              NotInitializedException,
			                                              ChannelNotFoundException;
	public Preset getPreset(int id)              throws NotAvailableException,
			                                              NotInitializedException;
	/**
	 * Every method except export and initialize declares NotInitializedException, so initialize
	 * with an Edition is expected before the rest.
	 */
	public void initialize(Edition edition);
	public void save(String filename)            throws NotInitializedException;
	public Preset getPresetAt(int index)
	                                             throws NotInitializedException;
	public void clearPresets()                   throws NotInitializedException;
	/**
	 * Only load declares InvalidFormatException and VersionMismatchException, on top of
	 * InvalidArgumentException.
	 */
	public void load(String filename)            throws InvalidArgumentException,
			                                            InvalidFormatException,
			                                            NotInitializedException,
			                                            VersionMismatchException;
	public void deletePreset(int id)             throws NotAvailableException,
			                                            NotInitializedException;
}
