// Stand-in for the Facebook SDK's AsyncFacebookRunner: runs the stand-in's requests on a thread.
package com.facebook.android;

import android.content.Context;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public interface RequestListener {
		void onComplete(String response);
	}

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			public void run() {
				// Unlike the SDK's runner, no network call is made.
				listener.onComplete(facebook.request(graphPath));
			}
		}.start();
	}

	public void logout(final Context context, final RequestListener listener) {
		new Thread() {
			public void run() {
				listener.onComplete(facebook.logout(context));
			}
		}.start();
	}
}
