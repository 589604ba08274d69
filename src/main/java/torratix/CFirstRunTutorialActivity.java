package torratix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ysamlan.horizontalpager.HorizontalPager;
import com.primx.wabiz.trial.R;

import unnamed.DialogHelper;
import unnamed.Logger;
import unnamed.PageState;
import unnamed.LoggerFactory;
import unnamed.TutorialDoneListener;
import unnamed.TutorialNextClickListener;
import unnamed.TutorialPreviousListener;
import unnamed.TutorialPageListener;

/**
 * 
 * Class:		CFirstRunTutorialActivity<br>
 * Description: The activity of the tutorial
 */
public class CFirstRunTutorialActivity extends Activity {
	/**
	 * Log
	 */
	private static final Logger log;
	
	/**
	 * The context for subclasses
	 */
	private CFirstRunTutorialActivity context;
	
	/**
	 * Label of the page
	 */
	private PageState[] pages;
	
	/**
	 * True if the tutorial was opened from the settings
	 */
	private boolean openedFromSettings;
	
	/**
	 * True if the messaging tutorial is shown
	 */
	private boolean messagingContent;
	
	/**
	 * True if viewed at least once
	 */
	private boolean pageViewed;
	
	/**
	 * Number of pages
	 */
	private int pageCount;
	
	/**
	 * Pager
	 */
	private HorizontalPager pager;
	
	/**
	 * Tutorial pages
	 */
	private View[] pageViews;
	
	/**
	 * Allows to show the left/right arrows
	 */
	private ImageView leftArrow;
	/**
	 * The right arrow is visible only while a later page exists; see updateArrows.
	 */
	private ImageView rightArrow;
	
	/**
	 * Button closing the tutorial
	 */
	private Button closeButton;
	
	/**
	 * Shows the page number
	 */
	private TextView pageNumber;
	
	/**
	 * Switch listener
	 */
	private TutorialPageListener pageSwitchListener;
	
	/**
	 * Static initializer
	 */
	static {
		// The logger is fetched once per class load and shared through getLog.
		log = LoggerFactory.getInstance();
	}
	
	/**
	 * Ctor
	 */
	public CFirstRunTutorialActivity() {
		super();
		
		// Initialize
		context = this;
		pages = null;
		
		openedFromSettings = false;
		messagingContent = false;
		
		pageViewed = false;
		pageCount = 0;
		pager = null;
		pageViews = null;
		leftArrow = null;
		rightArrow = null; 
		closeButton = null;
		pageNumber = null;
		// The page switch listener is created here and attached to the pager in onCreate.
		pageSwitchListener = new TutorialPageListener(this);
	}
	
	/**
	 * Function:	getLog<br>
	 * Description: Give the Logger to subclasses
	 * @param	none
	 * @return	The Logger
	 */
	public static Logger getLog() {
		return log;
	}

	/**
	 * Function:	getContext<br>
	 * Description: Gives the context of the given activity
	 * @param	activity
	 * 			The tutorial activity
	 * @return	The context
	 */
	public static CFirstRunTutorialActivity getContext(CFirstRunTutorialActivity activity) {
		return activity.context;
	}

	/**
	 * Function:	refreshArrows<br>
	 * Description: Shows and hides the arrows of the given activity
	 * @param	activity
	 * 			The tutorial activity
	 * @param	position
	 * 			Current page position
	 * @return	none
	 */
	public static void refreshArrows(CFirstRunTutorialActivity activity, int position) {
		// These static wrappers let code holding the activity drive its private update methods.
		activity.updateArrows(position);
	}

	/**
	 * Function:	markPageViewed<br>
	 * Description: Marks the pages of the given activity as viewed, whatever the given value
	 * @param	activity
	 * 			The tutorial activity
	 * @param	viewed
	 * 			Not used
	 * @return	Always true
	 */
	public static boolean markPageViewed(CFirstRunTutorialActivity activity, boolean viewed) {
		// The argument is ignored. The flag only ever goes from false to true, so after
		// refreshCloseButton the close button stays enabled.
		activity.pageViewed = true;
		return true;
	}

