package nation.android.supernews.nation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Opened from a notification. It removes notification 0, so the notification must be posted with
 * id 0.
 */
public class NotificationDisplay extends Activity {



	@Override

	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Blur whatever lies behind this activity
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		//Now we need to reactivate our application

		// Get a handle on the system notification manager.

			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// Cancel the notification that was tapped.

			nm.cancel(0);  

			// Launch your application.

			Intent i = new Intent(this, NationNewsTwitterActivity.class);

			i.setAction(Intent.ACTION_MAIN);

			// NEW_TASK starts the timeline in its own task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(i);

			// Closes this screen so it does not stay on the back stack.
			finish();

	}



}
