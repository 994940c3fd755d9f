/*
 * Shows a list of posts from the reporters the user follows in a chosen group, loaded from a
 * server as XML, and lets the user page through, search, comment on and share each post. onCreate
 * fetches the reporter list on a worker thread and posts a result code to `handler`. On success,
 * loadData runs getData, and the parsed timeline comes back through `timelineHandler`, which
 * installs the list, the "more" footer and the adapter. Paging (moreNews) and keyword search
 * (loadByKeyword) send the same request with a timeline ID bound and post their own codes to that
 * handler. Fields such as `list`, `reporters`, `keyword` and the first and last timeline IDs are
 * shared between the UI thread and these workers. A repeating CountImage alarm is stopped before
 * each load and restarted when its result is handled.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nation.android.supernews.data.CacheImage;
import nation.android.supernews.facebook.BaseDialogListener;
import nation.android.supernews.facebook.BaseRequestListener;
import nation.android.supernews.facebook.LoginButton;
import nation.android.supernews.facebook.SessionEvents;
import nation.android.supernews.facebook.SessionStore;
import nation.android.supernews.twitter.TwitterExample;
import nation.android.supernews.utils.LoadImage;
import nation.android.supernews.utils.Utils;
import nation.android.supernews.xml.NationTweetTimeLineData;
import nation.android.supernews.xml.NationTweetTimeLineHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List screen for the timeline; it also acts as its own scroll listener, and onScrollStateChanged
 * only records in mBusy whether the list is moving.
 */
