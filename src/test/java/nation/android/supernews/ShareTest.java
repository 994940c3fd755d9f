/*
 * Opens a MAIN timeline for a fresh device and works through the share popup of its first row. It
 * follows each sharing path: an e-mail intent; Twitter sign-in by PIN, then a retweet, the length
 * check and logout; and Facebook sign-in, post and logout. Before each popup tap the dialog record
 * is reset, so the next dialog read is the one that tap opened.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.android.Facebook;

import nation.android.supernews.nation.NationNewsTwitterActivity;
import nation.android.supernews.nation.R;
import nation.android.supernews.twitter.OAuthHelp;
import nation.android.supernews.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a news item by e-mail, Twitter and Facebook from the row's share popup. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

	/**
	 * Set by openTimeline, and popup reads row 0 from it, so openTimeline must run first in each
	 * test.
	 */
	private NationNewsTwitterActivity t;

	private AlertDialog popup() throws Exception {
		ListView list = t.getListView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.shareBtn).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog tap(AlertDialog dialog, int id) throws Exception {
		// Without the reset, an earlier dialog would satisfy until at once and be returned instead
		// of the new one.
		ShadowAlertDialog.reset();
		dialog.findViewById(id).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		until(() -> true);
	}

	private NationNewsTwitterActivity openTimeline(String device) throws Exception {
		follow(signIn(device), "MAIN", "101");
		return t = timeline("MAIN", 5);
	}

	@Test
	public void emailSendsTheItem() throws Exception {
		openTimeline("100000000000020");
		popup().findViewById(R.id.emailPic).performClick();
		Intent mail = next(t);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Nation Super News ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Tennis star reaches final"));
	}

	@Test
	public void twitterSignsInByPinThenRetweets() throws Exception {
		openTimeline("100000000000021");
		AlertDialog web = tap(popup(), R.id.twiiterPic);
		WebView page = (WebView) ((ViewGroup) shadowOf(web).getView()).getChildAt(0);
		// The sign-in dialog's first child is a WebView. Its last loaded URL is fetched, and the
		// regex keeps only the digits between oauth_pin"> and the next <.
		String html = Utils.GetConnection(shadowOf(page).getLastLoadedUrl()); // the user reads the PIN
		String pin = html.replaceAll("(?s).*oauth_pin\">(\\d+)<.*", "$1");
		ShadowAlertDialog.reset();
		press(web, DialogInterface.BUTTON_POSITIVE);
		AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		// An empty PIN is refused by toast and a fresh PIN dialog is shown, hence the re-read
		// below.
		press(pinDialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Pin code is required", ShadowToast.getTextOfLatestToast());
		pinDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(pinDialog).getView()).getChildAt(0)).setText(pin);
		press(pinDialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(new OAuthHelp(t).hasAccessToken());
		assertEquals("nsn_reader", t.getSharedPreferences("tweet_preferences", 0).getString("TWEETUSER", ""));

		AlertDialog online = tap(popup(), R.id.twiiterPic);
		assertEquals("nsn_reader is online.", shadowOf(online).getMessage().toString());
		ShadowAlertDialog.reset();
		press(online, DialogInterface.BUTTON_NEGATIVE); // Continue
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
		EditText status = post.findViewById(R.id.textStatus);
		// Continue prefills a retweet: RT, the author's handle, the item's text and its link.
		assertEquals("RT @city_desk: Tennis star reaches final http://www.newsfeed.example/story/1025", status.getText().toString());
		post.findViewById(R.id.buttonUpdate).performClick();
		assertEquals("Retweet Successfully", ShadowToast.getTextOfLatestToast());

		AlertDialog again = tap(popup(), R.id.twiiterPic);
		ShadowAlertDialog.reset();
		press(again, DialogInterface.BUTTON_NEGATIVE);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		post = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) post.findViewById(R.id.textStatus)).setText(new String(new char[141]).replace('\0', 'x'));
		post.findViewById(R.id.buttonUpdate).performClick();
		assertEquals("Status is over 140 characters or duplicate.", ShadowToast.getTextOfLatestToast());

		// On the online dialog the positive button logs out, which clears the stored access token.
		press(tap(popup(), R.id.twiiterPic), DialogInterface.BUTTON_POSITIVE); // Log out
		assertFalse(new OAuthHelp(t).hasAccessToken());
	}

	@Test
	public void facebookSignsInPostsAndSignsOut() throws Exception {
		openTimeline("100000000000022");
		AlertDialog share = popup();
		share.findViewById(R.id.facebookPic).performClick();
		until(() -> Facebook.USER_NAME.equals(t.getFacebookUsername()));
		assertFalse(share.isShowing());

		AlertDialog online = tap(popup(), R.id.facebookPic);
		assertEquals(Facebook.USER_NAME + " is online.", shadowOf(online).getMessage().toString());
		press(online, DialogInterface.BUTTON_NEGATIVE); // Continue: post the item
		Facebook fb = new Facebook();
		// A fresh Facebook object, restored from the stored session, reads back post-1, which must
		// hold the item's text and its author.
		nation.android.supernews.facebook.SessionStore.restore(fb, t);
		String posted = fb.request("post-1");
		assertTrue(posted, posted.contains("Tennis star reaches final") && posted.contains("city_desk"));

		press(tap(popup(), R.id.facebookPic), DialogInterface.BUTTON_POSITIVE); // Log out
		until(() -> "You have logged out! ".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(t.getFacebookUsername().length() > 0);
	}
}
