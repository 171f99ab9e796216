package jalnenix.rugby.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import jalnenix.rugby.R;
import jalnenix.rugby.helpers.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterAuthActivity extends Activity {

    /**
     * Set by the first background task and read during the token exchange; it stays null if the
     * request failed.
     */
    private RequestToken requestToken;
    private Twitter twitter;
    private TwitterUtils twitterUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");

        setContentView(R.layout.activity_twitter_auth);

        twitterUtils = new TwitterUtils(this);
        twitter = new TwitterFactory().getInstance();
        // The credentials come from string resources and must be set before any token request is
        // made.
        twitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));

        getPermissions();
    }

    private void getPermissions() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // This callback URL is where the authentication page redirects, and
                    // dealWithTwitterResponse matches the same prefix.
                    requestToken = twitter.getOAuthRequestToken("oauth://t4jsample");
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A TwitterException above leaves requestToken null, so the user sees a toast and
                // the activity closes instead of loading an empty page.
                if (requestToken == null) {
                    Toast.makeText(TwitterAuthActivity.this, "Something went wrong. Please, try again later.", Toast.LENGTH_LONG).show();
                    TwitterAuthActivity.this.finish();
                } else {
                    WebView twitterSite = new WebView(TwitterAuthActivity.this);
                    twitterSite.loadUrl(requestToken.getAuthenticationURL());
                    // Replaces the inflated layout with the WebView so the sign-in page fills the
                    // screen.
                    setContentView(twitterSite);
                }
            }
        }.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The callback redirect is delivered as a new intent to this running activity, which is
        // why handling happens here rather than in onCreate.
        dealWithTwitterResponse(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void dealWithTwitterResponse(Intent intent) {
        Uri uri = intent.getData();
        // Intents with no data, or with data that does not start with the callback prefix, are
        // ignored and the activity stays open.
        if (uri != null && uri.toString().startsWith("oauth://t4jsample")) {
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            getAccessToken(oauthVerifier);
        }
    }

    private void getAccessToken(final String oauthVerifier) {
        new AsyncTask<Void, Void, AccessToken>() {

            @Override
            protected AccessToken doInBackground(Void... params) {
                AccessToken accessToken = null;
                try {
                    // A callback without an oauth_verifier parameter closes the activity without
                    // attempting an exchange.
                    if (oauthVerifier == null) {
                        TwitterAuthActivity.this.finish();
                    } else {
                        accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
                return accessToken;
            }

            @Override
            protected void onPostExecute(AccessToken accessToken) {
                // Stores the token only when both the verifier and the token exist; a failed
                // exchange returns null and nothing is saved.
                if (oauthVerifier != null && accessToken != null) {
                    twitterUtils.saveAccessToken(accessToken.getToken(), accessToken.getTokenSecret());
                }
                TwitterAuthActivity.this.finish();
            }
        }.execute();

    }

}
