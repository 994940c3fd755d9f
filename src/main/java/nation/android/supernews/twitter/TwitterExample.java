/*
 * Runs the twitter4j PIN-based login and status posting, keeping the token through OAuthHelp.
 * getTwitter posts work to a Handler. With a stored token it shows an editable dialog and posts
 * its text. Otherwise it fetches a request token, shows the authorization page in a web view
 * dialog, then a PIN dialog that trades the PIN for an access token, saves it and posts the
 * comment. The firstlogin and firstupdate flags gate one-time setup of the shared Twitter
 * instance, and LogoutTwitter resets them with the stored token.
 */
package nation.android.supernews.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import nation.android.supernews.nation.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

/**
 * Twitter Example to store Authentication key
 * 
 * 
 */
public class TwitterExample {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	
	/**
	 * Static, so the value is shared by every instance; this class only reads and writes it
	 * through the accessors.
	 */
	private static String TwitterUsername ; 
	
	/**
	 * Asks the connection for its screen name; any failure, such as no usable credentials, gives
	 * "No user".
	 */
	public String ScreenUserName() {
		try {
			return twitterConnection.getScreenName();
		} catch (Exception e) {
			return "No user";
		}

	}

	public static String getTwitterUsername() {
		return TwitterUsername;
	}

	public static void setTwitterUsername(String twitterUsername) {
		TwitterUsername = twitterUsername;
	}

	/**
	 * Same file name as in OAuthHelp, so the screen name is stored next to the token.
	 */
	private static final String APPLICATION_PREFERENCES = "tweet_preferences";

	// Twitter four j Connection Instance
	private Twitter twitterConnection = null;

	private Context context;

	private OAuthHelp oHelper = null;
	private RequestToken requestToken = null;
	private AccessToken accessToken = null;
	private MyWebView webView = null;
	/**
	 * True until a request token has been fetched; while false, retries reuse the existing request
	 * token.
	 */
	private boolean firstlogin = true;
	/**
	 * True until OAuth has been set on the connection before the first post from the update
	 * dialog.
	 */
	private boolean firstupdate = true;
	private SharedPreferences preferences;
	private Handler handleEvent;

	public boolean CheckStatus() {
		return oHelper.hasAccessToken();
	}

	/**
	 * Resetting both flags makes the next getTwitter fetch a fresh request token and reconfigure
	 * the connection before posting.
	 */
	public void LogoutTwitter() {
		accessToken = null;
		oHelper.refreshAccessToken();
		firstlogin = true;
		firstupdate = true;

	}

	/**
	 * Construct
	 * 
	 * @param context
	 */

