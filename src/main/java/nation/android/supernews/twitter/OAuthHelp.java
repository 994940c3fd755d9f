/*
 * Keeps a Twitter OAuth access token in the private "tweet_preferences" SharedPreferences file and
 * hands it, with the app's consumer key pair, to a twitter4j Twitter instance. The constructor
 * reads any saved token pair, so hasAccessToken reports whether a login was stored earlier.
 * storeAccessToken writes both halves and updates the in-memory copy, and refreshAccessToken
 * clears both, so the file and the field stay in step.
 */
package nation.android.supernews.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.http.AccessToken;

/**
 * @purpose To GET, SET, REMOVE (Secret & Keys) value From android preferences(SharePreference).
 * 
 * 
 */

public class OAuthHelp {

	/**
	 * TwitterExample opens the same file name, so its "TWEETUSER" entry sits beside the token
	 * entries stored here.
	 */
	private static final String APPLICATION_PREFERENCES = "tweet_preferences";

	/* Twitter Authentication Key & Value Pair */

	private static final String TWEET_AUTH_KEY = "auth_key";

	/**
	 * A token counts as present only when both this key and TWEET_AUTH_KEY hold a value.
	 */
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";

	/* assign from twitter Registered App */

	private String consumerSecretKey = "YOUR_TWITTER_CONSUMER_SECRET";

	private String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";

	private SharedPreferences preferences;

	/**
	 * Null whenever no complete token pair is stored; configureOAuth passes this field as it
	 * stands.
	 */
	private AccessToken accessToken;

	/* Constructor */

	public OAuthHelp(Context context) {
		preferences = context.getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		loadConsumerKeys();
		// Loaded once here; later changes go through storeAccessToken or refreshAccessToken, which
		// keep this field current.
		this.accessToken = loadAccessToken();
	}

	/**
	 * @param twitter
	 * @throws Exception
	 */
	public void configureOAuth(Twitter twitter) throws Exception {

		twitter.setOAuthConsumer(consumerKey, consumerSecretKey);
		twitter.setOAuthAccessToken(accessToken);
	}

	public boolean hasAccessToken() {
		return accessToken != null;
	}

	/**
	 * @param accessToken
	 */
	public void storeAccessToken(AccessToken accessToken) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TWEET_AUTH_KEY, accessToken.getToken());
		editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
		// commit writes synchronously, so the pair is on disk before the field changes.
		editor.commit();
		this.accessToken = accessToken;
	}

	private AccessToken loadAccessToken() {
		String token = preferences.getString(TWEET_AUTH_KEY, null);
		String tokenSecret = preferences.getString(TWEET_AUTH_SECRET_KEY, null);
		// For example, a stored token with no stored secret gives null, and hasAccessToken then
		// returns false.
		return (token != null && tokenSecret != null) ? new AccessToken(token,
				tokenSecret) : null;
	}

	/* Load Key and Secret key of the registered app */
	private void loadConsumerKeys() {

		consumerKey = "YOUR_TWITTER_CONSUMER_KEY";

		consumerSecretKey = "YOUR_TWITTER_CONSUMER_SECRET";

	}

	/**
	 * Refresh/Remove Access Token from shared preference
	 */

	public void refreshAccessToken() {

		SharedPreferences.Editor editor = preferences.edit();

		// On an Android editor, putting null removes the key, so the next loadAccessToken returns
		// null.
		editor.putString(TWEET_AUTH_KEY, null);

		editor.putString(TWEET_AUTH_SECRET_KEY, null);

		editor.commit();

		accessToken = null;

	}

}
