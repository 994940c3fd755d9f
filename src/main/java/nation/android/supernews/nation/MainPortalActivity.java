/*
 * Home portal screen that shows one icon per news group, asks a privilege service which groups
 * this user may open, and opens or explains each group on tap. onCreate builds the icon list with
 * loadData, then starts a worker thread whose parsed result goes to mHandler. That handler paints
 * each icon active or inactive and attaches a controlAppItemListener, which asks the service again
 * on every tap before opening the group's activity. MyNewsHandle drives a slide-down panel that
 * fetches the user's followed reporters and their timeline off the main thread, renders rows with
 * share actions and pages with a "More News" row. Worker threads never touch views: each posts a
 * Message with a numeric code to a Handler built on the main thread, and that Handler does all
 * view work.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import nation.android.supernews.data.CacheImage;
import nation.android.supernews.data.IntentData;
import nation.android.supernews.data.XmlPullCheckprivParser;
import nation.android.supernews.facebook.BaseDialogListener;
import nation.android.supernews.facebook.BaseRequestListener;
import nation.android.supernews.facebook.LoginButton;
import nation.android.supernews.facebook.SessionEvents;
import nation.android.supernews.facebook.SessionStore;
import nation.android.supernews.twitter.TwitterExample;
import nation.android.supernews.utils.DebugUtil;
import nation.android.supernews.utils.ImageUtil;
import nation.android.supernews.utils.LoadImage;
import nation.android.supernews.utils.Utils;
import nation.android.supernews.xml.NationTweetTimeLineData;
import nation.android.supernews.xml.NationTweetTimeLineHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every network call runs on a plain Thread, and the results come back through Handlers that were
 * created while onCreate ran, so their handleMessage bodies run on the main thread.
 */
public class MainPortalActivity extends Activity {

	private ImageButton logoutbtn;
	private static final String TAG = "NationSuperNews";
	private ImageButton settingbtn;
	/**
	 * Read from the "UID" preferences file, with an empty default, and placed in every query
	 * string. The My News code reloads it only while it is still empty.
	 */
	private String uid = "";
	private int mynewsBarHeight = 50;
	private GoogleAnalyticsTracker tracker;
	private LinearLayout mainappContent;
	
	/**
	 * Request code for the settings screen. onActivityResult ignores request codes, so returning
	 * from settings restarts the portal like any other result.
	 */
	private static final int REQUEST_SETTING = 1;

	public static final boolean IS_TEST = false;

	/**
	 * Message codes for mHandler. ParserNationCheckPrivilegeRunnable always posts these two error
	 * codes, so any success code passed to it must differ from 1 and 2. INITIAL_APP (3) and
	 * INITIAL_CONTROL (65537) both do.
	 */
	private static final int SHOW_XML_ERROR_DIALOG = 1;
	private static final int SHOW_OTHER_ERROR_DIALOG = 2;
	private static final int INITIAL_APP = 3;
	
	private RelativeLayout myNewsLayout;
	private ImageView myNewsStartBtn, myNewsEndBtn;
	private Animation myNewsInAnim, myNewsOutAnim;
	
	/**
	 * Screen size read in onCreate before the worker thread starts, so it is set by the time
	 * INITIAL_APP sizes the icons.
	 */
	private int deviceHeight;
	private int deviceWidth;
	
	/**
	 * The scaled top logo. The INITIAL_APP case reads its height to set the top padding of the
	 * icon frame.
	 */
	private Bitmap nationBgBitmap; 
	/**
	 * Filled by loadData. The list index is the display position, which switchcode and
	 * switchbutton map into the server's result list.
	 */
	private List<IntentData> mApps;
	
