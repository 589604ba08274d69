package unnamed;

/**
 * Collection of presets. Presets are reached by int id in getPreset and deletePreset, by label in
 * selectPreset and removePreset, and by channel in getPresetByChannel.
 */
public interface PresetStore {

	public String getName();

	public int getCount()       throws StoreException;
	/**
	 * Returns an int, and declares ChannelNotFoundException for the channelId given.
	 */
	public int addPreset(String label,
			             int channelId,
			             DestinationType destinationType,
			             ObjectList phoneNumbers,
			             ObjectList mailAddresses) throws InvalidArgumentException,
			                                              StoreException,
			                                              ChannelNotFoundException;
	public Preset getPreset(int id)              throws AccessException2,
			                                              StoreException;
	public void addListener(Edition listener);
	public void selectPreset(String label)       throws StoreException;
	public Preset getPresetByChannel(int channelId)
	                                             throws StoreException;
	public void clearPresets()                   throws StoreException;
	public void removePreset(String label)       throws InvalidArgumentException,
			                                            InvalidFormatException,
			                                            StoreException,
			                                            VersionMismatchException;
	public void deletePreset(int id)             throws AccessException2,
			                                            StoreException;
}