	/**
	 * Function:	refreshPageNumber<br>
	 * Description: Updates the page number of the given activity
	 * @param	activity
	 * 			The tutorial activity
	 * @param	position
	 * 			Current page position
	 * @return	none
	 */
	public static void refreshPageNumber(CFirstRunTutorialActivity activity, int position) {
		// position is zero-based and the label shows position+1 over pageCount, e.g. position 2
		// with 4 pages gives "3/4".
		activity.updatePageNumber(position);
	}

	/**
	 * Function:	isPageViewed<br>
	 * Description: Tells whether a page of the given activity was viewed
	 * @param	activity
	 * 			The tutorial activity
	 * @return	True if viewed at least once
	 */
	public static boolean isPageViewed(CFirstRunTutorialActivity activity) {
		return activity.pageViewed;
	}

	/**
	 * Function:	getPageCount<br>
	 * Description: Gives the number of pages of the given activity
	 * @param	activity
	 * 			The tutorial activity
	 * @return	The number of pages
	 */
	public static int getPageCount(CFirstRunTutorialActivity activity) {
		return activity.pageCount;
	}

	/**
	 * Function:	refreshCloseButton<br>
	 * Description: Updates the close button of the given activity
	 * @param	activity
	 * 			The tutorial activity
	 * @return	none
	 */
	public static void refreshCloseButton(CFirstRunTutorialActivity activity) {
		activity.updateCloseButton();
	}

	/**
	 * Function:	getPager<br>
	 * Description: Gives the pager of the given activity
	 * @param	activity
	 * 			The tutorial activity
	 * @return	The pager
	 */
	public static HorizontalPager getPager(CFirstRunTutorialActivity activity) {
		return activity.pager;
	}
	
	/**
	 * Function:	updateArrows<br>
	 * Description: Show and hide arrows when appropriate
	 * @param	position
	 * 			Current position allowing current page to be known and detect first and last pages
	 * @return	none
	 */
	private void updateArrows(int position) { 
		// Show or hide the arrows
		leftArrow.setVisibility(position > 0 ? ImageView.VISIBLE : ImageView.INVISIBLE);
		// With pageCount 4, the left arrow shows at positions 1 to 3 and the right arrow at 0 to
		// 2. A single page hides both arrows.
		rightArrow.setVisibility(position < (pageCount - 1) ? ImageView.VISIBLE : ImageView.INVISIBLE);
	}
	
	/**
	 * Function:	updateCloseButton<br>
	 * Description: Enables the close button when opened from the settings or once a page was viewed
	 * @param	none
	 * @return	none
	 */
	private void updateCloseButton() {
		// Enable the button
		closeButton.setEnabled(openedFromSettings || pageViewed);
	}
	
	/**
	 * Function:	updatePageNumber<br>
	 * Description: Updates the text of the page number
	 * @param	position
	 * 			Current page position
	 * @return	none
	 */
	private void updatePageNumber(int position) {
		// Set the text
		pageNumber.setText(String.format("%d/%d", position + 1, pageCount));
	}
	
	/**
	 * Function:	createPageView<br>
	 * Description: Creates the body of a page at given index
	 * @param	idx
	 * 			Index of page
	 * @return	The created view
	 */
	private View createPageView(int idx) {
		// idx must be below pageCount, and pages[idx] must already be filled in onCreate. Each
		// call inflates a new view that is not attached to a parent; the caller adds it to the
		// pager.
		View toReturn = null;

		// Create the page
		toReturn = DialogHelper.getInstance().inflateView(R.layout.firstrun_tutorial_page, context, false);
		
		// Populate the fields
		TextView tvTitle = (TextView)toReturn.findViewById(R.id.tvTutoPageTitle);
		// titleRes and descriptionRes are string resource ids and imageRes is a drawable id, all
		// assigned in onCreate.
		tvTitle.setText(getString(pages[idx].titleRes));
		
		TextView tvExpl = (TextView)toReturn.findViewById(R.id.tvTutoPageExpl);
		tvExpl.setText("ahah");
		tvExpl.setText(getString(pages[idx].descriptionRes));
		
		ImageView ivImage = (ImageView)toReturn.findViewById(R.id.ivPageTuto);
		ivImage.setImageResource(pages[idx].imageRes);

		return toReturn;
	}

