/*
 * Shows the splash layout for five seconds, then opens the sign-in screen and finishes itself,
 * while a background thread fetches ad data. The worker downloads the splash ad description as
 * JSON, parses it into a BannerVO stored on AdsScreen, and starts a LoadImageRunnable that reports
 * the portrait image to AdsScreen's handler with LOAD_SUCCESS; any failure on that path sends
 * LOAD_FAIL instead. Whether or not that succeeds, the same thread then parses the bottom banner
 * ads into the application's shared adsDatas. The delayed navigation does not wait for any of
 * this, so the sign-in screen can open before the ads arrive.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import nation.android.supernews.json.BannerJsonParser;
import nation.android.supernews.thread.LoadImageRunnable;
import nation.android.supernews.vo.BannerVO;
import nation.android.supernews.xml.NationTweetAdsData;
import nation.android.supernews.xml.NationTweetUserParser;

public class SplashScreen extends Activity {
	/**
	 * Delay in milliseconds before the sign-in screen is opened; 5000 gives five seconds.
	 */
	private static final int SPLASH_SCREEN_DELAY_TIME = 5000;
	private static final String BANNER_URL = "http://www.newsapp.example/ads/index.php?ads_type=banner&appname=Nation_Super_News&os=android&format=xml&portrait_size=768x1004&landscape_size=1024x748";
	
	private Handler mHandler;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        
        /*initial ads param*/
        AdsScreen.initialController();

        /*get ads data for home*/
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Any exception thrown while fetching, parsing or starting the image load is
				// caught below and reported to AdsScreen as LOAD_FAIL; the banner step after the
				// catch still runs.
				try {
					URL url = new URL("http://www.newsapp.example/ads/index.php?ads_type=splash&appname=Nation_Super_News&os=android&format=json&portrait_size=768x1004&landscape_size=1024x748");
					Log.d("ADS_URL", "ADS_URL: " + url);  
					InputStream in = url.openConnection().getInputStream();
					
					/* read the whole response, available() may be smaller than the body */
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] data = new byte[1024];
					// read returns -1 only at end of stream, so the loop keeps every chunk, and
					// each write uses the count actually read; for example, a 2500-byte body could
					// arrive as 1024, 1024 and 452.
					int i = in.read(data);
					while (i != -1) {
						out.write(data, 0, i);
						i = in.read(data);
					}
					
					in.close();
					// Decoded with the platform default charset.
					String jdata = new String(out.toByteArray());
					
					BannerJsonParser jsonParser = new BannerJsonParser();
					BannerVO ads = jsonParser.parser(jdata);
					
					// Published as a static field so AdsScreen can read the parsed ad; it is set
					// before the image thread starts.
					AdsScreen.bannerVo = ads;
					
					// The image download runs on its own thread and reports through
					// AdsScreen.mHandler with what set to LOAD_SUCCESS, or with
					// LoadImageRunnable.LOAD_IMAGE_FAIL if the download or decode fails.
					new Thread(new LoadImageRunnable(SplashScreen.this, ads.getPortraitImage().getImageUrl(), AdsScreen.mHandler, AdsScreen.LOAD_SUCCESS)).start();
					
				} catch (Exception e) {
					AdsScreen.mHandler.sendEmptyMessage(AdsScreen.LOAD_FAIL);
					e.printStackTrace();
				}

				/* bottom banner ads for every screen */
				NationTweetAdsData.setDisplay(getWindowManager().getDefaultDisplay());
				// Runs after the try/catch, so banner ads are fetched even when the splash ad
				// fails; the display is set on NationTweetAdsData before parseAds is called.
				NationSuperNewsApplication.adsDatas = NationTweetUserParser.parseAds(BANNER_URL);
			}
		}).start();
			
        /* New Handler to start the SignIn2Activity
         * and close this Splash-Screen after some seconds.*/
        mHandler = new Handler();
        // Created in onCreate, so the runnable runs on the UI thread; it is held only by mHandler,
        // which onDestroy clears.
        mHandler.postDelayed(new Runnable() {
        	@Override
        	public void run() {
        		/* Create an Intent that will start the sign-in Activity. */
        		Intent mainIntent = new Intent(SplashScreen.this, SignIn2Activity.class);
        		SplashScreen.this.startActivity(mainIntent);
        		// Finishing removes the splash from the back stack, so Back from sign-in does not
        		// return here.
        		SplashScreen.this.finish();
        	}
        }, SPLASH_SCREEN_DELAY_TIME);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving before the delay has passed starts no sign-in
        mHandler.removeCallbacksAndMessages(null);
    }
    
}
