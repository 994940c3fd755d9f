/*
 * Loads the address from the reg_url extra into the layout's WebView. RegiterWebViewClient is
 * attached first, so it receives the events of the very first page load.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a group's registration page, given as the extra reg_url.
 */
public class Register extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regiter_webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new RegiterWebViewClient());
		webView.loadUrl(getIntent().getStringExtra("reg_url"));
	}
}