	public TwitterExample(Context context) {
		preferences = context.getSharedPreferences(APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
		// A no-argument Handler binds to the current thread's Looper, so construct this on a
		// thread that has one, normally the UI thread that shows the dialogs.
		handleEvent = new Handler();
		this.twitterConnection = new TwitterFactory().getInstance();
		this.context = context;

		oHelper = new OAuthHelp(context);

	}

	/**
	 * @purpose Post tweet on twitter
	 * 
	 * @param comment
	 *            (Text to be tweet)
	 */
	public void getTwitter(final String comment) {

		// The dialogs are built inside the posted Runnable, so they run on the Handler's thread.
		handleEvent.post(new Runnable() {

			private AlertDialog alertDialog;

			public void run() {
				if (oHelper.hasAccessToken()) {

					LayoutInflater factory = LayoutInflater.from(context);
					final View textEntryView = factory.inflate(
							R.layout.dialog_post_twitter, null);

					// To initialize Alert dialogue
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setView(textEntryView);
					alertDialog = builder.create();
					alertDialog.show();

					final EditText textStatus = (EditText) textEntryView
							.findViewById(R.id.textStatus);

					final Button buttonUpdate = (Button) textEntryView
							.findViewById(R.id.buttonUpdate);

					// The passed comment is only a default; the user can edit it before posting.
					textStatus.setText(comment);

					/**
					 * 
					 * @purpose onClick of Update Button
					 * 
					 */
					buttonUpdate.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							try {

								// The connection is configured only once per login cycle, here or
								// through the PIN flow.
								if (firstupdate) {
									Log.d("FirstUPdate", "First update");
									try {
										oHelper.configureOAuth(twitterConnection);
									} catch (Exception ex) {
										// configuration failure is ignored; the update below reports errors
									}
									firstupdate = false;
								}

								// Posts the current text of the field, not the original comment.
								twitterConnection.updateStatus(textStatus
										.getText().toString());
								Toast.makeText(context,
										"Retweet Successfully",
										Toast.LENGTH_LONG).show();
								// Reached only on success, so a failed post leaves the dialog open
								// for another try.
								alertDialog.dismiss();

							} catch (TwitterException te) {
								Log.d("TWEET", "Error Updating status code "
										+ te.getStatusCode()
										+ " Exception code:"
										+ te.getExceptionCode());
								Log.d("TWEET",
										"Error Updating : " + te.getMessage());
								// Only a 403 is shown to the user; every other failure is just
								// logged.
								if (403 == te.getStatusCode()) {
									Toast.makeText(
											context,
											"Status is over 140 characters or duplicate.",
											Toast.LENGTH_LONG).show();
								}

							} catch (Exception e) {
								Log.d("TWEET", "Exception :" + e.getMessage());

							}

						}

					});

				} else {

					try {
						// Fetched once; later calls before logout reuse the same request token and
						// authorization URL.
						if (firstlogin) {
							twitterConnection.setOAuthConsumer(CONSUMER_KEY,
									CONSUMER_SECRET);
							requestToken = twitterConnection
									.getOAuthRequestToken("");
							Log.d("GetTwitter", "GetTwitter, Url:"
									+ requestToken.getAuthorizationURL());
							firstlogin = false;
						}
						// Type 0 makes the web dialog's Ok button open the PIN entry dialog.
						webViewDialog(requestToken.getAuthorizationURL(), 0,
								comment);

					} catch (Exception e) {
						Log.d("TWEET", "Error Log in status " + e.getMessage());
					}

				}

			}

		});

	}

	/**
	 * Only a type of 0 gives the Ok button an action; for any other value Ok does nothing.
	 */
	private void webViewDialog(String authorizationURL, final int type,
			final String comment) {
		LinearLayout wv = new LinearLayout(context);

		wv.setMinimumWidth(200);
		wv.setMinimumHeight(320);

		webView = new MyWebView(context);
		webView.setMinimumWidth(200);
		webView.setMinimumHeight(380);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps page navigation inside this view instead of handing links
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(authorizationURL);
		wv.addView(webView);

		AlertDialog.Builder webDialog = new AlertDialog.Builder(context);
		webDialog.setView(wv)
				.setTitle("Web Settings")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int ids) {
						if (type == 0) {
							twitterPinCodeDialog(comment);
							dialog.dismiss();
						}
					}
				}).show();
	}

	public void twitterPinCodeDialog(final String comment) {
		LinearLayout myView = new LinearLayout(context);
		myView.setGravity(Gravity.CENTER);

		final EditText editPinCode = new EditText(context);
		editPinCode.setGravity(Gravity.CENTER);
		editPinCode.setHint("Pin Code");
		editPinCode.setWidth(200);

		myView.addView(editPinCode);

		AlertDialog.Builder pinBuilder = new AlertDialog.Builder(context);

		pinBuilder
				.setView(myView)
				.setTitle("Twitter Pin Code Entry")
				.setMessage(
						"Please enter displayed twitter code into the field")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int ids) {

						// toString never returns null here, so in effect this test only rejects an
						// empty field.
						if (editPinCode.getText().toString() != null
								&& !(editPinCode.getText().toString()
										.equals(""))) {

							try {
								// Trades the request token from getTwitter and the typed PIN for
								// an access token.
								accessToken = twitterConnection
										.getOAuthAccessToken(requestToken,
												editPinCode.getText()
														.toString());
								// Once stored, later getTwitter calls take the direct posting
								// branch.
								oHelper.storeAccessToken(accessToken);

								SharedPreferences.Editor editor = preferences
										.edit();
								Log.d("LoginSucces",
										"LoginSuccess:" + ScreenUserName());
								// ScreenUserName is called again here, so the name is fetched
								// twice; "No user" is stored if that call fails.
								editor.putString("TWEETUSER", ScreenUserName());
								editor.commit();
								// The comment is posted as passed in, with no edit dialog on this
								// path.
								twitterConnection.updateStatus(comment);

							} catch (TwitterException te) {
								// A 401 means the PIN exchange was refused, and the user gets a
								// toast; other codes are only logged.
								if (401 == te.getStatusCode()) {
									Toast.makeText(context,
											"Unable to get the access token.",
											Toast.LENGTH_LONG).show();
								} else {
									Log.d("Twitter Error",
											"Twitter Error:"
													+ te.getStatusCode());
								}
							} catch (Exception e) {
								Log.d("Twitter Error",
										"Exception Error:" + e.getMessage());
							}

						} else {
							Toast.makeText(context, "Pin code is required",
									Toast.LENGTH_LONG).show();
							dialog.dismiss();
							// An empty PIN reopens a new PIN dialog, so the user can retry without
							// redoing the web login.
							twitterPinCodeDialog(comment);
						}

					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// No token is stored, so the next getTwitter repeats the web and PIN
							// dialogs with the same request token.
							public void onClick(DialogInterface dialog, int id) {
								Toast.makeText(
										context,
										"To share your news please complete login next time",
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}
						}).show();
	}

}
