// Stand-in for the Facebook SDK's Facebook session (a sign-in service, not rebuilt): authorize signs a
// stand-in user in at once; dialog keeps a feed post; request answers "me" and kept posts.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Facebook {

	public static final String USER_NAME = "Stand-in User";
	private static final long SESSION_MS = 60L * 60 * 1000;
	private static final Map<String, JSONObject> posts = new HashMap<String, JSONObject>();

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);
	}

	/**
	 * Permissions are ignored and the listener is called at once, where the SDK first shows a
	 * login dialog or activity.
	 */
	public void authorize(Context context, String[] permissions, DialogListener listener) {
		accessToken = "token-" + System.nanoTime();
		accessExpires = System.currentTimeMillis() + SESSION_MS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * The action is ignored and no web dialog appears as in the SDK; params go straight into a
	 * kept post.
	 */
	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("An active access token must be used"));
			return;
		}
		JSONObject post = new JSONObject();
		try {
			for (String key : params.keySet()) {
				post.put(key, params.getString(key));
			}
			String id = "post-" + (posts.size() + 1);
			post.put("id", id);
			synchronized (posts) {
				posts.put(id, post);
			}
			Bundle values = new Bundle();
			values.putString("post_id", id);
			listener.onComplete(values);
		} catch (Exception e) {
			listener.onFacebookError(new FacebookError(e.getMessage()));
		}
	}

	public String request(String graphPath) {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used\"}}";
		}
		if (graphPath.equals("me")) {
			return "{\"id\":\"1\",\"name\":\"" + USER_NAME + "\"}";
		}
		synchronized (posts) {
			JSONObject post = posts.get(graphPath);
			return post != null ? post.toString()
					: "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unsupported get request\"}}";
		}
	}

	public String logout(Context context) {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}
}
