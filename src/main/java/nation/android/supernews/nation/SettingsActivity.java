/*
 * Shows and edits the settings screen. It reads the default-app and screen-colour choices from
 * DbDefault row 1, and the auto-reload flag and refresh-interval position from DbInewsTweet row 1,
 * then shows them as labels, a checkbox and a button. The interval is picked from
 * R.array.intervals in a single-choice dialog, and the chosen position is kept in index. Leaving
 * through the top frame or the back key calls updateInterval, which writes index and the checkbox
 * state to DbInewsTweet and to the SETTING_INEWS preferences. The colour and default-app rows open
 * other screens, and any return from them relaunches this one so the labels are read again.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import nation.android.supernews.data.DbDefault;
import nation.android.supernews.data.DbInewsTweet;
import nation.android.supernews.data.DeclareDB;

public class SettingsActivity extends Activity {
	/**
	 * The Db helpers are built without a context, and db.open() in onCreate runs before any of
	 * them is queried.
	 */
	DbInewsTweet dbInewsTweet = new DbInewsTweet();
	DeclareDB db = new DeclareDB(this);
	DbDefault dbDefault = new DbDefault();
	LinearLayout colorLine;
	LinearLayout defaultLine;
	Button appearanceBtn;
	FrameLayout frameTop;
	String intervalTime;
	Button defaultappBtn;
	TextView colorLabel;
	TextView appLabel;
	CheckBox reloadChk;
	Button intervalBtn;
	String[] intervals;
	/**
	 * Mirrors the stored reload flag as read in onCreate.
	 */
	boolean shake = false;
	GoogleAnalyticsTracker tracker;

	/**
	 * Request codes for the two sub-screens; onActivityResult does not look at them, so a return
	 * from either one relaunches this screen.
	 */
	static final int RESULT_APPEAR = 1;
	static final int RESULT_DEFAULT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before setContentView so the inflated layout uses it.
		setTheme(NationSuperNewsApplication.getThemeId(this)); // set theme
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", 20, this);

		db.open();

		// Row 1 holds the default app in column 1 and the screen colour in column 2; the cursor is
		// read without moving it, so it must arrive positioned on that row.
		Cursor cursor = dbDefault.fetchSelection(1);
		int defaultapp = cursor.getInt(1);
		int screen = cursor.getInt(2);
		cursor.close();

		intervals = getResources().getStringArray(R.array.intervals);

		// The banner frame is handed to the application class before setClickBanner runs.
		NationSuperNewsApplication.frmBanner = (FrameLayout) this
				.findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();

		colorLine = (LinearLayout) findViewById(R.id.colorLine);
		defaultLine = (LinearLayout) findViewById(R.id.defaultLine);
		appearanceBtn = (Button) findViewById(R.id.appearanceBtn);
		defaultappBtn = (Button) findViewById(R.id.defaultappBtn);
		frameTop = (FrameLayout) findViewById(R.id.frameTop);
		colorLabel = (TextView) findViewById(R.id.colorLabel);
		appLabel = (TextView) findViewById(R.id.appLabel);
		reloadChk = (CheckBox) findViewById(R.id.reloadChk);
		intervalBtn = (Button) findViewById(R.id.intervalBtn);

		// Each row and its button share one listener, so tapping either one opens the same screen.
		colorLine.setOnClickListener(appearanceClick);
		appearanceBtn.setOnClickListener(appearanceClick);
		defaultLine.setOnClickListener(defaultappClick);
		defaultappBtn.setOnClickListener(defaultappClick);

		// Any non-zero default app shows the iNews label; screen 0 is white, 1 is black and any
		// other value is blue.
		if (defaultapp == 0) {
			appLabel.setText("[none]");
		} else {
			appLabel.setText("[Tweeter iNews]");
		}
		if (screen == 0) {
			colorLabel.setText("[white]");
		} else if (screen == 1) {
			colorLabel.setText("[black]");
		} else {
			colorLabel.setText("[blue]");
		}

		// Tapping the top bar saves the interval and reload choice, then returns RESULT_OK to the
		// caller.
		frameTop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateInterval();
				setResult(RESULT_OK);
				finish();
			}
		});

		intervalBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dialog id 0 is built once by onCreateDialog and reused on later calls to
				// showDialog.
				showDialog(0);
			}
		});

		// check interval data
		if (dbInewsTweet.getCount() > 0) {
			// Column 1 holds the reload flag as the text "1" when it is on, and column 2 holds the
			// interval position as text; both are trimmed, so a stored " 2 " gives index 2.
			Cursor rs = dbInewsTweet.fetchSelection(1);
			index = Integer.parseInt(rs.getString(2).trim());

			if (rs.getString(1).trim().equals("1")) {
				reloadChk.setChecked(true);
				shake = true;
			}
			rs.close();
		}

		// With no stored row, index stays 0 and the first interval is shown; a stored position
		// must be within the intervals array.
		intervalBtn.setText(intervals[index]);

	}// end oncreate
	
	/**
	 * Position in intervals of the chosen refresh interval; it is shared by onCreate, the dialog
	 * callbacks and updateInterval.
	 */
	private int index = 0;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// No item is pre-checked (-1), so pressing OK without a tap keeps the current index; a
			// tap only sets index, and OK copies it to the button text.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.alert_interval_dialog)
					.setSingleChoiceItems(intervals, -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									index = whichButton;
								}
							}).setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									intervalBtn.setText(intervals[index]);
								}
							}).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								// For example, if the button shows the third entry and the user
								// taps the first and then cancels, index goes back to 2.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// back to the choice that the button shows
									index = Arrays.asList(intervals).indexOf(intervalBtn.getText().toString());
								}
							}).create();
			break;

		}
		return dialog;
	}

	/**
	 * Updates row 1 if DbInewsTweet already has a row and otherwise inserts one, then mirrors the
	 * same two values to SETTING_INEWS as INDEX and SHAKE; the position is stored as text in the
	 * database and as an int in the preferences.
	 */
	private void updateInterval() {
		if (dbInewsTweet.getCount() > 0) {
			dbInewsTweet.updateData(1, reloadChk.isChecked(), String
					.valueOf(index));
		} else {
			dbInewsTweet.insertNewData(reloadChk.isChecked(), String
					.valueOf(index));
		}

		SharedPreferences setting = getSharedPreferences("SETTING_INEWS", MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt("INDEX", index);
		editor.putBoolean("SHAKE", reloadChk.isChecked());
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// Saves the choice when the screen is closed with the back key, just as the top bar does.
		super.onBackPressed();
		updateInterval();
		finish();
	}

	View.OnClickListener appearanceClick = new View.OnClickListener() {
		public void onClick(View v) {
			tracker.trackEvent("Option", "Edit Option", "clicked", 7);
			Intent i = new Intent(SettingsActivity.this, AppearanceActivity.class);
			startActivityForResult(i, RESULT_APPEAR);
		}
	};

	View.OnClickListener defaultappClick = new View.OnClickListener() {
		public void onClick(View v) {
			tracker.trackEvent("Option", "Edit Option", "clicked", 7);
			Intent i = new Intent(SettingsActivity.this, DefaultAppActivity.class);
			startActivityForResult(i, RESULT_DEFAULT);
		}
	};
	
	@Override
	protected void onDestroy() {
		// dispatch sends queued tracker events before stop ends the tracker session.
		if (tracker != null) {
			tracker.dispatch();
		}
		if (tracker != null) {
			tracker.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request code and any result code, including a cancel, so onCreate reads the
		// database afresh in the new instance.
		super.onActivityResult(requestCode, resultCode, data);

		// restart this screen so the changed settings are shown
		Intent i = new Intent(SettingsActivity.this, SettingsActivity.class);
		startActivity(i);
		finish();
	}
}