    /**
     * Function:	onBackPressed<br>
     * Description: Closes the tutorial and the previous activity
     * @param	none
     * @return	none
     */
	@Override
	public void onBackPressed() {
    	try {
    		// If DialogHelper holds a previous activity, its callback is notified and that
    		// activity is finished too, so back closes both screens. Otherwise only the tutorial
    		// closes.
    		Activity previousActivity = DialogHelper.getInstance().getActivity();
    		if (null != previousActivity) {
	    		// Notify the callback
	    		DialogHelper.getInstance().notifyCallback();
	    		
	    		// Dismiss the previous activity
	    		previousActivity.finish();
    		}
    		
			// Close the activity
			finish();
    	}
    	catch(Exception e) { 
     		// If an exception occurs before finish(), the tutorial stays open and the error is
     		// shown instead.
     		DialogHelper.getInstance().showException(this, e);
     	}
	}

    /**
     * Function:	onCreate<br>
     * Description: Creates the activity
     * @param	savedInstanceState
     * 			The current state
     * @return	none
     */
 	@Override
 	public void onCreate(Bundle savedInstanceState) {
		try {
 			super.onCreate(savedInstanceState);
 			
 	        // Create the layout
 	        setContentView(R.layout.firstrun_tutorial);
			
			// Analyze the parameters 
			Intent intent = getIntent();
			// The intent must carry extras; without them getExtras returns null, the rest of
			// setup is skipped and the catch shows the error.
			Bundle extras = intent.getExtras();
			// Missing keys read as false.
			openedFromSettings = extras.getBoolean("TUTO_OPENED_FROM_SETTINGS");
			messagingContent = extras.getBoolean("TUTO_MESSAGING_CONTENT");
			
			// Initialize local variables
			// Will create the pages, whatever their number
			pageCount = 4;
			// The page count is fixed at 4, and each content branch below fills exactly indices 0
			// to 3. Changing pageCount needs matching entries in both branches.
			pages = new PageState[pageCount];
			for(int idx = 0; idx < pageCount; idx++) {
				pages[idx] = new PageState(this, (byte) 0);
			}
			
			// messagingContent chooses between the general and the messaging page sets; both hold
			// four pages.
			if (false == messagingContent) {
				// Populate labels
				pages[0].titleRes = R.string.IDS_TUTORIAL_PAGE1_TITLE;
				pages[1].titleRes = R.string.IDS_TUTORIAL_PAGE2_TITLE;
				pages[2].titleRes = R.string.IDS_TUTORIAL_PAGE3_TITLE;
				pages[3].titleRes = R.string.IDS_TUTORIAL_PAGE4_TITLE;
				
				// Populate the descriptions
				pages[0].descriptionRes = R.string.IDS_TUTORIAL_PAGE1_EXPLANATION;
				pages[1].descriptionRes = R.string.IDS_TUTORIAL_PAGE2_EXPLANATION;
				pages[2].descriptionRes = R.string.IDS_TUTORIAL_PAGE3_EXPLANATION;
				pages[3].descriptionRes = R.string.IDS_TUTORIAL_PAGE4_EXPLANATION;
				
				
				// Check the language
				String languageExt = this.getString(R.string.IDS_TUTO_IMG_LANG_EXT);
				// Only the exact value "_EN" selects the English images; any other value falls
				// back to the _fr drawables.
				if (languageExt.equals("_EN")) {
					pages[0].imageRes = R.drawable.tuto_page_1_en;
					pages[1].imageRes = R.drawable.tuto_page_2_en;
					pages[2].imageRes = R.drawable.tuto_page_3_en;
					pages[3].imageRes = R.drawable.tuto_page_4_en;
				}
				else {
					pages[0].imageRes = R.drawable.tuto_page_1_fr;
					pages[1].imageRes = R.drawable.tuto_page_2_fr;
					pages[2].imageRes = R.drawable.tuto_page_3_fr;
					pages[3].imageRes = R.drawable.tuto_page_4_fr;
				}
			}
			else {
				// Populate labels
				pages[0].titleRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE1_TITLE;
				pages[1].titleRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE2_TITLE;
				pages[2].titleRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE3_TITLE;
				pages[3].titleRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE4_TITLE;
				
				// Populate the descriptions
				pages[0].descriptionRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE1_EXPLANATION;
				pages[1].descriptionRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE2_EXPLANATION;
				pages[2].descriptionRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE3_EXPLANATION;
				pages[3].descriptionRes = R.string.IDS_TUTORIAL_MESSAGING_PAGE4_EXPLANATION;
				
				// Check the language
				String languageExt = this.getString(R.string.IDS_TUTO_IMG_LANG_EXT);
				// The same language rule as the general set: anything other than "_EN" uses the
				// _fr images.
				if (languageExt.equals("_EN")) {
					pages[0].imageRes = R.drawable.tuto_mess_page_1_en;
					pages[1].imageRes = R.drawable.tuto_mess_page_2_en;
					pages[2].imageRes = R.drawable.tuto_mess_page_3_en;
					pages[3].imageRes = R.drawable.tuto_mess_page_4_en;
				}
				else {
					pages[0].imageRes = R.drawable.tuto_mess_page_1_fr;
					pages[1].imageRes = R.drawable.tuto_mess_page_2_fr;
					pages[2].imageRes = R.drawable.tuto_mess_page_3_fr;
					pages[3].imageRes = R.drawable.tuto_mess_page_4_fr;
				}
			}
			
			// Retrieve the controls
			leftArrow = (ImageView)findViewById(R.id.ivLeftArrow);
			rightArrow = (ImageView)findViewById(R.id.ivRightArrow); 
			pager = (HorizontalPager)findViewById(R.id.hpTuto);
			pageNumber = (TextView)findViewById(R.id.tvNumPageTuto);
			
			// Show the first page number
			updatePageNumber(0);
			
			// Create N views and populate
			pageViews = new View[pageCount];
			// Views are added in index order, so a pager position equals the index into pages and
			// pageViews.
			for(int idx = 0; idx < pageCount; idx++) {
				pageViews[idx] = createPageView(idx);
				pager.addView(pageViews[idx]);
			}
			
			// Watch the page changes
			pager.setOnScreenSwitchListener(pageSwitchListener);
			
			// Initialize the arrow status
			context.updateArrows(0);
			
			// Set up the close button
			closeButton = (Button)findViewById(R.id.btnCloseTuto);
			// When opened from settings, the button shows IDS_CLOSE and is enabled at once.
			// Otherwise it stays disabled until a page is marked viewed.
			if (openedFromSettings) { 
				closeButton.setText(R.string.IDS_CLOSE); 
			}
			closeButton.setOnClickListener(new TutorialDoneListener(this));
			updateCloseButton();
			
			// Bind events to the arrows
			leftArrow.setOnClickListener(new TutorialPreviousListener(this));
			rightArrow.setOnClickListener(new TutorialNextClickListener(this));
		}
		catch(Exception e) {
			// Show the error
			DialogHelper.getInstance().showException(this, e);
		}
 	}

	/**
	 * Function:	onResume<br>
	 * Description: Handles dialog registration for this activity when in foreground
	 * @param	none
	 * @return	none
	 */
	@Override
	protected void onResume() {
		// super.onResume runs outside the try, so it is always called even if registration fails.
		super.onResume();
		try {
			// Register as foreground when visible
			DialogHelper.getInstance().register(this.getApplicationContext());
		}
		catch(Exception e) {
			// Errors are ignored
		}
	}

	/**
	 * Function:	onStop<br>
	 * Description: Handles dialog registration for this activity when in background
	 * @param	none
	 * @return	none
	 */
	@Override
	protected void onStop() {
		// Continue Android life-cycle; super.onStop runs outside the try, so it is always called
		// even if unregistering fails. Errors from unregistering are swallowed.
		super.onStop();
		try {
			// Unregister if moved to background
			DialogHelper.getInstance().unregisterIfInBackground();
		}
		catch(Exception e) {
			// Errors are ignored
		}
	}
}
