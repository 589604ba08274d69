package unnamed;

import java.util.ArrayList;

/**
 * Receives the result of the checklist dialog.
 */
public interface ChecklistCallback {

	/**
	* @param results - one entry per list item: 1 if the item is checked, 0 otherwise
	*/
	void onChecklistSaved(ArrayList results);
}
