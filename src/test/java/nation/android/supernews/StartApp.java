/*
 * Runs the app in Robolectric with native graphics and prints the visible text of every screen it
 * shows. It then waits for the start screen's content and saves that screen's rendered pixels as a
 * PNG.
 */
package nation.android.supernews;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import nation.android.supernews.nation.AdsScreen;
import nation.android.supernews.nation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test): starts the news service, launches the app as a phone does and
 * follows its own navigation to the start screen, printing each screen and drawing the last one
 * to target/start-screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// Each activity handed to shown is printed when it appears.
		shown = StartApp::print;
		AdsScreen ads = launchToAds();
		advance(15);
		Activity screen = open(next(ads));
		// The start screen may have no mainappContent container; when it has one, drawing waits
		// until it holds a child.
		until(() -> ((ViewGroup) screen.findViewById(R.id.mainappContent)) == null
				|| ((ViewGroup) screen.findViewById(R.id.mainappContent)).getChildCount() > 0);
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and draw renders the whole window tree
		// into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream needs the target directory to exist. The stream is closed after
		// compress even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drew " + screen.getClass().getSimpleName() + " to target/start-screen.png");
	}

	private static void print(Activity a) {
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + a.getClass().getSimpleName() + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// A hidden view is skipped with all its children. Texts are appended depth first, each
		// non-empty one after " | ".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
