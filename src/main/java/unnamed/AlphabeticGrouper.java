package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * All state is static and shared between calls. loadGroupedItems reads the groupList left by the
 * last loadCategories or loadGroups call, so one of those must run first.
 */
public final class AlphabeticGrouper {

	/**
	 * Set by loadCategories and loadGroups. Because it is sorted in place, it is the same list
	 * object those methods return to their callers.
	 */
	private static ArrayList groupList;
	
	/** Child lists for Adapter buildup */
	private static ArrayList childList;
	
	/** Section lists for Adapter buildup */
	private static ArrayList sectionList;
	
	/** ArrayList of category names */
	private static ArrayList nameList;
	
	/**
	 * Filled by buildSections and handed out by getSectionHeaders; it stays null until
	 * buildSections has run.
	 */
	private static ArrayList sectionHeaders;
	
	private static final Logger log = LoggerFactory.getInstance();
	
	/**
	 * Keeps only categories whose id equals the category id of at least one entry, then sorts
	 * them by first letter. Example: categories with ids 1, 2 and 3 and entries of category id 2 and 2
	 * yield only category 2.
	 */
	public static ArrayList loadCategories() throws UnsupportedEncodingException, 
	ParseException, InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException, AlreadyExistsException
	{
		/** Number of groups to be displayed */
        int iGroups;
        
        /** Number of entries */
        int iEntries;
        
        /** Category Priority */
        int iCatPrio;
        
        /** ArrayList for group identifier */
		ArrayList ret;
        
        try{
        	iGroups = SessionControllerImpl.getInstance().getSession().getCategories().getCount();
        	
        	log.debug( iGroups );
        	
	        groupList	= new ArrayList();
	            
	        // Collect all categories used by at least one entry
	        for( int i = 0; i < iGroups; i++ ) {
	        	SessionControllerImpl.getInstance().getSession().getCategories().getItemAt( i );
	            iEntries = SessionControllerImpl.getInstance().getSession().getEntries().getCount();
	            iCatPrio = SessionControllerImpl.getInstance().getSession().getCategories().getItemAt( i ).getId();
	            
	            for( int j = 0; j < iEntries; j++ ) {
		            if( iCatPrio == SessionControllerImpl.getInstance().getSession().getEntries().getEntryAt( j ).getCategoryId() ) {
		            	groupList.add( SessionControllerImpl.getInstance().getSession().getCategories().getItemAt( i ) );
		            	// Stop at the first match so each category is added at most once, however
		            	// many entries use it.
		            	break;
		            }
	            }
			}
	            
            ret = sortByFirstLetter( groupList );
        	
        	
        }catch( Exception e ){
        	log.error( e );
        	 throw e;
        }
        
        log.debug( ret );
        return ret;
    }
	
    /**
     * Returns the names in input order, so list positions still match alValueList. Every
     * element must be a ValueItem. Each call replaces the shared nameList.
     */
    public static ArrayList extractNames( ArrayList alValueList ){
    	log.debug( alValueList );
    	
    	ArrayList ret;
    	
        try{
            nameList = new ArrayList();
            
            for( int i = 0; i < alValueList.size(); i++ ) {
            	log.trace( i , ( ( ValueItem ) alValueList.get( i ) ).getName() );
            	nameList.add( ( ( ValueItem ) alValueList.get( i ) ).getName() );
            }
            
            ret = nameList;
            
        }catch( Exception e ){
        	log.error( e );
        	 throw e;
        }
        
        log.debug( ret );
        return ret;
    }

    /**
     * Bubble sort of the child list at posInChildList by the uppercase first character of each
     * title. The sort works in place and stores the same list back. An empty title throws, and the
     * exception is rethrown.
     */
    private static ArrayList sortItemsAt ( ArrayList al, int posInChildList ) {
    	log.debug( al, posInChildList );
    	
    	WalletEntry cRecord;
		ArrayList dummy;
		Boolean bSwapped;
    	
    	try {
    		new Entry();
    		
    		do {
    			// bSwapped is true while a pass has made no swap; the outer loop repeats until a
    			// full pass swaps nothing.
    			bSwapped = true;
    			int iSize = ( ( ArrayList ) al.get( posInChildList ) ).size();
    			
    			if( iSize > 1 ) {
	    			int i = 0;
	    			dummy = new ArrayList();
	    			
	    			// Evaluate and swap if necessary
	    			while( i < iSize - 1 ) {
	    				char cFirst = ( ( WalletEntry ) ( ( ArrayList ) al.get( posInChildList ) ).get( i ) ).getTitle().toUpperCase().charAt( 0 );
	    				char cNext = ( ( WalletEntry ) ( ( ArrayList ) al.get( posInChildList ) ).get( i + 1 ) ).getTitle().toUpperCase().charAt( 0 );
	    				
	    				log.trace( cFirst, cNext );
	    				
	    				// The strict comparison leaves titles with the same first letter in their
	    				// original order. Example: "beta", "Apple", "bravo" becomes "Apple",
	    				// "beta", "bravo".
	    				if(  cFirst > cNext ) {
		    				cRecord = ( WalletEntry ) ( ( ArrayList ) al.get( posInChildList ) ).get( i );
		    				dummy   = ( ArrayList ) al.get( posInChildList );
		    				dummy.set( i, dummy.get( i + 1 ) );
		    				dummy.set( i + 1, cRecord );
		    				al.set( posInChildList, dummy );
		    				
		    				bSwapped = false;
	    				}
	    				
	    			 i++;
	    			}
    			}
    		} while( !bSwapped );
    		
    	}catch( Exception e ) {
    		log.error( e );
    		throw e;
    	}
    	
    	log.debug( al );
		return al;
    }
    
