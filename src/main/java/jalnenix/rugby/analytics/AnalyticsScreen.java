/*
 * Maps each app screen to the fixed name that check sends as a screen view through
 * Analytics.trackScreen. getScreenName returns the same text without sending anything.
 */
package jalnenix.rugby.analytics;

public enum AnalyticsScreen {
    Splash("Splash"),
    Interstitial("Interstitial"),
    TeamSelection("Team Selection"),
    Home("Home"),
    Team("Team"),
    Article("Article"),
    Fixtures("Fixtures"),
    Latest("Latest"),
    Trivia("Trivia"),
    TriviaResults("Trivia Results"),
    Trivia2("Trivia 2"),
    Trivia2Results("Trivia 2 Results"),
    Social("Social"),
    TeamStats("Team Stats"),
    Pools("Pools"),
    Settings("Settings"),
    TrophyTourHome("TT Home"),
    TrophyTourEvent("TT Event Detail"),
    PhotoGallery("Photos Gallery"),
    Venue("Venue");

    private final String screenName;

    private AnalyticsScreen(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

    /**
     * Also leaves this name set on each app tracker for later event hits.
     */
    public void check() {
        Analytics.trackScreen(screenName);
    }
}
