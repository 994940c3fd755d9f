package nation.android.supernews.nation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RegiterWebViewClient extends WebViewClient{
	
	// Every link opens the fixed start page instead of the requested URL
	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		
		view.loadUrl("http://www.google.co.th");
		// Returning true stops the WebView from loading the original URL itself.
		return true;  
	}  

	public void onBackPressed() {
		
	}
	

}
