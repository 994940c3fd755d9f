/*
 * Signs a device in, opens MainPortalActivity and waits for its ten channel icons. It then taps
 * the icons under a chosen network state to check which channels open a timeline and which answer
 * with an alert. It also drives the My News panel through paging, sharing and closing. Each test
 * uses its own device id, so accounts and followed reporters do not mix between tests.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nation.android.supernews.nation.MainPortalActivity;
import nation.android.supernews.nation.NationNewsCommentActivity;
import nation.android.supernews.nation.NationNewsTwitterActivity;
import nation.android.supernews.nation.R;
import nation.android.supernews.nation.Register;
import nation.android.supernews.nation.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The main portal's channel icons and the My News panel. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest extends AppTest {

	/**
	 * Set by openPortal and read by icon and tapIcon, so openPortal must run first in each test.
	 */
	private MainPortalActivity portal;

	private MainPortalActivity openPortal(String device) throws Exception {
		signIn(device);
		portal = Robolectric.buildActivity(MainPortalActivity.class).setup().get();
		LinearLayout icons = portal.findViewById(R.id.mainappContent);
		// The icons appear asynchronously and the tests index them 0 to 9, so all ten must exist
		// first.
		until(() -> icons.getChildCount() == 10);
		return portal;
	}

	private View icon(int index) {
		return ((LinearLayout) portal.findViewById(R.id.mainappContent)).getChildAt(index);
	}

	private String tapIcon(int index) throws Exception {
		// Reset so that a dialog from an earlier tap is not taken as this tap's answer.
		ShadowAlertDialog.reset();
		icon(index).performClick();
		// A tap answers either with an alert or by starting an activity; the result is the alert's
		// message, or null when an activity was started.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(portal).peekNextStartedActivity() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void channelIconsFollowThePrivilegesAndATapRechecks() throws Exception {
		openPortal("100000000000004");
		// The shadow bitmap's description names its drawable, so icon 2 must use bt_can_nw_2 and
		// icon 3 must use bt_nation_cha without the 2 suffix.
		String inactive = shadowOf(((BitmapDrawable) ((ImageView) icon(2)).getDrawable()).getBitmap()).getDescription();
		assertTrue(inactive, inactive.contains("bt_can_nw_2"));
		String active = shadowOf(((BitmapDrawable) ((ImageView) icon(3)).getDrawable()).getBitmap()).getDescription();
		assertTrue(active, active.contains("bt_nation_cha") && !active.contains("bt_nation_cha2"));

		// A Wi-Fi-only device has no mobile network at all.
		ConnectivityManager networks = (ConnectivityManager) portal.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info at all and Wi-Fi connected: icon 3 must still open its channel
		// without an alert.
		shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(networks).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(null, tapIcon(3));
		Intent channel = shadowOf(portal).getNextStartedActivity();
		assertEquals(NationNewsTwitterActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("NTC", channel.getStringExtra("group"));

		// Each of these taps is answered with its own alert; only icon 2's alert offers
		// registration, and its positive button opens Register.
		assertEquals("Service not found", tapIcon(9));
		assertEquals("Use for EDGE or GPRS only", tapIcon(4));
		assertEquals("xxx only (for AIS only)", tapIcon(6));
		assertEquals("Do you want to register CAN_NW", tapIcon(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent register = next(portal);
		assertEquals(Register.class.getName(), register.getComponent().getClassName());
		Register page = open(register);
		// The tapped group's code must reach the registration address as grp.
		assertEquals("http://www.portal.example/register.php?grp=CAN_NW", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		portal.findViewById(R.id.settingbtn).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myNewsListsTheFollowedReportersNewsAndPagesOn() throws Exception {
		String uid = signIn("100000000000005");
		// openPortal signs the same device in again and must find this account and its followed
		// reporters.
		follow(uid, "ALL", "101,104,106");
		openPortal("100000000000005");
		View panel = portal.findViewById(R.id.home_mynews_layout);
		LinearLayout news = portal.findViewById(R.id.news_list);
		portal.findViewById(R.id.home_bt_mynews_start).performClick();
		// First page: ten news rows plus the More News footer at index 10.
		until(() -> news.getChildCount() == 11);
		assertEquals(View.VISIBLE, panel.getVisibility());
		TextView more = (TextView) news.getChildAt(10);
		assertEquals("More News", more.getText().toString());
		more.performClick();
		// A second page adds two rows and moves the footer to index 12.
		until(() -> news.getChildCount() == 13);
		assertEquals("More News", ((TextView) news.getChildAt(12)).getText().toString());
		for (int end = 0; end < 2; end++) { // past the last page nothing more comes, and More News still answers
			news.getChildAt(12).performClick();
			// The loading dialog must close on its own as the clock advances one second per round,
			// and the list must stay at 13.
			Dialog loading = ShadowDialog.getLatestDialog();
			until(() -> {
				advance(1);
				return !loading.isShowing();
			});
			assertEquals(13, news.getChildCount());
		}

		news.getChildAt(0).findViewById(R.id.shareBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.commentPic).performClick();
		assertEquals(NationNewsCommentActivity.class.getName(), next(portal).getComponent().getClassName());

		// Closing must both hide the panel and remove every row.
		portal.findViewById(R.id.home_bt_mynews_end).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, news.getChildCount());
	}

	@Test
	public void myNewsWithoutAFollowedReporterCloses() throws Exception {
		// This new device follows nobody, so My News must show no_reporter and the panel must end
		// up hidden.
		openPortal("100000000000006");
		portal.findViewById(R.id.home_bt_mynews_start).performClick();
		String noReporter = RuntimeEnvironment.getApplication().getString(R.string.no_reporter);
		until(() -> noReporter.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, portal.findViewById(R.id.home_mynews_layout).getVisibility());
	}
}
