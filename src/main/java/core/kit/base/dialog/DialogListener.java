package core.kit.base.dialog;

import android.os.Parcelable;
import android.view.View;

/**
 * A dialog button's click handler that can be kept in saved state, so a recreated dialog gets it back.
 */
public interface DialogListener extends View.OnClickListener, Parcelable {
}
