/*
 * Signs in or out from one button. When the session is valid, clickAct logs out through
 * AsyncFacebookRunner; otherwise it opens authorization with the given permissions. Either way the
 * outcome is reported through SessionEvents and stored or cleared through SessionStore. init must
 * be called first, because the fields stay null until then.
 */
package nation.android.supernews.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * The share popup's Facebook button: signs in when there is no valid session, out when there is.
 */
public class LoginButton extends ImageButton {

	private Facebook mFb;
	private String[] mPermissions;
	private Handler mHandler;

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Facebook fb, String[] permissions) {
		mFb = fb;
		mPermissions = permissions;
		mHandler = new Handler();
	}

	public void clickAct() {
		if (mFb.isSessionValid()) {
			SessionEvents.onLogoutBegin();
			new AsyncFacebookRunner(mFb).logout(getContext(), new BaseRequestListener() {
				public void onComplete(String response) {
					SessionStore.clear(getContext());
					// The logout answer arrives off the main thread, so listeners are told through
					// the Handler that init created.
					mHandler.post(new Runnable() {
						public void run() {
							SessionEvents.onLogoutFinish();
						}
					});
				}
			});
		} else {
			mFb.authorize(getContext(), mPermissions, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					// The session is saved before listeners hear of the success, so they can
					// already restore it.
					SessionStore.save(mFb, getContext());
					SessionEvents.onLoginSuccess();
				}

				public void onFacebookError(FacebookError error) {
					SessionEvents.onLoginError(error.getMessage());
				}
			});
		}
	}
}
