/*
 * Logs a failed Facebook dialog as a warning under the tag "Facebook", using only the error's
 * message, and does nothing else; a subclass that must react to the failure has to override
 * onFacebookError.
 */
package nation.android.supernews.facebook;

import android.util.Log;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Base for the screens' Facebook dialog listeners: errors are logged, onComplete is the
 * subclass's.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onFacebookError(FacebookError e) {
		Log.w("Facebook", "Dialog error: " + e.getMessage());
	}
}
