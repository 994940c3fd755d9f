/*
 * Signs the device in automatically, using its telephony device id as the user name. onCreate
 * first copies any uid already stored in DbUserData2 into the UID preferences and makes sure
 * DbDefault and DbInewsTweet each have a default row. It then posts the id to the login service
 * through Utils.PostConnection on a worker thread. loginUser turns the reply into a message code,
 * and handler, on the main thread, dismisses the progress dialog and acts on it: success moves on
 * to AdsScreen, a network failure closes the screen, other errors show a toast, and an
 * unrecognised reply offers a retry. startCount and stopCount schedule and cancel a repeating
 * broadcast to CountImage.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;

import nation.android.supernews.data.DbDefault;
import nation.android.supernews.data.DbInewsTweet;
import nation.android.supernews.data.DbUserData2;
import nation.android.supernews.data.DeclareDB;
import nation.android.supernews.utils.Utils;

public class SignIn2Activity extends Activity {

	private static final String TAG = "SignIn2Activity";

	private ProgressDialog progress;

	/**
	 * Message codes sent to handler by loginUser and setUID; only codes that have a case in its
	 * switch lead to an action.
	 */
	private final static int NETWORK_PROB = 1;
	private final static int INVALID_EMAIL_PHONE = 2;
	private final static int NOT_AUTHEN = 3;
	private final static int USER_SUSPEND = 4;
	private final static int ERR_SYSTEM = 5;
	private final static int SUCCESS = 6;
	private final static int RETRY = 7;

	private TextView userText;

	private Thread thread;

	private DeclareDB db = new DeclareDB(this);
	private GoogleAnalyticsTracker tracker;
	private DbDefault dbDefault;
	private DbUserData2 dbUserData2;
	private DbInewsTweet dbInewsTweet;

	/**
	 * Last known uid, taken from the database in onCreate or from a successful login.
	 */
	private String uid = "";

	/**
	 * Built while the activity is constructed, so handleMessage runs on the main thread and can
	 * safely show toasts and dialogs for messages sent from the login thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If dismissing the progress dialog throws, the message is dropped without any further
			// action.
			try {
				progress.dismiss();
			} catch (Exception excep) {
				return;
			}

			switch (msg.what) {
			case NETWORK_PROB:
				Toast.makeText(SignIn2Activity.this,
						R.string.network_problem_message, Toast.LENGTH_LONG)
						.show();
				// Only the network case closes the screen; an invalid id or a system error leaves
				// it open behind the toast.
				finish();
				break;
			case INVALID_EMAIL_PHONE:
				Toast.makeText(SignIn2Activity.this,
						R.string.invalid_email_phone, Toast.LENGTH_LONG).show();
				break;
			case ERR_SYSTEM:
				Toast.makeText(SignIn2Activity.this, R.string.system_error,
						Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:
				startFirstApp();
				break;
			case RETRY:
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						SignIn2Activity.this);
				dialog.setMessage("User Id is not found, please try again");
				dialog.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Retry finishes this instance and starts a fresh one, so the
								// whole onCreate sequence and the login run again.
								SignIn2Activity.this.finish();
								SignIn2Activity.this.startActivity(new Intent(
										SignIn2Activity.this,
										SignIn2Activity.class));
							}
						});
				dialog.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								SignIn2Activity.this.finish();
							}
						});
				dialog.show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signin2);
		// Opened before the Db helpers below are created and queried.
		db.open();

		dbUserData2 = new DbUserData2();
		if (dbUserData2.getCount() > 0) {
			// Column 2 of row 1 holds the uid saved by loginUser; a non-empty stored uid reaches
			// the UID preferences before any network call is made.
			Cursor cursor = dbUserData2.fetchSelection(1);
			if (cursor != null) {
				uid = cursor.getString(2);
				if (!uid.equals("")) {
					Log.d("Check Database", "Have UiD");
					setUID(uid);
				}
				cursor.close();
			}
		}

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", 20, this);
		dbDefault = new DbDefault();
		dbInewsTweet = new DbInewsTweet();
		// Creates the default rows that SettingsActivity reads: default app 0, screen 0, reload
		// off and interval position "0".
		insertNewDB();

		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id becomes the user name sent to the login service; an empty id stops the
		// flow below with an unsupported-device toast.
		String imei = telephonyManager.getDeviceId();

		Log.d("SUPERNEWS", "IMEI: " + imei);

		userText = (TextView) findViewById(R.id.userText);
		userText.setText(imei);

		getRememberUser();

		tracker.trackEvent("Sign-in", "Login", "clicked", 77);

		if (userText.getText().toString().equals("")) {
			Toast.makeText(this, "This device is not supported.",
					Toast.LENGTH_LONG).show();
		} else {

			// A cancelable progress dialog that stays up until handler dismisses it when the login
			// thread reports back.
			progress = ProgressDialog.show(this, "", "Signin...", true, true);

			// create new thread
			thread = new Thread(new Runnable() {
				// The network call runs off the main thread; an IOException from the post is
				// reported as NETWORK_PROB.
				public void run() {
					try {
						loginUser();
					} catch (IOException ioe) {
						ioe.printStackTrace();
						handler.sendEmptyMessage(NETWORK_PROB);
					}
				}
			});
			// start thread
			thread.start();

		}// end if
	}// end oncreate

	@Override
	protected void onDestroy() {
		tracker.dispatch();
		tracker.stop();
		super.onDestroy();
	}

	private void startFirstApp() {
		// Moves on to AdsScreen and removes this screen from the back stack.
		Intent i = new Intent(SignIn2Activity.this, AdsScreen.class);
		startActivity(i);
		finish();
	}

	private void insertNewDB() {
		// Each table gets a default row only when it is empty, so existing settings are never
		// overwritten.
		if (dbDefault.getCount() == 0) {
			dbDefault.insertNewData(0, 0);
		}

		if (dbInewsTweet.getCount() == 0) {
			dbInewsTweet.insertNewData(false, "0");
		}
	}

	public void startCount() {
		Intent intent = new Intent(SignIn2Activity.this, CountImage.class);

		// stopCount uses the same request code 1 and the same CountImage intent, so its cancel
		// matches this PendingIntent.
		PendingIntent sender = PendingIntent.getBroadcast(
				SignIn2Activity.this, 1, intent, 0);

		// We want the alarm to go off 10 seconds from now.
		long firstTime = SystemClock.elapsedRealtime();
		// The first broadcast comes 10 seconds from now on the elapsed-realtime clock and then
		// repeats every 10 seconds, waking the device.
		firstTime += 10 * 1000;

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Schedule the alarm!
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				10 * 1000, sender);
	}

	public void stopCount() {
		Intent intent = new Intent(this, CountImage.class);

		PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, 0);

		// And cancel the alarm.
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	private void getRememberUser() {
		dbUserData2.getCount();
	}

	private void loginUser() throws IOException {
		String mobileNo = userText.getText().toString();

		String loginUrl = "http://www.newsportal.example/user/login2.php";

		String urlParameters = "user=" + mobileNo;
		Log.d(this.getClass().getName(), "LOGIN URL: " + loginUrl + "?"
				+ urlParameters);

		// The reply is trimmed, then read as follows: empty means no answer, "1" an invalid id and
		// "6" a system error. Any other reply starting with "*" is the uid, and anything else asks
		// for a retry. For example, "*abc" is saved to the preferences, this.uid and DbUserData2,
		// and then SUCCESS is sent.
		String uid = Utils.PostConnection(loginUrl, urlParameters).trim();

		if (uid.equals("")) {
			handler.sendEmptyMessage(NETWORK_PROB);
		} else if (uid.equals("1")) {
			handler.sendEmptyMessage(INVALID_EMAIL_PHONE);
		} else if (uid.equals("6")) {
			handler.sendEmptyMessage(ERR_SYSTEM);
		} else {
			// uid is non-empty at this point, so taking its first character cannot fail.
			String firstLetter = uid.substring(0, 1);
			Log.d(TAG, "FirstLetter: " + firstLetter);
			if (firstLetter.equals("*")) {
				Log.d(TAG, "UID: " + uid);
				Log.d(TAG, "FIX: *0000000000000000000000000000000000000000");
				setUID(uid);
				this.uid = uid;
				// Inserts on the first login and otherwise overwrites row 1, so the table keeps a
				// single row.
				if (dbUserData2.getCount() == 0) {
					dbUserData2.insertData(mobileNo, uid);
				} else {
					dbUserData2.updateData(1, mobileNo, uid);
				}
				handler.sendEmptyMessage(SUCCESS);
			} else {
				Log.e(TAG, "ERROR: Show dialog, out of control");
				handler.sendEmptyMessage(RETRY);
			}
		}
	}

	/**
	 * A non-empty uid is committed to the UID preferences under the key UID; a null or empty uid
	 * sends RETRY instead, which brings up the retry dialog.
	 */
	private void setUID(String uid) {

		if (uid != null && !uid.equals("")) { // have an uid
			SharedPreferences setting = getSharedPreferences("UID", MODE_PRIVATE);
			SharedPreferences.Editor editor = setting.edit();
			editor.putString("UID", uid);
			editor.commit();
			Log.d(TAG, TAG + " " + uid);
		} else if (uid != null && uid.equals("")) { // empty uid, ask to retry
			handler.sendEmptyMessage(RETRY);
		} else { // no uid, ask to retry
			handler.sendEmptyMessage(RETRY);
		}
		// end have an uid
	}
}
