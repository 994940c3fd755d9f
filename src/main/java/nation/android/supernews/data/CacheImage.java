/*
 * Records an image's address, reference, decoded Bitmap and load status, one of NONE, LOADING or
 * LOADED.
 */
package nation.android.supernews.data;

import android.graphics.Bitmap;

public class CacheImage {
    public final static int NONE = 0;
    public final static int LOADING = 1;
    public final static int LOADED = 2;
	
    public String url;
    public String ref;
    public Bitmap bitmap;
    public int status;
}