	/**
	 * Unlike loadCategories, this keeps every category, including ones no entry uses.
	 */
	public static ArrayList loadGroups() throws InvalidArgumentException, NotInitializedException, AlreadyExistsException {
		/** Number of groups to be displayed */
        int iGroups;
        ArrayList	ret;
        
        try{
        	iGroups = SessionControllerImpl.getInstance().getSession().getCategories().getCount();
        	
        	log.debug( iGroups );
        	
	        groupList	= new ArrayList();
            
	        // Collect all existing categories
	        for( int i = 0; i < iGroups; i++ ) {
	        	groupList.add( SessionControllerImpl.getInstance().getSession().getCategories().getItemAt( i ) );
			}
            
            ret = sortByFirstLetter( groupList );
        }catch( Exception e ){
        	log.error( e );
            throw e;
        }
        
        log.debug( ret );
        return ret;
    }
    
	/**
	 * Sorts in place and returns the same list. Empty and one-element lists finish after one pass
	 * with no comparisons. An empty name throws.
	 */
	private static ArrayList sortByFirstLetter( ArrayList groupList ) {
		log.debug( groupList );
		
		ValueItem cRecord;
		Boolean bSwapped;
    	
		try {
			new CategoryImpl();
			
    		do {
    			bSwapped = true;
    			int iSize = groupList.size();
	    			
    			int i = 0;
	    			
    			// Evaluate and swap if necessary
    			while( i < iSize - 1 ) {
    				char cFirst = ( ( ( ValueItem ) groupList.get( i ) ).getName().toUpperCase().charAt( 0 ) );
	    			char cNext  = ( ( ( ValueItem ) groupList.get( i + 1 ) ).getName().toUpperCase().charAt( 0 ) );
	    				
    				if(  cFirst > cNext ) {
    					cRecord = ( ValueItem ) groupList.get( i );
	    				groupList.set( i, groupList.get( i + 1 ) );
	    				groupList.set( i + 1, cRecord );	    				
	    				bSwapped = false;
    				}
	    				
    				i++;
    			}
    		} while( !bSwapped );
    		
    	}catch( Exception e ) {
    		log.error( e );
    		throw e;
    	}
    	
    	log.debug( groupList );
		return groupList;
    }
	
	/**
	 * Builds one child list per group, holding the entries whose category id
	 * matches the group's value, each sorted by first letter
	 * @return ArrayList 
	 */
	public static ArrayList loadGroupedItems() throws UnsupportedEncodingException, ParseException, 
									   InvalidFormatException, NotInitializedException, VersionMismatchException {
		// Number of groups
        int iGroups;
        
        /** Number of childs */
        int iEntries;

        try {
        	// Initialize arrays
	        childList	= new ArrayList();

	        // groupList must already be set by loadCategories or loadGroups; otherwise this throws
	        // and the exception is rethrown.
	        iGroups   = groupList.size();
	        iEntries = SessionControllerImpl.getInstance().getSession().getEntries().getCount();
	        
	        // Extract all existing Entries from Data base
	        for( int i = 0; i < iGroups; i++ ) {
	        	ArrayList categoryList = new ArrayList();
	        	// A child list is added for every group, even an empty one, so child index i
	        	// always belongs to group index i.
	        	childList.add( i, categoryList );
	        	
	            for( int j = 0; j < iEntries; j++ ) {
	            	// A failure on one entry is only logged, and that entry is left out of this
	            	// group.
	            	try{
		            	if( SessionControllerImpl.getInstance().getSession().getEntries().getEntryAt( j ).getCategoryId() == ( ( ValueItem ) groupList.get( i ) ).getId() ){
		                	categoryList.add( SessionControllerImpl.getInstance().getSession().getEntries().getEntryAt( j ) );
		            		childList.set( i, categoryList );
		            	}
	            	}catch( Exception e ){
	            		log.debug( e.toString() );
	            	}
	            }
	            
	            // Only the list just built for group i is sorted.
	            childList = sortItemsAt ( childList, i );
	        }
	        
        }catch( Exception e ) {
        	log.error( e );
        	throw e;
        }
        
        log.debug( childList );
        return childList;
    }	
	
