package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

/**
 * Adapter for an expandable list. Each entry of groups is shown as a group title and must be a
 * CharSequence. Each entry of children is the ArrayList of WalletEntry rows for the group at the
 * same index.
 */
public final class ExpandableCategoryAdapter extends BaseExpandableListAdapter {

	/** Parent list of groups in list view */
    private ArrayList groups;
    
    /** Parent list of all children in list view */
    private ArrayList children;
    
    /** Calling activity */
    private Context context;
	private static final Logger log = LoggerFactory.getInstance();

    /**
     * The lists are kept by reference, not copied, so later changes to them show up the next time
     * the list view asks for rows.
     */
    public ExpandableCategoryAdapter( Context context, ArrayList groups, ArrayList children ) {
    	log.debug( context );
    	
        try {
        this.groups = groups;
        this.children = children;
        this.context = context;
        
        } catch ( Exception e ) {
        	log.error( e );
        	
        	throw e;
        }
        
        log.debug( null );
    }

    public final Object getChild( int group, int position ){
    	log.debug( group, position );
    	
    	return null;
    }

    public final long getChildId( int group, int position ){
    	log.debug( group, position );
    	
        return 0;
    }

    public final View getChildView( int group, int position, boolean isLastChild, 
                             View convertView, ViewGroup parent ) {
    	log.debug( group, position, isLastChild, convertView, parent );
    	
    	LinearLayout llColorCatIndicator;
    	
        try {
            LayoutInflater inflater;
            
            // A recycled row is reused as is; a row is inflated only when the list view has none
            // to hand over.
            if( convertView == null ) {
            	inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                convertView = inflater.inflate( R.layout.wlt_child_row, null );
            }

            llColorCatIndicator = ( LinearLayout ) convertView.findViewById( R.id.llColorCategoryIndicator );
            TextView item = (TextView)convertView.findViewById(R.id.tvSecretName);
            
            // A group index with no child list, a position past its end or an element that is not
            // a WalletEntry throws here. The catch then makes this method return null instead of
            // a row.
            item.setText( ( (WalletEntry) ( (ArrayList) children.get( group ) ).get( position ) ).getTitle() );
            // The child's category id is used as the key for the color lookup, so it must
            // match an existing category.
            llColorCatIndicator.setBackgroundColor( 
            				( WalletHelper.getItemColor 
            						( ( (WalletEntry) ( (ArrayList) children.get( group ) ).get( position ) ). getCategoryId() ) ) );
            
        } catch( Exception e ) {
        	log.error( e );
        	convertView = null;
        }
        
        log.debug( convertView );
        return convertView;
    }

    public final int getChildrenCount( int group ) {
    	log.debug( group );
    	
    	int iRet;
    	
        try {
            // A missing group or a non-list element counts as zero children rather than failing.
            iRet = ( (ArrayList)children.get( group ) ).size();
        } catch( Exception e ) {
        	iRet = 0;
        	log.error( e );
        }
        
        log.debug( iRet );
        return iRet;
    }

    public final Object getGroup( int group ) {
    	log.debug( group );
    	
    	return null;
    }

    public final int getGroupCount() {
    	log.debug();
    	
        int iRet;
        
        try{
        	iRet = groups.size();
        } catch( Exception e ){
        	iRet = 0;
        	log.error( e );
        }
        
        log.debug( iRet );
        return iRet;
    }

    public final long getGroupId( int group ){
    	log.debug( group );
    	
    	return 0;
    }

    public final View getGroupView( int group, boolean isExpanded, View convertView, ViewGroup 
                              parent ){
    	log.debug( group, isExpanded, convertView, parent );
    	
    	TextView tvGroupName;
    	
        try {
            LayoutInflater inflater;
            
            if(convertView == null) {
            	inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                convertView = inflater.inflate( R.layout.wlt_group_row, null );
            }
            
            tvGroupName = ( TextView ) convertView.findViewById( R.id.tvGroupName );
            // A group entry that is not a CharSequence fails the cast, and null is returned for
            // this row.
            tvGroupName.setText( ( CharSequence ) groups.get( group ) );
            convertView.setBackgroundColor( Color.rgb( 48, 48, 48) );
            convertView.setEnabled(false); 
             
        } catch( Exception e ){
        	log.error( e );
        	convertView = null;
        }
        
        log.debug( convertView );
        return convertView;
    }

    /**
     * getGroupId and getChildId return 0 for every row, so the ids cannot be reported as stable.
     */
    public final boolean hasStableIds(){
    	log.debug();
    	
    	log.debug( true );
    	
        return false;
    }

    public final boolean isChildSelectable( int group, int position ) {
    	log.debug( group, position );
    	
        log.debug( true );
        
    	return true;
    }
}
