package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers that read and change the session obtained from SessionControllerImpl.
 */
public final class WalletHelper {
	
	private static final Logger log = LoggerFactory.getInstance();
	
	/**
	 * Method returns zero
	 * @return i Counter value
	 */
	public static int countZero()
    {
    	log.debug();
    	
    	int i = 0;
    	
    	log.debug(i);
    	return i;
    }
	
    /**
	 * Method returns number of items kept in denoted group 
	 * @return int iRet Number of items 
	 * @throws InvalidArgumentException, KeyHandleInvalidException, NotInitializedException, AlreadyExistsException 
	 */
	public static int countItemsIn( int entryType )
	throws InvalidArgumentException, KeyHandleInvalidException, NotInitializedException,
	AlreadyExistsException
	{
		log.debug( entryType );

		int iRet;
		
		try{
			// entryType is used as the key into getEntryTypes(). The count is the number of field
			// ids defined for that entry type.
			iRet = SessionControllerImpl.getInstance().getSession().getEntryTypes().getEntryType( entryType ).getFieldIds().size();
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug( iRet );
		return iRet;
	}
	

	/**
	 * Method creates horizontal LinearLayout instance for row fragment
	 * @return LinearLayout Layout object
	 */
	public static LinearLayout createRowLayout( Context actContext, int screenWidth )
	{
		log.debug( actContext, screenWidth );
		
		LinearLayout ll;
		try{
		        ll = new LinearLayout( actContext );
				ll.setOrientation( LinearLayout.HORIZONTAL );
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug();
		return ll;
	}
	
	/**
	 * Method looks up the column LinearLayout and sets it to vertical orientation
	 * @return LinearLayout Layout object
	 */
	public static LinearLayout findColumnLayout( Context actContext, int screenWidth,
			int masterId )
	{
		log.debug( actContext, screenWidth, masterId );
		
		LinearLayout ll;
		try{
			// actContext must be an Activity, and masterId must name a LinearLayout in its current
			// content view. Otherwise this throws, and the exception is rethrown.
			ll = ( LinearLayout )( ( Activity ) actContext ).findViewById( masterId );
			ll.setOrientation( LinearLayout.VERTICAL );
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug();
		return ll;
	}
	
	/**
	 * Adds spinner for category selection
	 * @return Spinner created spinner
	 */
	public static Spinner addCategorySpinner( Context mCtx, ArrayList allCategories,
			LinearLayout masterRow )
	{
		log.debug( mCtx, allCategories, masterRow );
		
		Spinner sp;
		
		try {
		
			// Create Label Textview object
			TextView tvLabel = new TextView( mCtx );
			tvLabel.setText( mCtx.getString( R.string.IDS_WALLET_CATEGORY_SELECTION ) );
	
			// Create Spinner object
			sp = new Spinner( mCtx );
			
			// Spinner positions follow the order of allCategories. updateItem and addItem use
			// getSelectedItemPosition to index back into this same list, so the caller must pass
			// them the same list.
			ArrayList catNameList2Adapter = AlphabeticGrouper.extractNames( allCategories );
			
			ArrayAdapter<String> catSpinnerArrayAdapter = 
		    	  new ArrayAdapter<String>( mCtx, android.R.layout.simple_spinner_item,catNameList2Adapter );
		    	  catSpinnerArrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		    	  
		    	  sp.setAdapter( catSpinnerArrayAdapter );
	
		    	  sp.setId( R.id.spinner );
	
		    	  setLayoutWeight( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 2, tvLabel );
		    	  setLayoutWeight( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1, sp );
		
		    	  masterRow.addView( tvLabel );
		    	  masterRow.addView( sp ); 
		} catch ( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug( sp );
		return sp;
	}
	
	/**
	 * Method checks that a label was entered and shows an error dialog otherwise
	 * @return Boolean true if a label is present
	 */
	public static Boolean validateLabelPresent( EditText editLabelText, Context act )
	{
		Boolean bFlag = Boolean.valueOf( true );

		log.debug( editLabelText, act );

		try {
			// Only empty text is rejected; a label of spaces passes.
			if ( editLabelText.getText().toString().equals( "" ) || 
					editLabelText.getText().toString().equals( null ))  {		 
				    bFlag = Boolean.FALSE;
				    // The error dialog is already shown here, so callers only need to act on the
				    // returned flag.
				    DialogHelper.getInstance().showErrorDialog( act, R.string.IDS_WALLET_LABEL_MISSING );
			}		 
		} catch ( Exception e ){
			log.error( e );
			throw e;
		}

	   log.debug( bFlag );
	   return bFlag;		
	}
	
	/**
	 * Method returns name of selected item within categorized list
	 * @return String ret Name of choosen item 
	 * @throws InvalidArgumentException, KeyHandleInvalidException, NotAvailableException, NotInitializedException, AlreadyExistsException 
	 */
	public static String getItemName( int entryType, int itemIndex )
	throws InvalidArgumentException, KeyHandleInvalidException, NotAvailableException,
	NotInitializedException, AlreadyExistsException
	{
		log.debug( entryType, itemIndex );
		
		String ret;
		
		try{
			// This is a two-step lookup: first the item id at itemIndex in the group's id list,
			// then the label stored under that id. The id must be an Integer.
			int iID = ( Integer ) SessionControllerImpl.getInstance().getSession().getEntryTypes().getEntryType( entryType ).getFieldIds().get( itemIndex );
			ret = SessionControllerImpl.getInstance().getSession().getFieldTypes().getFieldType( iID ).getName();
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug( ret );
		return ret;
	}
	
	/**
	 * Routine changes weight parameter for denoted view
	 * @return void
	 */
	public static void setLayoutWeight( int width, int height, int weight, View view ){
		log.debug( width, height, weight, view );
		
		try{
			view.setLayoutParams( new LinearLayout.LayoutParams( width,
					height, weight ) );
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
	}
	
	/**
	 * Method updates data for denoted item
	 * @return void
	 */
	public static void updateItem( int entryIndex, int listPosition, ArrayList passwordList,
			EditText textBoxLabel, Spinner spinnerCategories, ArrayList allCategories )
	throws UnsupportedEncodingException, ParseException, AccessException,
	ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException,
	InvalidFormatException, KeyHandleInvalidException, NotAvailableException,
	CryptoProviderException, NotInitializedException, NoUserAccessException,
	VersionMismatchException, AlreadyExistsException, CryptoIvLenInvalidException
	{
		// passwordList must hold at least countItemsIn(listPosition) EditText fields, in the same
		// order as the group's item ids. The entry's items are replaced by newly created ones, and
		// its end time is set to now.
		log.debug( entryIndex, listPosition, passwordList, textBoxLabel, spinnerCategories, allCategories );
		
		try{
			Date date = new Date();
	
			ArrayList records = new ArrayList();

			// Update category and Title (Label)
			SessionControllerImpl.getInstance().getSession().getEntries().getEntry( entryIndex ).setCategoryId( ( ( ValueItem ) allCategories.get( spinnerCategories.getSelectedItemPosition() ) ).getId() );
								
			SessionControllerImpl.getInstance().getSession().getEntries().getEntry( entryIndex ).setTitle( textBoxLabel.getText().toString() );
				
	        // The number of fields comes from the group definition, not from passwordList, so
	        // extra fields are ignored.
	        int iNumRec = countItemsIn( listPosition );
	        
	        for ( int i = 0; i < iNumRec; i++ ) {		
	        	String text = ( ( EditText ) passwordList.get( i ) ).getText().toString();
	        	int iID = ( Integer ) SessionControllerImpl.getInstance().getSession().getEntryTypes().getEntryType( listPosition ).getFieldIds().get( i );
	        	records.add( SessionControllerImpl.getInstance().getSession().getEntries().openEntry( text, iID ) );   	
			}
	       
			SessionControllerImpl.getInstance().getSession().getEntries().getEntry( entryIndex ).setItems( records );
			SessionControllerImpl.getInstance().getSession().getEntries().getEntry( entryIndex ).setEnd( date );
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
			
        log.debug();
	}
	
	/**
	 * Method creates a new entry from the label, the selected category and the text fields
	 * @return void
	 */
	public static void addItem( int listPosition, ArrayList passwordList,
			EditText textBoxLabel, Spinner spinnerCategories, ArrayList allCategories )
	throws UnsupportedEncodingException, ParseException, AccessException,
	ChannelException, UnsupportedAlgorithmException, CipherFailureException, InvalidArgumentException,
	InvalidFormatException, KeyHandleInvalidException, NotAvailableException,
	CryptoProviderException, NotInitializedException, ChannelNotFoundException, NoUserAccessException,
	VersionMismatchException, AlreadyExistsException, CryptoIvLenInvalidException
	{
		log.debug( listPosition, passwordList, textBoxLabel, spinnerCategories, allCategories );
		
		int iEntryID;
		SettingsEntry index;
		
		try{
			// Create children
			ArrayList children = new ArrayList();;
				        
	        // Child entries are created first because their returned values must be passed to the
	        // parent's addEntry.
	        int iNumRec = countItemsIn( listPosition );
	        
	        for ( int i = 0; i < iNumRec; i++ ) {
	        	
	        	String text = ( ( EditText) passwordList.get( i ) ).getText().toString();
	        	int iID = ( Integer ) SessionControllerImpl.getInstance().getSession().getEntryTypes().getEntryType( listPosition ).getFieldIds().get( i );
	        	index = SessionControllerImpl.getInstance().getSession().getEntries().
	  	      			openEntry( text, iID );
	        	
	        	children.add( index );        	
			}
			
			// Create parent object
			iEntryID = SessionControllerImpl.getInstance().getSession().getEntries().addEntry( textBoxLabel.getText().toString(), "", 
										( ( ValueItem ) allCategories.get( spinnerCategories.getSelectedItemPosition() ) ).getId(),
										listPosition, children );
			
			// The end time is set through the id returned by addEntry, not through
			// listPosition.
			SessionControllerImpl.getInstance().getSession().getEntries().getEntry( iEntryID ).setEnd( SessionControllerImpl.getInstance().getSession().getEntries().getEntry( iEntryID ).getStart() );;
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
			
		log.debug();
	}
	
	/**
	 * Method clears all entries
	 * @return void
	 */
	public static void clearItems()
	throws UnsupportedEncodingException, ParseException, InvalidFormatException,
	NotInitializedException, VersionMismatchException
	{
		log.debug();
		
		try{
			SessionControllerImpl.getInstance().getSession().getEntries().clear();
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug();
	}
	
	/**
	 * Method deletes the denoted entry
	 * @return void
	 */
	public static void deleteItem( int entryIndex )
	throws UnsupportedEncodingException, ParseException, InvalidFormatException,
	NotAvailableException, NotInitializedException, VersionMismatchException
	{				
		log.debug( entryIndex );
		
		try{
			SessionControllerImpl.getInstance().getSession().getEntries().deleteEntry( entryIndex );
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug();
	}
	
	
	/**
	 * Method returns color-information for denoted category
	 * @param categoryId Category id
	 * @return iRet RGB-value for denoted category
	 * @throws InvalidArgumentException, KeyHandleInvalidException, NotInitializedException, AlreadyExistsException 
	 */
	public static int getItemColor( int categoryId ) 
	throws InvalidArgumentException, KeyHandleInvalidException, NotInitializedException,
	AlreadyExistsException
	{ 
		int iRet;
		
		try{
			// categoryId is a category key; the adapter passes an entry's category id here. Color.rgb
			// gives a fully opaque color; for example 255, 0, 0 gives 0xFFFF0000.
			iRet = Color.rgb( SessionControllerImpl.getInstance().getSession().getCategories().getItem( categoryId ).getColor().getRed(),
					 SessionControllerImpl.getInstance().getSession().getCategories().getItem( categoryId ).getColor().getGreen(),
					 SessionControllerImpl.getInstance().getSession().getCategories().getItem( categoryId ).getColor().getBlue() );
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		return iRet;
	}
	
	
	/**
	 * Method returns all categories that contain entries, sorted by name
	 * @return allCategories List of categories
	 * @throws InvalidArgumentException, InvalidFormatException, NotInitializedException, VersionMismatchException, AlreadyExistsException 
	 */
	public static ArrayList getCategories() 
	throws UnsupportedEncodingException, ParseException, InvalidArgumentException,
				InvalidFormatException, NotInitializedException, VersionMismatchException, 
				AlreadyExistsException {
		ArrayList allCategories;

		try{
			allCategories = new ArrayList();
			allCategories = AlphabeticGrouper.
				loadCategories();
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug( allCategories );
		return allCategories;
	}
	
	/**
	 * Method returns all groups, sorted by name
	 * @return groupList List of all group values
	 * @throws InvalidArgumentException, NotInitializedException, AlreadyExistsException 
	 */
	public static ArrayList getGroups() 
	throws InvalidArgumentException, NotInitializedException, AlreadyExistsException 
	{
		ArrayList groupList = null;
		
		try{
			groupList = new ArrayList();
			groupList = AlphabeticGrouper.loadGroups();
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug( groupList );
		return groupList;
	}
	
	/**
	 * Method returns the child lists with all sorted members
	 * @return ArrayList child lists
	 */
	@SuppressWarnings( "unchecked" )
	public static ArrayList getSortedCategories() 
	throws UnsupportedEncodingException, ParseException, InvalidFormatException,
	NotInitializedException, VersionMismatchException
	{    
		ArrayList childList;
		
		log.debug();
		
		try{
			childList = new ArrayList();
			childList = AlphabeticGrouper.loadGroupedItems();
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug( childList );
		return childList;
	}
	
	/**
	 * Method returns the maximum number of items
	 * @return int maximum number of items
	 */
	public static int getMaxItems()
	throws UnsupportedEncodingException, ParseException, InvalidFormatException,
	NotInitializedException, VersionMismatchException
	{
		int ret;
		
		try{
			ret = SessionControllerImpl.getInstance().getSession().getEntries().getEntryTotal();
			
		}catch( Exception e ){
			log.error( e );
			throw e;
		}
		
		log.debug( ret );
		return ret;
	}
}
