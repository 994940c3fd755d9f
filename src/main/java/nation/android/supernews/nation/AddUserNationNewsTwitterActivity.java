/*
 * Lets the user choose which reporters to follow in the current group and sends that choice to the
 * server. onCreate reads the group and UID. A GetReporter thread then downloads and parses the
 * reporter list and posts it to handler. handler pre-checks the ids stored under "REPORTERS" and
 * refreshes UserTwitterAdapter. Check boxes write into the shared list through mListener. Leaving
 * by the top frame or Back runs saveReporter, which posts a changed selection on a background
 * thread; mHandler then handles the reply code and stores the new ids and the "UPDATE" flag.
 */
package nation.android.supernews.nation;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nation.android.supernews.data.CacheImage;
import nation.android.supernews.data.DbFollowData;
import nation.android.supernews.data.DeclareDB;
import nation.android.supernews.utils.LoadImage;
import nation.android.supernews.utils.Utils;
import nation.android.supernews.xml.NationTweetUserData;
import nation.android.supernews.xml.NationTweetUserHandler;

public class AddUserNationNewsTwitterActivity extends ListActivity implements
		OnScrollListener {
	/**
	 * Ids of the two options-menu items, both added in group 1.
	 */
	private final static int SELECTALL = Menu.FIRST;
	private final static int UNSELECT = Menu.FIRST + 1;

	private ListView listView;

	private Thread thread;
	private Handler handler;
	private Handler mHandler;
	private UserTwitterAdapter adapter;

	private ProgressDialog progress;

	private boolean mBusy = false;

	private DeclareDB db = new DeclareDB(this);
	private DbFollowData dbFollowData = new DbFollowData();
	/**
	 * Backs the adapter and is replaced whole when the download arrives; each item carries its own
	 * check state. It starts empty, so the list shows no rows before loading.
	 */
	private List<NationTweetUserData> list = new ArrayList<NationTweetUserData>();

	/**
	 * Becomes true only after the server replies "0"; updatePreference persists it as the "UPDATE"
	 * flag.
	 */
	private boolean isupdate = false;
	/**
	 * True when at least one stored reporter id matched a downloaded user, which makes
	 * saveReporter refuse an empty selection.
	 */
	private boolean hasSelected = false;
	/**
	 * UPDATE_REPORTER and FAIL_LOAD_REPORTER share the value 1 but go to different handlers
	 * (mHandler and handler), so they never meet.
	 */
	static final private int UPDATE_REPORTER = 1;
	private static final int LOADED_REPORTER = 0;
	private static final int FAIL_LOAD_REPORTER = 1;

	/**
	 * Written by updateReporter and read by the posting thread and by mHandler's logging.
	 */
	private String updateRepUrl;
	private String updateRepUrlParams;
	private String updateRepFollowId;

	/**
	 * Ids from the "REPORTERS" preference, split on commas when the list loads; updateReporter
	 * compares the new selection against them.
	 */
	private String[] reporters;
	private FrameLayout frameTop;

	private String uid = "";
	/**
	 * After onCreate this holds either "" or a ready "&grp=..." suffix that is appended as-is to
	 * both request URLs.
	 */
	private String grp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(NationSuperNewsApplication.getThemeId(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nation_twitter_editor);
		// Runs on the UI thread and receives the trimmed server reply posted by updateReporter's
		// thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_REPORTER:
					String result = (String) msg.obj;
					Log.e("suppernew", "result :" + result);
					Log.e("suppernews", "isupdate :" + isupdate);
					Log.e("SuperNews", "Url:" + updateRepUrl + "?"
							+ updateRepUrlParams);
					Log.e("SuperNews", "Follow: " + updateRepFollowId);
					// On "0" the new id list is saved, so the next load pre-checks exactly these
					// reporters.
					if (result.equals("0")) {
						Toast.makeText(AddUserNationNewsTwitterActivity.this,
								"Update reporter successfully.",
								Toast.LENGTH_LONG).show();
						isupdate = true;
						updatePreference();
						SharedPreferences preference = getSharedPreferences(
								"REPORTERS", MODE_PRIVATE);
						Editor editor = preference.edit();
						editor.putString("REPORTERS", updateRepFollowId);
						editor.commit();

					} else if (result.equals("6")) {
						Toast.makeText(AddUserNationNewsTwitterActivity.this,
								"There was an error in systems.",
								Toast.LENGTH_LONG).show();
					} else if (result.equals("13")) {
						Toast.makeText(AddUserNationNewsTwitterActivity.this,
								"Please log in again.", Toast.LENGTH_LONG)
								.show();
						// Reply "13" sends the user to sign in and closes this screen.
						Intent intent = new Intent(
								AddUserNationNewsTwitterActivity.this,
								SignIn2Activity.class);
						startActivity(intent);
						finish();
					} else if (result.equals("")) {
						// An empty reply shows the network message; any other code is ignored.
						Toast.makeText(
								AddUserNationNewsTwitterActivity.this,
								R.string.network_problem_message,
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		};
		
		grp = NationNewsTwitterActivity.getCurrentGroup();
		Log.i(getClass().getSimpleName(), "Group: " + grp);
		
		NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
    	NationSuperNewsApplication.setClickBanner();
		
		SharedPreferences sp = getSharedPreferences("UID", Context.MODE_PRIVATE);
		uid = sp.getString("UID", "");
		Log.i(getClass().getSimpleName(), "Uid = " + uid);
		
		// With "All" no group filter is sent; for example, group "Sports" becomes "&grp=Sports".
		if(grp.equals("All")) grp = "";
		else grp = "&grp=" + grp;

		frameTop = (FrameLayout) findViewById(R.id.frameTop);

		// Same exit path as Back: the screen stays open when saveReporter returns false.
		frameTop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (saveReporter()) {
					updatePreference();
					gotonationtwit();
					finish();
				}
			}
		});

		adapter = new UserTwitterAdapter();
		setListAdapter(adapter);
		getListView().setOnScrollListener(this);

		// Receives both the reporter list from GetReporter and finished images from LoadImage
		// threads.
		handler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
				case LOADED_REPORTER:

					list = (ArrayList<NationTweetUserData>) message.obj;

					SharedPreferences preference = getSharedPreferences(
							"REPORTERS", MODE_PRIVATE);
					String reportersId = preference.getString("REPORTERS", "");
					// For example, a stored "12,34" gives {"12","34"}. Both sides are trimmed
					// before comparison, so stray spaces still match.
					reporters = reportersId.split(",");
					for (String id : reporters) {
						for (NationTweetUserData user : list) {

							if (user.getUser_id().trim().equals(id.trim())) {
								user.setCheck(true);
								hasSelected = true;
							}

						}
					}

					// progress is always assigned before the thread that sends this message
					// starts, so it is never null here.
					adapter.notifyDataSetChanged();
					progress.dismiss();
					startCount();
					break;
				case FAIL_LOAD_REPORTER:
					progress.dismiss();
					Toast.makeText(
							AddUserNationNewsTwitterActivity.this,
							"Load reporter fail,maybe network problem/system error",
							Toast.LENGTH_LONG).show();
					break;
				case LoadImage.LOADED:
					// Marks the entry loaded so that getView and the idle-scroll pass draw the
					// bitmap instead of the placeholder.
					CacheImage cache = (CacheImage) message.obj;
					cache.status = CacheImage.LOADED;
					NationSuperNewsApplication.cache_img.put(cache.url, cache);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};

		progress = ProgressDialog.show(this, null, getResources().getString(
				R.string.loading_message), true, true);

		// Started last, so handler and progress already exist when it posts.
		thread = new Thread(new GetReporter());
		thread.start();
	}

	@Override
	public void onBackPressed() {
		if (saveReporter()) {
			updatePreference();
			gotonationtwit();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, SELECTALL, Menu.NONE, "Select All");
		menu.add(1, UNSELECT, Menu.NONE, "Unselect ");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SELECTALL:
			// adapter.getCount() is list.size(), so every loaded reporter is changed;
			// notifyDataSetChanged redraws the check boxes.
			for (int i = 0; i < adapter.getCount(); i++) {
				list.get(i).setCheck(true);
			}
			adapter.notifyDataSetChanged();
			break;
		case UNSELECT:
			for (int i = 0; i < adapter.getCount(); i++) {
				list.get(i).setCheck(false);
			}
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * Returns whether the screen may close. When any ids are checked, it calls updateReporter
	 * (which may send nothing) and returns true, even if that call throws. An empty selection is
	 * allowed only when nothing was followed before; otherwise a toast appears and false keeps the
	 * user here.
	 */
	private boolean saveReporter() {
		List<String> idList = new ArrayList<String>();

		for (NationTweetUserData row : list) {
			if (row.isCheck()) {
				idList.add(row.getUser_id());
			}
		}
		if (idList != null && idList.size() > 0) {
			try {
				updateReporter(idList);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("SuperNews", e.getMessage());
			}
			return true;
		} else if (!hasSelected) {
			return true;
		} else {
			Toast.makeText(this, "Select a reporter before update.",
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Sends a request only when the selection differs from reporters, meaning the same count with
	 * every stored id present counts as no change. For example, stored {"1","2"} with selected
	 * ["2","1"] sends nothing, while selected ["1"] sends follow=1. The post runs on a new thread
	 * and is not awaited.
	 */
	private void updateReporter(List<String> idList) throws IOException {
		boolean update = false;
		updateRepFollowId = "";
		int size = idList.size();
		if (size == reporters.length) {
			for (String report : reporters) {
				if (!idList.contains(report)) {
					update = true;
					break;
				}
			}
		} else {
			update = true;
		}
		if (update) {
			// Joins the ids without a trailing comma, so ["3","7"] becomes "3,7".
			for (int i = 0; i < size; i++) {
				updateRepFollowId += idList.get(i);
				if (i != size - 1) {
					updateRepFollowId += ",";
				}
			}

			updateRepUrl = "http://www.newsfeed.example/user/follow_update2.php";
			updateRepUrlParams = "follow=" + updateRepFollowId;
			updateRepUrlParams = updateRepUrlParams + "&UID=" + uid;
			updateRepUrlParams = updateRepUrlParams + "&brand=AND";
			updateRepUrlParams = updateRepUrlParams + "&appname=NSN";
			updateRepUrlParams = updateRepUrlParams + grp;
			updateRepUrlParams = updateRepUrlParams + "&rev=101";
			new Thread(new Runnable() {
				public void run() {
					String result;
					try {
						result = Utils.PostConnection(updateRepUrl,
								updateRepUrlParams).trim();
						Message msg = new Message();
						msg.what = UPDATE_REPORTER;
						msg.obj = result;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * Runs off the UI thread. It builds the feed URL from uid and grp, parses the XML with
	 * NationTweetUserHandler, and posts its users as LOADED_REPORTER. Any exception, including
	 * parse errors, posts FAIL_LOAD_REPORTER instead.
	 */
	private class GetReporter implements Runnable {

		public void run() {

			String feedUrl = "http://www.newsfeed.example/twitter/getuser2.php?format=xml";
			feedUrl = feedUrl + "&UID=" + uid;
			feedUrl = feedUrl + "&brand=AND";
			feedUrl = feedUrl + "&appname=NSN";
			feedUrl = feedUrl + grp; // "&grp=..." or "" for All
			feedUrl = feedUrl + "&rev=101";
			NationTweetUserHandler userhandler = new NationTweetUserHandler();

			try {
				URL url = new URL(feedUrl);
				InputStream is = url.openConnection().getInputStream();
				Xml.parse(is, Xml.Encoding.UTF_8, userhandler);
				is.close();

				Message msg = new Message();
				msg.obj = userhandler.getUsers();
				msg.what = LOADED_REPORTER;
				handler.sendMessage(msg);

			} catch (Exception e) {
				Log.e("Parse Error", "Parse Error" + e.getMessage());
				handler.sendEmptyMessage(FAIL_LOAD_REPORTER);
			}
		}

	}

	private class UserTwitterAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			NationNewsTwitterViewWrapper wrapper = null;
			CheckBox check;

			// New rows get their wrapper in the tag and the shared listener once; recycled rows
			// reuse both.
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.row_twiteruser, parent, false);
				wrapper = new NationNewsTwitterViewWrapper(row);
				row.setTag(wrapper);
				check = wrapper.getCheckBox();
				check.setOnCheckedChangeListener(mListener);

			} else {
				wrapper = (NationNewsTwitterViewWrapper) row.getTag();
				check = wrapper.getCheckBox();
			}

			NationTweetUserData model = list.get(position);
			wrapper.getLabel().setText(model.getScreen_name());
			String img_url = model.getUser_profile_image_url();
			// A loaded cache entry shows its bitmap and an entry still loading shows the
			// placeholder. A missing URL gets a LOADING entry before LoadImage starts, so later
			// getView calls do not fetch it again.
			if (NationSuperNewsApplication.cache_img.containsKey(img_url)) {
				CacheImage img = NationSuperNewsApplication.cache_img
						.get(img_url);
				if (img != null && img.status == CacheImage.LOADED) {
					wrapper.getImageView().setImageBitmap(img.bitmap);

				} else {
					wrapper.getImageView().setImageResource(
							R.drawable.icon_supernews);
				}
			} else {
				wrapper.getImageView().setImageResource(
						R.drawable.icon_supernews);
				CacheImage img = new CacheImage();
				img.status = CacheImage.LOADING;
				NationSuperNewsApplication.cache_img.put(img_url, img);

				new Thread(new LoadImage(img_url, handler)).start();
			}

			// The position tag is set before setChecked, so a listener fired by setChecked on a
			// recycled row updates this row's model with its own value.
			check.setTag(new Integer(position));
			check.setChecked(model.isCheck());

			return row;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}
	}

	// The row position is kept in the check box tag
	private OnCheckedChangeListener mListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Writing into the model keeps the state across row recycling, and saveReporter reads
			// it from there.
			Integer myPosition = (Integer) buttonView.getTag();
			NationTweetUserData model = list.get(myPosition);
			model.setCheck(isChecked);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * When scrolling stops, images for the visible rows are redrawn from the cache; child i maps
	 * to list index first + i. Unlike getView, this pass never starts a download.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;

			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = view.getChildAt(i);
				NationNewsTwitterViewWrapper wrapper = (NationNewsTwitterViewWrapper) v
						.getTag();

				NationTweetUserData model = list.get(first + i);
				String img_url = model.getUser_profile_image_url();
				if (NationSuperNewsApplication.cache_img.containsKey(img_url)) {
					CacheImage img = NationSuperNewsApplication.cache_img
							.get(img_url);
					if (img != null && img.status == CacheImage.LOADED) {
						wrapper.getImageView().setImageBitmap(img.bitmap);

					} else {
						wrapper.getImageView().setImageResource(
								R.drawable.icon_supernews);
					}
				} else {
					wrapper.getImageView().setImageResource(
							R.drawable.icon_supernews);
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}

	}

	/**
	 * Schedules a broadcast to CountImage that first fires 10 s from now on elapsed realtime and
	 * repeats every 10 s, waking the device. The same intent and request code 1 make a later call
	 * replace this alarm.
	 */
	public void startCount() {
		Log.d("StartCount", "StartCount");
		Intent notificationIntent = new Intent(this, CountImage.class);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, 1,
				notificationIntent, 0);

		long firstTime = SystemClock.elapsedRealtime();

		firstTime += 10000;// 10 seconds

		// schedule

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				10000, contentIntent);

	}
	
	

	/**
	 * Stores isupdate as "UPDATE" in "ADD_REPORTER"; commit writes synchronously.
	 */
	private void updatePreference() {
		SharedPreferences settings = getSharedPreferences("ADD_REPORTER", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("UPDATE", isupdate);
		editor.commit();
	}

	private void gotonationtwit() {
		Intent nationtwit = new Intent(this, NationNewsTwitterActivity.class);
		// Passes the plain current group name, not the "&grp=" suffix held in grp.
		nationtwit.putExtra("group", NationNewsTwitterActivity.getCurrentGroup());
		Log.i(getClass().getSimpleName(), "Group: " + grp + ", " + NationNewsTwitterActivity.getCurrentGroup());
		
		startActivity(nationtwit);
	}
}
