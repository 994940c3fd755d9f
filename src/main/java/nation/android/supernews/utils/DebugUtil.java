/*
 * Static helpers that log at debug, info, warning or error level tagged with the app_name string
 * resource, plus a short toast.
 */
package nation.android.supernews.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import nation.android.supernews.nation.R;

public class DebugUtil {
	public static void showDebugLog(Context mContext, String msg) {
		// The tag is read from resources on every call, so the context must be non-null even for
		// logging.
		Log.d(mContext.getResources().getString(R.string.app_name), msg);
	}

	public static void showInfoLog(Context mContext, String msg) {
		Log.i(mContext.getResources().getString(R.string.app_name), msg);
	}

	public static void showWarningLog(Context mContext, String msg) {
		Log.w(mContext.getResources().getString(R.string.app_name), msg);
	}

	public static void showErrorLog(Context mContext, String msg) {
		Log.e(mContext.getResources().getString(R.string.app_name), msg);
	}

	public static void showToast(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
