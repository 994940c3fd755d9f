/*
 * Pairs an ad's image URL and click link with a Drawable built from that URL. Setting the image
 * URL downloads and decodes the picture at once on the calling thread, scales it with ImageUtil
 * against the width of the shared static Display, and keeps the result, so setDisplay must run
 * before any setAds_image. When no image could be built, getImage falls back to a bundled banner
 * resource. Ads sort by image URL in descending order.
 */
package nation.android.supernews.xml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import nation.android.supernews.nation.NationSuperNewsApplication;
import nation.android.supernews.nation.R;
import nation.android.supernews.utils.ImageUtil;

public class NationTweetAdsData implements Comparable<NationTweetAdsData>{
	private String ads_image;
	private String ads_link;
	private Drawable image;
	
	private static Display display;
	
	public static void setDisplay(Display dis){
		display = dis;
	}
	
	public String getAds_image() {
		return ads_image;
	}
	public void setAds_image(String ads_image) {
		this.ads_image = ads_image;
		// The network fetch runs here, so this setter blocks until the download ends or fails.
		image = ImageOperations(ads_image);
	}
	public String getAds_link() {
		return ads_link;
	}
	public void setAds_link(String ads_link) {
		this.ads_link = ads_link;
	}
	public Drawable getImage() {
		return image == null ? NationSuperNewsApplication.res.getDrawable(R.drawable.banner_01) : image;
	}
	private Drawable ImageOperations(String url) {
		Bitmap bitmap;
		InputStream is;
		try {
			is = (InputStream) this.fetch(url);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// decodeStream gives null when the bytes are not a picture, and the null result makes
			// getImage use the fallback banner.
			if (bitmap == null) // not an image
				return null;
			Point newSize = ImageUtil
					.calculateNewImageSize(new PointF(bitmap.getWidth(),
							bitmap.getHeight()), new PointF(display.getWidth(),
							0));
			bitmap = ImageUtil.resizeBitmap(newSize.x, newSize.y, bitmap);
			return new BitmapDrawable(bitmap);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		return url.getContent();
	}
	@Override
	public int compareTo(NationTweetAdsData another) {
		if(another == null){
			return 1;
		}
		// The operands are reversed, so "b.png" sorts before "a.png".
		return another.ads_image.compareTo(this.ads_image);
	}
}
