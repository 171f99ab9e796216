/*
 * Keeps two static lists of Google Analytics trackers filled from the config by initialize: one
 * for app hits and one for web content. The tracking methods log each hit with Lc and send screen
 * views, events and social interactions to every app tracker. The content trackers get no hits
 * here and are only read back as tid and cid pairs by getWebPageTrackers. Until initialize runs,
 * both lists are null, so hits are logged but not sent and the tracker list comes back empty.
 */
package jalnenix.rugby.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.settings.config.Config;

import org.zuzuk.utils.Lc;

public class Analytics {

    /**
     * Null until initialize runs, so every reader checks for null instead of relying on call
     * order.
     */
    private static ArrayList<Tracker> appTrackers;
    private static ArrayList<Tracker> contentTrackers;

    /**
     * Replaces both lists on each call, dropping trackers from any earlier call. One tracker is
     * made per id, so a duplicate id gives two trackers that each receive every hit.
     */
    public static void initialize(Context context, Config config) {
        appTrackers = new ArrayList<Tracker>();
        contentTrackers = new ArrayList<Tracker>();
        Tracker tracker;

        // init app trackers
        for(String tid : config.getGoogleAnalyticsInfo().getApp()){
            tracker = GoogleAnalytics.getInstance(context).newTracker(tid);
            tracker.setEncoding("");
            appTrackers.add(tracker);
        }

        // init web page trackers
        for(String tid : config.getGoogleAnalyticsInfo().getContent()){
            tracker = GoogleAnalytics.getInstance(context).newTracker(tid);
            tracker.setEncoding("");
            contentTrackers.add(tracker);
        }
    }

    public static void trackScreen(String screenName) {
        Lc.i("GA/screen tracked: "+ screenName);
        if (appTrackers != null) {
            for (Tracker tracker : appTrackers) {
                // The screen name is set on the tracker itself, so later event hits from that
                // tracker also carry it until it is changed.
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        }
    }

    public static void trackAppEvent(String category, String action, String label) {
        Lc.i("GA/event tracked: "+ category+" "+action+" "+label);

            // One builder serves every tracker, with build called for each send. The value is
            // fixed at 1, and a null label is left unset rather than sent.
            HitBuilders.EventBuilder b = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setValue(1L);

            if (label != null) {
                b.setLabel(label);
            }

            if (appTrackers != null) {
                for (Tracker tracker : appTrackers) {
                    tracker.send(b.build());
                }
            }
    }


    public static void trackSocialInteraction(String socialNetwork, String socialAction, String socialTarget) {
        Lc.i("GA/social tracked: "+ socialNetwork+" "+socialAction+" "+socialTarget);
        if (appTrackers != null) {
            for (Tracker tracker : appTrackers) {
                HitBuilders.SocialBuilder b = new HitBuilders.SocialBuilder()
                        .setNetwork(socialNetwork)
                        .setAction(socialAction)
                        .setTarget(socialTarget);

                tracker.send(b.build());
            }
        }
    }

    public static List<WebPageTrackerInfo> getWebPageTrackers(){
        List<WebPageTrackerInfo> list = new ArrayList<WebPageTrackerInfo>();
        if(contentTrackers != null){
            for(Tracker tracker : contentTrackers) {
                // Reads back the tid and cid parameter values of each content tracker.
                WebPageTrackerInfo ti = new WebPageTrackerInfo(tracker.get("&tid"), tracker.get("&cid"));
                list.add(ti);
            }
        }

        return list;
    }


}
