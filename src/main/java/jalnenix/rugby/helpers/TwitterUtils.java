/*
 * Posts text tweets through twitter4j using access tokens kept in private shared preferences, and
 * builds view intents for Twitter web pages. The constructor loads the tokens and builds a client
 * with user credentials when both are present, and an application-only client otherwise.
 * postTextTweet either posts on a background task and toasts the outcome, or, without tokens,
 * keeps the text in a static field and opens TwitterAuthActivity. A later saveAccessToken call
 * stores the new tokens, rebuilds the client and posts that pending text.
 */
package jalnenix.rugby.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import jalnenix.rugby.R;
import jalnenix.rugby.activities.TwitterAuthActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {
    /**
     * Static, so it is shared by every instance: the instance that saves tokens can post text left
     * by another. It is set on each post call and cleared after a post attempt finishes.
     */
    private static String tweet;
    private Context context;
    private SharedPreferences twitterPreferences;
    private boolean authorized;
    private Twitter twitter;
    private String accessToken;
    private String accessTokenSecret;

    public TwitterUtils(Context context) {
        // The application context is stored for later toasts and activity starts. That is why
        // requestCredentials has to add FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        twitterPreferences = context.getSharedPreferences("twitterPrefs", Context.MODE_PRIVATE);
        setUp();
    }

    /**
     * Opens the web tweet composer with an empty text parameter.
     */
    public static void newTweetIntent(Context context) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https")
                .authority("www.twitter.com")
                .appendPath("intent")
                .appendPath("tweet")
                .appendQueryParameter("text", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
        context.startActivity(intent);
    }

    public static void openTwitterProfileIntent(Context context, String screenName) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https")
                .authority("www.twitter.com")
                .appendPath(screenName.replace("@", ""));
        Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
        context.startActivity(intent);
    }

    /**
     * Throws when the intent has no explicit component, and is true only for the package name
     * given here.
     */
    public static boolean isTwitterShareIntent(Intent intent) {
        return intent.getComponent().getPackageName().equals("com.twitter.android");
    }

    public AsyncTask postTextTweet(String inputTweet) {
        tweet = inputTweet;
        AsyncTask task;
        // Without tokens nothing is posted here; the task returned in this branch does no work.
        if (!authorized) {
            // the pending tweet is posted from saveAccessToken once authorization completes
            requestCredentials();
            task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return null;
                }
            };
        } else {
            task = new AsyncTask<Void, Void, Pair<Boolean, TwitterException>>() {
                @Override
                protected Pair<Boolean, TwitterException> doInBackground(Void... params) {
                    try {
                        // Runs off the main thread because updateStatus makes a network request.
                        twitter.updateStatus(tweet);
                    } catch (TwitterException e) {
                        e.printStackTrace();
                        return new Pair<>(false, e);
                    }
                    return new Pair<>(true, null);
                }

                @Override
                protected void onPostExecute(Pair<Boolean, TwitterException> result) {
                    super.onPostExecute(result);
                    // result.second is non-null only when result.first is false, which is the only
                    // case that reads it.
                    Toast.makeText(context, result.first
                                    ? context.getString(R.string.sharing_success)
                                    : context.getString(R.string.sharing_error) + " " + result.second
                                    .getErrorMessage()
                            , Toast.LENGTH_LONG).show();
                    // Clearing after either outcome stops a later saveAccessToken from posting the
                    // same text again.
                    tweet = null;
                }
            }.execute();
        }
        return task;
    }

    public void saveAccessToken(String accessToken, String accessTokenSecret) {
        SharedPreferences.Editor editor = twitterPreferences.edit();
        editor.putString("access_token", accessToken);
        editor.putString("access_token_secret", accessTokenSecret);
        // commit writes synchronously, so the setUp call below reads the new tokens. If either
        // token is empty, setUp leaves the client unauthorized and postTextTweet opens
        // authorization again.
        editor.commit();
        if (tweet != null) {
            setUp();
            postTextTweet(tweet);
        }
    }

    /**
     * Fills the token fields as a side effect and returns true only when both are non-empty; a
     * missing key also counts as not authorized.
     */
    public boolean getAccessToken() {
        accessToken = twitterPreferences.getString("access_token", "");
        accessTokenSecret = twitterPreferences.getString("access_token_secret", "");
        return !accessToken.equals("") && !accessTokenSecret.equals("");
    }

    /**
     * Must run again whenever tokens change, because the client is built once from the
     * configuration and postTextTweet relies on the authorized flag.
     */
    private void setUp() {
        authorized = getAccessToken();

        Configuration configuration = authorized
                ? getAuthenticatedConfiguration()
                : getUnauthenticatedConfiguration();
        TwitterFactory twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();
        if (!authorized) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            }.execute();
        }

    }

    private void requestCredentials() {
        Intent intent = new Intent(context, TwitterAuthActivity.class);
        // Needed because the stored context is the application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Application-only authentication carries just the consumer key and secret, with no user
     * tokens.
     */
    private Configuration getUnauthenticatedConfiguration() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setDebugEnabled(true)
                .setOAuthConsumerKey(context.getResources().getString(R.string.api_key))
                .setOAuthConsumerSecret(context.getResources().getString(R.string.api_secret))
                .setApplicationOnlyAuthEnabled(true);
        return builder.build();
    }

    /**
     * Reads the token fields that getAccessToken has just filled, so it is only valid when called
     * from setUp right after that call.
     */
    private Configuration getAuthenticatedConfiguration() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setDebugEnabled(true)
                .setOAuthConsumerKey(context.getString(R.string.api_key))
                .setOAuthConsumerSecret(context.getString(R.string.api_secret))
                .setOAuthAccessToken(accessToken)
                .setOAuthAccessTokenSecret(accessTokenSecret);
        return builder.build();
    }
}
