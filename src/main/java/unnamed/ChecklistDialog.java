/*
 * Shows a list of strings in an AlertDialog as single or multiple choice, pre-checks given
 * indices, and hands the checked states to a ChecklistCallback when Save is pressed. show builds
 * and displays the dialog, then fills the list and wires the Save button to a
 * ChecklistSaveListener, which reads items, listView, checkedStates, callback and dialog straight
 * from this object. Because listView and dialog are set only in show, Save works only after show
 * has run.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.primx.wabiz.trial.R;

import java.util.ArrayList;

public final class ChecklistDialog {
	
	static final Logger log = LoggerFactory.getInstance ();
	
	/**
	 * Lets the save listener reach this instance; it always equals this.
	 */
	ChecklistDialog self = this;
	ChecklistCallback callback = null;
	ArrayList items = null;
	private boolean multiSelect = false;
	/**
	 * One Integer per item, 1 or 0, rebuilt by each save and passed to the callback as this same
	 * list object.
	 */
	ArrayList checkedStates = null;
	private Context context = null;
	ListView listView = null;
	AlertDialog dialog = null;
	private View dialogView = null;
	
	// operatingMode 101 shows a multiple choice list, any other value a single choice list
	public ChecklistDialog(Context context, ChecklistCallback callback, ArrayList items, int operatingMode) {
		Logger logger = log;
		try {
			this.multiSelect = operatingMode == 101;
			this.callback = callback;
			this.items = items;
			this.context = context;
			this.checkedStates = new ArrayList();
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
		}
		Logger logger1 = log;
	}
	
	/**
	 * Items must be Strings and checkedIndices must hold Integers, or the casts throw and the
	 * exception is rethrown.
	 */
	private void populateList(ArrayList checkedIndices) {
		Logger logger = log;
		try {
			int	count = items.size();
			String[] values = new String[count];
			for( int i = 0; i < count; i++ ) {
				values[i] = (String) items.get (i);
			}
			int itemLayout = !this.multiSelect? android.R.layout.simple_list_item_single_choice: android.R.layout.simple_list_item_multiple_choice;
			// Set whether to show the checkbox (multiple selection) or use it to highlight items (single selection)
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, itemLayout, values);
			listView.setAdapter(adapter);
			listView.setChoiceMode(!this.multiSelect? ListView.CHOICE_MODE_SINGLE: ListView.CHOICE_MODE_MULTIPLE);
			count = checkedIndices.size();
			// Initialize ListItems selected states
			for (int i = 0; i < count; i++) {
				// In single choice mode each setItemChecked clears the previous check, so indices
				// [1, 3] leave only row 3 checked.
				listView.setItemChecked((Integer) checkedIndices.get (i), true);
			}
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
	}
	
	public final void show(ArrayList checkedIndices, String title) {
		Logger logger = log;
		Object params[] = { checkedIndices, title };
		params = null;
		try {
			Logger logger1 = log;
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
				if (title != null) {
					builder.setTitle(title);
				}
				dialogView = DialogHelper.getInstance ().inflateView(R.layout.checklist_deep_settings, context, false);
				builder.setView(dialogView);
				listView = ((ListView) dialogView.findViewById(R.id.lvCheckList));
				dialog = builder.create(); 
				dialog.show();
			}
			catch (Exception ex) {
				Logger logger2 = log;
				LogLevel level = LogLevel.ERR;
				throw (ex);
			}
			Logger logger2 = log;
			// populateList needs the listView found in the inflated view above; a null
			// checkedIndices fails there and is rethrown.
			populateList(checkedIndices);
			Logger logger3 = log;
			try {
				Button btnSave = (Button) dialogView.findViewById(R.id.btnSaveCheckList);
				btnSave.setOnClickListener(new ChecklistSaveListener(this));
			}
			catch (Exception ex) {
				Logger logger4 = log;
				LogLevel level = LogLevel.ERR;
				throw (ex);
			}
			Logger logger4 = log;
		}
		catch (Exception ex) {
			Logger logger1 = log;
			LogLevel level = LogLevel.ERR;
			throw (ex);
		}
		Logger logger1 = log;
	}
}
