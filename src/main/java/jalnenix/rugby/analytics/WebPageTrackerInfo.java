/*
 * Holds one content tracker's tid and cid values as returned by Analytics.getWebPageTrackers.
 */
package jalnenix.rugby.analytics;

public class WebPageTrackerInfo {

    String key;
    String clientId;

    public WebPageTrackerInfo(String key, String clientId){
        this.key = key;
        this.clientId =clientId;
    }
}
