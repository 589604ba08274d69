/*
 * Runs the action matching a tapped chooser row, then dismisses the owner's chooser.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    private AppInitializer owner;

    DialogItemClickListener(AppInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        try {
            Integer val = (Integer) view.getTag();
            // Tag 0 is SMS, 1 is mail and 2 is clipboard; any other tag runs nothing. A missing or
            // non-Integer tag throws, and the catch logs the error and still dismisses.
            if (val == 0) {
                owner.optionHandler.onSms();
            } else if (val == 1) {
                owner.optionHandler.onMail();
            } else if (val == 2) {
                owner.optionHandler.onClipboard();
            }

            owner.chooser.dismiss();
        } catch (Exception e) {
            AppInitializer.logger.catching(LogLevel.ERR, e);
            owner.chooser.dismiss();
        }
    }
}
