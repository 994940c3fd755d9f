/*
 * Fetches a picture by URL inside run, which does blocking network I/O. It delivers the decoded
 * Bitmap together with its URL, so the receiving handler can tell which request it answers.
 */
package nation.android.supernews.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import nation.android.supernews.data.CacheImage;

/**
 * Downloads one picture and hands it to the handler as what 16 with a CacheImage. A failed
 * download sends nothing, so the row keeps its placeholder.
 */
public class LoadImage implements Runnable {

	public static final int LOADED = 16;

	private final String url;
	private final Handler handler;

	public LoadImage(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	public void run() {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// decodeStream gives null for bytes that are not an image, and that counts as a
			// failure here.
			if (bitmap != null) {
				CacheImage cache = new CacheImage();
				cache.url = url;
				cache.bitmap = bitmap;
				handler.sendMessage(Message.obtain(handler, LOADED, cache));
			}
		} catch (Exception e) {
			Log.w("LoadImage", "Can't load " + url + ": " + e.getMessage());
		}
	}
}
