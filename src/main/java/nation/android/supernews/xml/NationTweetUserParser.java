/*
 * Fetches XML over HTTP from a feed address. An instance keeps one URL and either opens a plain
 * stream on it or sends a POST with form parameters. The static parseAds parses an ads feed with
 * NationTweetAdsHandler, and convertStreamToString reads a stream into text. URL and I/O failures
 * in the instance methods surface as RuntimeException, while parseAds catches everything and
 * returns an empty list.
 */
package nation.android.supernews.xml;

import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NationTweetUserParser {

	/**
	 * This stays null with the no-argument constructor, so both getInputStream methods need the
	 * URL constructor.
	 */
	URL feedUrl = null;

	public NationTweetUserParser() {
	}

	public NationTweetUserParser(String url) {
		try {
			this.feedUrl = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() {
		try {
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream(String user_id, String timeline) {

		HttpURLConnection connection;
		try {
			String urlParameters = "format=xml";
			urlParameters = urlParameters + "&user=" + user_id;
			// For user "42" and timeline "7" the body is "format=xml&user=42&timeline=7". An empty
			// timeline leaves that parameter out.
			if (!timeline.equals("")) {
				urlParameters = urlParameters + "&timeline=" + timeline;
			}
			connection = (HttpURLConnection) feedUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(true);

			DataOutputStream wr = new DataOutputStream(
					connection.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			return connection.getInputStream();

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static List<NationTweetAdsData> parseAds(String url) {
		NationTweetAdsHandler nsnTLHandler = new NationTweetAdsHandler();
		try {
			URL feedUrl = new URL(url);
			InputStream iStream = feedUrl.openConnection().getInputStream();
			Xml.parse(iStream, Xml.Encoding.UTF_8, nsnTLHandler);
			iStream.close();

		} catch (Exception e) {
			Log.e("Parse Error", "Parse Comment Error" + e.getMessage());
			// Any failure, including a parse error, yields an empty list rather than null, and the
			// message is logged.
			return new ArrayList<NationTweetAdsData>();
		}
		return nsnTLHandler.getAds();
	}

	public String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					// readLine drops line endings, so each line gets "\n" back: "a\r\nb" becomes
					// "a\nb\n".
					sb.append(line).append("\n");
				}
			} finally {
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}

	}

}
