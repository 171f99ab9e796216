/*
 * Names each tracked user action as a fixed category and action pair, grouped by screen, and sends
 * it as an app event through Analytics.trackAppEvent when check is called. The constant name never
 * reaches the hit; only the two strings and an optional label do. As a result, many constants fall
 * into the same report row.
 */
package jalnenix.rugby.analytics;

public enum AnalyticsEvent {
    /**
     * Splash, Home, Fixtures, Pools, Trivia, Match, match stats and match teams promos all send
     * Promo and Click. A promo hit's screen can only be told apart by its label or by the screen
     * name last set on the tracker.
     */
    SplashPromoClick("Promo", "Click"),

    TeamFirstSelect("Team Logo", "Select"),

    HomeHeroVideoClick("Hero Video", "Click"),
    HomeHeroArticleClick("Hero Article", "Click"),
    HomeTwitterFollowClick("Twitter Follow", "Click"),
    HomeMoreTeamInfoClick("More Team Info", "Click"),
    HomePromoClick("Promo", "Click"),
    HomeTriviaAnswerSelect("HP Trivia Answer", "Select"),
    HomeTriviaPlayClick("HP Trivia Play", "Click"),
    HomeMoreTweetsClick("More Tweets", "Click"),
    HomeFixtureMatchClick("Fixture Match", "Click"),

    /**
     * My Team reuses several Home and Fixtures pairs, such as Twitter Follow, Hero Video, Buy
     * Tickets and Add to Calendar, so these hits merge across screens.
     */
    MyTeamMenuSelect("Team Menu", "Select"),
    /**
     * Sends Select, while HomeMoreTweetsClick sends Click for the same More Tweets category, so
     * the two land in separate action rows.
     */
    MyTeamMoreTweetsSelect("More Tweets", "Select"),
    MyTeamLogoClick("Team Logo", "Click"),
    MyTeamVenueClick("Venue", "Click"),
    MyTeamBuyTicketsClick("Buy Tickets", "Click"),
    MyTeamAddToCalendarClick("Add to Calendar", "Click"),
    MyTeamAllRWCFixturesClick("All RWC Fixtures", "Click"),
    MyTeamTwitterFollowClick("Twitter Follow", "Click"),
    MyTeamFacebookFollowClick("Facebook Follow", "Click"),
    MyTeamHeroVideoClick("Hero Video", "Click"),
    MyTeamHeroArticleClick("Hero Article", "Click"),
    MyTeamHeroMoreClick("View More", "Click"),
    MyTeamViewAllStatsClick("View All Stats", "Click"),
    MyTeamFilterAllClick("Filter All", "Click"),
    MyTeamFilterLatestClick("Filter Latest", "Click"),
    MyTeamFilterPhotosClick("Filter Photos", "Click"),
    MyTeamFilterSocialClick("Filter Social", "Click"),
    MyTeamFilterSquadClick("Filter Squad", "Click"),
    MyTeamLatestArticleClick("Article", "Click"),
    MyTeamLatestVideoClick("Video", "Click"),
    /**
     * Load More hits use the action Scroll here and in LatestLoadMoreSelect, StacklaLoadMore and
     * LoadMore, all four with category Load More.
     */
    MyTeamSocialLoadMore("Load More", "Scroll"),
    MyTeamSocialPostClick("Post", "Click"),
    MyTeamListenLiveClick("Listen Live", "Click"),
    MyTeamShowMoreClick("Show More", "Click"),
    MyTeamSquadPlayer("Player", "Click"),

    ArticleShareClick("Share", "Click"),

    FixturesSortDateClick("Sort Date", "Click"),
    FixturesSortTeamClick("Sort Team", "Click"),
    FixturesSortVenueClick("Sort Venue", "Click"),
    FixturesAddAllToCalendarClick("Add All to Calendar", "Click"),
    FixturePromoClick("Promo", "Click"),
    FixturesVenueClick("Venue", "Click"),
    FixturesTeamLogoClick("Team Logo", "Click"),
    FixturesBuyTicketsClick("Buy Tickets", "Click"),
    FixturesListenLiveClick("Listen Live", "Click"),
    FixturesMatchClick("Fixture Match", "Click"),
    FixturesAddToCalendarClick("Add to Calendar", "Click"),

    /**
     * Latest and Latest Videos both send Filter All with Click, and Filter Photos is shared with
     * My Team and Match.
     */
    LatestAllClick("Filter All", "Click"),
    LatestNewsClick("Filter News", "Click"),
    LatestVideosClick("Filter Videos", "Click"),
    LatestPhotosClick("Filter Photos", "Click"),
    LatestSponsoredURLSelect("Sponsored URL", "Select"),
    LatestArticleSelect("Latest Article", "Select"),
    LatestVideoSelect("Latest Video", "Select"),
    LatestLoadMoreSelect("Load More", "Scroll"),
    LatestRWCPhotos("RWC Photos", "Click"),
    LatestAllRWCPhotos("View all RWC Photos", "Select"),

