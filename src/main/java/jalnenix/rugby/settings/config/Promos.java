/*
 * Groups the promotional slots (fixtures, interstitial, homepage, trophy tour, trivia and latest
 * photos), each a Promo holding per-language image and target urls. Promo filters those urls by
 * scheme. In launch, it hands an app-scheme link to the deep-link handler or opens a web url in a
 * WebViewFragment pushed on the given activity. The outer and inner classes both serialize their
 * fields by hand in a fixed order.
 */
package jalnenix.rugby.settings.config;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import jalnenix.rugby.R;
import jalnenix.rugby.Serialization;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.enums.DeepLink;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.ui.activities.BaseActivity;

public class Promos implements Serializable{
    @Key
    private Promo fixtures;
    @Key
    private Promo interstitial;
    @Key
    private Promo homepage;
    @Key
    private Promo trophyTour;
    @Key
    private Promo trivia;
    @Key
    private Promo latestPhotos;

    public Promo getFixtures() {
        return fixtures;
    }

    public Promo getInterstitial() {
        return interstitial;
    }

    public Promo getHomepage() {
        return homepage;
    }

    public Promo getTrophyTour() {
        return trophyTour;
    }

    public Promo getTrivia() {
        return trivia;
    }

    public Promo getLatestPhotos() {
        return latestPhotos;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, fixtures);
        Serialization.writeNullableObject(out, interstitial);
        Serialization.writeNullableObject(out, homepage);
        Serialization.writeNullableObject(out, trophyTour);
        Serialization.writeNullableObject(out, trivia);
        Serialization.writeNullableObject(out, latestPhotos);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        fixtures =  Serialization.readNullableObject(in);
        interstitial =  Serialization.readNullableObject(in);
        homepage =  Serialization.readNullableObject(in);
        trophyTour =  Serialization.readNullableObject(in);
        trivia =  Serialization.readNullableObject(in);
        latestPhotos =  Serialization.readNullableObject(in);
    }

    /**
     * A single promo. Its two tables are keyed by the code of the language from Settings.Language,
     * the same source isDeepLink uses.
     */
    public static class Promo implements Serializable{
        @Key("imageAndroid")
        private HashMap<String, String> imageUrl;
        @Key("url")
        private HashMap<String, String> promoUrl;

        /**
         * Only http or https urls are returned. A missing entry or any other scheme yields null,
         * so callers can treat null as no image.
         */
        public String getImageUrl(Context context) {
            final String language = Settings.Language.get(context).getCode();
            final String url = imageUrl.get(language);

            return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) ? url : null;
        }

        /**
         * Accepts http and https urls, and urls whose scheme equals the app's rugby_schema string
         * resource; anything else becomes null. isDeepLink repeats the map lookup instead of
         * reusing the url fetched here.
         */
        public String getPromoUrl(Context context) {
            final String language = Settings.Language.get(context).getCode();
            final String url = promoUrl.get(language);

            return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || isDeepLink(context) ? url : null;
        }

        public void setImageUrl(HashMap<String, String> imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setPromoUrl(HashMap<String, String> promoUrl) {
            this.promoUrl = promoUrl;
        }

        /**
         * A deep link launches only once Settings reports the survey completed; otherwise nothing
         * happens. A web url opens in a pushed WebViewFragment with an empty first argument, and a
         * null url does nothing. Because getPromoUrl already filters the url, a scheme that is
         * neither web nor the app's never reaches the web view.
         */
        public void launch(BaseActivity activity) {
            String url = getPromoUrl(activity);

            if (isDeepLink(activity)) {
                if (Settings.isSurveyCompleted(activity)) {
                    DeepLink.prepareAndLaunch(activity, url, false);
                }
            } else if (url != null) {
                activity.pushFragment(WebViewFragment.class, WebViewFragment.createArgs("", url));
            }
        }

        /**
         * Compares the scheme parsed from the current language's promo url with the rugby_schema
         * resource. equals is called on the resource string, so a url without a scheme gives
         * false.
         */
        private boolean isDeepLink(Context context) {
            final String language = Settings.Language.get(context).getCode();
            final String url = promoUrl.get(language);
            String rugbySchema = context.getString(R.string.rugby_schema);
            return rugbySchema.equals(Uri.parse(url).getScheme());
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, imageUrl);
            Serialization.writeNullableObject(out, promoUrl);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            imageUrl =  Serialization.readNullableObject(in);
            promoUrl =  Serialization.readNullableObject(in);
        }
    }
}
