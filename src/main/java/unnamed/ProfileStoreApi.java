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
     * @param edition Passed to every profile
     * @param strings Passed to every profile
     */
    public void loadProfiles(String appId, Edition edition, IndexedStrings strings);

    // </editor-fold>  
}
