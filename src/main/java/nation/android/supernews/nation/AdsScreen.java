/*
 * Shows a splash ad before the app's start activity. initialController must run first: it clears
 * bannerVo and creates the static mHandler, which records the loaded bitmap or a failure and
 * clears adsLoading. onCreate keeps views and itself in static fields, and a thread waits for
 * adsLoading to clear before posting SHOW_ADS. SHOW_ADS draws the ad or a fallback background,
 * then opens the start activity after DEFAULT_DELAY_TIME unless isSkip was set.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nation.android.supernews.thread.LoadImageRunnable;
import nation.android.supernews.utils.DebugUtil;
import nation.android.supernews.vo.BannerVO;

public class AdsScreen extends Activity {

	public static final String ADS_URL = "http://www.newsfeed.example/ads/index.php?ads_type=splash&appname=Nation_Super_News&os=android&format=json&portrait_size=768x1004&landscape_size=1024x748";
	/**
	 * Message codes for mHandler; LoadImageRunnable.LOAD_IMAGE_FAIL is handled the same as
	 * LOAD_FAIL.
	 */
	public static final int LOAD_SUCCESS = 1;
	public static final int LOAD_FAIL = 2;
	public static final int SHOW_ADS = 3;
	/**
	 * Milliseconds the ad stays on screen before the start activity opens.
	 */
	public static final int DEFAULT_DELAY_TIME = 15000;
	
	static Context mContext;
	public static Handler mHandler = null;
	static Activity mActivity;
	
	public static Bitmap adsBitmap = null;
	/**
	 * Starts true, and only mHandler's load results set it false; nothing in this class sets it
	 * back to true.
	 */
	public static boolean adsLoading = true;
	
	static RelativeLayout mainLayout;
	static ProgressBar loadingProgressBar;
	static TextView loadingTextView;
	/**
	 * Set by Skip, the link, and onDestroy so that neither SHOW_ADS nor the delayed launch acts
	 * afterwards.
	 */
	public static boolean isSkip = false;
	
	public static BannerVO bannerVo = null;
	private static TextView skipTextView;
	private static TextView moreTextView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_screen);
		isSkip = false;
		mContext = this;
		mActivity = this;
		mainLayout = (RelativeLayout) findViewById(R.id.ads_screen_main);
		skipTextView = (TextView) findViewById(R.id.ads_screen_skip);
		loadingProgressBar = (ProgressBar) findViewById(R.id.ads_progress_bar);
		loadingTextView = (TextView) findViewById(R.id.ads_loading_text);
		moreTextView = (TextView) findViewById(R.id.ads_screen_more);
		
		// Wait until the ad has finished loading, then show it
		new Thread(new Runnable() {
			public void run() {
				
				// Polls every 500 ms; if no load result ever arrives, this thread never posts
				// SHOW_ADS.
				while(adsLoading){
					try {
						DebugUtil.showWarningLog(AdsScreen.this, "Wait..");
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mHandler.sendEmptyMessage(SHOW_ADS);
			}
		}).start();
		
		skipTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSkip = true;
				startActivity(new Intent(mContext, NationSuperNewsApplication.getStartApp()));
				AdsScreen.this.finish();
			}
		});
		// The link button appears only when a banner was set after initialController cleared it.
		if(bannerVo != null)
		{
			moreTextView.setVisibility(View.VISIBLE);
			moreTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					isSkip = true;
					Intent adsSite = new Intent(Intent.ACTION_VIEW);
					adsSite.setData(Uri.parse(bannerVo.getLink()));
					startActivity(adsSite);
					AdsScreen.this.finish();
				}
			});
		}
		else
		{
			moreTextView.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting isSkip here stops a queued SHOW_ADS or the delayed launch from touching views
		// that are now null.
		isSkip = true;
		mainLayout = null;
		skipTextView = null;
		loadingProgressBar = null;
		loadingTextView = null;
		adsBitmap = null;
	}
	
	
	
	
	/**
	 * Must run before onCreate's waiting thread posts SHOW_ADS, since the thread uses mHandler
	 * directly.
	 */
	public static void initialController()
	{
		bannerVo = null;
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_SUCCESS:
					adsBitmap = (Bitmap) msg.obj;
					adsLoading = false;
					break;
				case LoadImageRunnable.LOAD_IMAGE_FAIL:
				case LOAD_FAIL:
					adsBitmap = null;
					adsLoading = false;
					break;
				
				case SHOW_ADS:	
					
					if(!isSkip)
					{
						loadingProgressBar.setVisibility(View.GONE);
						loadingTextView.setVisibility(View.GONE);
						
						if(adsBitmap == null)
							mainLayout.setBackgroundResource(R.drawable.splash_screen_no_ss_logo);
						else
							mainLayout.setBackgroundDrawable(new BitmapDrawable(adsBitmap));
						
						// isSkip is checked again when the delay ends, because the user may have
						// skipped or left in the meantime.
						AdsScreen.mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if(!isSkip)
								{
									mActivity.startActivity(new Intent(mContext, NationSuperNewsApplication.getStartApp()));
									mActivity.finish();
								}
							}
						}, DEFAULT_DELAY_TIME);
						
					}
					
					break;
				}
			}
		};
	}
	
	
}
