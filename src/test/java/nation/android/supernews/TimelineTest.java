/*
 * Builds timelines for fresh devices and checks what each shows: paging, refresh and row size, the
 * group opened when none is given, and the banner alarm's life with the screen. It also covers
 * error cases from the reporter list, choosing reporters, and the comment flow. Each test signs in
 * its own device id before following reporters.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import nation.android.supernews.nation.AddUserNationNewsTwitterActivity;
import nation.android.supernews.nation.CountImage;
import nation.android.supernews.nation.NationNewsCommentActivity;
import nation.android.supernews.nation.NationNewsPostCommentActivity;
import nation.android.supernews.nation.NationNewsTwitterActivity;
import nation.android.supernews.nation.NationSuperNewsApplication;
import nation.android.supernews.nation.R;
import nation.android.supernews.nation.SignIn2Activity;
import nation.android.supernews.utils.Utils;
import nation.android.supernews.xml.NationTweetTimeLineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A channel's timeline, choosing its reporters, comments on a news item. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends AppTest {

	/**
	 * Builds a fresh row view for the position and reads its tweetMessage, so the result follows
	 * the adapter's data rather than what is on screen.
	 */
	private static String text(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tweetMessage)).getText().toString();
	}

	@Test
	public void timelineShowsTheGroupsNewsPagesRefreshesAndSwitchesRowSize() throws Exception {
		String uid = signIn("100000000000010");
		follow(uid, "MAIN", "101,102,103");
		follow(uid, "NTC", "104");
		NationNewsTwitterActivity t = timeline("MAIN", 11);
		ListView list = t.getListView();
		assertTrue(text(list, 0), text(list, 0).contains("Fishermen return after storm"));
		// Three MAIN reporters give 11 rows. Clicking row 10, the last, loads the next page to 13,
		// and refresh returns to the first page of 11.
		list.getAdapter().getView(10, null, list).performClick();
		until(() -> list.getAdapter().getCount() == 13);
		t.findViewById(R.id.refreshBtn).performClick();
		until(() -> list.getAdapter().getCount() == 11);
		// The text-size button sets textSize to 1, and a row built afterwards contains a userName
		// view.
		t.findViewById(R.id.textSizeBtn).performClick();
		until(() -> NationSuperNewsApplication.textSize == 1);
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.userName) != null);

		// Started without a group (the start screen, the alert), it opens on the group it last showed.
		timeline("NTC", 5);
		timeline(null, 5);
		assertEquals("NTC", NationNewsTwitterActivity.getCurrentGroup());

		// The banner's 10 s wake-up alarm runs only while the timeline is shown.
		AlarmManager alarms = (AlarmManager) t.getSystemService(Context.ALARM_SERVICE);
		// True while any scheduled alarm targets CountImage; pause must cancel it and resume must
		// set it again.
		java.util.function.BooleanSupplier banner = () -> shadowOf(alarms).getScheduledAlarms().stream().anyMatch(
				a -> CountImage.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()));
		assertTrue(banner.getAsBoolean());
		timelineController.pause();
		assertFalse(banner.getAsBoolean());
		timelineController.resume();
		assertTrue(banner.getAsBoolean());
	}

	@Test
	public void timelineErrorsFromTheReporterList() throws Exception {
		signIn("100000000000011");
		// This device follows nobody, so MAIN shows 0 rows, the no_reporter toast and the
		// bg_news_twitter background on listRow.
		NationNewsTwitterActivity none = timeline("MAIN", 0);
		String noReporter = RuntimeEnvironment.getApplication().getString(R.string.no_reporter);
		until(() -> noReporter.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.bg_news_twitter, shadowOf(none.findViewById(R.id.listRow).getBackground()).getCreatedFromResId());

		// An unknown group gives the system_error toast; MGT opens a dialog with the message below
		// instead of rows.
		timeline("NOT_A_GROUP", 0);
		String systemError = RuntimeEnvironment.getApplication().getString(R.string.system_error);
		until(() -> systemError.equals(ShadowToast.getTextOfLatestToast()));

		// The reset makes the until below wait for the dialog that MGT opens.
		ShadowAlertDialog.reset();
		timeline("MGT", 0);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Use for EDGE or GPRS only", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A UID the server does not know sends the timeline to SignIn2Activity with the
		// login_again toast.
		RuntimeEnvironment.getApplication().getSharedPreferences("UID", 0).edit().putString("UID", "*unknown").commit();
		NationNewsTwitterActivity stale = timeline("MAIN", 0);
		assertEquals(SignIn2Activity.class.getName(), next(stale).getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingReportersSavesThemAndReopensTheTimeline() throws Exception {
		String uid = signIn("100000000000012");
		follow(uid, "MAIN", "101");
		NationNewsTwitterActivity t = timeline("MAIN", 5);
		t.findViewById(R.id.addEditorBtn).performClick();
		AddUserNationNewsTwitterActivity editor = open(next(t));
		ListView list = editor.getListView();
		// The editor lists 3 reporters. Row 0 (101) starts checked because it is followed, and
		// checking row 1 adds 102.
		until(() -> list.getAdapter().getCount() == 3);
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.userCheck)).isChecked());
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.userCheck)).setChecked(true);
		// Going back saves the choice. REPORTERS becomes 101,102, the UPDATE flag is set, the
		// server's follow list matches, and the timeline is reopened on MAIN.
		editor.onBackPressed();
		Intent back = next(editor);
		assertEquals("MAIN", back.getStringExtra("group"));
		until(() -> "Update reporter successfully.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("101,102", editor.getSharedPreferences("REPORTERS", 0).getString("REPORTERS", ""));
		assertTrue(editor.getSharedPreferences("ADD_REPORTER", 0).getBoolean("UPDATE", false));
		assertEquals("101,102", Utils.GetConnection("http://news.example/user/follow_list2.php?UID=" + uid + "&grp=MAIN").trim());

		AddUserNationNewsTwitterActivity again = open(new Intent(editor, AddUserNationNewsTwitterActivity.class));
		ListView list2 = again.getListView();
		until(() -> list2.getAdapter().getCount() == 3);
		// Menu.FIRST + 1 clears every check. Going back with none checked is refused by toast, and
		// the editor stays open.
		shadowOf(again).clickMenuItem(android.view.Menu.FIRST + 1); // Unselect
		again.onBackPressed();
		assertEquals("Select a reporter before update.", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());

		// The reporter-group list reuses its rows; a reused row shows and opens its own group.
		shadowOf(t).clickMenuItem(android.view.Menu.FIRST + 2);
		ListView groups = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Row 0's view is passed back as convertView for position 1, so the reused row must show
		// grp[1] and start the timeline with grp_value[1].
		View reused = groups.getAdapter().getView(1, groups.getAdapter().getView(0, null, groups), groups);
		assertEquals(t.getResources().getStringArray(R.array.grp)[1], ((TextView) reused.findViewById(R.id.grpText)).getText().toString());
		reused.performClick();
		assertEquals(t.getResources().getStringArray(R.array.grp_value)[1], shadowOf(t).getNextStartedActivity().getStringExtra("grp"));
	}

	@Test
	public void commentsShowPostAndRaiseTheRowsCount() throws Exception {
		follow(signIn("100000000000013"), "MAIN", "102");
		NationNewsTwitterActivity t = timeline("MAIN", 5);
		ListView list = t.getListView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.shareBtn).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		share.findViewById(R.id.commentPic).performClick();
		Intent toComments = next(t);
		NationNewsCommentActivity comments = open(toComments);
		ListAdapter shown = comments.getListView().getAdapter();
		// The latest dialog here is the comment list's loading dialog. When it closes the fetch is
		// done, leaving 0 comments.
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		until(() -> !loading.isShowing());
		assertEquals(0, shown.getCount());

		comments.findViewById(R.id.addCommentBtn).performClick();
		Intent toPost = next(comments);
		NationNewsPostCommentActivity post = open(toPost);
		// Posting an empty box shows no toast at all. A real post shows a toast and empties the
		// box.
		post.findViewById(R.id.postBtn).performClick(); // empty: nothing posted
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		EditText box = post.findViewById(R.id.commentText);
		box.setText("Roads are clear now");
		post.findViewById(R.id.postBtn).performClick();
		assertEquals("Post comment successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		post.onBackPressed();

		// Even a RESULT_CANCELED result makes the comment list reload and show the one new
		// comment.
		shadowOf(comments).receiveResult(toPost, Activity.RESULT_CANCELED, null);
		until(() -> shown.getCount() == 1);
		assertEquals("Roads are clear now", ((TextView) shown.getView(0, null, comments.getListView()).findViewById(R.id.commentText)).getText().toString());
		comments.onBackPressed();

		// Back on the timeline, the same result raises row 0's comment count to "1", and its
		// message text ends with that count.
		shadowOf(t).receiveResult(toComments, Activity.RESULT_CANCELED, null);
		advance(1);
		assertEquals("1", ((NationTweetTimeLineData) list.getAdapter().getItem(0)).getComment_count());
		assertTrue(text(list, 0), text(list, 0).endsWith("1"));
	}
}
