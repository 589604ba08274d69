/*
 * Invalid argument error, thrown for example by FieldTypeRecord.setName when given a null name.
 */
package unnamed;

import com.primx.wabiz.trial.R;

/**
 * Represents the invalid argument error.
 */
public final class InvalidArgumentException extends TrialException {
    public InvalidArgumentException() {
        super("InvalidArgument", R.string.IDS_PXEXC_INVALID_ARGUMENT);
    }
}
