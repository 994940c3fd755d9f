/*
 * Follows the app from launch. The splash signs the device in and reaches the ad screen. From
 * there the app goes on to the portal by itself, to the chosen start screen on skip, or to the
 * ad's link on more. The remaining tests cover an ad that fails or whose screen was left early,
 * and device ids that sign-in refuses.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import nation.android.supernews.data.DbDefault;
import nation.android.supernews.data.DbUserData2;
import nation.android.supernews.nation.AdsScreen;
import nation.android.supernews.nation.MainPortalActivity;
import nation.android.supernews.nation.NationNewsTwitterActivity;
import nation.android.supernews.nation.R;
import nation.android.supernews.nation.SignIn2Activity;
import nation.android.supernews.thread.LoadImageRunnable;
import nation.android.supernews.xml.NationTweetAdsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Launch, sign-in by the device's id, the ad screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

	@Test
	public void launchSignsInShowsTheAdThenThePortal() throws Exception {
		AdsScreen ads = launchToAds();
		assertNotNull(AdsScreen.bannerVo.getLink());
		String uid = ads.getSharedPreferences("UID", 0).getString("UID", "");
		// The saved UID must be "*" followed by 40 lowercase hex digits, and it must equal column
		// 2 of DbUserData2's first row.
		assertTrue(uid, uid.matches("\\*[0-9a-f]{40}"));
		assertEquals(uid, new DbUserData2().fetchSelection(1).getString(2));

		// Once the ad image is the screen's background, 15 s of clock must take the screen on to
		// the portal.
		until(() -> ads.findViewById(R.id.ads_screen_main).getBackground() instanceof BitmapDrawable);
		advance(15);
		assertEquals(MainPortalActivity.class.getName(), next(ads).getComponent().getClassName());
	}

	@Test
	public void skipOpensTheChosenStartScreenAndMoreOpensTheAdLink() throws Exception {
		AdsScreen ads = launchToAds();
		// The start screen is changed after the ad screen opened, so the choice must be read when
		// skip is pressed.
		new DbDefault().updateDefaultApp(1, 1);
		ads.findViewById(R.id.ads_screen_skip).performClick();
		assertEquals(NationNewsTwitterActivity.class.getName(), next(ads).getComponent().getClassName());

		// Built directly; bannerVo is static, so it still holds the link from the launch above.
		AdsScreen again = Robolectric.buildActivity(AdsScreen.class).setup().get();
		again.findViewById(R.id.ads_screen_more).performClick();
		Intent link = next(again);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(AdsScreen.bannerVo.getLink(), link.getDataString());
	}

	@Test
	public void adsThatCannotBeFetchedOrAreLeftEndQuietly() throws Exception {
		// Left with back while loading: the late ad neither crashes nor opens the next screen.
		AdsScreen.initialController();
		// Marked as still loading, so the screen waits for the ad as it would during a real
		// launch.
		AdsScreen.adsLoading = true;
		ActivityController<AdsScreen> left = Robolectric.buildActivity(AdsScreen.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// The failure arrives after the screen was destroyed; the static handler must still handle
		// it and clear adsLoading.
		AdsScreen.mHandler.sendEmptyMessage(AdsScreen.LOAD_FAIL);
		until(() -> !AdsScreen.adsLoading);
		Thread.sleep(700); // the screen's waiting thread posts its show message
		advance(15);
		// No activity may have been started from the screen that was left.
		assertEquals(null, shadowOf(left.get()).getNextStartedActivity());

		// The ad image can't be fetched: the screen stops waiting and shows the plain splash.
		AdsScreen.adsLoading = true;
		AdsScreen ads = Robolectric.buildActivity(AdsScreen.class).setup().get();
		// Runs on this thread with a host under .invalid, a name that never resolves, so the fetch
		// fails.
		new LoadImageRunnable(ads, "http://ads.invalid/splash.png", AdsScreen.mHandler, 1).run();
		until(() -> !AdsScreen.adsLoading);
		until(() -> ads.findViewById(R.id.ads_progress_bar).getVisibility() == android.view.View.GONE);

		// A bottom banner whose address is no image keeps the bundled banner.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		NationTweetAdsData.setDisplay(((WindowManager) ads.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay());
		NationTweetAdsData banner = new NationTweetAdsData();
		banner.setAds_image("http://www.newsfeed.example/ads/click.php?id=1");
		// With no bitmap from the download, the image must be built from banner_01.
		assertEquals(R.drawable.banner_01, shadowOf(banner.getImage()).getCreatedFromResId());
	}

	@Test
	public void signInRefusesAMissingOrUnknownDeviceId() throws Exception {
		// An empty id is refused at once; "not-a-number" is refused once the service answers, and
		// no further screen opens.
		setDeviceId("");
		Robolectric.buildActivity(SignIn2Activity.class).setup();
		assertEquals("This device is not supported.", ShadowToast.getTextOfLatestToast());

		setDeviceId("not-a-number");
		SignIn2Activity refused = Robolectric.buildActivity(SignIn2Activity.class).setup().get();
		String invalid = RuntimeEnvironment.getApplication().getString(R.string.invalid_email_phone);
		until(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(refused).getNextStartedActivity());
	}
}
