/*
 * Adds nothing to WebView, and it has no AttributeSet constructor, so it must be built in code
 * rather than inflated.
 */
package nation.android.supernews.twitter;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that shows Twitter's authorization page.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}
}