    LatestVideosAllClick("Filter All", "Click"),
    LatestVideosHighlightsClick("Filter Highlights", "Click"),
    LatestVideosDailyClick("Filter Daily", "Click"),
    LatestVideosOtherClick("Filter Other", "Click"),

    TriviaAnswerOneSelect("Trivia Answer", "Select"),
    /**
     * Its action is the text input values, unlike the other constants, which send Click, Select,
     * Scroll or View.
     */
    TriviaAnswerTwoSelect("Trivia Answer 2", "input values"),
    TriviaGoClick("Go", "Click"),
    TriviaPlayAgainClick("Play Again", "Click"),
    TriviaShareClick("Share", "Click"),
    TriviaModeEasyToHard("To easy? Play level 2", "Click"),
    TriviaModeHardToEasy("Too hard? Back to level 1", "Click"),
    TriviaPromo("Promo", "Click"),

    SocialMenuSelect("Social Menu", "Select"),
    SocialTweetClick("Tweet", "Click"),
    StacklaPostClick("Post", "Click"),
    StacklaLoadMore("Load More", "Scroll"),
    SocialTweetsSelect("Tweets", "Select"),

    SocialTeamStatsSelect("Team Social Stats", "Select"),

    PoolsViewSelect("Pool View", "Select"),
    PoolsTeamLogoClick("Team Logo", "Click"),
    PoolsPromoClick("Promo", "Click"),

    SettingsMyTeamSelect("My Team", "Select"),
    SettingsLocationNotifications("Locations based notifications", "Select"),
    SettingsNotificationInbox("Notification Inbox", "Select"),

    TeamSelect("Team", "Select"),
    TeamSelectClick("Select", "Click"),

    LanguageSelect("Language", "Select"),

    TrophyTourNowClick("Filter Now", "Click"),
    TrophyTourNearMeClick("Filter Near Me", "Click"),
    TrophyTourAllClick("Filter ALL", "Click"),
    TrophyTourCoinTossClick("Filter Coin Toss", "Click"),
    TrophyTourSearchClick("Search", "Click"),
    TrophyTourEventClick("Event", "Click"),
    TrophyTourDirectionsClick("Directions", "Click"),
    TrophyTourPromo("TT Promo", "Click"),
    TrophyTourPhotos("TT Photos", "Click"),
    TrophyTourCheckOutPhotos("Check out all TT photos", "Click"),
    TrophyTourMapClick("Map", "Click"),

    MatchPromo("Promo", "Click"),
    MatchListenLive("Listen Live", "Click"),
    MatchLiveBlogClick("Filter Live Blog", "Click"),
    MatchTimelineClick("Filter Timeline", "Click"),
    MatchBlogClick("Filter Blog", "Click"),
    MatchLatestClick("Filter Latest", "Click"),
    MatchPhotosClick("Filter Photos", "Click"),
    MatchSocialClick("Filter Social", "Click"),
    MatchStatsClick("Filter Stats", "Click"),
    MatchTeamsClick("Filter Teams", "Click"),
    /**
     * Named Select, but this and the next constant both send the action Click.
     */
    MatchLatestArticleSelect("Article", "Click"),
    MatchLatestVideoSelect("Video", "Click"),
    MatchPhotoSelect("Photo", "Click"),
    /**
     * The only constant that sends the action View.
     */
    Error("Error", "View"),

LoadMore("Load More", "Scroll"),
    TeamLogoClick("My Team Logo", "Click"),

    WebViewShareClick("Webview Share", "Click"),

    MatchStatsViewAll("View All Stats", "Click"),
    MatchStatsPromo("Promo", "Click"),
    MatchTeamsLineups("Lineups", "Click"),
    MatchTeamsPlayer("Player", "Click"),
    MatchTeamsPromo("Promo", "Click");



    /**
     * Used only to pass to trackAppEvent; neither field has a getter.
     */
    private final String category;
    private final String action;

    private AnalyticsEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    /**
     * Sends the event with no label, which trackAppEvent leaves off the hit.
     */
    public void check() {
        Analytics.trackAppEvent(category, action, null);
    }

    /**
     * A null label behaves like check(). Any other value is attached as the event label, and the
     * event value stays 1.
     */
    public void check(String label) {
        Analytics.trackAppEvent(category, action, label);
    }
}