	private boolean checkInternet = false;
	private Handler mHandler;
	/**
	 * Shown while the first privilege check runs. mHandler dismisses it at the start of every
	 * message, whether the check succeeded or failed.
	 */
	private ProgressDialog appProgressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, otherwise views
		// inflate with the default theme.
		setTheme( NationSuperNewsApplication.getThemeId(this) );
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, which would otherwise make it
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainportal);
		
		mainappContent = (LinearLayout)findViewById(R.id.mainappContent);
		
		myNewsLayout = (RelativeLayout) findViewById(R.id.home_mynews_layout);
		myNewsStartBtn = (ImageView) findViewById(R.id.home_bt_mynews_start);
		myNewsEndBtn = (ImageView) findViewById(R.id.home_bt_mynews_end);
		myNewsInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
		myNewsOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		ScrollView sv = (ScrollView) findViewById(R.id.home_mynews_list);
		
		// The panel starts hidden. Only the start button's MyNewsHandle makes it visible.
		myNewsLayout.setVisibility(View.GONE);
		// Each button gets its own MyNewsHandle instance with its own list and loading dialog.
		// They share only the scroll view and the activity fields.
		myNewsStartBtn.setOnClickListener(new MyNewsHandle(MainPortalActivity.this,sv,MyNewsHandle.MYNEWS_START));
		myNewsEndBtn.setOnClickListener(new MyNewsHandle(MainPortalActivity.this,sv,MyNewsHandle.MYNEWS_END));
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				
				// Dismissing before the switch means an error dialog or the icon list always
				// replaces the loading spinner.
				if (appProgressDialog != null && appProgressDialog.isShowing()) {
					appProgressDialog.dismiss();
				}
				
				switch (msg.what) {
				case SHOW_XML_ERROR_DIALOG:
					AlertDialog.Builder dialogXml = new AlertDialog.Builder(MainPortalActivity.this);
					dialogXml.setMessage("An error ocurred while transforming XML with server, please try again");
					// Retry finishes the portal and reopens sign-in, so the next check starts from
					// a fresh login. Cancel below only finishes the portal.
					dialogXml.setPositiveButton("Retry",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							startActivity(new Intent(MainPortalActivity.this,SignIn2Activity.class));
						}
					});
					dialogXml.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dialogXml.show();
					
					break;
				case SHOW_OTHER_ERROR_DIALOG:
					
					AlertDialog.Builder dialogException = new AlertDialog.Builder(MainPortalActivity.this);
					dialogException.setMessage("Invalid URL or Internet Connection has been lost, please try again");
					dialogException.setPositiveButton("Retry",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							startActivity(new Intent(MainPortalActivity.this,SignIn2Activity.class));
						}

					});
					dialogException.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dialogException.show();
					break;
				case INITIAL_APP:
					// The worker's parsed list. switchcode reads entries 0 to 9, so a list with
					// fewer than ten entries makes get throw IndexOutOfBoundsException on the main
					// thread.
					List<Checkpriv> checkpriv_list = (List<Checkpriv>) msg.obj;
					
					LinearLayout.LayoutParams mainappContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					mainappContentParams.gravity = Gravity.RIGHT;
					
					// One ImageView per group, in loadData order. Each is added to mainappContent
					// with a click listener that carries its index.
					for(int index = 0; index < mApps.size(); index++){
						ImageView appIcon = new ImageView(MainPortalActivity.this);
						// Maps the display position to a result position. For example, index 1
						// reads entry 8 and index 8 reads entry 3.
						int order = switchcode(index);
						Checkpriv data = checkpriv_list.get(order);
						//Get code result from nation server
						String coderesult = data.getcode();	
						//Get group name from   nation server
						String nameresult = data.getname();
						//Get group name of each icon
						IntentData intentData = mApps.get(index);
						String grpcheck = intentData.getLabel();
						Bitmap appIconBitmap;
						
						// Decode mapping icon to be active icon
						if (coderesult.equals("0") && nameresult.equals(grpcheck) ) {
							appIconBitmap = BitmapFactory.decodeResource(getResources(), intentData.getIcon());
						} else {
							appIconBitmap = BitmapFactory.decodeResource(getResources(), intentData.getIcon2());
						}
						
						checkInternet = true;
						// Example: on a 480x800 screen each icon is resized to 288 wide
						// (480*60/100) and 114 high (800/7, integer division).
						int newIconHeight = deviceHeight / 7;
						int newIconWidth = (deviceWidth * 60) / 100;
						
						
						appIconBitmap = ImageUtil.resizeBitmap(newIconWidth, newIconHeight, appIconBitmap);
						
						appIcon.setImageBitmap(appIconBitmap);
						appIcon.setOnClickListener(new controlAppItemListener(index));
						// The same LayoutParams object is reused for every icon. The margin is the
						// same on each pass: a 10px gap below each icon.
						mainappContentParams.setMargins(0, 0, 0, 10);
						mainappContent.addView(appIcon,mainappContentParams);
					}
					
					FrameLayout mainappFrmLayout = (FrameLayout) findViewById(R.id.mainapp_items);
					// Example: a scaled logo 200px high pushes the icon frame down by 100px, so
					// the icons start halfway down the logo.
					int mainappFrmLayoutPaddingTop = nationBgBitmap.getHeight() / 2;
					mainappFrmLayout.setPadding(0, mainappFrmLayoutPaddingTop , 0, 0);
					
					
					checkInternet = false;
					
					if (checkInternet == true && !isInternetOn()) {
						Toast.makeText(MainPortalActivity.this,R.string.network_problem_message,Toast.LENGTH_LONG).show();
						finish();
					}
					
					
					
					break;
				}
			}
		};
		
		
		
		
		// The last argument makes the dialog cancelable, so the user can dismiss it before the
		// check returns.
		appProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading_main), true, true);
		
		/*** Read image Logo of Nation News Super ***/
		nationBgBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mainapp_top_logo);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		deviceHeight=display.getHeight();
		deviceWidth = display.getWidth();
		
		// The logo is scaled to 70% of the screen width, for example 336px on a 480px-wide screen.
		int newBgWidth = (deviceWidth * 70) / 100;
		
		// The target point carries only the width, with a height of 0. The point returned by
		// ImageUtil.calculateNewImageSize gives both dimensions passed to resizeBitmap.
		Point newBitmapSize = ImageUtil.calculateNewImageSize(new PointF(nationBgBitmap.getWidth(), nationBgBitmap.getHeight()), new PointF(newBgWidth, 0.0f));
		
		nationBgBitmap = ImageUtil.resizeBitmap(newBitmapSize.x, newBitmapSize.y, nationBgBitmap);
		
		ImageView mainAppTopImgView = (ImageView) findViewById(R.id.mainapp_top);
		mainAppTopImgView.setImageBitmap(nationBgBitmap);
		
		
		settingbtn = ((ImageButton) findViewById(R.id.settingbtn));
		// The click body uses tracker, which is assigned a few lines below. Clicks can only arrive
		// after onCreate returns, so tracker is set by then.
		settingbtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				tracker.trackEvent(
		                "Option",  			// Category
		                "View Option",  		// Action
		                "clicked", 				// Label
		                4);
				Intent i = new Intent(MainPortalActivity.this, SettingsActivity.class);
				startActivityForResult(i, REQUEST_SETTING);
				
			}
			
		});
		
		tracker = GoogleAnalyticsTracker.getInstance();

		// The second argument is the dispatch period in seconds. onDestroy dispatches whatever is
		// still queued.
		tracker.start("UA-XXXXXXXX-X", 20, this);
		
		//Calling checkpriv
		loadData();
		SharedPreferences prefs = getSharedPreferences("UID",Context.MODE_PRIVATE);
		uid = prefs.getString("UID", "");
		String url = "http://www.portal.example/user/checkpriv2.php";
		String urlParameters = "UID="+ uid;
		urlParameters = urlParameters + "&brand=AND";
		urlParameters = urlParameters + "&appname=NSN";
		// The ten group codes sent here match the ten loadData labels. The reply is read through
		// switchcode, so changing this list or its order means changing that mapping as well.
		urlParameters = urlParameters + "&grp=MAIN,SUTHICHAI,CAN_NW,NTC,MGT,TNT,BBN,KCL,CRW,NNA";
		urlParameters = urlParameters + "&rev=101";
		
		String urlcheck = url + "?" + urlParameters;
		
		// The parse and network work runs off the main thread. mHandler gets either INITIAL_APP
		// with the list or one of the two error codes.
		new Thread(new ParserNationCheckPrivilegeRunnable(urlcheck, mHandler, INITIAL_APP)).start();
		
	}
	/**
	 * A fixed permutation of 0 to 9 (0→0, 1→8, 2→9, 3→1, 4→2, 5→4, 6→5, 7→6, 8→3, 9→7). Any other
	 * index falls back to 0. It must stay identical to switchbutton.
	 */
	private int switchcode(int index){
		int getContentposition;
		switch(index){
		case 0:
			getContentposition = 0;
			break;
		case 1:
			getContentposition = 8;
			break;
		case 2:
			getContentposition = 9;
			break;
		case 3:
			getContentposition = 1;
			break;
		case 4:
			getContentposition = 2;
			break;
		case 5:
			getContentposition = 4;
			break;	
		case 6:
			getContentposition = 5;
			break;
		case 7:
			getContentposition = 6;
			break;
		case 8:
			getContentposition = 3;
			break;
		case 9:
			getContentposition = 7;
			break;
		default:
			getContentposition = 0;
		}
		return getContentposition;
	}
	//Count Image
	public void startCount() {
		// A repeating alarm that broadcasts to CountImage every 10 seconds, first firing 10
		// seconds from now on the elapsed-realtime clock and waking the device. Request code 1
		// must match stopCount, or cancel will not find this alarm.
		Intent intent = new Intent(this, CountImage.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 10000;
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10000, sender);
	
	}
	/**
	 * Sends any queued analytics events before the activity is torn down.
	 */
	protected void onDestroy() {
        tracker.dispatch(); 
		super.onDestroy();
	}
	
	/**
	 * Returns true when the mobile or Wi-Fi network is connected or connecting. Either NetworkInfo
	 * may be null on devices without that radio, and every other state, including all-null,
	 * returns false.
	 */
	public final boolean isInternetOn() {
	    ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // ARE WE CONNECTED TO THE NET (a device may have no mobile or no Wi-Fi network at all)
	    NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if ( mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
	         mobile != null && mobile.getState() == NetworkInfo.State.CONNECTING ||
	         wifi != null && wifi.getState() == NetworkInfo.State.CONNECTING ||
	         wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED ) 
	    {
	        return true;
	    }
	    else if (mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED ||
	            wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED ) 
	    {
	        return false;
	    }
	    return false;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopCount();
	}
	public void stopInterval() {
		// Cancels only an alarm whose PendingIntent matches this AlertNews intent and request code
		// 0.
		Intent intent = new Intent(this, AlertNews.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}
	public void stopCount() {
		// Rebuilds the same intent and request code 1 as startCount, so AlarmManager treats it as
		// the same PendingIntent and cancels it.
		Intent intent = new Intent(this, CountImage.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);

	     Intent i = new Intent(this, MainPortalActivity.class);
         startActivity(i);
		 finish();
	     }
	
	/**
	 * One listener per icon, holding that icon's display index. Every tap reruns the privilege
	 * check, so access is decided by the server's current answer, not the one painted at startup.
	 */
	private class controlAppItemListener implements View.OnClickListener{

		/**
		 * The success code for this handler. It must differ from SHOW_XML_ERROR_DIALOG and
		 * SHOW_OTHER_ERROR_DIALOG, which the worker posts on failure.
		 */
		private static final int INITIAL_CONTROL = 65537;
		private int index;
		private Handler controlAppHandler;
		public controlAppItemListener(int indexVar){
			index = indexVar;
			// Built in the constructor, which runs inside mHandler's INITIAL_APP case on the main
			// thread, so these callbacks can show dialogs.
			controlAppHandler = new Handler(){
				public void handleMessage(Message msg) {
					switch(msg.what){
					case SHOW_XML_ERROR_DIALOG:
						AlertDialog.Builder dialogXml = new AlertDialog.Builder(MainPortalActivity.this);
						dialogXml.setMessage("An error ocurred while transforming XML with server, please try again");
						// Unlike the startup error dialogs, OK here only closes the dialog and the
						// portal stays open.
						dialogXml.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						dialogXml.show();
						break;
					case SHOW_OTHER_ERROR_DIALOG:
						AlertDialog.Builder dialogException = new AlertDialog.Builder(MainPortalActivity.this);
						dialogException.setMessage("Invalid URL or Internet Connection has been lost, please try again");
						dialogException.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}

						});
						dialogException.show();
						break;
					case INITIAL_CONTROL:
						List<Checkpriv> checkPrivilegeList = (List<Checkpriv>) msg.obj;
						// The same display-to-result mapping as switchcode. For example, a tap on
						// index 2 reads result entry 9.
						final int codepic = switchbutton(index);
						final Checkpriv data = checkPrivilegeList.get(codepic);
						final String coderesult = data.getcode();
						// The group opens when its code is "0". Index 0 always maps to entry 0 and
						// opens regardless of its code.
						if (coderesult.equals("0") || codepic == 0) {
							
								
								tracker.trackEvent(
						                "Twitter",  			// Category
						                "View tweet",  		// Action
						                mApps.get(index).getLabel(), 				// Label
						                3);
							
											
									
								// Starts the activity class stored in IntentData with the label as
								// the "group" extra. Returning from it triggers onActivityResult,
								// which restarts the portal.
								Intent i = new Intent(MainPortalActivity.this, mApps.get(index).getStartIntent());
								Log.i(getClass().getName(),getClass().getName()+"GROUP: "+mApps.get(index).getLabel());
								i.putExtra("group", mApps.get(index).getLabel());
								startActivityForResult(i, 0);
								
								
									
								
						} else if(coderesult.equals("1")) {
								//Service not found
								AlertDialog.Builder b = new AlertDialog.Builder(MainPortalActivity.this);
								Log.e(getClass().getName(),getClass().getName()+" "+mApps.get(index).getLabel());
								b.setMessage("Service not found");
								b.setNegativeButton("Close", null);
								b.show();
						}else if(coderesult.equals("2")) {
								//Use for EDGE or GPRS only for this network
								AlertDialog.Builder b = new AlertDialog.Builder(MainPortalActivity.this);
								Log.e(getClass().getName(),getClass().getName()+" "+mApps.get(index).getLabel());
								b.setMessage("Use for EDGE or GPRS only");
								b.setNegativeButton("Close", null); 
								b.show();
								Log.e(getClass().getName(),"code result button "+ index +": "+codepic);
						} else if(coderesult.equals("3")) {
								//Use for xxx only for ais
								AlertDialog.Builder b = new AlertDialog.Builder(MainPortalActivity.this);
								Log.e(getClass().getName(),getClass().getName()+" "+mApps.get(index).getLabel());
								b.setMessage("xxx only (for AIS only)");
								b.setNegativeButton("Close", null); 
								b.show();
						}else if(coderesult.equals("4")) {
								//Register group and goto Register page
								Log.e(getClass().getName(),getClass().getName()+" "+mApps.get(index).getLabel());
								AlertDialog.Builder b = new AlertDialog.Builder(MainPortalActivity.this);
								b.setIcon(android.R.drawable.ic_dialog_alert);
								b.setTitle("REGISTER");
								b.setMessage("Do you want to register "+mApps.get(index).getLabel());
								// Yes opens Register with the link from this group's result entry.
								// No just closes the dialog.
								b.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									 
								    public void onClick(DialogInterface dialog, int which) {
								       gotoRegister(data.getlink());
								    }
								});
								b.setNegativeButton(android.R.string.no, null); 
								b.show();
						}
						break;
					}
				}
			};
		}

		// Click item application
		public void onClick(View v) {
			
			// Rebuilds the same query as onCreate, reloading uid in case preferences changed since
			// startup.
			SharedPreferences prefs = getSharedPreferences("UID",Context.MODE_PRIVATE);
			uid = prefs.getString("UID", "");
			String url = "http://www.portal.example/user/checkpriv2.php";
			String urlParameters = "UID="+ uid;
			urlParameters = urlParameters + "&brand=AND";
			urlParameters = urlParameters + "&appname=NSN";
			urlParameters = urlParameters + "&grp=MAIN,SUTHICHAI,CAN_NW,NTC,MGT,TNT,BBN,KCL,CRW,NNA";
			urlParameters = urlParameters + "&rev=101";
			
			String urlcheck = url + "?" + urlParameters;

			// Connectivity is checked first, so without a network the user sees a dialog and no
			// thread is started.
			if (isInternetOn() == true) {
				new Thread(new ParserNationCheckPrivilegeRunnable(urlcheck,controlAppHandler,INITIAL_CONTROL)).start();

		    } else {
		    	AlertDialog.Builder b = new AlertDialog.Builder(MainPortalActivity.this);
	    		
				b.setMessage(" Please check your internet !");
				b.setNegativeButton("Close", null);
				b.show();
		    }
		}

		/**
		 * Must stay identical to switchcode. The two mappings index the same result list for the
		 * same icon.
		 */
		private int switchbutton(int index) {
			int sw_index;
			switch (index) {
			case 0:
				sw_index = 0;
				break;
			case 1:
				sw_index = 8;
				break;
			case 2:
				sw_index = 9;
				break;
			case 3:
				sw_index = 1;
				break;
			case 4:
				sw_index = 2;
				break;
			case 5:
				sw_index = 4;
				break;
			case 6:
				sw_index = 5;
				break;
			case 7:
				sw_index = 6;
				break;
			case 8:
				sw_index = 3;
				break;
			case 9:
				sw_index = 7;
				break;
			default:
				sw_index=0;
			}
			return sw_index;
		}

		private DialogInterface.OnClickListener gotoRegister(String regLink) {
			// Starts Register with the link as "reg_url". The caller ignores the returned value.
			Intent i = new Intent(MainPortalActivity.this, Register.class);
			i.putExtra("reg_url", regLink);
			startActivity(i);
			return null;
		}
		
	}
	
	/**
	 * Click handler for the My News start and end buttons, plus everything the panel needs. It
	 * fetches reporters, loads timeline pages, renders rows and runs the per-row share actions.
	 */
	private class MyNewsHandle implements View.OnClickListener {

		private Context context;
		private ScrollView myNewsScrollView;
		
		/**
		 * MYNEWS_START or MYNEWS_END, fixed at construction. onClick uses it to decide between
		 * opening and closing the panel.
		 */
		private int mynewsType = -1;
		private LinearLayout newsList;
		public static final int MYNEWS_START = 1;
		public static final int MYNEWS_END = 2;
		private static final int REQUEST_REPORTER = 1;
		private static final int REQUEST_SETTING = 2;
		private static final int REQUEST_COMMENT = 3;
		private static final int REQUEST_KEYWORD = 4;
		/**
		 * Codes that worker threads post to myNewsHandler. The values must stay distinct within
		 * this handler.
		 */
		private static final int AFTER_GET_TIME_LINE = 5;
		private static final int AFTER_GET_MORE_NEWS = 6;
		private static final int UPDATE_MYNEWS_VIEW = 7;
		
		private static final int NO_REPORTER = 8;
		private static final int ERR_SYSTEM = 9;
		private static final int NEWS_LOAD_FAIL = 10;
		
		/**
		 * Posted when the reporter service answers "13". The handler then sends the user back to
		 * sign-in.
		 */
		private static final int LOGIN_AGAIN = 16;

		private static final int NETWORK_NOT_SUPPORT = 17;
		
		private String getTimeLineUrlParams;
		private String getTimeLineUrl ;
		/**
		 * The current page of timeline rows. It is replaced, not extended, by each getTimeLine or
		 * moreNews load. getView reads rows from it by position.
		 */
		public List<NationTweetTimeLineData> list;
		public NationNewsTwitterActivity.TimeLineTwitterAdapter timeLineTwitterAdapter;
		public ListView listView;
		
		// Handles results posted by the worker threads
		private Handler myNewsHandler;

		/**
		 * Shown by onClick and by the "More News" row. Every handler branch that ends a load
		 * dismisses it if it is still showing.
		 */
		private ProgressDialog loadingProgress ;

		public String firstTimelineID;
		/**
		 * The timeline id of the last row of the latest page. moreNews sends it as the paging
		 * cursor.
		 */
		public String lastTimelineID;
		public String keyword;
		public String tmpkeyword;
		
		private TwitterExample twitterExample; //SHARE
		private Facebook mFacebook; //SHARE
		private AsyncFacebookRunner mAsyncRunner; //SHARE
		/**
		 * Set on the main thread by SampleRequestListener after a "me" request, and cleared to ""
		 * on logout.
		 */
		public  String FacebookUsername  = "";
		
		public MyNewsHandle( Context c, ScrollView myNewsScrollViewParam, int buttonType ) {
			this.context = c;
			this.myNewsScrollView = myNewsScrollViewParam;
			this.mynewsType = buttonType;
			DebugUtil.showErrorLog(context, "MyNewsType: " + mynewsType );

			// Created in the constructor, which runs in onCreate on the main thread, so every case
			// below may touch views.
			myNewsHandler = new Handler(){
				public void handleMessage(Message msg) {

					
					
						switch( msg.what ){
						
						
						case AFTER_GET_TIME_LINE:
							// The first page: one inflated row per item, then the "More News" row,
							// which therefore is always the last child.
							list = (List<NationTweetTimeLineData>) msg.obj;
							
								for (int i = 0; i < list.size(); i++) {
									newsList.addView(getView(null,i));
								}
								newsList.addView(getMoreNewsView());
								
								if ( loadingProgress != null && loadingProgress.isShowing() )
									loadingProgress.dismiss();
								
							
							break;
							
						case AFTER_GET_MORE_NEWS:
							LinearLayout l = (LinearLayout) myNewsScrollView.findViewById(R.id.news_list);
							// Drops the old "More News" row, which must be the last child, before
							// appending the new page and a fresh "More News" row at the end.
							l.removeViewAt(l.getChildCount() - 1);
							for (int i = 0; i < list.size(); i++) {
								l.addView(getView(null,i));
							}
							l.addView(getMoreNewsView());
							Handler newHandler = new Handler();
							// The 100ms delay lets the new rows be laid out before scrolling, so
							// fullScroll reaches the real bottom.
							newHandler.postDelayed( new Runnable(){
								public void run() {
									if ( loadingProgress != null && loadingProgress.isShowing() )
										loadingProgress.dismiss();
									myNewsScrollView.fullScroll(ScrollView.FOCUS_DOWN);
									myNewsScrollView.invalidate();
								}
							}, 100 );
							
							break;
							
						case UPDATE_MYNEWS_VIEW:
							// arg1 is a pixel offset applied to both the view in obj and the
							// scroll view.
							int v = msg.arg1;
							View view = (View)msg.obj;
							view.offsetTopAndBottom(v);
							myNewsScrollView.offsetTopAndBottom(v);
							break;
						
						case NO_REPORTER:
							// No reporters: close the panel, clear its rows and start the
							// CountImage alarm, mirroring the ERR_SYSTEM case.
							if ( loadingProgress != null && loadingProgress.isShowing() )
								loadingProgress.dismiss();
							
							myNewsLayout.clearAnimation();
							myNewsLayout.startAnimation(myNewsOutAnim);
							myNewsLayout.setVisibility(View.GONE);
							newsList.removeAllViews();
							Toast.makeText(context, R.string.no_reporter, Toast.LENGTH_LONG).show();
							startCount();

							break;
						case LOGIN_AGAIN:
							if ( loadingProgress != null && loadingProgress.isShowing() )
								loadingProgress.dismiss();

							myNewsLayout.clearAnimation();
							myNewsLayout.startAnimation(myNewsOutAnim);
							myNewsLayout.setVisibility(View.GONE);
							newsList.removeAllViews();
							Toast.makeText(context, R.string.login_again, Toast.LENGTH_LONG).show();
							// CLEAR_TOP removes any sign-in activity above an existing one before
							// this portal finishes, so the user lands on a fresh sign-in.
							Intent intent = new Intent(context,SignIn2Activity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							break;
						case NETWORK_NOT_SUPPORT:
							if ( loadingProgress != null && loadingProgress.isShowing() )
								loadingProgress.dismiss();
							
							myNewsLayout.clearAnimation();
							myNewsLayout.startAnimation(myNewsOutAnim);
							myNewsLayout.setVisibility(View.GONE);
							newsList.removeAllViews();
							
							AlertDialog.Builder networkDlg = new AlertDialog.Builder(MainPortalActivity.this);
							networkDlg.setMessage("Use for EDGE or GPRS only");
							networkDlg.setNegativeButton("Close", null);
							networkDlg.show();
							
							break;
						case ERR_SYSTEM:
							if ( loadingProgress != null && loadingProgress.isShowing() )
								loadingProgress.dismiss();

							myNewsLayout.clearAnimation();
							myNewsLayout.startAnimation(myNewsOutAnim);
							myNewsLayout.setVisibility(View.GONE);
							newsList.removeAllViews();
							Toast.makeText(context, R.string.system_error, Toast.LENGTH_LONG).show();
							startCount();
							break;
						case NEWS_LOAD_FAIL:
							// Unlike the other failure cases, the panel stays open with the rows
							// it already shows.
							if ( loadingProgress != null && loadingProgress.isShowing() )
								loadingProgress.dismiss();
							Toast.makeText(context, R.string.network_problem_message, Toast.LENGTH_LONG).show();
							break;
						}
					
					
					
				}
			};
		}

		public void onClick(View v) {
			// The dialog is shown before either branch. The close branch dismisses it at once
			// because nothing loads there.
			loadingProgress = ProgressDialog.show(MainPortalActivity.this, "" , "Loading..." );
			
			// Looked up on every click, so the handler always works on the list inside the current
			// scroll view.
			newsList = (LinearLayout) myNewsScrollView.findViewById(R.id.news_list);

			((RelativeLayout.LayoutParams) myNewsScrollView.getLayoutParams()).setMargins(0, myNewsScrollView.getTop(), 0, 0);
			((RelativeLayout.LayoutParams) v.getLayoutParams()).setMargins(0, v.getTop(), 0, 0);
			
			// Detect Button is Start or End
			if( mynewsType == MYNEWS_START ){
				myNewsLayout.clearAnimation();
				myNewsLayout.startAnimation(myNewsInAnim);
				myNewsLayout.setVisibility(View.VISIBLE);
				getTimeLine();
			}
			else if( mynewsType == MYNEWS_END ){
				myNewsLayout.clearAnimation();
				myNewsLayout.startAnimation(myNewsOutAnim);
				myNewsLayout.setVisibility(View.GONE);
				newsList.removeAllViews();
				loadingProgress.dismiss();
			}
		}

		
		/* 	 * PostConnection using for post parameters to server
		 * 	 * Input : url and its parameters
		 * 	 * Output : received result, default is string
		 * 	 * */
		public String PostConnection(String url, String urlParameters) throws IOException {
			// Getting inputstream from server
			InputStream is = PostInputStream(url, urlParameters);
			return convertStreamToString(is);
		}


		/*
	 	* PostInputStream posts the parameters to the url.
	 	* Input : url and its parameters
	 	* Output : response stream
	 	* */
		public InputStream PostInputStream(String url, String urlParameters)
				throws IOException {


			URL serverUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
			Log.d("Connect Server", "Initail Connect server");
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(true);
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();

			return connection.getInputStream();
		}
		
		/**
		 * convertStreamToString Method using for convert inputstream to string
		 * Input : InputStream
		 * Output : result, (pattern string)
		 * */
		public String convertStreamToString(InputStream is) throws IOException
		{
			String result = "";
			if (is != null && is.available() > -1) {

				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				result = new String(buffer);

			} else {
				result = "null";
			}

			return result;
		}

		// Get view for add to News List Layout //
		private View getView(ViewGroup root, int position) {

			final LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.row_twitertimeline_big, root);
			final NationTweetTimeLineData data = list.get(position);

			// Setting img User
			final ImageView userPic = (ImageView) view.findViewById(R.id.userPic);
			final String userurl = data.getUser_profile_image_url();
			
			
			/************** LOAD image ***************/
			
		    Handler handler = new Handler() {
			        @Override
			        public void handleMessage(Message msg) {
			                switch (msg.what) {
			                case 1:
			                	Toast.makeText(MainPortalActivity.this, "Load fail.", Toast.LENGTH_SHORT).show();
			                	startCount();
			                    break;
			                case 2:
			                    view.notify();
			                    break;
			                case LoadImage.LOADED:
			                	// success
			            	    CacheImage cache = (CacheImage)msg.obj;	    
				        	    // Marks the entry loaded and stores it under its URL, so later
				        	    // rows with the same avatar take the cache branch instead of
				        	    // downloading again.
				        	    cache.status = CacheImage.LOADED;
				        	    NationSuperNewsApplication.cache_img.put(cache.url, cache);
			                	userPic.setImageBitmap(cache.bitmap);
			                    break;
			                }
			        }
		    };
		    
			// Cache hit: use the stored bitmap at once. Miss: show the default icon and start a
			// download thread that replies with LoadImage.LOADED.
			if(NationSuperNewsApplication.cache_img.containsKey(userurl)){
				CacheImage im = NationSuperNewsApplication.cache_img.get(userurl);
				userPic.setImageBitmap(im.bitmap);
			}else{
				userPic.setImageResource(R.drawable.icon_supernews);
				new Thread(new LoadImage(userurl,handler)).start();
			}

			((TextView) view.findViewById(R.id.userName)).setText(Html.fromHtml(data.getUser_screen_name()));
			((TextView) view.findViewById(R.id.userName)).setMovementMethod(LinkMovementMethod.getInstance());
			((TextView) view.findViewById(R.id.timeAgo)).setText(data.getTime_ago());							
			((TextView) view.findViewById(R.id.tweetMessage)).setText(Html.fromHtml(data.getText()));
			((TextView) view.findViewById(R.id.tweetMessage)).setMovementMethod(LinkMovementMethod.getInstance());

			// Hide the indicators the tweet does not have
			if (!data.isNsn()) {
				((ImageView) view.findViewById(R.id.tweet_timeline_nsn)).setVisibility(View.GONE);
			}
			if (!data.isPhoto()) {
				((ImageView) view.findViewById(R.id.tweet_timeline_photo)).setVisibility(View.GONE);
			}
			if (!data.isAudio()) {
				((ImageView) view.findViewById(R.id.tweet_timeline_audio)).setVisibility(View.GONE);
			}
			if (!data.isVideo()) {
				((ImageView) view.findViewById(R.id.tweet_timeline_video)).setVisibility(View.GONE);
			}
			
			// A separator drawable, appended as the row's last child just before the row is
			// returned.
			ImageView im = new ImageView(context);
			
			im.setBackgroundResource(R.drawable.line);
			
			// Share button
			ImageButton imb = (ImageButton) view.findViewById(R.id.shareBtn);
			// The share dialog and its Facebook and Twitter objects are rebuilt on every tap of
			// this row's share button.
			imb.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(MainPortalActivity.this);
						View table = getLayoutInflater().inflate(R.layout.popup_share, null);
			
						builder.setTitle("Share");
						builder.setView(table);
						final AlertDialog alertDialog = builder.create();
						/* Comment data*/
						ImageView commentPic = (ImageView) table.findViewById(R.id.commentPic);
						commentPic.setOnClickListener(new View.OnClickListener() {		
							public void onClick(View v) {
								showComment(data);
							}
						});
						
						/*Facebook*/
						

						 
						final LoginButton facebookPic = (LoginButton) table.findViewById(R.id.facebookPic);
						
						// A fresh Facebook object whose session is restored from SessionStore. Any
						// exception while restoring is only logged, and the code carries on with
						// the object as built.
						mFacebook = new Facebook();
						try
						{
							mAsyncRunner = new AsyncFacebookRunner(mFacebook);
							SessionStore.restore(mFacebook, MainPortalActivity.this );
							SessionEvents.addLogoutListener(new SampleLogoutListener());
							mAsyncRunner.request("me", new SampleRequestListener());
						}
						catch (Exception e)
						{
							Log.d("Facebook-WebView", "Call: SessionStore");
						}
					
						// Binds the login button to this session. SampleAuthListener closes the
						// share dialog once login succeeds.
						facebookPic.init(mFacebook, NationNewsTwitterActivity.PERMISSIONS);
	            		SessionEvents.addAuthListener(new SampleAuthListener(alertDialog));
	    				mAsyncRunner.request("me", new SampleRequestListener());
	            		// The "me" request is asynchronous, so this reads whatever name an earlier
	            		// request already stored, possibly "".
	            		FacebookUsername = getFacebookUsername();
	            		

	            		facebookPic.setOnClickListener(new View.OnClickListener() {

	    					@Override
	    					public void onClick(View v) {
	    							
	    						Log.d("Facebook-WebView", "iSessionValid():"+mFacebook.isSessionValid()+" FacebookUsername:"+getFacebookUsername());
	    					// With a valid session and a known name, the user may log out or post.
	    					// Otherwise the login button's own click action runs.
	    					if (mFacebook.isSessionValid() == true && getFacebookUsername() != "") {
	    						//Creates a dialog helping the user log out.
	    						new AlertDialog.Builder(MainPortalActivity.this).setTitle("Are you?")
	    							.setMessage(FacebookUsername + " is online.")               
	    							.setPositiveButton("Log out",new DialogInterface.OnClickListener()
	    								{
	    									public void onClick(DialogInterface dialog, int whichButton)
	    									{
	    										SessionEvents.onLogoutBegin();
	    										mAsyncRunner.logout(MainPortalActivity.this, new LogoutRequestListener());
	    									}
	    								})
	    							.setNegativeButton("Continue", new DialogInterface.OnClickListener()
	    							{
	    								public void onClick(DialogInterface dialog, int whichButton)
	    								{											
	    									// Only non-null fields go into the feed dialog bundle,
	    									// so a missing value leaves that key out.
	    									Bundle bund = new Bundle();
	    	    								if( data.getUserUrl() != null ){
	    	    									 bund.putString("link", data.getUserUrl());
	    	    								}
	    	    								if( data.getpUser_screen_name() != null ){
	    	    									 bund.putString("name", data.getpUser_screen_name());
	    	    								}
	    	    								if( data.getCreated_at() != null ){
	    	    									 bund.putString("caption", data.getCreated_at());
	    	    								}
	    	    								if( data.getText() != null ){
	    	    								 bund.putString("description", data.getText());
	    	    								}
	    	    								if( data.getUser_profile_image_url() != null ){
	    	    								 bund.putString("picture", data.getUser_profile_image_url());
	    	    								}
	    	    								
	    									mFacebook.dialog(MainPortalActivity.this, "feed", bund , new SampleDialogListener());
	    								}
	    							})
	    							.show();

	    					}//if
	    					
	    					else{
	    						Log.d("Facebook-WebView","Facebook init");
	    						facebookPic.clickAct();
	    					}
	    					Log.d("Facebook-WebView","Facebook init3");


		            	}
	    				});
		            		
							
						
						/*Twitter*/
						ImageView twitterPic = (ImageView) table.findViewById(R.id.twiiterPic);
						twitterExample = new TwitterExample(MainPortalActivity.this);
						twitterPic.setOnClickListener(new View.OnClickListener() {		
							public void onClick(View v) {
	    						
	    						// Logged-in check on the Twitter helper. The name shown comes from
	    						// the "TWEETUSER" preference, with "No user1" as the default.
	    						if (twitterExample.CheckStatus() == true) {
	    							SharedPreferences settings = getSharedPreferences("tweet_preferences", MODE_PRIVATE);
		    						String username = settings.getString("TWEETUSER", "No user1");
	  
	    							twitterExample.ScreenUserName();
	    							
	    							new AlertDialog.Builder(MainPortalActivity.this)
	    	                        .setTitle("Are you on Twitter?")
	    	                        .setMessage(username + " is online.")               
	    	                        .setPositiveButton("Log out", new DialogInterface.OnClickListener() {
	    	                            public void onClick(DialogInterface dialog, int whichButton) {
	    	                            	twitterExample.LogoutTwitter();
	    	                            }
	    	                        })
	    	                        .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
	    	                            public void onClick(DialogInterface dialog, int whichButton) {
	    	                            	// user is already logged in
	    	                            	  String twittText = "RT @"+data.getpUser_screen_name()+": "+data.getpText();
	    	                            	  twitterExample.getTwitter(twittText);
	    	                            }
	    	                        })
	    	                        .show();
	    							
	    							
	    						} 
	    						else {
	    							
	    							twitterExample = new TwitterExample(MainPortalActivity.this);
	    							// Not logged in: a new helper is given empty text.
	    							twitterExample.getTwitter("");
	    							Log.d("TWEET", "onClick else");
	    						}
							
							}
						});
						
						/*Email*/
						ImageView emailPic = (ImageView) table.findViewById(R.id.emailPic);
						emailPic.setOnClickListener(new View.OnClickListener() {		
							public void onClick(View v) {
								// The body joins screen name and text with a space, and showEmail
								// converts it from HTML.
								showEmail(data.getUser_screen_name()+" "+data.getText());
							}
						});
						alertDialog.show();
				}
			});
			
			view.addView(im);
			
			return view;

		}

		/**
		 * Builds the blue "More News" row. Its click shows the loading dialog and runs moreNews on
		 * a worker thread, which replies with AFTER_GET_MORE_NEWS or NEWS_LOAD_FAIL.
		 */
		private TextView getMoreNewsView() {
			TextView tv = new TextView(context);

			tv.setText("More News");
			tv.setTextSize(20);
			
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			l.setMargins(0, 0, 0, 40);
			l.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			tv.setLayoutParams(l);
			tv.setTextColor(Color.BLUE);

			tv.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					loadingProgress = ProgressDialog.show(MainPortalActivity.this, "" , "Loading...");
					new Thread( new Runnable() {
						public void run() {
							moreNews();
						}
					}){}.start();
				}
			});		
			tv.setPadding(0,20,0,20);
			
			return tv;
		}

		private void showComment(NationTweetTimeLineData data) {
			// Both "id" and "timeid" carry the timeline id. Returning from this screen with
			// REQUEST_COMMENT still restarts the portal through onActivityResult.
			Intent i = new Intent(MainPortalActivity.this, NationNewsCommentActivity.class);
			i.putExtra("userid",data.getUser_id());
			i.putExtra("id",data.getTimeline_id());
			i.putExtra("username",data.getUser_screen_name());
			i.putExtra("userurl",data.getUser_profile_image_url());
			i.putExtra("timeago",data.getTime_ago());
			i.putExtra("timeid",data.getTimeline_id());
			i.putExtra("message",data.getText());
			startActivityForResult(i, REQUEST_COMMENT);
		}
		
	
		/**
		 * A GET with DefaultHttpClient that returns the response entity's stream without checking
		 * the status code. The caller reads and closes it.
		 */
		public InputStream getUrlData(String url) throws URISyntaxException, ClientProtocolException, IOException {
	        
	        HttpClient client = new DefaultHttpClient();  
	        HttpGet method = new HttpGet();
	        method.setURI(new URI(url));
	        HttpResponse res = client.execute(method);
	        return res.getEntity().getContent();     
	 
	    }
		private String getReporter() {
			// The base URL already ends in "?", so the parameters are appended directly. The log
			// line adds a second "?" only in the log text.
			String url = "http://www.portal.example/user/follow_list2.php?";
			if( uid.equals("") ){
				SharedPreferences editor = getSharedPreferences("UID", MODE_PRIVATE);
				uid = editor.getString("UID", "");
			}		
			// Initial param followup
			String urlParameters = "UID="+ uid;
			urlParameters = urlParameters + "&brand=AND";
			urlParameters = urlParameters + "&appname=NSN";				
			urlParameters = urlParameters + "&grp=ALL";				
			urlParameters = urlParameters + "&rev=101";

			Log.e(getClass().getName(),"Reporter Url: " + url + "?" + urlParameters );
			// Returns the whole reply trimmed of surrounding whitespace, or null on any exception.
			// getTimeLine treats null as a load failure and "" as no reporters.
			try { 
				InputStream is = getUrlData(url + urlParameters );

				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();
				
				Log.d("MyNewsReporter", "Reporter: " + sb.toString() );
				return sb.toString().trim();
			} 
			catch ( Exception e ){
				e.printStackTrace();
				Log.e("Parse Error", "Parse Timeline Error " + e.getMessage());
				return null; // no answer, unlike "" for no reporters
			}
		}

		
		/**
		 * Runs getReporter and then the timeline request on one worker thread and routes the
		 * outcome to myNewsHandler. null gives NEWS_LOAD_FAIL, "" clears the stored REPORTERS
		 * preference and gives NO_REPORTER, "6" gives ERR_SYSTEM, "13" gives LOGIN_AGAIN, "2"
		 * gives NETWORK_NOT_SUPPORT, and any other reply is used as the user list.
		 */
		private void getTimeLine() {	
			getTimeLineUrl = "http://www.portal.example/twitter/gettimeline3.php";
			if( uid.equals("") ){
				SharedPreferences editor = getSharedPreferences("UID", MODE_PRIVATE);
				uid = editor.getString("UID", "");
			}
			Thread thread = new Thread( new Runnable(){
				public void run() {
					String reporters = getReporter();
										
					if( reporters == null ){
						myNewsHandler.sendEmptyMessage( NEWS_LOAD_FAIL );
					}
					else if( reporters.equals("") ){
						SharedPreferences editor = getSharedPreferences("REPORTERS", MODE_PRIVATE);
				    	SharedPreferences.Editor reportersPre = editor.edit();  
				    	reportersPre.putString("REPORTERS", "");
				    	reportersPre.commit();
				    	myNewsHandler.sendEmptyMessage( NO_REPORTER );
					}
					else if( reporters.equals("6") ){
						myNewsHandler.sendEmptyMessage( ERR_SYSTEM );
					}
					else if( reporters.equals("13")){
						myNewsHandler.sendEmptyMessage( LOGIN_AGAIN );
					
					}else if (reporters.equals("2")){
						   myNewsHandler.sendEmptyMessage( NETWORK_NOT_SUPPORT );
					}
					else{
						String group = "ALL";
						// Initial param gettimeline
						getTimeLineUrlParams = "UID="+ uid;
						getTimeLineUrlParams = getTimeLineUrlParams + "&brand=AND";
						getTimeLineUrlParams = getTimeLineUrlParams + "&appname=NSN";
						getTimeLineUrlParams = getTimeLineUrlParams + "&user=" + reporters;
						// An empty timeline value asks for the first page. moreNews fills it with
						// the last id it has seen.
						getTimeLineUrlParams = getTimeLineUrlParams + "&timeline=";
						getTimeLineUrlParams = getTimeLineUrlParams + "&format=xml";
						// group is fixed to "ALL" here, so grp=ALL is what gets sent.
						getTimeLineUrlParams = getTimeLineUrlParams +"&grp="+(group == null?"MAIN":group);				
						getTimeLineUrlParams = getTimeLineUrlParams + "&rev=101";
						NationTweetTimeLineHandler timehandler = new NationTweetTimeLineHandler();
						try {	
							InputStream is = Utils.PostInputStream(getTimeLineUrl, getTimeLineUrlParams);
							// Parsed as UTF-8 by NationTweetTimeLineHandler. Its getTimelines list
							// becomes msg.obj for AFTER_GET_TIME_LINE.
							Xml.parse(is, Xml.Encoding.UTF_8, timehandler);
							is.close();
							
							// Parse data to list of timeline data
							// Send handle message list timeline to activity handle
							Message msg = new Message();
							msg.what = AFTER_GET_TIME_LINE;
							msg.obj = timehandler.getTimelines();
							myNewsHandler.sendMessage( msg );
						} 
						catch (Exception e) {
							e.printStackTrace();
							Log.e("Parse Error", "Parse Timeline Error " + e.getMessage());
							myNewsHandler.sendEmptyMessage( NEWS_LOAD_FAIL );
						}		
					}
				}
			});
			thread.start();
		}
		
		/**
		 * Runs on the worker thread started by the "More News" row. It reloads the reporter list,
		 * requests the page after lastTimelineID, and replaces list with that page before posting
		 * AFTER_GET_MORE_NEWS, which appends exactly those rows.
		 */
		private void moreNews() {
			
			String reporters = getReporter();
			String group = "ALL";
			String url = "http://www.portal.example/twitter/gettimeline3.php";
			
			String urlParameters = "UID="+ uid;
			urlParameters = urlParameters + "&brand=AND";
			urlParameters = urlParameters + "&appname=NSN";
			urlParameters = urlParameters + "&user=" + reporters;
			if (!list.isEmpty()) // an empty page keeps the last item shown
				lastTimelineID = list.get(list.size()-1).getTimeline_id();
			// Example: if the last shown row has id "500", the request carries timeline=500. With
			// no id yet it sends an empty value, the same as a first-page request.
			urlParameters = urlParameters + "&timeline=" + (lastTimelineID == null ? "" : lastTimelineID);
			
			urlParameters = urlParameters + "&format=xml";
			urlParameters = urlParameters +"&grp="+(group == null?"MAIN":group);	
			urlParameters = urlParameters + "&rev=101";
			
			NationTweetTimeLineHandler timehandler = new NationTweetTimeLineHandler();
			try {			
	        	InputStream is = Utils.PostInputStream( url,urlParameters);
	  			Xml.parse(is, Xml.Encoding.UTF_8, timehandler);		
	  			is.close();
	  			
	  			list = timehandler.getTimelines();
	  			myNewsHandler.sendEmptyMessage( AFTER_GET_MORE_NEWS );
			} 
			catch (Exception e) {
				e.printStackTrace();
				Log.e("Parse Error", "Parse Timeline Error " + e.getMessage());
				myNewsHandler.sendEmptyMessage( NEWS_LOAD_FAIL ); // the shown page stays the last one
			}
		}

		/**
		 * Stores the newest timeline id under "TIMELINEID" in the "TIMELINE" preferences,
		 * overwriting the previous value.
		 */
		private void setNewTimelineID(String firstTimelineID) {
			SharedPreferences tldata = getSharedPreferences("TIMELINE", MODE_PRIVATE);
			SharedPreferences.Editor tlcontent = tldata.edit();  
			tlcontent.putString("TIMELINEID", firstTimelineID);
			tlcontent.commit();
		}
		/**
		 * A Handler for a ListView-based timeline. The constructor shows a progress dialog, so it
		 * must be constructed on the main thread.
		 */
		private class TimeLineProcess extends Handler{
			protected ProgressDialog progress;
			public TimeLineProcess(){
				progress = ProgressDialog.show(MainPortalActivity.this, "", getResources().getString(R.string.loading_timeline), true, true);
			}
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AFTER_GET_TIME_LINE:
					List<NationTweetTimeLineData> tmpList = (ArrayList<NationTweetTimeLineData>) msg.obj;
					// A non-empty page replaces list, records the first and last ids and saves the
					// first id. An empty page keeps the old list and only shows a toast.
					if (tmpList.size() > 0) {
						list = tmpList;
						firstTimelineID = list.get(0).getTimeline_id();
						lastTimelineID = list.get(list.size()-1).getTimeline_id();
						setNewTimelineID(firstTimelineID); 
						
		
						int fcount = listView.getFooterViewsCount();
						// With no footer yet, this is the first load. ListView needs addFooterView
						// before setAdapter, so the footer is added first; later loads only
						// refresh the adapter.
						if (fcount == 0) {
							Button footer = new Button(MainPortalActivity.this);
							footer.setText("more");
							footer.setGravity(Gravity.CENTER);
							footer.setBackgroundColor(android.R.color.transparent);
							footer.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									//Show loading progress
									progress = ProgressDialog.show(MainPortalActivity.this, "", getResources().getString(R.string.loading_timeline), true, true);
									new Thread( new Runnable() {
										public void run() {
											moreNews();
										}
									}).start();
								}
							});
							listView.addFooterView(footer);
							listView.setAdapter( timeLineTwitterAdapter );
						
						}
						else {
							timeLineTwitterAdapter.notifyDataSetChanged();
						}
						
					} else {
						Toast toast = Toast.makeText(MainPortalActivity.this, "Can not get new timelines." , Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}
					if ( progress.isShowing() ) {
						progress.dismiss();
					}
					break;
				case AFTER_GET_MORE_NEWS:
					List<NationTweetTimeLineData> tmp = (ArrayList<NationTweetTimeLineData>) msg.obj;
					if (tmp.size() > 0) {
						// More results are appended, not replaced, and the paging cursor moves to
						// the new last item.
						list.addAll( tmp );
						lastTimelineID = list.get(list.size()-1).getTimeline_id();
						Log.d("Twitter", "More timeline = " + lastTimelineID);
						timeLineTwitterAdapter.notifyDataSetChanged();						
					} else {
						Toast toast = Toast.makeText(MainPortalActivity.this, "Can not get new timelines.Maybe no timelines found for '" + tmpkeyword + "' in last 7 days", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}
					progress.dismiss();
					break;
				case NationNewsTwitterActivity.KEYWORD_TIMELINE:
					List<NationTweetTimeLineData> keyList = (ArrayList<NationTweetTimeLineData>) msg.obj;
					Log.d("KEYWORD TIMELINE", "TIMELINE Size= " + keyList.size());
					if (keyList.size() > 0) {
						// A keyword search replaces the list and moves the cursor. An empty result
						// keeps the current rows.
						list = keyList;
						lastTimelineID = list.get(list.size()-1).getTimeline_id();
						
						timeLineTwitterAdapter.notifyDataSetChanged();
						
					} else {
						Toast toast = Toast.makeText(MainPortalActivity.this, "No timelines found for '" + keyword + "'", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}
					progress.dismiss();
					break;				
				case LoadImage.LOADED:
					CacheImage cache = (CacheImage)msg.obj;
					cache.status = CacheImage.LOADED;
					NationSuperNewsApplication.cache_img.put(cache.url, cache);
					timeLineTwitterAdapter.notifyDataSetChanged();
					break;
				case NationNewsTwitterActivity.TIMELINE_FAIL:
					Toast.makeText(MainPortalActivity.this, "Load timeline fail,maybe network problem.", Toast.LENGTH_LONG).show();
					// A failed load restarts the portal and finishes this activity.
					Intent i = new Intent(MainPortalActivity.this, MainPortalActivity.class);
					startActivity(i);
					finish();
					progress.dismiss();
					break;
					
				case NationNewsTwitterActivity.CHANGE_TEXT:
					timeLineTwitterAdapter.notifyDataSetChanged();
					progress.dismiss();
					break;
				}
			}
		}

		/**
		 * Reads the "message" field of the posted item, keeping the default text when the JSON or
		 * the Facebook response fails to parse.
		 */
		private class WallPostRequestListener extends BaseRequestListener {
			public void onComplete(final String response) {
				Log.d("Facebook-Example", "Got response: " + response);
				String message = "testest";
				try {
					JSONObject json = Util.parseJson(response);
					message = json.getString("message");
				}
				catch (JSONException e)
				{
					Log.w("Facebook-Example", "JSON Error in response");
				}
				catch (FacebookError e)
				{
					Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
				}
				final String text = "Your Wall Post: " + message;
				MainPortalActivity.this.runOnUiThread(new Runnable() {
					public void run()
					{
					}
				});

			}
		}
		
		private class SampleRequestListener extends BaseRequestListener
		{
			/**
			 * Called on a background thread. The parsed name is handed to the main thread through
			 * runOnUiThread, so FacebookUsername is only written there.
			 */
			public void onComplete(final String response)
			{
				try
				{
					// process the response here: (executed in background thread)
					Log.d("Facebook-Example", "Response: " + response.toString());
					JSONObject json = Util.parseJson(response);
					final String name = json.getString("name");
					MainPortalActivity.this.runOnUiThread(new Runnable() {
						public void run()
						{
							setFacebookUsername(name);
						}
					});
				}
				catch (JSONException e)
				{
					Log.w("Facebook-Example", "JSON Error in response");
				}
				catch (FacebookError e)
				{
					Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
				}
			}
		}
		
		private class SampleAuthListener implements SessionEvents.AuthListener
		{
			AlertDialog alertDialog;
		    public SampleAuthListener(AlertDialog alertDialog){
		    	this.alertDialog = alertDialog;
		    }

			/**
			 * Closes the share dialog it was given and refreshes the user name with another "me"
			 * request.
			 */
			public void onAuthSucceed()
		    {
		    	alertDialog.dismiss();
		    	mAsyncRunner.request("me", new SampleRequestListener());
				Log.d("Facebook-WebView", "Call: onAuthSucded()");
		    }
		    
		    public void onAuthFail(String error)
		    {
		        Toast.makeText(MainPortalActivity.this, "Login Failed: " + error, Toast.LENGTH_LONG).show();
		    }
		}
		
		private class SampleDialogListener extends BaseDialogListener
		{
			public void onComplete(Bundle values)
			{
				// A missing post_id means the feed dialog ended without a post, so no follow-up
				// request is made.
				final String postId = values.getString("post_id");
				if (postId != null)
				{
					Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
					mAsyncRunner.request(postId, new WallPostRequestListener());
				}
				else
				{
					Log.d("Facebook-Example", "No wall post made");
				}
			}
		}

		/**
		 * The Handler field is created when the listener is constructed inside a dialog click on
		 * the main thread, so onLogoutFinish is posted back to that thread.
		 */
		private class LogoutRequestListener extends BaseRequestListener
		{
			public void onComplete(String response)
			{
				// callback should be run in the original thread, 
				// not the background thread
				mHandler.post(new Runnable() {
					public void run()
					{
						SessionEvents.onLogoutFinish();
					}
				});
			}
			
			Handler mHandler = new Handler();
		}
		
		private class SampleLogoutListener implements SessionEvents.LogoutListener
		{
			public void onLogoutBegin()
			{
				Toast.makeText(MainPortalActivity.this,"Logging out...", Toast.LENGTH_LONG).show();
			}
			
			/**
			 * Clearing the name makes the next Facebook tap take the login path instead of the
			 * log-out/post dialog.
			 */
			public void onLogoutFinish()
			{
				Toast.makeText(MainPortalActivity.this,"You have logged out! ", Toast.LENGTH_LONG).show();
				
				setFacebookUsername("");
				
			}
		}
		
	
	
		public void setFacebookUsername( String FacebookUsername )
		{
			 this.FacebookUsername = FacebookUsername;
		}
		public String getFacebookUsername()
		{
			return this.FacebookUsername;
		}
		
		/**
		 * Sends an ACTION_SEND intent typed message/rfc822 with a fixed subject and the body
		 * converted from HTML. There is no chooser, so startActivity throws
		 * ActivityNotFoundException if nothing on the device handles the intent.
		 */
		private void showEmail(String body) {
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String subject = "Nation Super News ";
			
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

            emailIntent.setType("message/rfc822");

            startActivity(emailIntent);
		}

	}
	
	
	/**
	 * Fetches and parses the privilege list on a worker thread. Success posts the list with the
	 * caller's code. An XmlPullParserException posts SHOW_XML_ERROR_DIALOG, and any other
	 * exception posts SHOW_OTHER_ERROR_DIALOG.
	 */
	private class ParserNationCheckPrivilegeRunnable implements Runnable{
		private String urlCheck;
		private Handler checkPrivilegeHandler;
		/**
		 * The success code chosen by the caller: INITIAL_APP for the startup screen,
		 * INITIAL_CONTROL for an icon tap.
		 */
		private int what;
		public ParserNationCheckPrivilegeRunnable(String urlCheck, Handler checkPrivilegeHandler,int what){
			this.urlCheck = urlCheck;
			this.checkPrivilegeHandler = checkPrivilegeHandler;
			this.what = what;
		}
		
		public void run() {
			try {
				XmlPullCheckprivParser parser = new XmlPullCheckprivParser(urlCheck);
				List<Checkpriv> checkpriv_list;
				checkpriv_list = parser.parse();
				Message msg = new Message();
				msg.what = what;
				msg.obj = checkpriv_list;
				
				checkPrivilegeHandler.sendMessage(msg);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				checkPrivilegeHandler.sendEmptyMessage(SHOW_XML_ERROR_DIALOG);
			} catch (Exception e) {
				e.printStackTrace();
				checkPrivilegeHandler.sendEmptyMessage(SHOW_OTHER_ERROR_DIALOG);
			}
		}
		
	}
	/**
	 * Ten entries in the same order as the grp list sent to the server. Each holds the active
	 * icon, the inactive icon, the group label and the activity to start. The first entry uses one
	 * drawable for both states.
	 */
	private void  loadData() {
		mApps = new ArrayList<IntentData>();
		
		mApps.add(new IntentData(R.drawable.bt_supern,R.drawable.bt_supern,"MAIN", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_suthichai,R.drawable.bt_suthichai_2,"SUTHICHAI", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_can_nw,R.drawable.bt_can_nw_2,"CAN_NW", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_nation_cha,R.drawable.bt_nation_cha2,"NTC", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_mango,R.drawable.bt_mango2,"MGT", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_thenation,R.drawable.bt_thenation2,"TNT", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_bk,R.drawable.bt_bk2,"BBN", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_kom,R.drawable.bt_kom2,"KCL", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_ravang,R.drawable.bt_ravang2,"CRW", NationNewsTwitterActivity.class));
		
		mApps.add(new IntentData(R.drawable.bt_nna,R.drawable.bt_nna2,"NNA", NationNewsTwitterActivity.class));

	}	
}
