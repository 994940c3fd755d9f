/*
 * Holds one advertisement: its image address, its link address and a Bitmap that other code sets
 * directly and reads through getImage. Ads compare with each other by image address alone, so the
 * link and bitmap never affect ordering.
 */
package nation.android.supernews.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AdsData implements Comparable<AdsData>{   
	
	private String ads_image;
	
	private String ads_link;
	
	public Bitmap image;
	
	
	public String getAds_image() {
		return ads_image;
	}
	public void setAds_image(String adsImage) {
		ads_image = adsImage;
	}
	
	public String getAds_link() {
		return ads_link;
	}
	public void setAds_link(String adsLink) {
		ads_link = adsLink;
	}
	
	public Bitmap getImage() {
		return image;
	}
	

	/**
	 * Decodes a Drawable from the content fetched at the address; a malformed address or a read
	 * error prints the trace and gives null.
	 */
	private Drawable ImageOperations(String url) {
        try
        {
            InputStream is = (InputStream) fetch(url);
            return Drawable.createFromStream(is, "src");
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private Object fetch(String address) throws MalformedURLException,IOException
    {
        URL url = new URL(address);
        return url.getContent();
    }

	@Override
	public int compareTo(AdsData another) {
		// A null argument counts as smaller, so this ad goes after it; with "b" here and "a"
		// there, "a".compareTo("b") is negative and "b" comes first.
		if (another == null) return 1;
        // descending order of image address
        return another.ads_image.compareTo(ads_image);
	}

}
