/*
 * Drives the keyword, settings, appearance and default-app screens through Robolectric shadows,
 * and checks what each choice stores and how the timeline reacts to it. Results of activities
 * started for result are not routed automatically. The helpers take the timeline's pending start
 * and hand the child's result code and intent back to it by hand. Dialogs are reached through the
 * latest one ShadowAlertDialog recorded, so each step reads the dialog that the click just before
 * it opened.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import nation.android.supernews.data.DbInewsTweet;
import nation.android.supernews.nation.AlertNews;
import nation.android.supernews.nation.CountImage;
import nation.android.supernews.nation.KeywordActivity;
import nation.android.supernews.nation.NationNewsTwitterActivity;
import nation.android.supernews.nation.NationSuperNewsApplication;
import nation.android.supernews.nation.NotificationDisplay;
import nation.android.supernews.nation.R;
import nation.android.supernews.nation.SettingsActivity;
import nation.android.supernews.xml.NationTweetTimeLineData;
import newsservice.NewsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Keywords, settings, the new-news alert and the bottom banner. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	/** The row as the list shows it, for a long press. */
	private static View row(ListView list, int i) throws Exception {
		// getChildAt returns only rows the list has attached, so this waits for layout to reach
		// row i; the long press then comes from a row that sits inside the list.
		until(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	/**
	 * Types into the latest dialog, whose whole custom view is the EditText, and confirms it.
	 * until(() -> true) then lets the work the click posted run before the caller checks toasts or
	 * counts.
	 */
	private static void answer(String text) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> true);
	}

	/** Opens the timeline menu's keyword screen, picks the row and hands the choice back. */
	private static void chooseKeyword(NationNewsTwitterActivity t, KeywordActivity k, int row) throws Exception {
		// Taking the pending start here keeps the intent the timeline started with, so
		// receiveResult below can match it to that request. keywords only peeks, so this call
		// still finds it.
		ShadowActivity.IntentForResult started = shadowOf(t).getNextStartedActivityForResult();
		ListView list = k.getListView();
		// Builds a fresh row for the given position and presses its keyBtn; the activity finishing
		// shows the choice was set as its result.
		list.getAdapter().getView(row, null, list).findViewById(R.id.keyBtn).performClick();
		assertTrue(k.isFinishing());
		shadowOf(t).receiveResult(started.intent, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
	}

	private static KeywordActivity keywords(NationNewsTwitterActivity t) throws Exception {
		shadowOf(t).clickMenuItem(Menu.FIRST);
		return open(shadowOf(t).peekNextStartedActivityForResult().intent);
	}

	@Test
	public void keywordsAreKeptAndFilterTheTimeline() throws Exception {
		follow(signIn("100000000000030"), "MAIN", "101,102,103");
		NationNewsTwitterActivity t = timeline("MAIN", 11);
		KeywordActivity k = keywords(t);
		ListView list = k.getListView();
		// The list starts with one default row. The blank entry is refused, and the second storm
		// is refused as a duplicate, which leaves 2 rows.
		assertEquals(1, list.getAdapter().getCount());
		k.findViewById(R.id.addKeywordBtn).performClick();
		answer("");
		assertEquals("Keyword is blank.", ShadowToast.getTextOfLatestToast());
		k.findViewById(R.id.addKeywordBtn).performClick();
		answer("storm");
		k.findViewById(R.id.addKeywordBtn).performClick();
		answer("storm");
		assertEquals("Keyword is exist.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is the default row and refuses editing. Row 1 (storm) is changed to rain through
		// the dialog's edt_keyword field.
		row(list, 0).performLongClick();
		k.onContextItemSelected(new RoboMenuItem(Menu.FIRST));
		assertEquals("Default item,can't modify.", ShadowToast.getTextOfLatestToast());
		row(list, 1).performLongClick();
		k.onContextItemSelected(new RoboMenuItem(Menu.FIRST)); // Edit
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.edt_keyword)).setText("rain");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> true);
		chooseKeyword(t, k, 1);
		until(() -> t.getListView().getAdapter().getCount() == 3);
		for (int i = 0; i < 2; i++) {
			String text = ((NationTweetTimeLineData) t.getListView().getAdapter().getItem(i)).getText().toLowerCase();
			assertTrue(text, text.contains("rain"));
		}

		KeywordActivity k2 = keywords(t);
		k2.findViewById(R.id.addKeywordBtn).performClick();
		answer("volcano");
		// A keyword added third sits at row 2. No item matches it, and a toast reports that
		// nothing matched.
		chooseKeyword(t, k2, 2);
		until(() -> "No timelines found for 'volcano'".equals(ShadowToast.getTextOfLatestToast()));

		KeywordActivity k3 = keywords(t);
		ListView list3 = k3.getListView();
		row(list3, 2).performLongClick();
		// Menu.FIRST + 1 is Delete and needs the confirm dialog's positive button. Afterwards row
		// 2 is gone, and choosing the default row 0 brings back all 11 items.
		k3.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 1)); // Delete
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> list3.getAdapter().getCount() == 2);
		chooseKeyword(t, k3, 0);
		until(() -> t.getListView().getAdapter().getCount() == 11);
	}

	@Test
	public void settingsAreSavedAndDriveTheAlertThemeAndStartScreen() throws Exception {
		follow(signIn("100000000000031"), "SUTHICHAI", "107");
		NationNewsTwitterActivity t = timeline("SUTHICHAI", 4);
		shadowOf(t).clickMenuItem(Menu.FIRST + 1);
		ShadowActivity.IntentForResult toSettings = shadowOf(t).getNextStartedActivityForResult();
		SettingsActivity s = open(toSettings.intent);
		s.findViewById(R.id.intervalBtn).performClick();
		AlertDialog intervals = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the interval list is confirmed. The second opening picks item 3 but cancels,
		// so the stored index stays 1, as INDEX and the reopened button's Every 5 minutes show.
		shadowOf(intervals).clickOnItem(1);
		intervals.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> true);
		s.findViewById(R.id.intervalBtn).performClick();
		shadowOf(intervals).clickOnItem(3);
		intervals.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // a cancelled choice is not kept
		until(() -> true);
		((CheckBox) s.findViewById(R.id.reloadChk)).setChecked(true);
		// frameTop saves the screen: the interval index goes to the SETTING_INEWS preferences, and
		// the reload flag is read back as "1" from DbInewsTweet.
		s.findViewById(R.id.frameTop).performClick();
		assertEquals("1", new DbInewsTweet().fetchSelection(1).getString(1));
		assertEquals(1, s.getSharedPreferences("SETTING_INEWS", 0).getInt("INDEX", 0));
		SettingsActivity reopened = open(new Intent(s, SettingsActivity.class));
		assertEquals("Every 5 minutes", ((Button) reopened.findViewById(R.id.intervalBtn)).getText().toString());
		assertTrue(((CheckBox) reopened.findViewById(R.id.reloadChk)).isChecked());

		// The timeline sets the alert; when it fires with news newer than the last seen, a notification is posted.
		shadowOf(t).receiveResult(toSettings.intent, Activity.RESULT_OK, null);
		AlarmManager alarms = (AlarmManager) t.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alert = null;
		// Several alarms may be scheduled, so the one whose PendingIntent targets AlertNews is
		// kept; if more than one matches, the last one wins.
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AlertNews.class.getName())) {
				alert = a;
			}
		}
		assertNotNull(alert);
		// Index 1 gives a repeat of 5 × 60 × 1000 = 300000 ms, the same five minutes the button
		// shows.
		assertEquals(5 * 60 * 1000, alert.interval);
		NotificationManager nm = (NotificationManager) t.getSystemService(Context.NOTIFICATION_SERVICE);
		alert.operation.send();
		until(() -> true); // the broadcast is delivered on the main looper
		// No news is newer than the last seen yet, so notification 0 stays absent. Adding an item
		// for reporter 107, whom this user follows, makes the next firing post it.
		assertNull(shadowOf(nm).getNotification(0));
		NewsService.addNews(1031, "107", System.currentTimeMillis(), "nsn,", "", "Breaking news from the talk show");
		alert.operation.send();
		until(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("1 new messages", n.tickerText.toString());
		// Opening the notification's content intent cancels the notification and forwards to the
		// timeline. newIntent hands that intent to the live timeline, which grows from 4 items to
		// 5.
		NotificationDisplay display = open(shadowOf(n.contentIntent).getSavedIntent());
		assertNull(shadowOf(nm).getNotification(0));
		Intent back = next(display);
		assertEquals(NationNewsTwitterActivity.class.getName(), back.getComponent().getClassName());
		timelineController.newIntent(back);
		until(() -> t.getListView().getAdapter().getCount() == 5);

		// Appearance and default app, from the settings screen.
		reopened.findViewById(R.id.appearanceBtn).performClick();
		Activity appearance = open(shadowOf(reopened).getNextStartedActivity());
		ListView colors = appearance.findViewById(R.id.listView);
		// Row 2's colorRadio picks a colour and frameTop saves it. A KeywordActivity opened later
		// resolves its window background to darkBlue.
		colors.getAdapter().getView(2, null, colors).findViewById(R.id.colorRadio).performClick();
		appearance.findViewById(R.id.frameTop).performClick();
		TypedValue background = new TypedValue();
		open(new Intent(t, KeywordActivity.class)).getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		assertEquals(t.getResources().getColor(R.color.darkBlue), background.data);

		reopened.findViewById(R.id.defaultappBtn).performClick();
		Activity defaultApp = open(shadowOf(reopened).getNextStartedActivity());
		ListView apps = defaultApp.findViewById(R.id.listView);
		// Row 1 of the default-app list makes the timeline the class the application starts with.
		apps.getAdapter().getView(1, null, apps).findViewById(R.id.appRadio).performClick();
		defaultApp.findViewById(R.id.frameTop).performClick();
		assertEquals(NationNewsTwitterActivity.class, NationSuperNewsApplication.getStartApp());
	}

	@Test
	public void bottomBannerShowsTheAdsInTurnAndOpensTheirLinks() throws Exception {
		launchToAds();
		assertEquals(2, NationSuperNewsApplication.adsDatas.size());
		KeywordActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), KeywordActivity.class));
		View banner = screen.findViewById(R.id.frameButtom);
		// After launch adsDatas holds two ads. Each banner click opens the current ad's link, and
		// then a CountImage broadcast steps to the next ad.
		assertTrue(banner.getBackground() instanceof BitmapDrawable);
		String[] links = new String[3];
		for (int i = 0; i < 3; i++) {
			banner.performClick();
			links[i] = shadowOf(screen).getNextStartedActivity().getDataString();
			new CountImage().onReceive(screen, new Intent(screen, CountImage.class));
		}
		assertEquals("http://www.newsapp.example/ads/click.php?id=2", links[0]);
		assertEquals("http://www.newsapp.example/ads/click.php?id=3", links[1]);
		// With two ads the turn wraps: the clicks land on ads 0, 1, 0, so the third link repeats
		// the first.
		assertEquals(links[0], links[2]);
	}
}
