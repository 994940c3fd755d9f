/*
 * Downloads one image over HTTP on whatever thread runs it, decodes it into a Bitmap and posts it
 * to the caller's Handler. Each instance builds its own pooled HTTP client in the constructor and
 * shuts that client down when run ends, so an instance serves a single run. On success the message
 * carries the bitmap in obj, type in arg1, position in arg2, the caller's what code, and the URL
 * under the URL key in its data. On any failure an empty message with what set to LOAD_IMAGE_FAIL
 * is sent instead. The constructors differ only in which of type, position and what they set.
 */
package nation.android.supernews.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import nation.android.supernews.utils.DebugUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class LoadImageRunnable implements Runnable{
	
	/**
	 * Bundle key under which the image URL is sent back, so the receiver can match a bitmap to its
	 * request.
	 */
	public static final String URL = "url";
	
	/**
	 * The what code of every failure message; a caller's own what value must differ from it for
	 * the handler to tell the two cases apart.
	 */
	public static final int LOAD_IMAGE_FAIL = 36865;
	
	private final HttpClient httpClient;
	
	private final String imgUrl;
	
	private Handler mHandler;
	
	/**
	 * type, position and what stay -1 when the chosen constructor does not set them.
	 */
	private int type = -1;
	
	private int position = -1;
	
	private int what = -1;
	
	private Context mContext;
	
	public LoadImageRunnable(Context context, String url, int type, Handler handler, int position, int what) {
		mContext = context;
		imgUrl = url;
		mHandler = handler;
		this.type = type;
		this.position = position;
		this.what = what;
		
		// At most 10 pooled connections, and a 10,000 ms wait for one.
		httpClient = createMultiThreadedHttpClient(10, 10 * 1000);
	}

	public LoadImageRunnable(Context context, String url, Handler handler) {
		mContext = context;
		imgUrl = url;
		mHandler = handler;
		
		httpClient = createMultiThreadedHttpClient(10, 10 * 1000);
	}
	
	public LoadImageRunnable(Context context, String url, Handler handler, int what) {
		mContext = context;
		imgUrl = url;
		mHandler = handler;
		this.what = what;
		
		httpClient = createMultiThreadedHttpClient(10, 10 * 1000);
	}
	
	public LoadImageRunnable(Context context, String url, Handler handler, int position, int what) {
		mContext = context;
		imgUrl = url;
		mHandler = handler;
		this.position = position;
		this.what = what;
		
		httpClient = createMultiThreadedHttpClient(10, 10 * 1000);
	}
	
	private HttpClient createMultiThreadedHttpClient(int maxConnections, int timeout) {
		HttpParams params = new BasicHttpParams();

		ConnManagerParams.setMaxTotalConnections(params, maxConnections);
		// This timeout covers getting a connection from the pool, not reading the response.
		ConnManagerParams.setTimeout(params, timeout);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Default ports for plain and TLS requests.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(cm, params);
	}
	
	@Override
	public void run() {
		try {
			HttpContext localContext = new BasicHttpContext();
			final HttpUriRequest request = new HttpGet(imgUrl);
			DebugUtil.showDebugLog(mContext, "Start download " + imgUrl);
			HttpResponse response = httpClient.execute(request, localContext);
			
			// A non-200 status or a missing entity counts as a failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && response.getEntity() != null) {
				byte[] bytes = EntityUtils.toByteArray(response.getEntity());
				// decodeByteArray returns null when the bytes are not a decodable image, which is
				// treated as a failure.
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap != null) {
					// arg1 and arg2 carry type and position so that one handler can route images
					// for several slots.
					Message msg = new Message();
					msg.arg1 = type;
					msg.arg2 = position;
					msg.what = what;
					msg.obj = bitmap;
					Bundle bd = new Bundle();
					bd.putString(URL, imgUrl);
					msg.setData(bd);
					mHandler.sendMessage(msg);
					DebugUtil.showDebugLog(mContext, "+ Downloaded " + imgUrl);
				}else {
					DebugUtil.showWarningLog(mContext, "+ Downloaded "+ imgUrl + " bitmap null");
					mHandler.sendEmptyMessage(LOAD_IMAGE_FAIL);
				}
			} else {
				DebugUtil.showWarningLog(mContext, "Can't Load " + imgUrl);
				mHandler.sendEmptyMessage(LOAD_IMAGE_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(LOAD_IMAGE_FAIL);
		} finally {
			// Runs on every path and releases the pool's connections; the client cannot be used
			// after this.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
