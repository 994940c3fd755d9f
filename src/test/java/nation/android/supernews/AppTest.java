/*
 * Base for the Robolectric tests. It starts the service once per test class and resets the app's
 * statics before each test. Its helpers run the main looper and the app's threads until a
 * condition holds, open the activities that screens start, and take a device through sign-in,
 * following and the launch sequence.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import nation.android.supernews.data.DeclareDB;
import nation.android.supernews.nation.AdsScreen;
import nation.android.supernews.nation.NationNewsTwitterActivity;
import nation.android.supernews.nation.NationSuperNewsApplication;
import nation.android.supernews.nation.SignIn2Activity;
import nation.android.supernews.nation.SplashScreen;
import nation.android.supernews.utils.Utils;
import newsservice.NewsService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app against the news service's replacement, doing only the host's part. */
public abstract class AppTest {

	/**
	 * The device id launchToAds uses; the other helpers take an id, so each test can sign in a
	 * separate account.
	 */
	protected static final String DEVICE = "356938035643809";

	/** Told of each screen that open() and launchToAds() open (the start command prints them). */
	protected static Consumer<Activity> shown = a -> { };

	/** The last timeline that timeline() opened, to hand it new intents. */
	protected static ActivityController<NationNewsTwitterActivity> timelineController;

	@BeforeClass
	public static void startService() throws Exception {
		NewsService.start();
	}

	@Before
	public void freshProcess() {
		// A phone starts a new process with fresh statics; Robolectric keeps them between tests.
		DeclareDB.mSqlLiteDatabase = null;
		NationSuperNewsApplication.textSize = 0;
		NationSuperNewsApplication.count = 0;
	}

	/** Lets the main looper and the app's threads run until cond holds (10 s at most). */
	protected static void until(BooleanSupplier cond) throws InterruptedException {
		// Each round drains the main looper, tests cond, then sleeps 20 ms so background threads
		// can post. For example, a condition that comes true after 300 ms ends the loop at about
		// the 15th round.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// Reached only after 10 s without cond holding, so a stuck test fails instead of hanging.
		throw new AssertionError("timed out");
	}

	/** The next activity that a started. */
	protected static Intent next(Activity a) throws InterruptedException {
		// Peeks so the intent stays queued while waiting, then takes it; each started intent is
		// returned only once.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The intent must name a component. Passing it to buildActivity gives the new activity its
		// extras, and setup runs create, start and resume.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
		shown.accept(activity);
		return activity;
	}

	protected static void advance(long seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	protected static void setDeviceId(String id) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Sets the id the app reads as the device's own; LaunchTest shows that an empty id is
		// refused.
		shadowOf(tm).setDeviceId(id);
	}

	/** Signs a new device in through SignIn2Activity and returns its UID. */
	protected static String signIn(String device) throws Exception {
		setDeviceId(device);
		SignIn2Activity activity = Robolectric.buildActivity(SignIn2Activity.class).setup().get();
		// The next started activity marks the end of sign-in; only then is the UID in the "UID"
		// preferences.
		next(activity);
		return activity.getSharedPreferences("UID", 0).getString("UID", "");
	}

	/** Sets the user's followed reporters of a group on the service, as the reporter screen does. */
	protected static void follow(String uid, String grp, String ids) throws Exception {
		// ids is a comma-separated list such as "101,104,106"; the response body must trim to "0"
		// or the test fails.
		assertEquals("0", Utils.PostConnection("http://www.newsfeed.example/user/follow_update2.php",
				"follow=" + ids + "&UID=" + uid + "&grp=" + grp).trim());
	}

	/** Opens a channel's timeline as the portal does and waits for its rows (count includes the "more" footer). */
	protected static NationNewsTwitterActivity timeline(String group, int rows) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NationNewsTwitterActivity.class);
		if (group != null) {
			intent.putExtra("group", group);
		}
		timelineController = Robolectric.buildActivity(NationNewsTwitterActivity.class, intent).setup();
		NationNewsTwitterActivity activity = timelineController.get();
		// With rows 0 it returns right after setup. Otherwise it waits until the adapter exists
		// and reports exactly rows, for example 11 for ten entries plus the footer.
		if (rows > 0) {
			until(() -> activity.getListView().getAdapter() != null && activity.getListView().getAdapter().getCount() == rows);
		}
		return activity;
	}

	/** Launches the app as the host does and follows it through sign-in to the ad screen. */
	protected static AdsScreen launchToAds() throws Exception {
		setDeviceId(DEVICE);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shown.accept(splash);
		// Waits for the ad download to settle, then moves the clock 5 s so the splash's delayed
		// start of sign-in is due.
		until(() -> !AdsScreen.adsLoading);
		advance(5);
		Intent signIn = next(splash);
		assertEquals(SignIn2Activity.class.getName(), signIn.getComponent().getClassName());
		SignIn2Activity activity = open(signIn);
		Intent ads = next(activity);
		assertEquals(AdsScreen.class.getName(), ads.getComponent().getClassName());
		// Sign-in must finish itself when it hands over, so pressing back on the ad screen cannot
		// return to it.
		assertTrue(activity.isFinishing());
		return open(ads);
	}
}
