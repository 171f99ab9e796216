/*
 * Static helpers used across the app for action bar text, opening URLs, media and map directions,
 * WebView setup, drawable lookup by team id, ordinal suffixes, size interpolation, reading assets,
 * Base64 URL decoding, geocoding and appending to a log file. None of the methods keep state;
 * getNumberEnding is the only one that reads settings, taking the language from the application
 * instance.
 */
package jalnenix.rugby.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.activities.PlayerActivity;
import jalnenix.rugby.api.model.content.Audio;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.player.AudioFragment;
import jalnenix.rugby.fragments.player.VideoFragment;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.util.Font;
import jalnenix.rugby.util.TextDecorator;
import jalnenix.rugby.views.TypefaceSpan;

import org.zuzuk.providers.base.InitializationListener;
import org.zuzuk.ui.views.typefaces.Typefaces;

public class Helpers {

    /**
     * A listener whose two callbacks do nothing, for callers that must pass one but ignore
     * initialisation results.
     */
    public static final InitializationListener EmptyInitializationListener = new InitializationListener() {
        @Override
        public void onInitialized() {

        }

        @Override
        public void onInitializationFailed(Exception e) {

        }
    };

    /**
     * Null text is treated as empty. The text is upper-cased with the default locale, and one
     * typeface span covers the whole string, so an empty string gets a zero-length span.
     */
    public static CharSequence wrapActionBarText(Context context, String text) {
        if (text == null) {
            text = "";
        }

        text = text.toUpperCase();
        SpannableString spanTitle = new SpannableString(text);
        Typeface actionBarTypeface = Typefaces.getByName(context, "RWCLight");

        spanTitle.setSpan(new TypefaceSpan(actionBarTypeface), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanTitle;
    }

    /**
     * Same null handling as the other overload, but the font, upper-casing and size are applied
     * through TextDecorator.
     */
    public static CharSequence wrapActionBarText(Context context, String text, int textSize, Font defaultFont) {
        if (text == null) {
            text = "";
        }

        return new TextDecorator(context, text)
                .setFont(defaultFont)
                .toUpperCase(true)
                .setSize(textSize)
                .build();
    }

    public static void openUrl(Context context, String urlString){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlString));
        // The activity starts only if at least one app can handle the view intent; otherwise
        // nothing happens and the caller is not told.
        List<ResolveInfo> packages = context.getPackageManager().queryIntentActivities(intent, 0);
        if (packages.size() > 0) {
            context.startActivity(intent);
        }
    }

    public static void openVideo(Context context, Video video){
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtras(VideoFragment.createArguments(video));
        context.startActivity(intent);
    }

    public static void openAudio(Context context, Audio audio){
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtras(AudioFragment.createArguments(audio));
        context.startActivity(intent);
    }

    public static void configureWebView(WebView webView)
    {
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        // Content and file access are off while JavaScript and DOM storage are on; wide viewport
        // with overview mode fits the page to the screen width.
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // On KitKat and later, cached content is used whenever present, even if stale, and the
        // network is used only when nothing is cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    public static int getTeamFlag(Context context, int teamId) {
        Resources resources = context.getResources();

        // getIdentifier returns 0 when no drawable has that name, so a team without its own flag
        // gets the default one.
        int resourceId = resources.getIdentifier("flag_max_" + teamId, "drawable", context.getPackageName());

        if(resourceId == 0){
            resourceId = R.drawable.flag_max_default;
        }

        return resourceId;
    }

    public static int getActionBarFlag(Context context, int teamId) {
        Resources resources = context.getResources();

        // Unlike getTeamFlag there is no fallback: a missing flag_ab_ drawable yields 0.
        int resourceId = resources.getIdentifier("flag_ab_" + teamId, "drawable", context.getPackageName());

        return resourceId;
    }

    /**
     * Returns the ordinal suffix for the current language. English uses the tens digit first: 12
     * and 112 have tens digit 1 and get "th", while 22 gets "nd" from its last digit 2 and 23 gets
     * "rd". French gives "er" only for 1; any language not listed gets an empty suffix.
     */
    public static String getNumberEnding(int number) {
        Language language = Settings.Language.get(App.getInstance());

        String ending = "";

        switch (language) {
            case ENGLISH:
                int lastDigit = number % 10;
                // number/10 is already integer division, so the floor does not change the result
                // for non-negative numbers.
                int secondDigit = (int) Math.floor(number/10) % 10;
                if(secondDigit == 1){
                    ending = "th";
                    break;
                }

                switch (lastDigit){
                    case 1:
                        ending = "st";
                        break;
                    case 2:
                        ending = "nd";
                        break;
                    case 3:
                        ending = "rd";
                        break;
                    default:
                        ending = "th";
                        break;
                }
                break;
            case FRENCH:
                ending = number == 1 ? "er" : "e";
                break;
            case SPANISH:
                ending = "º";
                break;
            case JAPANESE:
                ending = "位";
                break;
        }

        return ending;
    }

    /**
     * Linear interpolation from min at ratio 0 to max at ratio 1, truncated toward zero; with max
     * 100 and min 20, ratio 0.5 gives 60. Ratios outside 0 to 1 give values outside the range.
     */
    public static int getSizeBetween(int max, int min, double ratio) {
        return (int)((max - min) * ratio) + min;
    }

    public static int getTweetRankingCircleSize(Resources resources, int tweetRank) {
        int maxSize = resources.getDimensionPixelSize(R.dimen.article_aside_twitter_max_ranking_size);
        int minSize = resources.getDimensionPixelSize(R.dimen.article_aside_twitter_min_ranking_size);

        // Ranks above 20 are capped, so rank 1 maps to ratio 1 and the full max size, and rank 20
        // maps to 1 - 19/20 = 0.05, just above the min size.
        if (tweetRank > 20) {
            tweetRank = 20;
        }

        return getSizeBetween(maxSize, minSize, (double) (1 - ((double)(tweetRank - 1) / (double) 20)));
    }

    /**
     * Linear search that stops at the first id equal to matchId; an empty list gives false.
     */
    public static boolean isTicketShown(List<Integer> allMatchesIdList, int matchId) {
        boolean ticketShown = false;

        for (int ticketMatchId : allMatchesIdList) {
            if (matchId == ticketMatchId) {
                ticketShown = true;

                break;
            }
        }

        return ticketShown;
    }

    public static String getStringFromAssets(Context context, String fileName) {
        InputStream inputStream = null;
        InputStreamReader inputReader = null;
        BufferedReader bufferedReader = null;

        try{
            inputStream = context.getAssets().open(fileName);
            inputReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputReader);
            String line = "";

            StringBuilder builder = new StringBuilder();
            // Every line, including the last, is followed by '\n', whatever line endings the asset
            // used.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }

            return builder.toString();

        }
        catch (IOException e) {
            // Any read failure becomes an unchecked exception, and the original IOException is not
            // attached as its cause.
            throw new RuntimeException("Can't get access to the assets");
        }
    }

    public static void provideDirection(double fromLat, double fromLon, float toLat, float toLon, Context context) {
        String addr = "http://maps.google.com/maps?f=d&hl=en&saddr=" + fromLat + "," + fromLon + "&daddr=" + toLat + "," + toLon;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
        // NEW_TASK lets callers pass a non-activity context; the chooser lets the user pick the
        // maps or browser app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String chooser = "Select an application";
        context.startActivity(Intent.createChooser(intent, chooser));
    }

    public static String decodeBase64Url(String url) {
        // URL_SAFE expects the '-' and '_' alphabet; input that is not valid Base64 makes decode
        // throw IllegalArgumentException.
        byte[] data = Base64.decode(url, Base64.URL_SAFE);

        String text = "";

        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }

        return text;
    }

    /**
     * Asks the platform geocoder for at most one match. The preset pair is returned unchanged when
     * there is no match or the lookup throws IOException, so callers always receive two values and
     * cannot tell a real result from the default.
     */
    public static double[] getCoordinatesFromAddress(Context context, String address){
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses;
        double[] coordinates = new double[2];
        coordinates[0] = 51.5D;
        coordinates[1] = 0.1167D;
        try {
            addresses = geocoder.getFromLocationName(address, 1);
            if(addresses.size() > 0) {
                coordinates[0] = addresses.get(0).getLatitude();
                coordinates[1] = addresses.get(0).getLongitude();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return coordinates;
    }

    public static void writeLog(String message) {
        // Appends to requests.log at the root of external storage, so the app needs write access
        // there or each write just prints an IOException.
        String path = Environment.getExternalStorageDirectory()
                .getPath() + "/requests.log";

        File logFile = new File(path);
        if(!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            BufferedWriter buf = new BufferedWriter(
                    new FileWriter(logFile, true));
            String time = "===========================" + (new Date()) + "===========================\n";
            buf.append(time);
            buf.newLine();
            buf.append(message);
            buf.newLine();
            buf.flush();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
