/*
 * Feeds an ExpandableListView from two parallel lists. Group rows show a category name with a
 * colour strip, and child rows show an entry title. Counts come from the list sizes, and row views
 * are inflated once and then reused through convertView. An exception while counting or building a
 * row is logged and turned into 0 or a null view instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A two-level list. groups holds ValueItem headers, and children holds one ArrayList of
 * WalletEntry per group, indexed by the same group position.
 */
public final class SecretExpandableAdapter extends BaseExpandableListAdapter {
    private static final Logger log = LoggerFactory.getInstance();
    private ArrayList groups;
    private ArrayList children;
    private Context context;

    /**
     * The lists are stored by reference, so later changes the caller makes to them are seen on the
     * next adapter call.
     */
    public SecretExpandableAdapter(Context context, ArrayList groups, ArrayList children) {
        Logger logger = log;
        Object[] args = {context};
        try {
            this.groups = groups;
            this.children = children;
            this.context = context;
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            throw ex;
        }
        Logger exitLogger = log;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        Logger logger = log;
        Object[] args = {groupPosition, childPosition};
        Logger exitLogger = log;
        return null;
    }

    /**
     * Every child gets id 0, and getGroupId does the same, so ids cannot tell rows apart.
     * hasStableIds returns false.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        Logger logger = log;
        Object[] args = {groupPosition, childPosition};
        Logger exitLogger = log;
        return 0L;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean lastChild, View convertView, ViewGroup parent) {
        Logger logger = log;
        Object[] args = {groupPosition, childPosition, lastChild, convertView, parent};
        View view = convertView;
        try {
            // The title is set on every call, so a recycled row shows the current entry rather
            // than the one it last held.
            if (view == null) {
                // The literal "layout_inflater" is the LayoutInflater service name. Inflating with
                // a null root means the parent's layout params are not applied to the row.
                view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(com.primx.wabiz.trial.R.layout.wlt_child_row, null);
            }
            TextView textView = (TextView) view.findViewById(com.primx.wabiz.trial.R.id.tvSecretName);
            // Example: groupPosition 1 and childPosition 0 read the first WalletEntry in the
            // second list of children.
            textView.setText(((WalletEntry) ((ArrayList) this.children.get(groupPosition)).get(childPosition)).getTitle());
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            view = null;
        }
        Logger exitLogger = log;
        Object[] result = {view};
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        Logger logger = log;
        Object[] args = {groupPosition};
        int count;
        try {
            // A missing child list or a null groups slot throws and counts as 0. For example, with
            // 3 groups but only 2 child lists, group 2 reports 0 children instead of failing.
            count = ((ArrayList) this.children.get(groupPosition)).size();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            count = 0;
        }
        Logger exitLogger = log;
        Object[] result = {count};
        return count;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        Logger logger = log;
        Object[] args = {groupPosition};
        Logger exitLogger = log;
        return null;
    }

    @Override
    public final int getGroupCount() {
        Logger logger = log;
        int count;
        try {
            // A null groups list counts as 0 groups.
            count = this.groups.size();
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            count = 0;
        }
        Logger exitLogger = log;
        Object[] result = {count};
        return count;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        Logger logger = log;
        Object[] args = {groupPosition};
        Logger exitLogger = log;
        return 0L;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Logger logger = log;
        Object[] args = {groupPosition, isExpanded, convertView, parent};
        View view = convertView;
        try {
            if (view == null) {
                view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(com.primx.wabiz.trial.R.layout.wlt_group_row, null);
            }
            // colorCatch is the strip whose background shows the category colour.
            LinearLayout colorCatch = (LinearLayout) view.findViewById(com.primx.wabiz.trial.R.id.llColorCategoryIndicator);
            TextView text = (TextView) view.findViewById(com.primx.wabiz.trial.R.id.tvGroupName);
            // groups must hold ValueItem. Its name is the header text, and its id
            // picks the indicator colour through WalletHelper.
            text.setText(((ValueItem) this.groups.get(groupPosition)).getName());
            colorCatch.setBackgroundColor(WalletHelper.getItemColor(((ValueItem) this.groups.get(groupPosition)).getId()));
            // The row is set disabled every time it is bound, including when it is recycled.
            view.setEnabled(false);
        } catch (Exception ex) {
            Logger errorLogger = log;
            LogLevel errLevel = LogLevel.ERR;
            view = null;
        }
        Logger exitLogger = log;
        Object[] result = {view};
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        Logger logger = log;
        Logger exitLogger = log;
        Object[] result = {true};
        return false;
    }

    /**
     * Every child row is selectable, which the list view needs before it reports child clicks.
     */
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        Logger logger = log;
        Object[] args = {groupPosition, childPosition};
        Logger exitLogger = log;
        Object[] result = {true};
        return true;
    }
}
