/*
 * Pairs a social network with an action; check sends that pair with the caller's target as a
 * social hit via Analytics.trackSocialInteraction.
 */
package jalnenix.rugby.analytics;

public enum AnalyticsSocialInteraction {
    TwitterFollow("Twitter", "Follow"),
    FacebookFollow("Facebook", "Follow"),
    TwitterShare("Twitter", "Share"),
    FacebookShare("Facebook", "Share");


    private final String socialNetwork;
    private final String action;

    private AnalyticsSocialInteraction(String socialNetwork, String action) {
        this.socialNetwork = socialNetwork;
        this.action = action;
    }

    public void check(String socialTarget) {
        Analytics.trackSocialInteraction(socialNetwork, action, socialTarget);
    }
}
