/*
 * Builds and launches share actions for plain text, e-mail, Twitter and Facebook. The two intent
 * builders only return ACTION_SEND intents for the caller to start, while shareViaEmail starts a
 * chooser itself and shows a toast when that fails. Twitter posting is handed to a fresh
 * TwitterUtils, which may open an authorization screen first. Facebook sharing checks the
 * SimpleFacebook login state, logs in if needed, and then publishes a fixed feed entry through
 * postOnFacebook, whose listener reports results with toasts on the application context.
 */
package jalnenix.rugby.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.application.App;

import org.zuzuk.utils.Lc;

public class SharingHelpers {

    /**
     * Sends the article's own sharing text as plain text with no subject; the intent is returned
     * unstarted, so the caller picks how to launch it, for example inside a chooser.
     */
    public static Intent getShareIntentFromArticle(Context context, Article article) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String text = article.getSharingText(context);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return shareIntent;
    }

    /**
     * The context parameter is not read; subject and body both go into a plain-text intent that
     * the caller must start.
     */
    public static Intent getShareIntent(String subject, String shareContent, Context context) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, shareContent);
        return share;
    }

    public static void shareViaEmail(String subject, String shareContents, Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The "message/rfc822" type limits the chooser to apps that declare they handle e-mail
        // messages rather than any text receiver.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, shareContents);
        try {
            context.startActivity(Intent.createChooser(i, "Send e-mail"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.no_email_toast_text), Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareViaTwitter(Context context, String tweet) {
        // A new TwitterUtils reloads saved tokens on each call; with no saved tokens the tweet is
        // held and the authorization screen opens instead of posting.
        TwitterUtils twitterUtils = new TwitterUtils(context);
        twitterUtils.postTextTweet(tweet);

    }

    /**
     * Posts straight away when already logged in. Otherwise it logs in first and posts from
     * onLogin. A failed login is reported to the user; other login outcomes are only logged.
     */
    public static void shareViaFacebook(final Activity context) {
        // login listener
        final OnLoginListener onLoginListener = new OnLoginListener() {

            @Override
            public void onLogin() {
                Lc.i("onLogin");

                // Login success is the only login outcome that leads to a post; the other
                // callbacks below only log, apart from onFail, which also toasts.
                postOnFacebook();
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                Lc.i("onNotAcceptingPermissions " + type);
            }

            @Override
            public void onThinking() {
                Lc.i("onThinking");
            }

            @Override
            public void onException(Throwable throwable) {
                Lc.i("onException " + throwable);
            }

            @Override
            public void onFail(String reason) {
                Lc.i("onFail: " + reason);
                // Uses the Activity passed to shareViaFacebook, and the failure reason is appended
                // to the shared error text.
                Toast.makeText(context, context.getString(R.string.sharing_error) + " " + reason, Toast.LENGTH_LONG).show();
            }
        };


        // The Activity-taking getInstance is called before either branch, so the no-argument
        // getInstance in postOnFacebook is only reached after it.
        if (SimpleFacebook.getInstance(context).isLogin()) {
            Lc.i("isLogin: " + String.valueOf(SimpleFacebook.getInstance(context).isLogin()));
            postOnFacebook();
        } else {
            Lc.i("isLogin: " + String.valueOf(SimpleFacebook.getInstance(context).isLogin()));
            SimpleFacebook.getInstance(context).login(onLoginListener);
        }

    }

    /**
     * Publishes a feed entry with a fixed picture and link and no text from the caller. With no
     * Activity at hand, the listener shows its toasts on the App instance. onFail is only logged,
     * while onException also shows an error toast.
     */
    private static void postOnFacebook() {
        final OnPublishListener onPublishListener = new OnPublishListener() {
            @Override
            public void onComplete(String response) {
                super.onComplete(response);
                Lc.i("Facebook: onComplete - " + response);
                Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.sharing_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                // The exception message is appended to the shared error text, in the same way as
                // the login failure toast.
                Toast.makeText(App.getInstance(), App.getInstance().getString(R.string.sharing_error) + " "+throwable.getMessage(), Toast.LENGTH_LONG).show();
                Lc.i("Facebook: onException - " + throwable);
            }

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                Lc.i("Facebook: onFail - " + reason);
            }
        };

        Feed feed = new Feed.Builder()
                .setPicture("http://www.rugbydump.com/media/posts/rwc2015-gilbert-ball-bot.jpg")
                .setLink("https://play.google.com/store/apps/details?id=jalnenix.rugby")
                .build();

        // publish the feed
        SimpleFacebook.getInstance().publish(feed, true, onPublishListener);
    }

}