public class NationNewsTwitterActivity extends ListActivity implements
		AbsListView.OnScrollListener {

	// twitter

	TwitterExample twitterExample;

	/**
	 * MORE_TIMELINE appends a page to the list, REFRESH_TIMELINE and NEW_REPORTER share the same
	 * numbering, and CHANGE_TEXT only redraws rows after a comment count changes.
	 */
	public static final int MORE_TIMELINE = 6;
	private static final int REFRESH_TIMELINE = 7;
	private static final int NEW_REPORTER = 8;
	public static final int CHANGE_TEXT = 9;

	/**
	 * Codes posted to timelineHandler by the loader threads and by LoadImage; the switch in
	 * onCreate gives each one its own list update.
	 */
	public static final int TIMELINE_SUCCESS = 5;
	public static final int TIMELINE_FAIL = 17;
	public static final int LOAD_IMAGE = 16;
	public static final int KEYWORD_TIMELINE = 18;

	/**
	 * Goes to `handler`, not timelineHandler, so it must not collide with the reporter codes 0 to
	 * 4 below.
	 */
	public static final int NETWORK_NOT_SUPPORT = 19;

	// Facebook Configuration
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Passed to LoginButton.init each time the share popup is built.
	 */
	public static final String[] PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access" };

	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Created on the UI thread in onCreate, so LogoutRequestListener can post its callback back to
	 * that thread through it.
	 */
	private Handler mHandler;

	private ListView listView;
	private Button refreshBtn;
	private Button addEditorBtn;
	private Button textSizeBtn;
	/**
	 * Holds only the most recent loader thread; each load overwrites it and nothing joins or
	 * interrupts it.
	 */
	private Thread thread;
	/**
	 * One shared dialog reference: every load shows a new cancelable dialog and overwrites it, and
	 * the handlers dismiss whichever dialog is current.
	 */
	private ProgressDialog progress;
	private TableRow listRow;
	/**
	 * Assigned at the end of onCreate, after the reporter thread starts. This order holds because
	 * that thread reaches getData only through handler's REPORTER_SUCCESS, which the main looper
	 * runs after onCreate has returned.
	 */
	private Handler timelineHandler;

	/**
	 * Result codes for `handler`, sent by the reporter lookup; NETWORK_NOT_SUPPORT (19) is handled
	 * in the same switch.
	 */
	private final static int NETWORK_PROB = 0;
	private final static int NO_REPORTER = 1;
	private final static int ERR_SYSTEM = 2;
	private final static int LOGIN_AGAIN = 3;
	private final static int REPORTER_SUCCESS = 4;
	private FrameLayout frameTop;

	private static final int INFO = 2;

	/**
	 * Ids for showDialog and onCreateDialog; the Activity builds each dialog once and reuses it on
	 * later calls.
	 */
	private final static int DIALOG_USERGROUP_KEY = 0;
	private final static int DIALOG_UPLOAD_TWEET = 2;

	/**
	 * Option menu item ids, matched in onOptionsItemSelected.
	 */
	private final static int KEYWORD = Menu.FIRST;
	private final static int SETTING = Menu.FIRST + 1;
	private final static int USERGROUP = Menu.FIRST + 2;

	/**
	 * Static, so it outlives this activity; onCreate keeps the previous value when no extra is
	 * given, and getCurrentGroup exposes it to the reporter thread.
	 */
	private static String group = "";
	public static final String GROUP = "group";

	/**
	 * Backs the adapter: it is replaced on a full or keyword load and appended to on "more".
	 */
	private List<NationTweetTimeLineData> list;

	private TimeLineTwitterAdapter timeLineTwitterAdapter;
	private GoogleAnalyticsTracker tracker;

	private String reporters;
	private String uid = "";
	/**
	 * The first ID is persisted and, plus one, becomes the bound for a keyword search; the last ID
	 * is the paging cursor that moreNews sends.
	 */
	private String firstTimelineID = "";
	private String lastTimelineID = "";

	/**
	 * `time` is the alert interval in minutes parsed from interval[index]; zero means no AlertNews
	 * alarm.
	 */
	private int time = 0;
	private int index = 0;

	private String[] interval;
	private int listIndex = 0;
	/**
	 * Position of the row whose share button was last pressed; the REQUEST_COMMENT result writes
	 * the updated item back at this index.
	 */
	private int shpos = 0;

	private boolean shake = false;

	private boolean mBusy = false;

	/**
	 * Parallel arrays loaded in onCreateDialog: labels for display and values sent as the "grp"
	 * extra, both indexed by the same row position.
	 */
	private String[] grp;
	private String[] grp_value;

	/**
	 * Rows of the group-picker dialog; tapping a row or its button opens the add-reporter screen
	 * for that group's value.
	 */
	public class GroupAdapter extends ArrayAdapter<String> {
		public GroupAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row also gets this position's text and listeners, so stale listeners from
			// an earlier position never survive.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) NationNewsTwitterActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_grp_reporter, null);
			}

			// a recycled row gets this position's text and listeners too
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The alarm stops while the add-reporter screen is open; the REQUEST_REPORTER
					// branch of onActivityResult restarts it or reloads.
					stopCount();
					Intent i = new Intent(NationNewsTwitterActivity.this,
							AddUserNationNewsTwitterActivity.class);
					// Sends the group's value from grp_value, not its display label.
					i.putExtra("grp", grp_value[position]);
					startActivityForResult(i, REQUEST_REPORTER);
				}
			});

			TextView grpText = (TextView) v.findViewById(R.id.grpText);
			grpText.setText(grp[position]);

			Button grpButton = (Button) v.findViewById(R.id.grpBtn);
			grpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(NationNewsTwitterActivity.this,
							AddUserNationNewsTwitterActivity.class);
					i.putExtra("grp", grp_value[position]);
					startActivityForResult(i, REQUEST_REPORTER);
				}
			});
			return v;
		}
	}

	// Handles the result of loading the reporter list
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code dismisses the dialog first, including the codes that later leave the
			// screen.
			progress.dismiss();

			switch (msg.what) {
			case NETWORK_PROB:
				Toast.makeText(NationNewsTwitterActivity.this,
						R.string.network_problem_message, Toast.LENGTH_LONG)
						.show();
				// Restarts the CountImage alarm that the reporter thread stopped before its
				// request.
				startCount();
				break;
			case NO_REPORTER:
				Toast.makeText(NationNewsTwitterActivity.this,
						R.string.no_reporter, Toast.LENGTH_LONG).show();
				// Shows the empty-list background when the user follows no reporters.
				listRow.setBackgroundResource(R.drawable.bg_news_twitter);
				startCount();
				break;
			case ERR_SYSTEM:
				Toast.makeText(NationNewsTwitterActivity.this,
						R.string.system_error, Toast.LENGTH_LONG).show();
				startCount();
				break;
			case LOGIN_AGAIN: {
				Toast.makeText(NationNewsTwitterActivity.this,
						R.string.login_again, Toast.LENGTH_LONG).show();
				Intent intent = new Intent(NationNewsTwitterActivity.this,
						SignIn2Activity.class);
				// CLEAR_TOP plus finish() drops this screen and anything above the sign-in screen,
				// so the user goes back to sign in.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			}
			case REPORTER_SUCCESS:
				// The reporters are already stored; loadData shows its own dialog and starts the
				// timeline fetch.
				loadData();
				break;
			case NETWORK_NOT_SUPPORT: {
				AlertDialog.Builder networkDlg = new AlertDialog.Builder(
						NationNewsTwitterActivity.this);
				// The only button finishes the activity, so this network state ends the screen.
				networkDlg.setMessage("Use for EDGE or GPRS only");
				networkDlg.setNegativeButton("Close",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				networkDlg.show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Run on the UI thread after the text size flips; notifying the adapter makes getView switch
	 * between the small and large row layouts.
	 */
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			progress.dismiss();

			timeLineTwitterAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * `keyword` holds the URL-encoded search term sent as &search, and `tmpkeyword` holds the raw
	 * text the user typed, which the MORE_TIMELINE toast shows.
	 */
	private String keyword = "";
	private String tmpkeyword = "";

	private Map<String, CacheImage> cache_img = new HashMap<String, CacheImage>();
	private List<String> img_load = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w("Twitter", "Twitter Activity onCreate..");
		// The theme has to be set before super.onCreate and setContentView, or the inflated views
		// would not use it.
		this.setTheme(NationSuperNewsApplication
				.getThemeId(NationNewsTwitterActivity.this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nation_twitter);

		// An extra always wins; otherwise the last group is kept, and "MAIN" is used only when
		// none was ever set. For example, with no extra and group "SPORT", it stays "SPORT".
		group = getIntent().hasExtra(GROUP) ? getIntent().getStringExtra(GROUP) : (group.equals("") ? "MAIN" : group);

		tracker = GoogleAnalyticsTracker.getInstance();

		// Dispatch every 20 seconds
		tracker.start("UA-XXXXXXXX-X", 20, NationNewsTwitterActivity.this);

		// Empty when no UID was saved; getData and getReporter read the preference again if the
		// field is still empty.
		SharedPreferences preferences = this.getSharedPreferences("UID", MODE_PRIVATE);
		uid = preferences.getString("UID", "");
		Log.d("Twitter", "Uid = " + uid);

		// Facebook
		mFacebook = new Facebook();

		// Restores a saved session and asks for "me", so SampleRequestListener can fill
		// FacebookUsername; any exception here is only logged.
		try {

			mAsyncRunner = new AsyncFacebookRunner(mFacebook);

			SessionStore.restore(mFacebook, this);

			SessionEvents.addLogoutListener(new SampleLogoutListener());

			mHandler = new Handler();

			mAsyncRunner.request("me", new SampleRequestListener());
		} catch (Exception e) {

			Log.d("Facebook-WebView", "Call: SessionStore");

		}

		if (mFacebook.isSessionValid()) {
			Log.d("Facebook-WebView", "Call: onCreate isSessionValid");
		}

		// Registers this screen's bottom frame as the application-wide banner target.
		NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();

		// String entries that are parsed as minutes in the REQUEST_SETTING branch of
		// onActivityResult.
		interval = getResources().getStringArray(R.array.inteval_value);

		frameTop = (FrameLayout) findViewById(R.id.frameTop);

		refreshBtn = (Button) findViewById(R.id.refreshBtn);

		addEditorBtn = (Button) findViewById(R.id.addEditorBtn);

		textSizeBtn = (Button) findViewById(R.id.textSizeBtn);

		listRow = (TableRow) findViewById(R.id.listRow);

		listView = this.getListView();

		// Needs frameTop and the three buttons assigned above.
		setButton();

		list = new ArrayList<NationTweetTimeLineData>();

		// The adapter is not attached here; timelineHandler attaches it together with the footer
		// on the first successful load, because older platform versions accept a footer only
		// before setAdapter.
		timeLineTwitterAdapter = new TimeLineTwitterAdapter();

		progress = ProgressDialog.show(this, "", getResources().getString(
				R.string.loading_reporter), true, true);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Called on the worker thread; AlarmManager calls do not need the UI thread.
					stopCount();
					// getReporter returns the whole body with a line separator after every line;
					// trim makes a single-line reply such as "6" comparable.
					String reps = getReporter(NationNewsTwitterActivity
							.getCurrentGroup()).trim();

					Log.i("TwitterTimeline", "Reporters: " + reps);
					// An empty reply clears the saved reporters, "6", "13" and "2" map to their
					// error codes, and any other reply is kept as the reporter list.
					if (reps.equals("")) {
						SharedPreferences preferences = NationNewsTwitterActivity.this
								.getSharedPreferences("REPORTERS", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("REPORTERS", "");
						editor.commit();
						handler.sendEmptyMessage(NO_REPORTER);
					} else if (reps.equals("6")) {

						handler.sendEmptyMessage(ERR_SYSTEM);
					} else if (reps.equals("13")) {

						handler.sendEmptyMessage(LOGIN_AGAIN);
					} else if (reps.equals("2")) {
						handler.sendEmptyMessage(NETWORK_NOT_SUPPORT);

					} else {
						// Written on this worker and read later by getData on another worker,
						// after the handoff through handler.
						reporters = reps;

						SharedPreferences preferences = NationNewsTwitterActivity.this
								.getSharedPreferences("REPORTERS", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("REPORTERS", reps);
						editor.commit();

						handler.sendEmptyMessage(REPORTER_SUCCESS);

					}

				} catch (Exception e) {
					// Any failure, including a bad URI or an HTTP error, is reported as a network
					// problem.
					e.printStackTrace();
					handler.sendEmptyMessage(NETWORK_PROB);
				}
			}
		});
		thread.start();

		timelineHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case TIMELINE_SUCCESS: {

					// The handler's getTimelines list, passed in msg.obj by getData.
					List<NationTweetTimeLineData> tmpList = (ArrayList<NationTweetTimeLineData>) msg.obj;

					// An empty reply keeps the old list and IDs and only shows a toast.
					if (tmpList.size() > 0) {

						list = tmpList;

						// The first item's ID is the search bound, and the last item's ID is where
						// the next page starts.
						firstTimelineID = list.get(0).getTimeline_id();
						lastTimelineID = list.get(list.size() - 1)
								.getTimeline_id();

						// Persisted under TIMELINE/TIMELINEID for use outside this screen.
						setNewTimelineID(firstTimelineID);

						// Add the "more" footer only once
						int fcount = listView.getFooterViewsCount();

						// The footer count tells a first load from a reload: a first load builds
						// the footer and attaches the adapter, and a later one only notifies it.
						if (fcount == 0) {
							Button footer = new Button(
									NationNewsTwitterActivity.this);
							footer.setText("more");
							footer.setGravity(Gravity.CENTER);
							footer.setBackgroundColor(android.R.color.transparent);
							footer.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									// Paging runs off the UI thread, and its page comes back as
									// MORE_TIMELINE.
									stopCount();

									// loading timeline

									progress = ProgressDialog
											.show(NationNewsTwitterActivity.this,
													"",
													getResources()
															.getString(
																	R.string.loading_timeline),
													true, true);
									new Thread(new Runnable() {
										@Override
										public void run() {
											moreNews();
										}
									}).start();

								}
							});

							listView.addFooterView(footer);
							listView.setAdapter(timeLineTwitterAdapter);
						} else {
							timeLineTwitterAdapter.notifyDataSetChanged();
						}

					} else {

						Toast toast = Toast.makeText(
								NationNewsTwitterActivity.this,
								"Can not get new timelines.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();

					}

					// The dialog is cancelable, so the user may already have closed it.
					if (progress.isShowing()) {
						progress.dismiss();
					}

					startCount();

					break;
				}

				case MORE_TIMELINE: {

					List<NationTweetTimeLineData> tmp = (ArrayList<NationTweetTimeLineData>) msg.obj;

					if (tmp.size() > 0) {
						// lastTimelineID moves to the new tail, so the next "more" continues after
						// this page.
						list.addAll(tmp);

						lastTimelineID = list.get(list.size() - 1)
								.getTimeline_id();
						Log.d("Twitter", "More timeline = " + lastTimelineID);
						timeLineTwitterAdapter.notifyDataSetChanged();

					} else {

						// Uses the raw typed keyword, not the encoded one.
						Toast toast = Toast.makeText(
								NationNewsTwitterActivity.this,
								"Can not get new timelines."
										+ "Maybe no timelines found for '"
										+ tmpkeyword + "' in last 7 days",
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();

					}

					progress.dismiss();
					startCount();
					break;
				}

				case KEYWORD_TIMELINE: {
					List<NationTweetTimeLineData> keyList = (ArrayList<NationTweetTimeLineData>) msg.obj;
					Log.d("KEYWORD TIMELINE", "TIMELINE Size= "
							+ keyList.size());
					if (keyList.size() > 0) {

						// A search can only run after a first successful load has set
						// firstTimelineID, so the adapter is already attached when it is notified
						// here.
						list = keyList;

						lastTimelineID = list.get(list.size() - 1)
								.getTimeline_id();

						timeLineTwitterAdapter.notifyDataSetChanged();

					} else {
						Toast toast = Toast
								.makeText(NationNewsTwitterActivity.this,
										"No timelines found for '" + keyword
												+ "'", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}

					progress.dismiss();
					startCount();

					break;
				}

				case CHANGE_TEXT: {
					// Sent with a one-second delay after a comment count was raised in
					// onActivityResult.
					timeLineTwitterAdapter.notifyDataSetChanged();
					progress.dismiss();
					startCount();
					break;
				}

				case TIMELINE_FAIL: {
					Toast
							.makeText(NationNewsTwitterActivity.this,
									"Load timeline fail,maybe network problem.",
									Toast.LENGTH_LONG).show();
					// finish() only schedules teardown, so the startCount below is followed by the
					// stopCount in onPause.
					Intent i = new Intent(NationNewsTwitterActivity.this,
							MainPortalActivity.class);
					startActivity(i);
					finish();
					startCount();
					progress.dismiss();
					break;
				}

				case LOAD_IMAGE: {
					// LoadImage posts the filled CacheImage. Marking it LOADED replaces the
					// LOADING placeholder that largeView stored under the same URL, and the redraw
					// then shows the bitmap.
					CacheImage cache = (CacheImage) msg.obj;
					cache.status = CacheImage.LOADED;
					NationSuperNewsApplication.cache_img.put(cache.url, cache);

					timeLineTwitterAdapter.notifyDataSetChanged();
					break;
				}

				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();

		// The accelerometer listener is registered again only when shaking is enabled.
		if (shake) {
			startShake();
		}

		// Paired with stopCount in onPause, so the alarm runs only while the screen is in front.
		startCount();

	}

	@Override
	public void onStop() {
		super.onStop();

		// stopShake also runs in onPause; it does nothing once the manager is null.
		stopShake();

	}

	@Override
	protected void onPause() {
		super.onPause();

		stopShake();
		stopCount();

	}

	// Schedule the repeating CountImage broadcast
	public void startCount() {
		// Fires every 10 s, starting 10 s from now. Because the same intent and request code 1
		// give the same PendingIntent, repeated calls replace the alarm instead of adding new
		// ones.
		Intent intent = new Intent(this, CountImage.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		// Schedule the alarm!
		firstTime += 10 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				10 * 1000, sender);
	}

	public void stopCount() {
		// Rebuilds the matching PendingIntent (CountImage, request code 1) so that cancel finds
		// the alarm set by startCount.
		Intent intent = new Intent(this, CountImage.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * Must run on the UI thread because it shows a dialog; it is called from buttons, handler
	 * messages and the shake listener.
	 */
	private void loadData() {

		progress = ProgressDialog.show(this, null, getResources().getString(
				R.string.loading_timeline), true, true);

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getData();

			}
		});
		thread.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();
		loadData();
	}

	private void getData() {

		// Full load: no timeline bound and no search term, answered with TIMELINE_SUCCESS, or with
		// TIMELINE_FAIL on any exception.
		String url = "http://news.example/twitter/gettimeline3.php";
		if (uid.equals("")) {
			uid = this.getSharedPreferences("UID", MODE_PRIVATE).getString("UID", "");
		}

		// Values are joined without encoding. For example, with UID 42, reporters R and group MAIN
		// this gives "UID=42&brand=AND&appname=NSN&user=R&format=xml&grp=MAIN&rev=101".
		String urlParameters = "UID=" + uid;
		urlParameters += "&brand=AND";
		urlParameters += "&appname=NSN";
		urlParameters += "&user=" + reporters;
		urlParameters += "&format=xml";
		urlParameters += "&grp=" + (group == null ? "MAIN" : group);
		urlParameters += "&rev=101";

		Log.d("Keyword", "Keyword: " + keyword);

		Log.d("Url parameter", urlParameters);

		NationTweetTimeLineHandler timehandler = new NationTweetTimeLineHandler();
		try {
			// The stream from Utils.PostInputStream is parsed as UTF-8 by the SAX handler, which
			// collects the items.
			InputStream is = Utils.PostInputStream(url, urlParameters);
			Xml.parse(is, Xml.Encoding.UTF_8, timehandler);
			Message msg = new Message();
			msg.obj = timehandler.getTimelines();
			Log.e("SuperNews", "Timeline: " + timehandler.getTimelines().size());
			msg.what = TIMELINE_SUCCESS;
			timelineHandler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Parse Error", "Parse Timeline Error" + e.getMessage());
			timelineHandler.sendEmptyMessage(TIMELINE_FAIL);
		}

	}

	private void loadByKeyword() {

		// Search load: sends the incremented firstTimelineID as the bound plus the already-encoded
		// keyword, and answers with KEYWORD_TIMELINE.
		String url = "http://news.example/twitter/gettimeline3.php";

		String urlParameters = "UID=" + uid;
		urlParameters += "&brand=AND";
		urlParameters += "&appname=NSN";
		urlParameters += "&user=" + reporters;
		urlParameters += "&timeline=" + firstTimelineID;
		urlParameters += "&format=xml";
		urlParameters += "&grp=" + (group == null ? "MAIN" : group);
		urlParameters += "&rev=101";

		// An empty keyword leaves out &search.
		if (!keyword.equals("")) {
			urlParameters += "&search=" + keyword;
		}

		Log.d("LoadByKeyword", "Keyword = " + keyword + " TimelineId="
				+ firstTimelineID);
		Log.d("Url parameter", urlParameters);

		NationTweetTimeLineHandler timehandler = new NationTweetTimeLineHandler();
		try {
			InputStream is = Utils.PostInputStream(url, urlParameters);
			Xml.parse(is, Xml.Encoding.UTF_8, timehandler);
			Message msg = new Message();
			msg.obj = timehandler.getTimelines();
			msg.what = KEYWORD_TIMELINE;
			timelineHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Parse Error", "Parse Timeline Error" + e.getMessage());
			timelineHandler.sendEmptyMessage(TIMELINE_FAIL);
		}

	}

	private void moreNews() {
		// Paging load: lastTimelineID is the cursor, and an active keyword stays in the request,
		// so pages continue within the current search.
		String url = "http://news.example/twitter/gettimeline3.php";

		String urlParameters = "UID=" + uid;
		urlParameters += "&brand=AND";
		urlParameters += "&appname=NSN";
		urlParameters += "&user=" + reporters;
		urlParameters += "&timeline=" + lastTimelineID;
		urlParameters += "&format=xml";
		urlParameters += "&grp=" + (group == null ? "MAIN" : group);
		urlParameters += "&rev=101";

		if (!keyword.equals("")) {
			urlParameters += "&search=" + keyword;
		}

		Log.d("MoreNews", "Request morenews = " + keyword);

		Log.d("Url parameter", urlParameters);

		NationTweetTimeLineHandler timehandler = new NationTweetTimeLineHandler();
		try {
			InputStream is = Utils.PostInputStream(url, urlParameters);
			Xml.parse(is, Xml.Encoding.UTF_8, timehandler);
			Message msg = new Message();
			msg.obj = timehandler.getTimelines();
			msg.what = MORE_TIMELINE;
			timelineHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Parse Error", "Parse Timeline Error" + e.getMessage());
			timelineHandler.sendEmptyMessage(TIMELINE_FAIL);
		}

	}

	private void setNewTimelineID(String id) {
		// Persists the newest ID seen on a full load.
		SharedPreferences preferences = this.getSharedPreferences("TIMELINE", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("TIMELINEID", id);
		editor.commit();
	}

	public void startInterval() {
		// Repeats the AlertNews broadcast every `time` minutes. Request code 0 keeps it apart from
		// the CountImage alarm. For example, time 15 gives 900000 ms; the int arithmetic stays
		// exact only up to 35791 minutes.
		Intent intent = new Intent(this, AlertNews.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		// Schedule the alarm!
		firstTime += time * 60 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				time * 60 * 1000, sender);
	}

	public void stopInterval() {
		// Rebuilds the PendingIntent that startInterval used, so only the AlertNews alarm is
		// cancelled.
		Intent intent = new Intent(this, AlertNews.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}

	// for shake

	private SensorManager mySensorManager;
	/**
	 * Shake detection keeps the last sampled axis values, the time of the last sample and the time
	 * of the last refresh.
	 */
	private SensorEventListener mySensorEventListener;
	private float x, y, z;
	private float last_x, last_y, last_z;
	/**
	 * Starting at -1 lets the first accelerometer event pass the 200 ms check.
	 */
	private long lastUpdate = -1;
	/**
	 * Starting at -1 lets the first detected shake refresh at once.
	 */
	private long lastRefresh = -1;
	/**
	 * Compared with the scaled change rate computed in onSensorChanged.
	 */
	private final int shakeThreshold = 800;

	private void startShake() {
		// The null check keeps repeated calls from registering a second listener; stopShake clears
		// it again.
		if (mySensorManager == null) {
			mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); // call
																				// sensor
																				// service
			mySensorEventListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {

					if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

						long curTime = System.currentTimeMillis();
						long diffTime = (curTime - lastUpdate);

						// sample at most every 200 ms
						if (diffTime > 200 && !NationSuperNewsApplication.updating) {

							// Only sampled events move lastUpdate, so the gap is always measured
							// from the last accepted sample.
							lastUpdate = curTime;

							float values[] = event.values;
							x = values[0];
							y = values[1];
							z = values[2];

							// The change in x+y+z per ms, times 10000. For example, a change of 8
							// over 250 ms gives 320, below 800; a change of 25 over 250 ms gives
							// 1000 and counts as a shake. The first sample compares against zeros
							// over a very large gap, so it stays small.
							float speed = Math.abs(x + y + z - last_x - last_y
									- last_z)
									/ diffTime * 10000;

							if (speed > shakeThreshold) {

								// Limits refreshes from shaking to one per minute.
								if (curTime - lastRefresh > 1000 * 60) {// 60
																		// seconds
																		// not
																		// refresh
									lastRefresh = curTime;
									loadData();
								}

							}
							// Saved after each sample so the next change is measured from this
							// reading.
							last_x = x;
							last_y = y;
							last_z = z;
						}
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int i) {

				}
			};

			// listen to the accelerometer
			mySensorManager.registerListener(mySensorEventListener,
					mySensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);

		}
	}

	private void stopShake() {
		if (mySensorManager != null) {
			mySensorManager
					.unregisterListener(
							mySensorEventListener,
							mySensorManager
									.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
			// Clearing the manager lets a later startShake register the listener again.
			mySensorManager = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each id is built once and then reused by the Activity, so contents read here, such as
		// the text taken from `data`, are fixed at first creation.
		Dialog result;
		switch (id) {

		case DIALOG_USERGROUP_KEY: {
			ListView grpLv = new ListView(this);
			// Loaded here because GroupAdapter's listeners index these arrays by row position.
			grp = getResources().getStringArray(R.array.grp);
			grp_value = getResources().getStringArray(R.array.grp_value);
			GroupAdapter groupAdapter = new GroupAdapter(this,
					R.layout.row_grp_reporter, grp);

			grpLv.setAdapter(groupAdapter);
			grpLv.setScrollingCacheEnabled(false);

			result = new AlertDialog.Builder(this).setTitle(
					R.string.alert_group_dialog).setView(grpLv)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel restarts the alarm; choosing a group instead opens
									// the add-reporter screen through GroupAdapter.
									startCount();
								}
							}).create();
			break;
		}
		case DIALOG_UPLOAD_TWEET: {
			View postDialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_post_twitter, null);
			final EditText textStatus = (EditText) postDialogView
					.findViewById(R.id.textStatus);
			Button buttonUpdate = (Button) postDialogView
					.findViewById(R.id.buttonUpdate);

			// Prefilled from the post most recently chosen in showShareDialog.
			textStatus.setText("RT@"
					+ data.getpUser_screen_name() + " " + data.getpText());
			buttonUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String status = data.getpUser_screen_name() + " "
							+ data.getpText();

					String message = "Status set to: " + status;
					Log.d("Tweet", message);

					if (status.length() != 0) {
						Toast.makeText(NationNewsTwitterActivity.this,
								"Post Twitter successfully.", Toast.LENGTH_LONG)
								.show();
					}

				}

			});
			result = new AlertDialog.Builder(this).setIcon(
					R.drawable.icon_twitter).setView(postDialogView).create();
			break;
		}
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {

		super.onActivityResult(requestCode, resultCode, resultData);

		// Settings result: the interval alarm is rebuilt only when the chosen index changed, and
		// zero minutes leaves it off. For example, index 2 with entry "30" gives a 30-minute
		// alarm.
		if (requestCode == REQUEST_SETTING) {

			SharedPreferences preferences = getSharedPreferences(
					"SETTING_INEWS", MODE_PRIVATE);
			int tindex = preferences.getInt("INDEX", 0);
			boolean tshake = preferences.getBoolean("SHAKE", false);

			if (tindex != index) {
				index = tindex;
				// Throws NumberFormatException if an entry in the array is not a number.
				time = Integer.parseInt(interval[index]);
				stopInterval();
				if (time != 0)
					startInterval();
			}

			// The shake preference is applied on every return from settings, changed or not.
			if (tshake) {
				startShake();
			} else {
				stopShake();
			}

		} else if (requestCode == REQUEST_REPORTER) {

			// The add-reporter screen sets this flag; when it is set, the reporters are read again
			// from REPORTERS and the timeline is fetched in full.
			SharedPreferences preferences = getSharedPreferences("ADD_REPORTER",
					MODE_PRIVATE);
			boolean update = preferences.getBoolean("UPDATE", false);

			if (update) {

				progress = ProgressDialog.show(this, null, getResources()
						.getString(R.string.loading_timeline), true, true);
				listRow.setBackgroundColor(android.R.color.transparent);
				new Thread(new Runnable() {
					@Override
					public void run() {

						SharedPreferences preferences = getSharedPreferences(
								"REPORTERS", MODE_PRIVATE);
						reporters = preferences.getString("REPORTERS", "");
						// The search is cleared so that later pages are not filtered by an old
						// term.
						keyword = "";
						// loading non keyword timeline
						getData();

					}
				}).start();
			} else {
				// Nothing changed, so the alarm stopped before opening the screen is resumed.
				startCount();
			}

		} else if (requestCode == REQUEST_COMMENT) {

			// The comment screen leaves its count in preferences. Counts are compared as integers,
			// so only growth updates the row; for example, "5" over "3" updates it, and a
			// non-number throws.
			String count_comment = getSharedPreferences("COMMENT", MODE_PRIVATE).getString(
					"COUNT_COMMENT", "0");

			if (Integer.valueOf(count_comment) > Integer.valueOf(data
					.getComment_count())) {
				data.setComment_count(count_comment);
				// shpos and data both come from the last share tap, so the same post is written
				// back at its position.
				list.set(shpos, data);

				progress = ProgressDialog.show(this, null, getResources()
						.getString(R.string.loading_timeline), true, true);
				// The delayed CHANGE_TEXT redraws the rows and dismisses this dialog.
				timelineHandler.sendEmptyMessageDelayed(CHANGE_TEXT, 1000);
			}
		} else if (requestCode == REQUEST_KEYWORD) {
			Log.d("RequestKeyword", "Request keyword Requestcode:"
					+ requestCode + " Result:" + resultCode);

			if (resultCode == Activity.RESULT_OK) {
				String tkey = resultData.getExtras().getString("KEYWORD");
				// The raw text is kept for toasts, and the encoded form is what gets sent.
				tmpkeyword = tkey;
				try {
					tkey = URLEncoder.encode(tkey, "UTF-8");
				} catch (UnsupportedEncodingException e) {

				}
				// The encoded forms are compared case-insensitively, so "News" after "news" counts
				// as unchanged.
				if (!tkey.equalsIgnoreCase(keyword)) {
					keyword = tkey;
					// An empty term reloads the full timeline, and getData sends no search.
					if (tkey.equals("")) {
						loadData();// Load non keyword timeline
					} else {

						// Without a first ID there is no bound, so the search is reported as a
						// failure, which opens the main portal.
						if (firstTimelineID.equals("")) {
							timelineHandler.sendEmptyMessage(TIMELINE_FAIL);
						} else {
							// The bound is one above the newest ID, for example "1000" becomes
							// "1001". The raised value is kept, so each later new search adds one
							// more, and a non-numeric ID throws NumberFormatException.
							firstTimelineID = String
									.valueOf(Long.parseLong(firstTimelineID) + 1);
							progress = ProgressDialog
									.show(
											NationNewsTwitterActivity.this,
											null,
											getResources()
													.getString(
															R.string.loading_timeline),
											true, true);
							listRow
									.setBackgroundColor(android.R.color.transparent);
							new Thread(new Runnable() {
								@Override
								public void run() {

									SharedPreferences preferences = getSharedPreferences(
											"REPORTERS", MODE_PRIVATE);
									// The reporters are read again from preferences in case
									// another screen changed them.
									reporters = preferences.getString(
											"REPORTERS", "");
									loadByKeyword();

								}
							}).start();
						}
					}
				} else {
					Toast.makeText(this, "Keyword does not change.",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		// When ads are present, the banner is pointed back at this screen's frame after returning.
		if (NationSuperNewsApplication.adsDatas.size() > 0) {
			NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
			NationSuperNewsApplication.setClickBanner();
		}
	}

	private void setButton() {

		frameTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the top frame simply closes the screen.
				finish();

			}
		});

		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A full reload; the `keyword` field is left as it is, so a later "more" page
				// still carries &search when it is set.
				loadData();

			}
		});

		addEditorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// GotoAdduser finishes this activity, so no result comes back here.
				GotoAdduser();

			}
		});

		textSizeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress = ProgressDialog.show(NationNewsTwitterActivity.this,
						null, getResources().getString(
								R.string.loading_timeline), true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Toggles the shared textSize between 0 and 1: 0 becomes 1, and 1 becomes
						// 2, which resets to 0. The redraw is posted back to the UI thread.
						if (timeLineTwitterAdapter != null) {
							NationSuperNewsApplication.textSize++;
							if (NationSuperNewsApplication.textSize > 1)
								NationSuperNewsApplication.textSize = 0;
							runOnUiThread(returnRes);
						}

					}
				}).start();

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, KEYWORD, Menu.NONE, "Keyword");
		menu.add(1, SETTING, Menu.NONE, "Settings");
		menu.add(1, USERGROUP, Menu.NONE, R.string.alert_group_dialog);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case KEYWORD:
			startActivityForResult(new Intent(this, KeywordActivity.class), REQUEST_KEYWORD);
			break;
		case SETTING:
			startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTING);
			break;
		case USERGROUP:
			// The last case, so no break is needed.
			showDialog(DIALOG_USERGROUP_KEY);
		}
		return true;
	}

	private void GotoAdduser() {

		Intent adduser = new Intent(this, AddUserNationNewsTwitterActivity.class);
		// Passes the current group and finishes this screen rather than waiting for a result.
		adduser.putExtra("grp", group);
		startActivity(adduser);
		finish();

	}

	@Override
	protected void onDestroy() {

		stopShake();
		// Queued analytics events are dispatched before the tracker stops.
		tracker.dispatch();
		tracker.stop();

		super.onDestroy();
	}

	/**
	 * Matched against requestCode in onActivityResult.
	 */
	private final static int REQUEST_REPORTER = 1;
	private final static int REQUEST_SETTING = 2;
	private final static int REQUEST_COMMENT = 3;
	private final static int REQUEST_KEYWORD = 4;

	/**
	 * Same reply classification as the onCreate thread, except that there is no "2" branch; it
	 * reads the body through Utils.convertStreamToString and posts the codes itself.
	 */
	private void getReporter() throws IOException {
		String url = "http://news.example/user/follow_list2.php?UID="
				+ uid
				+ "&brand=AND&appname=NSN&grp="
				+ (group == null ? "MAIN" : group) + "&rev=101";
		Log.i("suppernews", "Follow List URL : " + url);
		URL serverUrl = new URL(url);

		InputStream is = serverUrl.openConnection().getInputStream();
		// A null stream is reported as a network problem instead of being read.
		if (is == null) {
			handler.sendEmptyMessage(NETWORK_PROB);

		} else {
			String result = Utils.convertStreamToString(is).trim();

			Log.i("SuperNews", "Follow List: " + result);

			if (result.equals("")) {
				SharedPreferences preferences = this.getSharedPreferences(
						"REPORTERS", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("REPORTERS", "");
				editor.commit();
				handler.sendEmptyMessage(NO_REPORTER);
			} else if (result.equals("6")) {

				handler.sendEmptyMessage(ERR_SYSTEM);
			} else if (result.equals("13")) {

				handler.sendEmptyMessage(LOGIN_AGAIN);
			} else {
				reporters = result;

				SharedPreferences preferences = this.getSharedPreferences(
						"REPORTERS", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("REPORTERS", result);
				editor.commit();

				handler.sendEmptyMessage(REPORTER_SUCCESS);

			}

		}

	}

	// Get Reporter from Server
	private String getReporter(String group) throws Exception {
		// The base URL already ends with "?", so appending the parameters gives a complete query
		// string.
		String url = "http://news.example/user/follow_list2.php?";
		if (uid.equals(""))
			uid = getSharedPreferences("UID", MODE_PRIVATE).getString("UID", "");

		String urlParameters = "UID=" + uid;
		urlParameters += "&brand=AND";
		urlParameters += "&appname=NSN";
		urlParameters += "&grp=" + group;
		urlParameters += "&rev=101";

		Log.i(getClass().getName(), "Reporter Url: " + url + "?"
				+ urlParameters);

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		request.setURI(new URI(url + urlParameters));

		// Sent as a GET; a non-2xx status is not checked, and whatever body comes back is
		// returned.
		HttpResponse response = httpclient.execute(request);

		InputStream is = response.getEntity().getContent();
		BufferedReader in = new BufferedReader(new InputStreamReader(is));

		StringBuffer sb = new StringBuffer("");
		String line = "";
		// Every line gets a separator appended, so the result always ends with one; an empty body
		// gives "". Callers trim the result.
		String NL = System.getProperty("line.separator");
		while ((line = in.readLine()) != null) {
			sb.append(line + NL);
		}
		in.close();

		return sb.toString();
	}

	// Show share dialog
	private void showShareDialog(final NationTweetTimeLineData model) {
		// The alarm stays stopped while the popup is open, and the dismiss listener restarts it.
		stopCount();

		twitterExample = new TwitterExample(this);
		// The nested dialogs read the `data` field, not `model`, so it has to be set before any
		// share action runs.
		data = model;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View table = inflater.inflate(R.layout.popup_share, null);

		builder.setTitle("Share");
		builder.setView(table);

		final AlertDialog alertDialog = builder.create();
		alertDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						startCount();
					}
				});

		ImageView commentPic = (ImageView) table.findViewById(R.id.commentPic);
		commentPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Twitter", "Comment", model.getId(), 5);
				showComment(model);

			}
		});

		final LoginButton facebookPic = (LoginButton) table
				.findViewById(R.id.facebookPic);

		facebookPic.init(mFacebook, PERMISSIONS);
		// A new auth listener is added for every popup; when login succeeds it dismisses this
		// popup.
		SessionEvents.addAuthListener(new SampleAuthListener(alertDialog));

		// The name request answers later, so the value captured on the next line is whatever the
		// field held before this request.
		mAsyncRunner.request("me", new SampleRequestListener());

		final String FacebookUsername = getFacebookUsername();

		Log.d("Facebook-WebView", "FacebookUsernaem is "
				+ getFacebookUsername());

		facebookPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tracker.trackEvent("Twitter", "Facebook", model.getId(), 6);

				Log.d("Facebook-WebView", "iSessionValid():"
						+ mFacebook.isSessionValid() + " FacebookUsername:"
						+ getFacebookUsername());

				// With a session and a known name, the user may log out or continue to post;
				// otherwise clickAct starts the login.
				if (mFacebook.isSessionValid()
						&& getFacebookUsername() != "") {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							NationNewsTwitterActivity.this);

					alert.setTitle("Are you?").setMessage(
							FacebookUsername + " is online.").setPositiveButton(
							"Log out", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									SessionEvents.onLogoutBegin();
									mAsyncRunner.logout(
											NationNewsTwitterActivity.this,
											new LogoutRequestListener());

								}

							}).setNegativeButton("Continue",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Bundle bund = new Bundle();

									Log
											.d(
													"PostFBWall",
													"Message: "
															+ ", User: "
															+ data
																	.getpUser_screen_name()
															+ ", Link: "
															+ data.getUserUrl()
															+ ", Desc: "
															+ data.getText()
															+ ", Caption: "
															+ data
																	.getCreated_at()
															+ ", PIC: "
															+ data
																	.getUser_profile_image_url());

									// Only fields that are not null are added to the
									// stream.publish parameters.
									if (data.getUserUrl() != null) {
										bund
												.putString("link", data
														.getUserUrl());
									}

									if (data.getpUser_screen_name() != null) {
										bund.putString("name", data
												.getpUser_screen_name());
									}

									if (data.getCreated_at() != null) {
										bund.putString("caption", data
												.getCreated_at());
									}

									if (data.getText() != null) {
										bund.putString("description", data
												.getText());
									}

									if (data.getUser_profile_image_url() != null) {
										bund.putString("picture", data
												.getUser_profile_image_url());
									}

									// SampleDialogListener receives the post_id when the user
									// publishes.
									mFacebook
											.dialog(
													NationNewsTwitterActivity.this,
													"stream.publish",
													bund,
													new SampleDialogListener());

								}
							}).show();
				} else {
					Log.d("Facebook-WebView", "Facebook init");
					facebookPic.clickAct();
				}
				Log.d("Facebook-WebView", "Facebook init3");
			}
		});

		ImageView twitterPic = (ImageView) table.findViewById(R.id.twiiterPic);
		twitterPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When signed in, the user confirms or logs out; otherwise a fresh TwitterExample
				// starts sign-in with empty text.
				if (twitterExample.CheckStatus()) {
					// Falls back to "No user1" when no name was stored.
					String username = getSharedPreferences(
							"tweet_preferences", MODE_PRIVATE).getString(
							"TWEETUSER", "No user1");

					twitterExample.ScreenUserName();

					AlertDialog.Builder alert = new AlertDialog.Builder(
							NationNewsTwitterActivity.this);

					alert.setTitle("Are you on Twitter?").setMessage(
							username + " is online.").setPositiveButton(
							"Log out", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									twitterExample.LogoutTwitter();
								}

							}).setNegativeButton("Continue",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									showTwitter();

								}
							}).show();

				} else {
					twitterExample = new TwitterExample(
							NationNewsTwitterActivity.this);
					twitterExample.getTwitter("");
					Log.d("TWEET", "onClick else");
				}
			}
		});

		ImageView emailPic = (ImageView) table.findViewById(R.id.emailPic);
		emailPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The body is the author and text, which showEmail turns from HTML into styled
				// text.
				showEmail(model.getUser_screen_name() + " " + model.getText());
			}
		});

		alertDialog.show();
	}

	private void showComment(NationTweetTimeLineData data) {
		// The timeline ID is sent twice, as "id" and as "timeid"; the result returns as
		// REQUEST_COMMENT.
		Intent i = new Intent(this, NationNewsCommentActivity.class);

		i.putExtra("userid", data.getUser_id());
		i.putExtra("id", data.getTimeline_id());
		i.putExtra("username", data.getUser_screen_name()); // author
		i.putExtra("userurl", data.getUser_profile_image_url()); // url
		i.putExtra("timeago", data.getTime_ago());
		i.putExtra("timeid", data.getTimeline_id());
		i.putExtra("message", data.getText());// Message

		startActivityForResult(i, REQUEST_COMMENT);
	}

	/**
	 * The post chosen by the last share tap, read by the share, retweet and comment-result code.
	 */
	private NationTweetTimeLineData data;

	private void showTwitter() {
		// For example, screen name "abc" and text "hi" give "RT @abc: hi".
		String twittText = "RT @" + data.getpUser_screen_name() + ": "
				+ data.getpText();

		twitterExample.getTwitter(twittText);

		String username = twitterExample.ScreenUserName();
		Log.d("Twitter", "Twitter User:" + username);

	}

	private void showEmail(String body) {

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String subject = "Nation Super News ";
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		// The message/rfc822 type limits the chooser to apps that handle email.
		emailIntent.setType("message/rfc822");
		NationNewsTwitterActivity.this.startActivity(emailIntent);

	}

	// ///// ListAdapter

	public class TimeLineTwitterAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// textSize 1 picks the large layout and any other value picks the small one; both
			// helpers inflate a fresh row on every call rather than reusing one.
			View view;
			switch (NationSuperNewsApplication.textSize) {
			
			case 1:
				view = largeView(position, convertView, parent);
	            break;
			default:
				view = smallView(position, convertView, parent);
	            break;
			
			}

			return view;
		}

		private View smallView(int position, View row, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.row_twitertimeline_small, parent, false);

			NationNewsTwitterTimeLineSmallViewWrapper nationNewsTwitterTimeLineSmallViewWrapper = new NationNewsTwitterTimeLineSmallViewWrapper(
					view);

			ImageButton share = nationNewsTwitterTimeLineSmallViewWrapper
					.getShare();
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the tag set when the row was bound, so it matches
					// the row the user tapped.
					Integer myPosition = (Integer) v.getTag();

					NationTweetTimeLineData model = list.get(myPosition);
					shpos = myPosition;

					showShareDialog(model);
				}
			});

			view.setTag(nationNewsTwitterTimeLineSmallViewWrapper);

			NationTweetTimeLineData model = list.get(position);

			// Rows are freshly inflated, so hiding absent media icons never needs to be undone.
			if (!model.isNsn())
				nationNewsTwitterTimeLineSmallViewWrapper.getNsn().setVisibility(
						View.GONE);
			if (!model.isPhoto())
				nationNewsTwitterTimeLineSmallViewWrapper.getPhoto()
						.setVisibility(View.GONE);
			if (!model.isAudio())
				nationNewsTwitterTimeLineSmallViewWrapper.getAudio()
						.setVisibility(View.GONE);
			if (!model.isVideo())
				nationNewsTwitterTimeLineSmallViewWrapper.getVideo()
						.setVisibility(View.GONE);

			// The text is treated as HTML. A comment count other than "0" adds an inline image and
			// the number; for example, count 4 appends "  <img/>4", and imgGetter draws the image.
			String text = model.getUser_screen_name() + " " + model.getText();
			// /////Add comment if has
			String comment = model.getComment_count();

			if (!comment.equals("0")) {
				text += "  <img/>" + comment;
				nationNewsTwitterTimeLineSmallViewWrapper.getMessage().setText(
						Html.fromHtml(text, imgGetter, null)); // Comment
			} else
				nationNewsTwitterTimeLineSmallViewWrapper.getMessage().setText(
						Html.fromHtml(text)); // No comment

			// Makes links inside the HTML text clickable.
			nationNewsTwitterTimeLineSmallViewWrapper.getMessage()
					.setMovementMethod(LinkMovementMethod.getInstance());

			nationNewsTwitterTimeLineSmallViewWrapper.getTimeAgo().setText(
					model.getTime_ago());

			share.setTag(new Integer(position));

			return view;
		}

		/**
		 * Ignores the source and always returns the comment icon; setBounds gives it its natural
		 * size, because without bounds it would not be drawn.
		 */
		private Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {

				Drawable drawable = NationNewsTwitterActivity.this.getResources()
						.getDrawable(R.drawable.small_comment);

				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				return drawable;
			}
		};

		/**
		 * Replaces the activity's list and redraws.
		 */
		public void setNews(List<NationTweetTimeLineData> listNew) {
			list = listNew;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The footer is not counted here, because the ListView adds it around the adapter.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, since the list can be replaced at any time.
			return position;
		}

		private View largeView(int position, View row, ViewGroup parent) {
			// Adds the username, the long time-ago text and an avatar to the fields of the small
			// row.
			View view = getLayoutInflater().inflate(
					R.layout.row_twitertimeline_big, parent, false);

			NationNewsTwitterTimeLineViewWrapper nationNewsTwitterTimeLineViewWrapper = new NationNewsTwitterTimeLineViewWrapper(
					view);

			view.setTag(nationNewsTwitterTimeLineViewWrapper);
			ImageButton share = nationNewsTwitterTimeLineViewWrapper
					.getShare();
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer myPosition = (Integer) v.getTag();

					NationTweetTimeLineData model = list.get(myPosition);
					shpos = myPosition;

					showShareDialog(model);
				}
			});

			NationTweetTimeLineData model = list.get(position);

			if (!model.isNsn())
				nationNewsTwitterTimeLineViewWrapper.getNsn().setVisibility(
						View.GONE);
			if (!model.isPhoto())
				nationNewsTwitterTimeLineViewWrapper.getPhoto().setVisibility(
						View.GONE);
			if (!model.isAudio())
				nationNewsTwitterTimeLineViewWrapper.getAudio().setVisibility(
						View.GONE);
			if (!model.isVideo())
				nationNewsTwitterTimeLineViewWrapper.getVideo().setVisibility(
						View.GONE);

			nationNewsTwitterTimeLineViewWrapper
					.getUsername()
					.setText(Html.fromHtml(model.getUser_screen_name()));
			nationNewsTwitterTimeLineViewWrapper.getUsername()
					.setMovementMethod(LinkMovementMethod.getInstance());
			nationNewsTwitterTimeLineViewWrapper.getTimeago().setText(
					model.getTime_ago_long());

			// /////Add comment if has
			String text = model.getText();
			String comment = model.getComment_count();

			if (!comment.equals("0")) {
				text += "  <img/>" + comment;
				nationNewsTwitterTimeLineViewWrapper.getMessage().setText(
						Html.fromHtml(text, imgGetter, null)); // Comment
			} else
				nationNewsTwitterTimeLineViewWrapper.getMessage().setText(
						Html.fromHtml(text)); // No comment

			nationNewsTwitterTimeLineViewWrapper.getMessage()
					.setMovementMethod(LinkMovementMethod.getInstance());

			CacheImage img;
			String img_url = model.getUser_profile_image_url();

			// A cached LOADED entry shows its bitmap, and a LOADING entry shows the app icon. A
			// missing entry shows the app icon, stores a LOADING placeholder so later binds do not
			// start a second download, and starts LoadImage, which posts LOAD_IMAGE.
			if (NationSuperNewsApplication.cache_img.containsKey(img_url)) {
				img = NationSuperNewsApplication.cache_img.get(img_url);
				if (img == null || img.status != CacheImage.LOADED) {
					nationNewsTwitterTimeLineViewWrapper.getImageView()
							.setImageResource(R.drawable.icon_supernews);
				} else {
					nationNewsTwitterTimeLineViewWrapper.getImageView()
							.setImageBitmap(img.bitmap);
				}
			} else {

				nationNewsTwitterTimeLineViewWrapper.getImageView()
						.setImageResource(R.drawable.icon_supernews);
				img = new CacheImage();
				img.status = CacheImage.LOADING;
				NationSuperNewsApplication.cache_img.put(img_url, img);
				new Thread(new LoadImage(img_url, timelineHandler)).start();

			}

			share.setTag(new Integer(position));

			return view;
		}

	}

	/**
	 * Runs on a background thread and hands the logout finish back to the UI thread through
	 * mHandler.
	 */
	private class LogoutRequestListener extends BaseRequestListener {

		@Override
		public void onComplete(String response) {

			// callback should be run in the original thread,
			// not the background thread
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					SessionEvents.onLogoutFinish();

				}

			});
		}
	}

	/**
	 * Clearing the name on finish makes the share popup treat the user as logged out.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {

		@Override
		public void onLogoutBegin() {

			Toast.makeText(NationNewsTwitterActivity.this, "Logging out...",
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void onLogoutFinish() {

			Toast.makeText(NationNewsTwitterActivity.this,
					"You have logged out! ", Toast.LENGTH_LONG).show();

			setFacebookUsername("");

		}

	}

	/**
	 * Parses the upload reply and reads its "src" field; parse and API errors are only logged.
	 */
	public class SampleUploadListener extends BaseRequestListener {
		@Override
		public void onComplete(String response) {
			try {
				// process the response here: (executed in background thread)
				Log.d("Facebook-Example", "Response: " + response.toString());
				JSONObject json = Util.parseJson(response);
				json.getString("src");
				NationNewsTwitterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}
	}

	public class WallPostDeleteListener extends BaseRequestListener {
		@Override
		public void onComplete(String response) {
			// The post counts as deleted only when the reply is exactly "true".
			if (response.equals("true")) {
				Log.d("Facebook-Example", "Successfully deleted wall post");
				NationNewsTwitterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else {
				Log.d("Facebook-Example", "Could not delete wall post");
			}
		}
	}

	public class WallPostRequestListener extends BaseRequestListener {
		@Override
		public void onComplete(final String response) {
			Log.d("Facebook-Example", "Got response: " + response);
			// Kept when parsing fails, or when the reply has no "message" field.
			String message = "testest";
			try {
				JSONObject json = Util.parseJson(response);
				message = json.getString("message");
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
			final String text = "Your Wall Post: " + message;
			NationNewsTwitterActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * "" means no known user; SampleRequestListener sets it on the UI thread and logout clears it.
	 */
	public String FacebookUsername = "";

	public String getFacebookUsername() {

		return FacebookUsername;
	}

	public void setFacebookUsername(String facebookUsername) {

		FacebookUsername = facebookUsername;
	}

	/**
	 * Called off the UI thread: the "name" field is read here and stored on the UI thread.
	 */
	public class SampleRequestListener extends BaseRequestListener {

		@Override
		public void onComplete(final String response) {

			try {

				// process the response here: (executed in background thread)

				Log.d("Facebook-Example", "Response: " + response.toString());

				JSONObject json = Util.parseJson(response);

				final String name = json.getString("name");

				NationNewsTwitterActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						setFacebookUsername(name);
					}

				});

			} catch (JSONException e) {

				Log.w("Facebook-Example", "JSON Error in response");

			} catch (FacebookError e) {

				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}

		}

	}

	/**
	 * A post_id means the user published; that post is then fetched for WallPostRequestListener.
	 */
	public class SampleDialogListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {

			final String postId = values.getString("post_id");

			if (postId != null) {

				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);

				mAsyncRunner.request(postId, new WallPostRequestListener());

			} else {

				Log.d("Facebook-Example", "No wall post made");

			}

		}

	}

	/**
	 * Holds the popup it was created for so that a successful login can close it, then asks for
	 * "me" again to refresh the name.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {

		AlertDialog myDialog;

		public SampleAuthListener(AlertDialog dialog) {

			myDialog = dialog;
		}

		@Override
		public void onAuthSucceed() {

			myDialog.dismiss();

			mAsyncRunner.request("me", new SampleRequestListener());

			Log.d("Facebook-WebView", "Call: onAuthSucded()");
		}

		@Override
		public void onAuthFail(String error) {

			Toast.makeText(NationNewsTwitterActivity.this, "Login Failed: "
					+ error, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fling and touch scrolling mark the list busy, and only idle clears the flag.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			break;
		}
	}
	

	//Fetch Image
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		// URL.getContent returns an object whose type depends on the content handler for the
		// reply.
		URL url = new URL(address);
		return url.getContent();
	}

	
	
	/**
	 * Static so that the reporter thread started in onCreate can read the current group.
	 */
	public static String getCurrentGroup(){
		return group;
	}
}
