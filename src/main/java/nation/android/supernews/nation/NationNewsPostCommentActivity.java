/*
 * Posts a comment on a tweet item for the stored user and tells the comment list whether to
 * reload. The item id comes as the "id" intent extra and the user id from the "UID" preferences.
 * Each successful post sets update, and on leaving, that flag is written as UPDATE_COMMENT to the
 * "COMMENT" preferences, where the comment list reads it.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nation.android.supernews.utils.Utils;

public class NationNewsPostCommentActivity extends Activity {

	String id, uid = "";

	FrameLayout frameTop;
	/**
	 * Becomes true after any successful post in this visit; writing false on exit means the list
	 * reloads only when something was posted.
	 */
	boolean update = false;

	EditText commentText;
	ImageButton postBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(NationSuperNewsApplication.getThemeId(this));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nationnews_post_comment);
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		SharedPreferences preferences = getSharedPreferences("UID", MODE_PRIVATE);
		uid = preferences.getString("UID", "");
		NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();
		frameTop = (FrameLayout) findViewById(R.id.frameTop);
		postBtn = (ImageButton) findViewById(R.id.postBtn);
		commentText = (EditText) findViewById(R.id.commentText);

		frameTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setUpdate();
				finish();
			}
		});

		postBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String comment = commentText.getText().toString();
				// An empty comment is ignored with no message.
				if (!comment.equals("")) {
					// A reply of "0" after trimming counts as success; anything else, including
					// "Fail", is a failure.
					if (postComment(comment).equals("0")) {
						update = true;
						commentText.setText("");
						Toast.makeText(NationNewsPostCommentActivity.this, "Post comment successfully", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(NationNewsPostCommentActivity.this, "Post comment fail", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setUpdate();

	}

	private void setUpdate() {
		SharedPreferences preferences = getSharedPreferences("COMMENT", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Overwrites any earlier value, so a flag from a previous visit does not carry over.
		editor.putBoolean("UPDATE_COMMENT", update);
		editor.commit();
	}

	private String postComment(String comment) {

		String url = "http://api.newsportal.example/user/comment.php";
		String urlParameters = "UID=" + uid;
		urlParameters += "&type=twitter";
		urlParameters += "&item_id=" + id;
		String urlComment = "...";

		try {
			// The comment text is URL-encoded as UTF-8 before it goes into the form body.
			urlComment = URLEncoder.encode(comment, "UTF-8");

		} catch (UnsupportedEncodingException e) {

		}

		urlParameters += "&comment=" + urlComment;
		Log.d("Comment", "Comment:" + urlComment);
		String result = "Fail";
		try {
			// On IOException the result stays "Fail", which the caller treats as a failed post.
			result = Utils.PostConnection(url, urlParameters);
		} catch (IOException e) {

		}

		Log.d("PostComment", "Result:" + result);
		// Trimmed so a reply with surrounding whitespace or a newline still compares equal to "0".
		return result.trim();
	}

}