	/**
	 * Same first-letter bubble sort as sortItemsAt, applied to a flat list in place.
	 */
	private static ArrayList sortItemsByName( ArrayList item2Sort ){
		log.debug( item2Sort );
		
    	WalletEntry cRecord;
    	Boolean bSwapped;
    	
    	try {
	    	new ArrayList();
	    	int iSize = item2Sort.size();
	    			
	    	do {
	    		bSwapped = true;
	    		
	    		if( iSize > 1 ) {
	    			int i = 0;
	    			
	    			// Evaluate and swap if necessary
		    		while( i < iSize - 1 ) {
		    			char cFirst = ( ( WalletEntry ) item2Sort.get( i ) ).getTitle().toUpperCase().charAt( 0 );
		    			char cNext  = ( ( WalletEntry ) item2Sort.get( i + 1 ) ).getTitle().toUpperCase().charAt( 0 );
		    			
		    			log.trace( cFirst, cNext );
		    			
		    			if( cFirst > cNext ) {
		    				if( cFirst > cNext ) {
			    				cRecord = ( WalletEntry ) item2Sort.get( i );
			    				item2Sort.set( i, item2Sort.get( i + 1 ) );
			    				item2Sort.set( i + 1, cRecord );
			    				
			    				bSwapped = false;
			    			}
		    			}
		    			
		    			i++;
		    		}
	    		}
	    	} while( !bSwapped );
    	} catch( Exception e ){
    		log.error( e );
    		throw e;
    	}
    	
    	log.debug( item2Sort );
		return item2Sort;
	}
	
	/**
	 * Splits all entries, sorted by title, into sections by first letter
	 * and records a header for each section
	 * @return ArrayList list of sections
	 */
	public static ArrayList buildSections() throws UnsupportedEncodingException, ParseException, 
									   InvalidFormatException, NotInitializedException, VersionMismatchException {
		
        try{
        	sectionList		= new ArrayList();
            sectionHeaders = new ArrayList();
            ArrayList section = new ArrayList();
            ArrayList dataList2Sort  = new ArrayList();
                    
            int iSize = SessionControllerImpl.getInstance().getSession().getEntries().getCount();
            
            for ( int i = 0; i < iSize; i++ )
            	dataList2Sort.add( SessionControllerImpl.getInstance().getSession().getEntries().getEntryAt( i ) );
            
            // Sort all entries by the first letter of their title
            ArrayList sectionTemp = sortItemsByName( dataList2Sort );
            
            // Iterate over included items and add respective items into new category set until
            // first letter alters for current next item in loop
            int iSectionCount = 0;
            
            // No entries leaves both lists empty. A single entry is handled on its own because the
            // loop below compares pairs.
            switch( iSize ) {
            case 0:
            	break;
            case 1:
    			char cFirst = ( ( WalletEntry ) sectionTemp.get(0) ).getTitle().toUpperCase().charAt( 0 );
    			// Any first character below 'A', such as a digit, is filed under the shared header
    			// "123#".
    			if ( cFirst >= 'A' )
    				sectionHeaders.add( Character.toString( cFirst ) );
    			else 
    				sectionHeaders.add( "123#" );
    			
            	section.add( sectionTemp.get( 0 ) );
    			sectionList.add( 0, section );
            	
            	break;
            default:
            	cFirst = ( ( WalletEntry ) sectionTemp.get(0) ).getTitle().toUpperCase().charAt( 0 );
    			if ( cFirst >= 'A' )
    				sectionHeaders.add( Character.toString( cFirst ) );
    			else 
    				sectionHeaders.add( "123#" );
    			
    			for( int i = 0; i < iSize - 1; i++ ) {
	    			
    				cFirst = ( ( WalletEntry ) sectionTemp.get( i ) ).getTitle().toUpperCase().charAt( 0 );
    				char cNext  = ( ( WalletEntry ) sectionTemp.get( i + 1 ) ).getTitle().toUpperCase().charAt( 0 );
	    			
	    			section.add( sectionTemp.get( i ) );
	    			
	    			if ( cFirst != cNext ) {
	    				// new section reached, therefore increase section counter	    				
	    				if ( cNext >= 'A' ) {
	    					sectionList.add( iSectionCount, section );
	    					sectionHeaders.add( Character.toString( cNext ) );
		    				iSectionCount++;
		    				section = new ArrayList();
	    				} 
	    			}
	    		}
				
    			section.add( sectionTemp.get( iSize - 1 ) );
    			sectionList.add( iSectionCount, section );
            }
            
        }catch( Exception e ){
        	log.error( e );
        	throw e;
        }
        
        log.debug( sectionList );
		return sectionList;
    }
	
	/**
	 * Returns the headers from the last buildSections call, or null if it has not run yet.
	 */
	public static ArrayList getSectionHeaders() {
		log.debug();
		
		ArrayList ret;
		
		try{
			ret = sectionHeaders;
		}catch( Exception e ){
			log.error( e );
			throw e;
		}

		log.debug( ret );
		return ret;
	}
}
