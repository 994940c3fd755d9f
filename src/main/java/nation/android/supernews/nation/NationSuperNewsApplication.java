/*
 * Holds process-wide static state shared by screens: image caches, timeline and user lists keyed
 * by string, ad lists and the banner views. onCreate stores the Resources in res. The static
 * helpers read settings row 1 from the local database to pick the first screen and the theme, and
 * setClickBanner binds the banner frame to the ad at index count.
 */
package nation.android.supernews.nation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nation.android.supernews.data.AdsData;
import nation.android.supernews.data.CacheImage;
import nation.android.supernews.data.DbDefault;
import nation.android.supernews.data.DeclareDB;
import nation.android.supernews.xml.NationTweetAdsData;
import nation.android.supernews.xml.NationTweetTimeLineData;
import nation.android.supernews.xml.NationTweetUserData;

public class NationSuperNewsApplication extends Application {
	private static final String TAG = "NationSuperNews";
	
	public static boolean updating = false;
	
	public static NationSuperNewsApplication app = new NationSuperNewsApplication();
	
	public static Map<String, CacheImage> cache_img=new HashMap<String, CacheImage>();
	
	public static int textSize = 0;
	
	public static Map<String, Drawable> mapImage = new HashMap<String, Drawable>();
	
	public static Map<String, String> mapNewTimeline = new HashMap<String, String>();
	public static Map<String, Integer> mapComment = new HashMap<String, Integer>();
	public static Map<String, List<NationTweetTimeLineData>> mapListData = new HashMap<String, List<NationTweetTimeLineData>>();
	public static Map<String, List<NationTweetUserData>> mapUser = new HashMap<String, List<NationTweetUserData>>();
	
	public static List<NationTweetAdsData> adsDatas = new ArrayList<NationTweetAdsData>();
	public static List<AdsData> adsData = new ArrayList<AdsData>();
	/**
	 * Index into adsDatas of the ad that setClickBanner shows; any value at or past the list size
	 * leaves the banner unchanged.
	 */
	public static int count = 0;
	public static FrameLayout frmBanner;
	public static ImageView appBanner;
	
	public static Resources res;
	@Override
	public void onCreate() {
		super.onCreate();
		res=getResources();
	}
	
	/**
	 * Column 1 of settings row 1 picks the start screen: 1 gives the timeline screen, and any
	 * other value, such as 0, gives the portal screen.
	 */
	public static Class getStartApp() {
		DbDefault dbDefault = new DbDefault();
		Cursor selection = dbDefault.fetchSelection(1);
		int select = selection.getInt(1);
		selection.close();
		Class startActivity;
		switch(select) {
			default:
				Log.d(TAG, "NationSuperNews Start MainPortalActivity.class");
				startActivity = MainPortalActivity.class;
			break;
			case 1:
				Log.d(TAG, "NationSuperNews Start NationNewsTwitterActivity.class");
				startActivity = NationNewsTwitterActivity.class;
				break;
			
		}
		return startActivity;
	}

	/**
	 * Opens the database helper with the given context before it reads column 2 of settings row 1.
	 * A value of 1 maps to the black theme and 2 to blue, and any other value, such as 0 or 3,
	 * falls back to white.
	 */
	public static int getThemeId(Context ctx) {
		DeclareDB dbHelper = new DeclareDB(ctx);
		dbHelper.open();
		DbDefault dbDefault = new DbDefault();
		int selection = 0;
		Cursor c = dbDefault.fetchSelection(1);
		selection = c.getInt(2);
		c.close();
		int resId = R.style.Theme_White;
		switch (selection) {
			case 1:
				resId = R.style.Theme_Black;
				break;
			case 2:
				resId = R.style.Theme_Blue;
				break;
			default:
				resId = R.style.Theme_White;
				break;
		}
		return resId;
	}
	
	public static void setClickBanner() {
		if(adsDatas.size() > count) {
			final NationTweetAdsData model = adsDatas.get(count);
			// The frame keeps its old listener and background unless the ad, its image and the
			// frame all exist. When they do, a tap opens the ad link with a view intent.
			if(model != null && model.getImage() != null && frmBanner != null) {
				frmBanner.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final Intent viewTW = new Intent(Intent.ACTION_VIEW,Uri.parse(model.getAds_link()));
						v.getContext().startActivity(viewTW);
					}
				});
				frmBanner.setBackgroundDrawable(model.getImage());
			}
		}
	}
}
