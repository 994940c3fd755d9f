/*
 * A broadcast receiver that asks a server how many new items there are and posts a status-bar
 * notification when the answer is not zero. onReceive reads the UID, reporter and timeline id from
 * three preference files and the current group, then sends them as form parameters. It passes the
 * trimmed reply to setNotify. A static flag on NationSuperNewsApplication stops polls from
 * overlapping. makeIntent and setNotify use the context field that onReceive stores, so they only
 * work after onReceive has set it.
 */
package nation.android.supernews.nation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;

import nation.android.supernews.utils.Utils;

public class AlertNews extends BroadcastReceiver {
	
	private NotificationManager mNotificationManager;
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		this.context = context;
		
		Log.d("AlertNews","AlertNews");
		// While another poll holds the flag, a broadcast is dropped, not queued.
		if(!(NationSuperNewsApplication.updating)) {
			NationSuperNewsApplication.updating = true;
			
			String UID = context.getSharedPreferences("UID", Context.MODE_PRIVATE).getString("UID", "");
			String reporter = context.getSharedPreferences("REPORTERS",Context.MODE_PRIVATE).getString("REPORTERS", "");
			String timeline = context.getSharedPreferences("TIMELINE",Context.MODE_PRIVATE).getString("TIMELINEID", "");
			
			Log.d("Alert Value","TimelineId="+timeline+" UID="+UID+" Reporter="+reporter);
			
			
			String path = "http://www.newsfeed.example/twitter/checktimeline2.php";
			
	        String urlParameters = "UID=" + UID;
	        urlParameters += "&brand=" + "AND";
	        urlParameters += "&appname=" + "NSN";
			urlParameters += "&user="+reporter;
			urlParameters += "&timeline="+timeline;
	        urlParameters += "&grp="+NationNewsTwitterActivity.getCurrentGroup();
	        
			// Stays "0" if the post throws IOException, so a network failure counts as nothing
			// new.
			String result = "0";
			
			try {
				result = Utils.PostConnection(path, urlParameters).trim();
			} catch (IOException e) {
			}
			
			Log.d("AlertResult","Alert Result= " + result);
			// A reply of "0" or "" posts nothing; any other text, such as "3", becomes the message
			// "3 new messages".
			if (!result.equals("0") && !result.equals("")){
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				setNotify(result);
			}

			// Clearing the flag lets the next broadcast poll again.
			NationSuperNewsApplication.updating = false;
		}

	}
	
	
	private PendingIntent makeIntent() {  
		// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one pending
		// intent that opens NotificationDisplay.
		return PendingIntent.getActivity(context, 0,  
	            new Intent(context, NotificationDisplay.class)
	            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),  
	        PendingIntent.FLAG_UPDATE_CURRENT);
	} 

	private void setNotify(String number) {
	     Notification notif = new Notification();

	     notif.contentIntent=makeIntent();

	     String msg = number+ " new messages";
	     notif.tickerText= msg;
	     notif.icon= R.drawable.icon_supernews;
	 	     
	     RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_balloon);
	     contentView.setTextViewText(R.id.text, msg);
	     contentView.setImageViewResource(R.id.icon, R.drawable.icon_supernews);
	     
	     notif.contentView = contentView;
	     
	     // Id 0 makes each new notification replace the previous one instead of stacking.
	     mNotificationManager.notify(0,notif);
	 }	
}
