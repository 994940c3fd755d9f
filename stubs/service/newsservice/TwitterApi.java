// Replacement of the part of Twitter's API (which can't be had) that the app's twitter4j 2.1.12 uses,
// served by NewsService on host api.twitter.com: OAuth request token, a PIN page, access token by PIN,
// verify_credentials and statuses/update. Tokens are checked; signatures are not.
package newsservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TwitterApi {

	static final String USER_ID = "7001";
	static final String SCREEN_NAME = "nsn_reader";

	private static final Map<String, String> requestPins = new HashMap<String, String>(); // request token -> PIN
	private static final Map<String, String> accessTokens = new HashMap<String, String>(); // token -> secret
	private static String lastStatus = "";
	private static long statusId = 1;

	/** Answers status code, content type and body, or null for a path it doesn't serve. */
	static synchronized String[] handle(String path, Map<String, String> params, String authorization) {
		Map<String, String> oauth = new HashMap<String, String>(params);
		if (authorization != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
			while (m.find()) {
				oauth.put(m.group(1), java.net.URLDecoder.decode(m.group(2), java.nio.charset.StandardCharsets.UTF_8));
			}
		}
		String token = oauth.get("oauth_token");
		switch (path) {
		case "/oauth/request_token":
			// Only the key's presence is checked; Twitter also rejects keys of apps it does not
			// know.
			if (oauth.get("oauth_consumer_key") == null) {
				return error(401, "Consumer key required");
			}
			String request = "req" + Long.toHexString(System.nanoTime());
			requestPins.put(request, String.valueOf(1000000 + Math.abs(request.hashCode()) % 9000000));
			return text("oauth_token=" + request + "&oauth_token_secret=s" + request + "&oauth_callback_confirmed=true");
		case "/oauth/authorize":
			String pin = requestPins.get(token);
			return pin == null ? error(404, "Unknown request token")
					: new String[] { "200", "text/html; charset=utf-8",
							"<html><body><p>Authorize the app as @" + SCREEN_NAME + ". Your PIN: <code id=\"oauth_pin\">" + pin
									+ "</code></p></body></html>" };
		case "/oauth/access_token":
			if (token == null || !requestPins.containsKey(token) || !requestPins.get(token).equals(oauth.get("oauth_verifier"))) {
				return error(401, "Invalid request token or PIN");
			}
			requestPins.remove(token);
			String access = USER_ID + "-" + Long.toHexString(System.nanoTime());
			accessTokens.put(access, "s" + access);
			return text("oauth_token=" + access + "&oauth_token_secret=s" + access + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
		case "/1/account/verify_credentials.json":
			return accessTokens.containsKey(token) ? json(user()) : error(401, "Could not authenticate you.");
		case "/1/statuses/update.json":
			if (!accessTokens.containsKey(token)) {
				return error(401, "Could not authenticate you.");
			}
			String status = oauth.getOrDefault("status", "");
			if (status.isEmpty() || status.length() > 140 || status.equals(lastStatus)) {
				return error(403, "Status is over 140 characters or a duplicate.");
			}
			lastStatus = status;
			return json("{\"id\":" + (statusId++) + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"")
					+ "\",\"source\":\"web\",\"truncated\":false,\"favorited\":false,\"created_at\":\"" + now() + "\",\"user\":" + user() + "}");
		default:
			return null;
		}
	}

	/**
	 * Counts stay 0 and created_at is the current time, where Twitter returns the account's own
	 * values.
	 */
	static String user() {
		return "{\"id\":" + USER_ID + ",\"name\":\"News Reader\",\"screen_name\":\"" + SCREEN_NAME + "\",\"created_at\":\"" + now()
				+ "\",\"followers_count\":0,\"friends_count\":0,\"statuses_count\":0,\"protected\":false}";
	}

	static String now() {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
	}

	static String[] text(String body) {
		return new String[] { "200", "text/plain; charset=utf-8", body };
	}

	static String[] json(String body) {
		return new String[] { "200", "application/json; charset=utf-8", body };
	}

	static String[] error(int status, String message) {
		return new String[] { String.valueOf(status), "application/json; charset=utf-8", "{\"error\":\"" + message + "\"}" };
	}
}
