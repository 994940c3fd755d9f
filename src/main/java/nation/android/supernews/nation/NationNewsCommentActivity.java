/*
 * Shows one tweet with its comment thread and reloads the thread after the user posts a comment.
 * The tweet's author, avatar URL, age, text and id come in as intent extras; the avatar is taken
 * from the shared image cache or loaded on a background thread. Comments are fetched and parsed on
 * a worker thread, which posts the parsed list or a failure code to a main-thread Handler; that
 * Handler fills the adapter and then schedules a repeating alarm. Reloading after a post depends
 * on the post screen writing the UPDATE_COMMENT flag into the "COMMENT" preferences before it
 * closes, and this screen writes the comment count there as it leaves.
 */
package nation.android.supernews.nation;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nation.android.supernews.data.CacheImage;
import nation.android.supernews.utils.LoadImage;
import nation.android.supernews.utils.Utils;
import nation.android.supernews.xml.NationTweetCommentData;
import nation.android.supernews.xml.NationTweetCommentHandler;

public class NationNewsCommentActivity extends ListActivity {
	private ImageView userPic;
	private TextView userName;
	private TextView timeAgo;
	private TextView tweetMessage;
	private Button addCommentBtn;
	private FrameLayout frameTop;
	List<NationTweetCommentData> list = new ArrayList<NationTweetCommentData>();
	private Handler handler;
	private Thread thread;
	NationCommentBaseAdapter nBaseAdapter;
	private ProgressDialog progress;
	/**
	 * id is the tweet item id from the extras; uid is read from the "UID" preferences and defaults
	 * to empty.
	 */
	String id, uid = "";
	boolean updateComment = false;
	public static final int EVT_LOADED = 2;
	public static final int EVT_LOADFAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(NationSuperNewsApplication.getThemeId(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nationnews_comment);
		NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();
		SharedPreferences preferences = getSharedPreferences("UID", MODE_PRIVATE);
		uid = preferences.getString("UID", "");
		// The caller must supply extras with username, userurl, timeago, message and id.
		Bundle bundle = getIntent().getExtras();
		String username = bundle.getString("username");
		String userurl = bundle.getString("userurl");
		String timeago = bundle.getString("timeago");
		String message = bundle.getString("message");
		id = bundle.getString("id");
		frameTop = (FrameLayout) findViewById(R.id.frameTop);
		userPic = (ImageView) findViewById(R.id.userPic);
		userName = (TextView) findViewById(R.id.userName);
		timeAgo = (TextView) findViewById(R.id.timeAgo);
		tweetMessage = (TextView) findViewById(R.id.tweetMessage);
		addCommentBtn = (Button) findViewById(R.id.addCommentBtn);

		// Created in onCreate, so it runs on the main thread; worker threads post results here
		// rather than touching views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != LoadImage.LOADED) // the avatar may arrive before the comments
					progress.dismiss();
				CacheImage cache;
				switch (msg.what) {
				
				case EVT_LOADFAIL:
					Toast.makeText(NationNewsCommentActivity.this, "Load fail.", Toast.LENGTH_SHORT).show();
					// The alarm is scheduled whether the load succeeded or failed.
					startCount();
					break;
				case EVT_LOADED:
					nBaseAdapter.updateList((List<NationTweetCommentData>) msg.obj);
					startCount();
					break;
				case LoadImage.LOADED:
					// Image loaded by LoadImage
					cache = (CacheImage) msg.obj;
					// The loaded avatar is marked loaded and stored in the shared cache under its
					// URL, so later screens reuse it.
					cache.status = CacheImage.LOADED;
					NationSuperNewsApplication.cache_img.put(cache.url, cache);
					userPic.setImageBitmap(cache.bitmap);
			
					break;
				}
			}
		};

		// A cache hit shows the avatar at once; otherwise a default icon is shown until LoadImage
		// posts LoadImage.LOADED.
		if (NationSuperNewsApplication.cache_img.containsKey(userurl)) {
			CacheImage im = NationSuperNewsApplication.cache_img.get(userurl);
			userPic.setImageBitmap(im.bitmap);
		} else {
			userPic.setImageResource(R.drawable.icon_supernews);
			new Thread(new LoadImage(userurl, handler)).start();
		}

		userName.setText(Html.fromHtml(username));
		userName.setMovementMethod(LinkMovementMethod.getInstance());
		timeAgo.setText(timeago);
		tweetMessage.setText(Html.fromHtml(message));
		tweetMessage.setMovementMethod(LinkMovementMethod.getInstance());

		frameTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the current comment count before the screen closes.
				setUpdateflag();

				finish();
			}
		});

		addCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(NationNewsCommentActivity.this, NationNewsPostCommentActivity.class);
				i.putExtra("id", id);
				// The result code is not read; onActivityResult decides whether to reload from the
				// shared preference flag.
				startActivityForResult(i, 0);
			}
		});

		nBaseAdapter = new NationCommentBaseAdapter();
		setListAdapter(nBaseAdapter);

		// Get comments from the server

		progress = ProgressDialog.show(NationNewsCommentActivity.this, null, getResources().getString(R.string.loading_message), true, true);
		// The progress dialog stays up until the Handler gets EVT_LOADED or EVT_LOADFAIL.
		thread = new Thread(new GetComment());
		thread.start();
	}

	public void startCount() {
		Log.d("StartCount", "+++StartCount Comment");

		// Uses request code 1 and the same intent every time, so each call matches the same
		// PendingIntent and replaces the earlier alarm.
		Intent intent = new Intent(this, CountImage.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		// First firing is 1 * 10 * 1000 = 10000 ms after now, and it then repeats every 10000 ms.
		firstTime += 1 * 10 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1 * 10 * 1000, sender);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences preferences = getSharedPreferences("COMMENT", MODE_PRIVATE);
		// True only when the post screen recorded a successful post during its last visit.
		boolean update = preferences.getBoolean("UPDATE_COMMENT", false);
		if (update) {

			progress = ProgressDialog.show(NationNewsCommentActivity.this, null, getResources().getString(R.string.loading_message), true, true);

			thread = new Thread(new GetComment());
			thread.start();
		}

	}

	@Override
	public void onBackPressed() {
		// The count is still written after super finishes the activity, because finish does not
		// stop this method.
		super.onBackPressed();
		setUpdateflag();

	}

	private void setUpdateflag() {
		SharedPreferences preferences = getSharedPreferences("COMMENT", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored as text, for example "3" for three loaded comments.
		editor.putString("COUNT_COMMENT", String.valueOf(list.size()));
		editor.commit();
	}

	class NationCommentBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated for every call and wrapped for lazy view lookup.
			View row = getLayoutInflater().inflate(R.layout.row_comment, parent, false);
			NationNewsCommentViewWrapper wrapper = new NationNewsCommentViewWrapper(row);
			NationTweetCommentData model = list.get(position);

			wrapper.getUsername().setText(model.getName());
			wrapper.getComment().setText(model.getComment());
			Log.d("GetView", "GetView position=" + position);
			// Even positions (0, 2, 4 and so on) get a gray background, giving alternating
			// stripes.
			if (position % 2 == 0) {

				row.setBackgroundResource(android.R.color.darker_gray);
			}
			row.setTag(wrapper);
			return row;

		}

		/**
		 * The field is repointed to the parsed list, so adapter and activity both read the new
		 * data afterwards.
		 */
		public void updateList(List<NationTweetCommentData> mDatas) {
			list.clear();
			list = mDatas;
			this.notifyDataSetChanged();
		}
	}

	class GetComment implements Runnable {

		@Override
		public void run() {

			// The request carries UID, type=twitter, the item id and format=xml as query
			// parameters.
			String url = "http://api.newsportal.example/user/getComment.php?UID=" + uid;
			
			url += "&type=twitter";
			url += "&item_id=" + id + "&format=xml";
			NationTweetCommentHandler commenthandler = new NationTweetCommentHandler();

			try {
				String xml = Utils.GetConnection(url);
				// Two marker comments are removed from the response before it is parsed as XML.
				xml = xml.replace(" /* FRESH SQL DATA */", " ");
				xml = xml.replace(" /* CACHE DATA */", " ");
				Log.d("xml", "Xml from server:" + xml);

				InputStream is = new ByteArrayInputStream(xml.getBytes());
				Xml.parse(is, Xml.Encoding.UTF_8, commenthandler);

				Message msg = new Message();

				// The parsed comment list travels to the main thread as the message object.
				msg.obj = commenthandler.getComments();
				msg.what = EVT_LOADED;
				handler.sendMessage(msg);
			} catch (Exception e) {
				// Any error, whether in the connection or the parsing, becomes EVT_LOADFAIL.
				handler.sendEmptyMessage(EVT_LOADFAIL);
			}
		}

	}

	public Object fetch(String address) throws MalformedURLException, IOException {
		URL url = new URL(address);
		return url.getContent();
	}

}
