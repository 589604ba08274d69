/*
 * Save button handler for ChecklistDialog: it records each row's checked state, passes the states
 * to the dialog's callback and then dismisses the dialog.
 */
package unnamed;

import android.view.View;

final class ChecklistSaveListener implements View.OnClickListener {

	private ChecklistDialog owner = null;

	ChecklistSaveListener(ChecklistDialog owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Logger logger = ChecklistDialog.log;
		Object params[] = { v };
		params = null;
		try{
			int	count = 0;
			ChecklistDialog checklistDialog = this.owner.self;
			Logger logger1 = ChecklistDialog.log;
			try {
				count = checklistDialog.items.size();
				checklistDialog.checkedStates.clear();
				// One entry per item in order: with three items and rows 0 and 2 checked,
				// checkedStates becomes [1, 0, 1].
				for( int i = 0; i < count; i++ ) {
					checklistDialog.checkedStates.add(checklistDialog.listView.isItemChecked(i) == true? 1: 0);
					Logger logger2 = ChecklistDialog.log;
					params = new Object[2];
					params[0] = i;
					params[1] = checklistDialog.checkedStates.get(i);
					params = null;
				}
			}
			catch (Exception ex) {
				Logger logger2 = ChecklistDialog.log;
				LogLevel level = LogLevel.ERR;
				throw (ex);
			}
			Logger logger2 = ChecklistDialog.log;
			// If the callback throws, the outer catch swallows it and dismiss is skipped, so the
			// dialog stays open.
			this.owner.callback.onChecklistSaved(this.owner.checkedStates);
			this.owner.dialog.dismiss();
		}
		catch (Exception ex){
			Logger logger1 = ChecklistDialog.log;
			LogLevel level = LogLevel.ERR;
		}
		Logger logger1 = ChecklistDialog.log;
	}
}
