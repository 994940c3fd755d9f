package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import nation.android.supernews.data.DeclareDB;
import nation.android.supernews.nation.AdsScreen;
import nation.android.supernews.nation.SignIn2Activity;
import nation.android.supernews.nation.SplashScreen;
import newsservice.NewsService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app against the news service's replacement, doing only the host's part. */
public abstract class AppTest {

	protected static final String DEVICE = "356938035643809";

	@BeforeClass
	public static void startService() throws Exception {
		NewsService.start();
	}

	@Before
	public void freshDatabase() {
		DeclareDB.mSqlLiteDatabase = null;
	}

	/** Lets the main looper and the app's threads run until cond holds (10 s at most). */
	protected static void until(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity that a started. */
	protected static Intent next(Activity a) throws InterruptedException {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void advance(long seconds) {
		ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
	}

	protected static void setDeviceId(String id) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(id);
	}

	/** Launches the app as the host does and follows it through sign-in to the ad screen. */
	protected static AdsScreen launchToAds() throws Exception {
		setDeviceId(DEVICE);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		until(() -> !AdsScreen.adsLoading);
		advance(5);
		Intent signIn = next(splash);
		assertEquals(SignIn2Activity.class.getName(), signIn.getComponent().getClassName());
		SignIn2Activity activity = open(signIn);
		Intent ads = next(activity);
		assertEquals(AdsScreen.class.getName(), ads.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return open(ads);
	}
}
