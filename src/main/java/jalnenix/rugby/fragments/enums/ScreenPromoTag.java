/*
 * Maps fixed app screens to the text tag that identifies each one, readable through getName.
 */
package jalnenix.rugby.fragments.enums;

public enum ScreenPromoTag {
    INTERSTITIAL("RWC App Interstitial"),
    HOME_SCREEN("RWC App Home"),
    FIXTURES_AND_RESULTS("RWC App Fix & Res"),
    POOLS("RWC App Pools"),
    TRIVIA_LVL1_RESULT("RWC App Trivia L1"),
    TRIVIA_LVL2_RESULT("RWC App Trivia L2"),
    MATCH_PHOTOS("RWC App Match - Photos"),
    MATCH_STATS_FROM_GUIDE("RWC App Match - Stats - Form Guide"),
    MATCH_STATS_TEAM_STATS_RWC_2015("RWC App Match – Stats – Team Stats – RWC 2015"),
    MATCH_STATS_TEAM_STATS_ALL_RWC("RWC App Match – Stats – Team Stats – ALL RWC"),
    MATCH_STATS_TEAM_STATS_INTERNATIONAL("RWC App Match – Stats – Team Stats – International"),
    MATCH_TEAMS("RWC App Match Centre - Teams tab"),
    MATCH_STATS("RWC App Match - Stats (only for LIVE)"),
    MATCH_BLOG("RWC App Match - Blog (only for PRE)");

    /**
     * Set only by the constructor and never changed; several values use en dashes rather than
     * hyphens, so compare them exactly as written.
     */
    private String tagName;

    ScreenPromoTag(String tagName) {
        this.tagName = tagName;
    }

    public String getName() {
        return tagName;
    }
}
