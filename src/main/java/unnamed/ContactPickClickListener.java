/*
 * Click handler that records which info row was clicked and then opens the Android contact picker.
 */
package unnamed;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import jalbetix.CPresetActivity;

public final class ContactPickClickListener implements View.OnClickListener {

    private CPresetActivity activity;

    public ContactPickClickListener(CPresetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {   
        Logger l = CPresetActivity.getLog();
        l.entry(v);
        
        try{
            // The view's tag must be an Integer. It is stored on the activity as the info index
            // before the picker starts. A tag of another type throws, the exception is logged, and
            // no picker opens.
            CPresetActivity.setInfoIndex( activity, (Integer) v.getTag());
            
            // ACTION_PICK on the contacts URI lets the user choose one contact. Android returns
            // the choice to the activity's onActivityResult with request code 100.
            Intent i = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            // request code of the contact pick result
            activity.startActivityForResult(i, 100);
        } catch (Exception e) {
            l.catching(LogLevel.ERR, e);
        }
        
        l.exit();
    }
}
