package unnamed;

import java.io.File;

import lombok.SneakyThrows;

/**
 * Represents a store of profiles.
 */
public final class ProfileStore implements ProfileStoreApi {
    private static final Logger log = LoggerFactory.getInstance();

    // <editor-fold defaultstate="collapsed" desc="Members">

    /**
     * Indicates whether the store has been loaded with profiles.
     */
    private boolean loaded;

    /**
     * List of profiles.
     */
    private ObjectList profiles;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    /** 
     * Initializes a new instance.
     */
    public ProfileStore() {
        loaded = false;
        profiles = new VectorList();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Property accessors">

    /**
     * Gets the first profile of the store.
     * @return The first profile
     */
    @Override
    @SneakyThrows
    public final ChannelService getActiveProfile() {
        if (!loaded)
            throw new NotInitializedException();

        // Once loaded, loadProfiles has added at least one profile, so index 0 exists.
        return (ChannelService) profiles.get(0);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helper methods">

    /**
     * Loads a profile for each entry of the profiles folder and creates a
     * default profile when there is none.
     * 
     * @param appId Base path of the profiles folder
     * @param edition Passed to every profile
     * @param strings Passed to every profile
     */
    @Override
    public final void loadProfiles(String appId, Edition edition, IndexedStrings strings) {
        ChannelService profile;
        
        try {
            // Open the profile root
            String rootPath = PathUtils.join(appId, "profiles");
            // profiles is not cleared here; a second call appends to the profiles already loaded.
            File rootDir = new File(rootPath);
            
            // Create a path if none present
            if (!rootDir.exists()) {
                // mkdir creates only the last path level, so the appId folder must already exist.
                rootDir.mkdir();
            }

            // Try to list all files
            String[] profileSet = rootDir.list();
            // list() returns null when the folder is not a directory or cannot be read; the
            // default profile below is then created.
            if (profileSet != null) {
                // Every entry, file or folder, becomes a profile. list() gives no order guarantee,
                // so which profile is active depends on it.
                for (int pos = 0; pos < profileSet.length; pos++) {
                    // Open the profile
                    String fileName = profileSet[pos];
                    profile = new OpeSumManager();
                    profile.initialize(
                            appId, 
                            PathUtils.join(
                                rootPath, 
                                fileName), 
                            edition, 
                            strings);

                    profile.setAlias(fileName);

                    // Add item
                    profiles.add(profile);
                }
            }

            // If the repository has no entries, add a default one
            if (profiles.size() == 0) {
                // Create a default entry
                rootDir = new File(PathUtils.join(rootPath, "default"));
                // Reached only when no entries were found or listed.
                rootDir.mkdir();

                // Create a new profile using the "default" instance name
                profile = new OpeSumManager();
                profile.initialize(appId, PathUtils.join(rootPath, "default"), edition, strings);
                profile.setAlias("default");
                // Add item
                profiles.add(profile);
            }

            // The store has been loaded already
            loaded = true;
        } catch (Exception exc) {
            throw exc;
        }
    }
    // </editor-fold>
}
