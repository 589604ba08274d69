package unnamed;

/** Represents a store of profiles.
*/
public interface ProfileStoreApi 
{
    // <editor-fold defaultstate="collapsed" desc="Property accessors">
    public ChannelService getActiveProfile();
    
    /**
     * Loads a profile for each entry of the profiles folder and creates a
     * default profile when there is none.
     * 
     * @param appId Base path of the profiles folder
     * @param callback Passed to every profile
     * @param listener Passed to every profile
     */
    public void loadProfiles(String appId, Edition callback, IndexedStrings listener);

    // </editor-fold>  
}
